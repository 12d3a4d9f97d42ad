package com.tortenix.cr.interactor;

import android.content.Context;

import com.tortenix.cr.model.response.GetFamilyResponse;
import com.tortenix.cr.model.response.GetPatientInfoResponse;
import com.tortenix.cr.model.response.GetVersionInfoResponse;

import rx.Subscriber;

/**
 * 启动页的数据: version, copyright, the apk version on the server and the stored user's data.
 */
public interface SplashInteractor {

    String getVersionName(Context context);

    String getCopyright(Context context);

    void synUserInfo(Subscriber<GetPatientInfoResponse> subscriber);

    void synFamilyMember(Subscriber<GetFamilyResponse> subscriber);

    void getApkVersionInfo(Subscriber<GetVersionInfoResponse> subscriber);
}
