/*
 * Connects AboutActivity's views to its fields and handlers: tv_app_info gets a click handler, and
 * tv_version gets a long-click handler.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_app_info, "field 'tv_app_info' and method 'checkＶersion'");
    target.tv_app_info = finder.castView(view, R.id.tv_app_info, "field 'tv_app_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkＶersion();
      }
    });
    // tv_version is looked up only to attach the listener. introduce's return value is passed back
    // as onLongClick's result, which tells Android whether the long press was consumed.
    view = finder.findRequiredView(source, R.id.tv_version, "method 'introduce'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        return target.introduce();
      }
    });
  }

  /**
   * Only the field is cleared here; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tv_app_info = null;
  }
}
