/*
 * Request body for ZrqApi.addFAmily. It has setters only, and Gson uses the field names as the
 * JSON keys, so "patientID" (capital ID) and "uPlatform" go out exactly as spelled. Gson leaves
 * out fields that are still null by default.
 */
package com.tortenix.cr.model.request;

/**
 * 添加家庭成员请求: a new member of the family of patientID.
 */
public class AddFamilyRequest {
    private String patientID;
    private String token;
    private String uPlatform;
    private String patientName;
    /**
     * This is an Integer rather than an int, so a sex that was never set stays null and is not
     * sent.
     */
    private Integer patientSex;
    private String birthday;
    private String height;
    private String weight;
    private String mobile;
    private String email;

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setuPlatform(String uPlatform) {
        this.uPlatform = uPlatform;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSex(Integer patientSex) {
        this.patientSex = patientSex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
