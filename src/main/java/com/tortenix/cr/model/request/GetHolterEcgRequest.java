package com.tortenix.cr.model.request;

/**
 * 心电记录请求: the ECG records of the patient.
 */
public class GetHolterEcgRequest {
    private String patientID;
    private String token;
    private int opType;
    private String uPlatform;

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getuPlatform() {
        return uPlatform;
    }

    public void setuPlatform(String uPlatform) {
        this.uPlatform = uPlatform;
    }
}
