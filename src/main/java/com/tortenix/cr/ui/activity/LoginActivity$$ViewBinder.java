/*
 * Connects LoginActivity's account and password inputs to fields and attaches click handlers to
 * the login button and the register and change-password links. Each handler uses
 * DebouncingOnClickListener, which drops further clicks until the first has been handled, so a
 * double tap starts only one login or one navigation.
 */
package com.tortenix.cr.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortenix.cr.R;

/**
 * ButterKnife binder for LoginActivity, and through ButterKnife's lookup of the superclass's binder also
 * for LoginPadActivity.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    // The button is looked up only to attach loginAction; no field holds it.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'loginAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginAction();
      }
    });
    // The register link follows the same pattern and opens registration.
    view = finder.findRequiredView(source, R.id.tv_register, "method 'registerAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerAction();
      }
    });
    // The change-password link follows the same pattern and calls pwdAction.
    view = finder.findRequiredView(source, R.id.tv_modify_pwd, "method 'pwdAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pwdAction();
      }
    });
  }

  /**
   * Only the two input fields need clearing; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.etAccount = null;
    target.etPwd = null;
  }
}
