package com.tortenix.cr.model.response;

/**
 * 用户信息应答: the patient of the logged-in account.
 */
public class GetPatientInfoResponse extends Result {
    private PatientInfo data;

    public PatientInfo getData() {
        return data;
    }
}
