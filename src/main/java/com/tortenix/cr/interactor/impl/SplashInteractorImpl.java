package com.tortenix.cr.interactor.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.interactor.SplashInteractor;
import com.tortenix.cr.model.request.GetFamilyRequest;
import com.tortenix.cr.model.request.GetPatientInfoRequest;
import com.tortenix.cr.model.response.GetFamilyResponse;
import com.tortenix.cr.model.response.GetPatientInfoResponse;
import com.tortenix.cr.model.response.GetVersionInfoResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashInteractorImpl
        implements SplashInteractor {
    @Override
    public String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packInfo;
        String version = "";
        try {
            // Flags 0 asks for no extra package data, since only versionName is read.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, this fixed label is returned instead of
            // the empty initial value.
            version = "V1.6";
        }
        return version;
    }


    @Override
    public void synUserInfo(Subscriber<GetPatientInfoResponse> subscriber) {
        // subscribeOn moves the network request off the calling thread and observeOn brings the
        // result to the main thread, so the subscriber can touch views. The method returns at once
        // and the result arrives later.
        requestPatientInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void synFamilyMember(Subscriber<GetFamilyResponse> subscriber) {
        requestFamily()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getApkVersionInfo(Subscriber<GetVersionInfoResponse> subscriber) {
        // Unlike the other two calls, this request carries no account, patient id or token.
        getVersionInfoResponseObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 请求家庭信息
     */
    private Observable<GetFamilyResponse> requestFamily() {

        // The patient id falls back to "0" when none is stored, while the token falls back to an
        // empty string.
        GetFamilyRequest request = new GetFamilyRequest(
                PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId", "0"),
                PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token", ""),
                Constant.UPLATFORM
        );

        Observable<GetFamilyResponse> observable = new ZrqApiService().createZrqApi().getFamily(request);
        return observable;
    }

    /**
     * 请求用户信息
     */
    private Observable<GetPatientInfoResponse> requestPatientInfo() {
        // Identifies the user by the stored account name, not the patient id used by
        // requestFamily.
        GetPatientInfoRequest getPatientInfoRequest = new GetPatientInfoRequest(
                PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "account", ""),
                PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token", ""),
                Constant.UPLATFORM
        );

        Observable<GetPatientInfoResponse> observable = new ZrqApiService().createZrqApi().getPatientInfo(getPatientInfoRequest);
        return observable;
    }

    /**
     * 获取服务器上的版本信息
     */
    private Observable<GetVersionInfoResponse> getVersionInfoResponseObservable() {
        Observable<GetVersionInfoResponse> observable = new ZrqApiService().createZrqApi().getVersionInfo();
        return observable;
    }

    @Override
    public String getCopyright(Context context) {
        // Read from resources on each call, so it follows the device's current locale.
        return context.getResources().getString(R.string.splash_copyright);
    }
}
