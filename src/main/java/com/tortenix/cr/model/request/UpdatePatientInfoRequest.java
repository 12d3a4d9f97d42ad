/*
 * Request body for ZrqApi.updatePatientInfo. It has setters only, and Gson writes each field under
 * its own name. Gson by default leaves out any field left null, so only the values that were set
 * reach the server. The id picks which patient record the request refers to.
 */
package com.tortenix.cr.model.request;

/**
 * 修改用户信息请求: the patient (or family member) with this id.
 */
public class UpdatePatientInfoRequest {
    /**
     * This is an Integer, so an id that was never set is null and is not sent at all, rather than
     * being sent as 0.
     */
    private Integer id;
    private String loginName;
    private String token;
    private String uPlatform;
    private String patientName;
    private Integer patientSex;
    private String birthday;
    private String height;
    private String weight;
    private String mobile;
    private String email;
    /**
     * Nickname can be sent here, but PatientInfo, which carries it back, has no getter for it.
     */
    private String nickname;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
