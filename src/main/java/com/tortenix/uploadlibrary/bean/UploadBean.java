/*
 * Serializable description of one upload: the ECG file, token and storage key, plus patient
 * details, file header and sport texts sent with it. Everything except acOssKey comes from the
 * constructor; only filePath, token and ossKey can be read back.
 */
package com.tortenix.uploadlibrary.bean;

import java.io.Serializable;

/**
 * 上传任务：心电文件路径、OSS key 及随文件上传的数据
 */
public class UploadBean implements Serializable {

    private Integer sportType;
    private String filePath;
    private String token;
    private String ossKey;
    private String acOssKey;
    private UserInfo userInfo;
    private EcgFileHeader fileHeader;
    private String proSport;
    private String sportLog;
    private String feedback;

    /**
     * acOssKey is not a parameter; it stays null until setAcOssKey is called.
     */
    public UploadBean(Integer sportType, String filePath, String token, String ossKey, UserInfo userInfo,
                      EcgFileHeader fileHeader, String proSport, String sportLog, String feedback) {
        this.sportType = sportType;
        this.filePath = filePath;
        this.token = token;
        this.ossKey = ossKey;
        this.userInfo = userInfo;
        this.fileHeader = fileHeader;
        this.proSport = proSport;
        this.sportLog = sportLog;
        this.feedback = feedback;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getToken() {
        return token;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setAcOssKey(String acOssKey) {
        this.acOssKey = acOssKey;
    }
}
