/*
 * Connects NounActivity's web view to its webInfo field and attaches three click handlers:
 * show-more, disclaimer and dismiss. Each handler uses DebouncingOnClickListener, so a fast double
 * tap calls the target method once.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class NounActivity$$ViewBinder<T extends NounActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_info, "field 'webInfo'");
    target.webInfo = finder.castView(view, R.id.web_info, "field 'webInfo'");
    // This button is bound only for its click and calls showMore.
    view = finder.findRequiredView(source, R.id.btn_want_show_more, "method 'showMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMore();
      }
    });
    // The btn_immunity view calls disclaimer.
    view = finder.findRequiredView(source, R.id.btn_immunity, "method 'disclaimer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disclaimer();
      }
    });
    // The btn_got_it view calls dismiss.
    view = finder.findRequiredView(source, R.id.btn_got_it, "method 'dismiss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  /**
   * Only webInfo is a field, so it is the only reference cleared.
   */
  @Override
  public void unbind(T target) {
    target.webInfo = null;
  }
}
