/*
 * Checks the entered account and password, sends a signed login request on an IO thread, and
 * handles the reply on the main thread. On success it stores the login through
 * LoginResponse.storeLogin, sets KEY_HAS_LOGIN, waits for SplashActivity.synUser to finish, and
 * only then replaces itself with MainActivity. The loading dialog shown before the request is
 * hidden on each exit path: network error, a result code other than "1", or the end of the sync.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.interactor.impl.SplashInteractorImpl;
import com.tortenix.cr.model.request.LoginRequest;
import com.tortenix.cr.model.response.LoginResponse;
import com.tortenix.cr.ui.base.NobarBaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页面: a good login stores token, account, userId, patientId and has_login, syncs the user and
 * the family, and opens MainActivity.
 */
public class LoginActivity extends NobarBaseActivity {
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_pwd)
    EditText etPwd;

    @OnClick(R.id.btn_login)
    void loginAction() {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        final String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString();
        if (StringUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setLoginName(account);
        request.setPassword(pwd);
        // sign runs only after both fields are set, so whatever it computes includes them.
        request.sign();
        showLoading("登录中...");
        // The subscription is kept in _subscriptions rather than dropped.
        _subscriptions.add(new ZrqApiService().createZrqApi().login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    // Nothing is needed on completion; onNext and onError cover every result.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("登录失败，请检查网络");
                    }

                    @Override
                    public void onNext(LoginResponse result) {
                        // Only the exact string "1" counts as success, and a null code fails this
                        // test too; any other reply shows the server's message.
                        if (!"1".equals(result.getResultCode())) {
                            hideLoading();
                            showToast(result.getResultMsg());
                            return;
                        }
                        // The login is stored before synUser runs.
                        result.storeLogin(account);
                        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_HAS_LOGIN, true);
                        SplashActivity.synUser(new SplashInteractorImpl(), new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                // readyGoThenKill also finishes this screen, so back from
                                // MainActivity does not return to login.
                                readyGoThenKill(MainActivity.class);
                            }
                        });
                    }
                }));
    }

    @OnClick(R.id.tv_register)
    void registerAction() {
        readyGo(RegisterActivity.class);
    }

    @OnClick(R.id.tv_modify_pwd)
    void pwdAction() {
        Bundle bd = new Bundle();
        // The typed account and password are passed as the account and old password for
        // PwdActivity to start from.
        bd.putString(PwdActivity.KEY_ACCOUT, etAccount.getText().toString().trim());
        bd.putString(PwdActivity.KEY_OLDPWD, etPwd.getText().toString());
        readyGo(PwdActivity.class, bd);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_login;
    }

    @Override
    protected void initViewsAndEvents() {

    }
}
