package com.tortenix.cr.presenter;

/**
 * 设置密码: the new password for an account whose current password is known.
 */
public interface PwdPresenter {

    void validateParams(String account, String oldPwd, String pwd, String pwdAgain);
}
