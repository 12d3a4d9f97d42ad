package com.tortenix.cr.model.request;

/**
 * 运动处方请求: the doctor's prescriptions of the patient.
 */
public class GetProSportsRequest {
    private String patientId;
    private String token;

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
