/*
 * Fills etPwd and etPwdAgain from the layout and wires three views to registerAction, applyAction
 * and backAction; each lookup fails with its quoted description when the id is missing.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

public class PwdActivity$$ViewBinder<T extends PwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findRequiredView(source, R.id.et_pwd_again, "field 'etPwdAgain'");
    target.etPwdAgain = finder.castView(view, R.id.et_pwd_again, "field 'etPwdAgain'");
    // Only click handlers are attached here; tv_login, tv_apply and rl_back are not kept in
    // fields, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_login, "method 'registerAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerAction();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_apply, "method 'applyAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.applyAction();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_back, "method 'backAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backAction();
      }
    });
  }

  /**
   * Clears just the two fields; the listeners set in bind stay on their views and keep a reference
   * to target.
   */
  @Override public void unbind(T target) {
    target.etPwd = null;
    target.etPwdAgain = null;
  }
}
