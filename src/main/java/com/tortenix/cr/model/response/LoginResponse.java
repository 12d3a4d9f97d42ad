package com.tortenix.cr.model.response;

/**
 * 登录(注册)应答: the token of the session, the account's user id and its patient id.
 */
public class LoginResponse extends Result {
    private String token;
    private String userId;
    private String patientId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
