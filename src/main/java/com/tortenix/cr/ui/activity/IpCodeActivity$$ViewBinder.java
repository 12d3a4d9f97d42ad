/*
 * Connects IpCodeActivity's address and port inputs to their fields.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class IpCodeActivity$$ViewBinder<T extends IpCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.et_port, "field 'et_port'");
    target.et_port = finder.castView(view, R.id.et_port, "field 'et_port'");
  }

  /**
   * Clears both fields on unbind.
   */
  @Override public void unbind(T target) {
    target.et_address = null;
    target.et_port = null;
  }
}
