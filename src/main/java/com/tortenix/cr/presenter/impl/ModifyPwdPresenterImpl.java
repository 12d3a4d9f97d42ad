/*
 * Checks the old, new and repeated password from the change-password screen, then sends a signed
 * change request for the stored account and token and passes the server's answer back to the view.
 * validateParams stops at the first failed check with a message and sends nothing. Otherwise the
 * request runs on an IO thread, and its result arrives on the main thread, where the progress
 * shown before the call is hidden again. onDestroy cancels a call still in flight through the
 * subscription kept in the field.
 */
package com.tortenix.cr.presenter.impl;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.request.ModifyPwdRequest;
import com.tortenix.cr.model.response.Result;
import com.tortenix.cr.presenter.ModifyPwdPresenter;
import com.tortenix.cr.view.ModifyPwdView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码: the logged-in account (stored account and token); the server refuses a wrong old
 * password.
 */
public class ModifyPwdPresenterImpl implements ModifyPwdPresenter {

    private ModifyPwdView modifyPwdView;
    /**
     * Set only when a validateParams call reaches the network, and replaced by each later call; it
     * stays null until then.
     */
    private Subscription subscription;

    public ModifyPwdPresenterImpl(ModifyPwdView modifyPwdView) {
        this.modifyPwdView = modifyPwdView;
    }

    @Override
    public void initlize() {
        modifyPwdView.initializeViews();
    }

    @Override
    public void validateParams(String oldPwd, String newPwd, String pwdAgain) {
        if (StringUtils.isEmpty(oldPwd)) {
            modifyPwdView.showMessage("请输入原密码");
            return;
        }
        if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(pwdAgain)) {
            modifyPwdView.showMessage("请输入新密码");
            return;
        }
        // Reached only when both new fields are non-empty, so newPwd cannot be null here; for
        // example "abc" and "abd" stop with the mismatch message.
        if (!newPwd.equals(pwdAgain)) {
            modifyPwdView.showMessage("两次输入的密码不一致");
            return;
        }
        ModifyPwdRequest request = new ModifyPwdRequest();
        // Account and token are read from the shared preferences with an empty default, so a
        // request is still built when nothing is stored.
        request.setLoginName(PreferenceHelper.readString(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ACCOUNT, ""));
        request.setToken(PreferenceHelper.readString(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_TOKEN, ""));
        request.setOldPassword(oldPwd);
        request.setNewPassword(newPwd);
        request.sign();
        modifyPwdView.showProgress();
        subscription = new ZrqApiService().createZrqApi().modifyPwd(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        modifyPwdView.hideProgress();
                        // Only transport or parsing failures end here, all with the same network
                        // message; refusals from the server arrive in onNext instead.
                        modifyPwdView.showMessage("修改失败，请检查网络");
                    }

                    @Override
                    public void onNext(Result result) {
                        modifyPwdView.hideProgress();
                        // A result code of "1" means success; any other code, null included, shows
                        // the server's own message.
                        if ("1".equals(result.getResultCode())) {
                            modifyPwdView.modifySuccess();
                        } else {
                            modifyPwdView.showMessage(result.getResultMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The field is null when validation never reached the network, so this check avoids a
        // NullPointerException.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
