package com.tortenix.cr.model.response;

/**
 * 版本信息应答: the newest app version on the server, where its apk lies and whether the update is forced (1).
 */
public class GetVersionInfoResponse extends Result {
    private int versionCode;
    private String versionName;
    private String apkPath;
    private int isForceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }
}
