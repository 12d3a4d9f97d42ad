/*
 * Fills tvVersion and tvCopyright from the start screen's layout and clears both on unbind; there
 * are no click handlers, and a missing id fails with the quoted field description.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tortenix.cr.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, R.id.tv_copyright, "field 'tvCopyright'");
  }

  @Override public void unbind(T target) {
    target.tvVersion = null;
    target.tvCopyright = null;
  }
}
