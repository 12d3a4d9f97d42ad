package com.tortenix.cr.model.response;

/**
 * 服务器应答: resultCode "1" is success; any other code comes with resultMsg saying why.
 */
public class Result implements java.io.Serializable {
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
