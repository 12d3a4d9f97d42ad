package com.tortenix.cr.model.request;

/**
 * 修改密码请求: the account, the old password it must match and the new password.
 */
public class ModifyPwdRequest extends LoginRequest {
    private String token;
    private String oldPassword;
    private String newPassword;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
