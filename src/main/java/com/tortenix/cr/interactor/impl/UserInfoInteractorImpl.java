/*
 * Changes a member's data or adds a family member and sends the change to the server through
 * ZrqApiService, handing the Result to the caller's Subscriber on the main thread. Both requests
 * carry the token stored in "zrq_share.pref" and the platform constant, plus the member's name,
 * sex, birthday, height, weight, email and mobile. Updating also writes the member to the local
 * database through MemberDbHelper before the request is built. Adding touches only the server, so
 * any local copy of a new member must be stored elsewhere.
 */
package com.tortenix.cr.interactor.impl;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.interactor.UserInfoInteractor;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.request.AddFamilyRequest;
import com.tortenix.cr.model.request.UpdatePatientInfoRequest;
import com.tortenix.cr.model.response.Result;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoInteractorImpl implements UserInfoInteractor {


    /**
     * The local row is written first (added when the member has none yet), synchronously on the
     * calling thread. It stays changed even if the server call later fails.
     */
    @Override
    public void updateUserInfo(Member member, Subscriber<Result> subscriber) {
        //修改本地成员信息
        MemberDbHelper.getInstance(EcgCRApplication.context()).update(member);
        //修改服务器成员信息
        getUpdateUserInfoObservable(member)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Builds the update request from the member and the stored login values, then returns the
     * still unsubscribed API Observable.
     */
    private Observable<Result> getUpdateUserInfoObservable(Member member) {

        UpdatePatientInfoRequest request = new UpdatePatientInfoRequest();
        // The server record is chosen by the member's fid, not by the local row id.
        request.setId(member.getFid());
        // The stored account name is sent as the login name; it is an empty string if none is
        // saved.
        request.setLoginName(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "account", ""));
        request.setToken(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token", ""));
        request.setuPlatform(Constant.UPLATFORM);
        request.setBirthday(member.getBirthday());
        // When StringUtils.isEmpty holds for the email, an empty string is sent in its place; the
        // mobile below is treated the same way.
        if (StringUtils.isEmpty(member.getEmail())) {
            request.setEmail("");
        } else {
            request.setEmail(member.getEmail());
        }
        if (StringUtils.isEmpty(member.getMobile())) {
            request.setMobile("");
        } else {
            request.setMobile(member.getMobile());
        }
        // The nickname is always sent blank, whatever the member holds.
        request.setNickname("");
        request.setHeight(member.getHeight());
        request.setWeight(member.getWeight());
        request.setPatientName(member.getName());
        request.setPatientSex(member.getGender());
        Observable<Result> observable = new ZrqApiService().createZrqApi().updatePatientInfo(request);
        return observable;
    }

    @Override
    public void addFamilyMember(Member member, Subscriber<Result> subscriber) {
        // In RxJava 1 the position of subscribeOn does not matter, so the request still runs on io
        // and the result still reaches the subscriber on the main thread.
        addFamilyMemberObservable(member)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    private Observable<Result> addFamilyMemberObservable(Member member) {
        AddFamilyRequest request = new AddFamilyRequest();
        // The owning patient id falls back to an empty string here, not "0" as in
        // SplashInteractorImpl's family request.
        request.setPatientID(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "patientId", ""));
        request.setToken(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "token", ""));
        request.setuPlatform(Constant.UPLATFORM);
        request.setBirthday(member.getBirthday());
        request.setHeight(member.getHeight());
        request.setPatientName(member.getName());
        request.setPatientSex(member.getGender());
        request.setWeight(member.getWeight());
        if (StringUtils.isEmpty(member.getEmail())) {
            request.setEmail("");
        } else {
            request.setEmail(member.getEmail());
        }
        if (StringUtils.isEmpty(member.getMobile())) {
            request.setMobile("");
        } else {
            request.setMobile(member.getMobile());
        }
        // Nothing is subscribed here; the request is only sent when addFamilyMember subscribes.
        Observable<Result> observable = new ZrqApiService().createZrqApi().addFAmily(request);
        return observable;
    }
}
