package com.tortenix.cr.presenter;

/**
 * 注册用户资料: checks the profile and saves it on the server.
 */
public interface RegisterUserInfoPresenter {

    void validateUpdateUserInfo(String name, String birthday, int gender, int height, int weight, String mobile, String email);

    void onDestroy();
}
