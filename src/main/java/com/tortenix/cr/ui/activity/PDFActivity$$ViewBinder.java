/*
 * Connects PDFActivity's pdflayout view to its field of the same name.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class PDFActivity$$ViewBinder<T extends PDFActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pdflayout, "field 'pdflayout'");
    target.pdflayout = finder.castView(view, R.id.pdflayout, "field 'pdflayout'");
  }

  /**
   * Clears the field so the layout is not held after unbind.
   */
  @Override public void unbind(T target) {
    target.pdflayout = null;
  }
}
