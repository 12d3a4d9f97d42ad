/*
 * Registration screen that passes the account text and both password entries to
 * RegisterPresenterImpl. The presenter reports back through the RegisterView callbacks:
 * showProgress and hideProgress call showLoading and hideLoading, showMessage shows a toast, and
 * registerSuccess moves on to RegisterUserInfoActivity. The presenter is created in
 * initViewsAndEvents and released in onDestroy.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.netstatus.NetUtils;
import com.ecgmonitorhd.core.utils.WLoger;
import com.tortenix.cr.R;
import com.tortenix.cr.presenter.RegisterPresenter;
import com.tortenix.cr.presenter.impl.RegisterPresenterImpl;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.view.RegisterView;

public class RegisterActivity extends BaseActivity implements RegisterView {
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.et_pwd_again)
    EditText etPwdAgain;
    private RegisterPresenter registerPresenter;

    @OnClick(R.id.btn_register)
    void nextPage() {
        // The three raw texts are passed unchanged. No check is made here; validation is left to
        // validateRegister.
        registerPresenter.validateRegister(etAccount.getText().toString(), etPwd.getText().toString(), etPwdAgain.getText().toString());
    }

    @OnClick(R.id.btn_back_login)
    void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_register;
    }

    @Override
    protected void initViewsAndEvents() {
        registerPresenter = new RegisterPresenterImpl(this);
        if (null != tvTitle) {
            tvTitle.setText("注册");
        }
        // A missing network only produces a toast, and the form stays usable.
        if (!NetUtils.isNetworkAvailable(this)) {
            showToast("网络不可用");
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initViewsAndEvents created the
        // presenter.
        if (null != registerPresenter) {
            registerPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        showLoading("加载中...");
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
    public void registerSuccess() {
        WLoger.debug("registerSuccess");
        readyGoThenKill(RegisterUserInfoActivity.class);
    }
}
