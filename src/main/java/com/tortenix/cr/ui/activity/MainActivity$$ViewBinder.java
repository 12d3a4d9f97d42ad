/*
 * Connects MainActivity to its layout. bind looks up the list view and three clickable views in
 * source, stores the list in the activity's listView field and sends each click to the matching
 * activity method. unbind clears the stored list reference. Each findRequiredView call carries a
 * description of the field or method, so a missing id can be reported by name.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.rl_cl, "method 'openCR'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openCR();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting, "method 'openSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_openHistory, "method 'openHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openHistory();
      }
    });
  }

  /**
   * Only the field is cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
  }
}
