/*
 * Request body for ZrqApi.getPatientInfo. With the no-argument constructor all three fields stay
 * null and Gson leaves them out.
 */
package com.tortenix.cr.model.request;

/**
 * 用户信息请求: the patient of the logged-in account.
 */
public class GetPatientInfoRequest {
    private String loginName;
    private String token;
    private String uPlatform;

    public GetPatientInfoRequest() {
    }

    public GetPatientInfoRequest(String loginName, String token, String uPlatform) {
        this.loginName = loginName;
        this.token = token;
        this.uPlatform = uPlatform;
    }
}
