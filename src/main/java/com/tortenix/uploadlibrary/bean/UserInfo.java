/*
 * Serializable patient details nested in an UploadBean, which could not serialize otherwise. All
 * nine fields come from the constructor and have no setters.
 */
package com.tortenix.uploadlibrary.bean;

import java.io.Serializable;

/**
 * 上传用户信息：随心电文件一起上传的患者资料
 */
public class UserInfo implements Serializable {

    private String account;
    private int patientID;
    private int memberID;
    private String userID;
    private String userName;
    private String gender;
    private int age;
    private int weight;
    private int height;

    /**
     * Numeric fields are primitive ints and cannot be null; account, userID, userName and gender
     * can.
     */
    public UserInfo(String account, int patientID, int memberID, String userID, String userName,
                    String gender, int age, int weight, int height) {
        this.account = account;
        this.patientID = patientID;
        this.memberID = memberID;
        this.userID = userID;
        this.userName = userName;
        this.gender = gender;
        this.age = age;
        this.weight = weight;
        this.height = height;
    }
}
