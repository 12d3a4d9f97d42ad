package com.tortenix.cr.model.response;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.common.Constant;

/**
 * 登录(注册)应答: the token of the session, the account's user id and its patient id.
 */
public class LoginResponse extends Result {
    private String token;
    private String userId;
    private String patientId;

    /**
     * 保存登录信息: token, account, userId and patientId in zrq_share.pref.
     */
    public void storeLogin(String account) {
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_TOKEN, token);
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ACCOUNT, account);
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_USER_ID, userId);
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_PATIENT_ID, patientId);
    }
}
