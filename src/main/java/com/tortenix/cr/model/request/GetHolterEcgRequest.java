/*
 * Request body for ZrqApi.getHolterEcg. Its field names are the JSON keys Gson writes.
 */
package com.tortenix.cr.model.request;

/**
 * 心电记录请求: the ECG records of the patient.
 */
public class GetHolterEcgRequest {
    private String patientID;
    private String token;
    /**
     * This is a primitive, so it is always sent, as 0 when setOpType was never called.
     */
    private int opType;
    private String uPlatform;

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setuPlatform(String uPlatform) {
        this.uPlatform = uPlatform;
    }
}
