package com.tortenix.cr.presenter;

/**
 * 注册: checks the fields and registers the account on the server.
 */
public interface RegisterPresenter {

    void validateRegister(String account, String pwd, String pwdAgain);

    void onDestroy();
}
