/*
 * Sets a new password for a given account. The two typed new passwords must be non-empty and
 * equal; then a signed change request carrying the account and the old password passed in is sent
 * off the main thread. A success code shows a re-login message and tells the view the change is
 * done, and any other code shows the server's message. The request is not kept in a field, so
 * nothing cancels it if the screen closes first.
 */
package com.tortenix.cr.presenter.impl;

import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.model.request.ModifyPwdRequest;
import com.tortenix.cr.model.response.Result;
import com.tortenix.cr.presenter.PwdPresenter;
import com.tortenix.cr.view.ModifyPwdView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置密码: the new password typed twice; empty or differing is refused, the server checks the
 * account's current password.
 */
public class PwdPresenterImpl implements PwdPresenter {

    private ModifyPwdView pwdView;

    public PwdPresenterImpl(ModifyPwdView pwdView) {
        this.pwdView = pwdView;
    }

    @Override
    public void validateParams(String account, String oldPwd, String pwd, String pwdAgain) {
        if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(pwdAgain)) {
            pwdView.showMessage("请输入新密码");
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            pwdView.showMessage("两次输入的密码不一致");
            return;
        }
        ModifyPwdRequest request = new ModifyPwdRequest();
        // Unlike ModifyPwdPresenterImpl, no token is set, and the account comes from the caller
        // rather than from preferences.
        request.setLoginName(account);
        request.setOldPassword(oldPwd);
        request.setNewPassword(pwd);
        request.sign();
        pwdView.showProgress();
        new ZrqApiService().createZrqApi().modifyPwd(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        pwdView.hideProgress();
                        // Only network or parsing failures land here; refusals from the server
                        // come through onNext.
                        pwdView.showMessage("设置失败，请检查网络");
                    }

                    @Override
                    public void onNext(Result result) {
                        pwdView.hideProgress();
                        // Code "1" means success; null or any other code shows the server's
                        // message instead.
                        if ("1".equals(result.getResultCode())) {
                            pwdView.showMessage("密码设置成功，请重新登录");
                            pwdView.modifySuccess();
                        } else {
                            pwdView.showMessage(result.getResultMsg());
                        }
                    }
                });
    }
}
