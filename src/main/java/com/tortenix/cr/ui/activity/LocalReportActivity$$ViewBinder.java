/*
 * Connects LocalReportActivity's list view to its lv_local field.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class LocalReportActivity$$ViewBinder<T extends LocalReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_local, "field 'lv_local'");
    target.lv_local = finder.castView(view, R.id.lv_local, "field 'lv_local'");
  }

  /**
   * Clears the field so the list is not held after unbind.
   */
  @Override public void unbind(T target) {
    target.lv_local = null;
  }
}
