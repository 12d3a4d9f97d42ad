/*
 * Registers a new account. Account, password and repeated password are checked in that order, and
 * the first failure shows a message and sends nothing. A valid form becomes a signed request sent
 * on an IO thread. On a success code the response stores the login under the typed account before
 * the view is told; other codes show the server's message. The subscription is kept so that
 * onDestroy can cancel a request that is still running.
 */
package com.tortenix.cr.presenter.impl;

import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.model.request.RegisterRequest;
import com.tortenix.cr.model.response.LoginResponse;
import com.tortenix.cr.presenter.RegisterPresenter;
import com.tortenix.cr.view.RegisterView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册: empty fields and differing passwords are refused here; a registered account is signed in
 * (token, account, userId, patientId stored), so that its profile can be saved next.
 */
public class RegisterPresenterImpl implements RegisterPresenter {

    private RegisterView registerView;
    private Subscription subscription;

    public RegisterPresenterImpl(RegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public void validateRegister(final String account, String pwd, String pwdAgain) {
        if (StringUtils.isEmpty(account)) {
            registerView.showMessage("请输入账号");
            return;
        }
        if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(pwdAgain)) {
            registerView.showMessage("请输入密码");
            return;
        }
        // Both passwords are known to be non-empty here, so equals is never called on null.
        if (!pwd.equals(pwdAgain)) {
            registerView.showMessage("两次输入的密码不一致");
            return;
        }
        RegisterRequest request = new RegisterRequest();
        request.setLoginName(account);
        request.setPassword(pwd);
        request.sign();
        registerView.showProgress();
        subscription = new ZrqApiService().createZrqApi().register(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        registerView.hideProgress();
                        // Only transport or parsing errors reach this branch; refusals from the
                        // server arrive in onNext.
                        registerView.showMessage("注册失败，请检查网络");
                    }

                    @Override
                    public void onNext(LoginResponse result) {
                        registerView.hideProgress();
                        if ("1".equals(result.getResultCode())) {
                            // The login is stored before registerSuccess, so whatever the view
                            // does next already finds it saved.
                            result.storeLogin(account);
                            registerView.registerSuccess();
                        } else {
                            registerView.showMessage(result.getResultMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The field is null if validation stopped before any request was sent.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
