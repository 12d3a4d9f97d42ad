package com.tortenix.cr.model.request;

import com.tortenix.cr.common.Constant;
import com.tortenix.cr.utils.ParamUtils;

/**
 * 登录请求: the account, its password and the request check (vKey and its vCode).
 */
public class LoginRequest {
    private String loginName;
    private String password;
    private String appKey;
    private String vKey;
    private String vCode;
    private String opType;
    private String uPlatform;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 请求校验: a new vKey with its vCode, and the app's key, operation type and platform.
     */
    public void sign() {
        vKey = ParamUtils.getVKey();
        vCode = ParamUtils.getVCode(vKey);
        appKey = Constant.APP_KEY;
        opType = Constant.OpType;
        uPlatform = Constant.UPLATFORM;
    }
}
