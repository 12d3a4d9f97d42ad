package com.tortenix.cr.model.request;

/**
 * 家庭成员请求: the members of the patient's family, the patient included.
 */
public class GetFamilyRequest {
    private String patientId;
    private String token;
    private String uPlatform;

    public GetFamilyRequest() {
    }

    public GetFamilyRequest(String patientId, String token, String uPlatform) {
        this.patientId = patientId;
        this.token = token;
        this.uPlatform = uPlatform;
    }
}
