package com.tortenix.cr.view;

/**
 * 修改密码页面 (also the set-password screen)
 */
public interface ModifyPwdView {

    void initializeViews();

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void modifySuccess();
}
