/*
 * Gson fills this from getPatientInfo and getFamily replies. It is read-only, with getters for all
 * fields except nickname. MemberDbHelper.replaceFamily copies id, name, sex, birthday, height,
 * weight, mobile and email into a Member. It does not copy loginName, userId or nickname.
 */
package com.tortenix.cr.model.response;

/**
 * 患者信息: a patient (the account's own or a family member) as the server keeps it.
 */
public class PatientInfo implements java.io.Serializable {
    /**
     * This becomes Member.fid in replaceFamily, and MemberDbHelper.insert replaces rows by fid.
     * Two entries with the same id therefore leave only the later one.
     */
    private int id;
    private String loginName;
    private String userId;
    private String patientName;
    /**
     * This is a primitive, so a missing sex reads as 0.
     */
    private int patientSex;
    private String birthday;
    private String height;
    private String weight;
    private String mobile;
    private String email;
    /**
     * No getter exists, so this value goes no further than this object.
     */
    private String nickname;

    public int getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPatientName() {
        return patientName;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
