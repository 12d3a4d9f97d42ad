package com.tortenix.cr.presenter;

/**
 * 修改密码: the logged-in account's password.
 */
public interface ModifyPwdPresenter {

    void initlize();

    void validateParams(String oldPwd, String newPwd, String pwdAgain);

    void onDestroy();
}
