/*
 * Callbacks a presenter drives during account registration: progress, messages and success.
 */
package com.tortenix.cr.view;

/**
 * 注册页面
 */
public interface RegisterView {

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void registerSuccess();
}
