/*
 * Callbacks a presenter uses while registering user details: progress, messages, success.
 */
package com.tortenix.cr.view;

/**
 * 注册用户资料页面
 */
public interface RegisterUserInfoView {

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void registerUserInfoSuccess();
}
