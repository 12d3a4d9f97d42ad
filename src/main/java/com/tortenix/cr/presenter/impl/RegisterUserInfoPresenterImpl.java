/*
 * Saves the profile a new account fills in after registering. When a name is given, it builds a
 * member whose fid is the stored patient id, inserts it into the local member table, then asks
 * UserInfoInteractorImpl to update the profile, with outcomes reported through the subscriber it
 * passes in. The view shows progress until that subscriber gets a result or an error. onDestroy
 * unsubscribes the last subscriber, so a late answer is not delivered to a closed view.
 */
package com.tortenix.cr.presenter.impl;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.interactor.UserInfoInteractor;
import com.tortenix.cr.interactor.impl.UserInfoInteractorImpl;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.response.Result;
import com.tortenix.cr.presenter.RegisterUserInfoPresenter;
import com.tortenix.cr.view.RegisterUserInfoView;

import rx.Subscriber;

/**
 * 注册用户资料: the new account's own patient (fid = the stored patientId) is kept as a local
 * member and its profile saved on the server through UserInfoInteractorImpl.
 */
public class RegisterUserInfoPresenterImpl implements RegisterUserInfoPresenter {

    private RegisterUserInfoView registerUserInfoView;
    private UserInfoInteractor userInfoInteractor;
    /**
     * The interactor takes a subscriber rather than returning a Subscription, so the subscriber
     * itself is kept and unsubscribing it is how onDestroy cancels.
     */
    private Subscriber<Result> subscriber;

    public RegisterUserInfoPresenterImpl(RegisterUserInfoView registerUserInfoView) {
        this.registerUserInfoView = registerUserInfoView;
        this.userInfoInteractor = new UserInfoInteractorImpl();
    }

    @Override
    public void validateUpdateUserInfo(String name, String birthday, int gender, int height, int weight, String mobile, String email) {
        // Only the name is required; every other field passes through as given.
        if (StringUtils.isEmpty(name)) {
            registerUserInfoView.showMessage("请输入姓名");
            return;
        }
        Member member = new Member();
        // The patient id is read with "0" as the default, so a missing value gives fid 0.
        member.setFid(StringUtils.toInt(PreferenceHelper.readString(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_PATIENT_ID, "0")));
        member.setName(name);
        member.setGender(gender);
        member.setBirthday(birthday);
        // Height and weight are kept as text, so 170 becomes "170".
        member.setHeight(String.valueOf(height));
        member.setWeight(String.valueOf(weight));
        member.setMobile(mobile);
        member.setEmail(email);
        // 本人作为本地成员保存，再由updateUserInfo更新本地与服务器
        MemberDbHelper.getInstance(EcgCRApplication.context()).insert(member);
        registerUserInfoView.showProgress();
        subscriber = new Subscriber<Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                registerUserInfoView.hideProgress();
                registerUserInfoView.showMessage("保存失败，请检查网络");
            }

            @Override
            public void onNext(Result result) {
                registerUserInfoView.hideProgress();
                // Code "1" means saved; any other code, null included, shows the server's message.
                if ("1".equals(result.getResultCode())) {
                    registerUserInfoView.registerUserInfoSuccess();
                } else {
                    registerUserInfoView.showMessage(result.getResultMsg());
                }
            }
        };
        // The local insert has already happened by this point, so the member stays in the local
        // table even if the server save fails.
        userInfoInteractor.updateUserInfo(member, subscriber);
    }

    @Override
    public void onDestroy() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
