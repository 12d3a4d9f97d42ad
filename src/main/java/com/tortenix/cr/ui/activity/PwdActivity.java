/*
 * Handles the password-change step. It receives the account and old password in the extras, takes
 * the new password twice from the form and hands all four to PwdPresenterImpl. The presenter
 * answers through the ModifyPwdView callbacks. On success the activity stack is cleared to the top
 * and LoginActivity is opened.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.base.BaseAppManager;
import com.ecgmonitorhd.core.netstatus.NetUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.presenter.PwdPresenter;
import com.tortenix.cr.presenter.impl.PwdPresenterImpl;
import com.tortenix.cr.ui.base.NobarBaseActivity;
import com.tortenix.cr.view.ModifyPwdView;

public class PwdActivity extends NobarBaseActivity implements ModifyPwdView{
    /**
     * Extra keys that callers use to pass the account and the old password.
     */
    public static final String KEY_ACCOUT = "key_accout";
    public static final String KEY_OLDPWD = "key_old_pwd";
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.et_pwd_again)
    EditText etPwdAgain;
    private String acount;
    private String oldPwd;
    @OnClick(R.id.tv_login)
    void registerAction() {
        BaseAppManager.getInstance().clearToTop();
        readyGo(RegisterActivity.class);
    }
    @OnClick(R.id.tv_apply)
    void applyAction() {
        // No checks happen here: the raw strings go straight to validateParams, including an
        // account or old password that is null because an extra was missing.
        pwdPresenter.validateParams(acount,oldPwd, etPwd.getText().toString(), etPwdAgain.getText().toString());
    }

    @OnClick(R.id.rl_back)
    void backAction() {
        finish();
    }
    private PwdPresenter pwdPresenter;
    @Override
    protected void getBundleExtras(Bundle extras) {
        acount = extras.getString(KEY_ACCOUT);
        oldPwd = extras.getString(KEY_OLDPWD);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        // Created before the network check, so the apply button still reaches a presenter when the
        // device is offline; the early return skips nothing after it.
        pwdPresenter = new PwdPresenterImpl(this);
        if (!NetUtils.isNetworkAvailable(this)) {
            showToast("网络不可用");
            return;
        }
    }
    @Override
    public void initializeViews() {

    }

    @Override
    public void showProgress() {
        showLoading("加载中");
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void modifySuccess() {
        BaseAppManager.getInstance().clearToTop();
        readyGo(LoginActivity.class);
    }
}
