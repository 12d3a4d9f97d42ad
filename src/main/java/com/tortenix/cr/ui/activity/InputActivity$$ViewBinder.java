/*
 * Connects InputActivity's et_input view to its etInput field.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class InputActivity$$ViewBinder<T extends InputActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
    target.etInput = finder.castView(view, R.id.et_input, "field 'etInput'");
  }

  /**
   * Clears the field so the view is not held after unbind.
   */
  @Override public void unbind(T target) {
    target.etInput = null;
  }
}
