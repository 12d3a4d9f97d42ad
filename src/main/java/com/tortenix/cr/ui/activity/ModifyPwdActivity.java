/*
 * Password change screen. The apply button passes the old password, the new one and its repeat,
 * exactly as typed, to ModifyPwdPresenter, which reports back through the ModifyPwdView methods
 * for progress, messages and success. The presenter is created and initialized in
 * initViewsAndEvents and released in onDestroy. A missing network only shows a toast and does not
 * block input.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.netstatus.NetUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.presenter.ModifyPwdPresenter;
import com.tortenix.cr.presenter.impl.ModifyPwdPresenterImpl;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.view.ModifyPwdView;

/**
 * 修改密码页面
 */
public class ModifyPwdActivity extends BaseActivity implements ModifyPwdView {
    @Bind(R.id.et_oldpwd)
    EditText etOldpwd;
    @Bind(R.id.et_newPwd)
    EditText etNewPwd;
    @Bind(R.id.et_pwd_again)
    EditText etPwdAgain;


    private ModifyPwdPresenter modifyPwdPresenter;

    @OnClick(R.id.btn_apply)
    void applyAction() {
        // Nothing is checked here; all checking is left to validateParams.
        modifyPwdPresenter.validateParams(etOldpwd.getText().toString(), etNewPwd.getText().toString(), etPwdAgain.getText().toString());
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_modify_pwd;
    }

    @Override
    protected void initViewsAndEvents() {
        modifyPwdPresenter = new ModifyPwdPresenterImpl(this);
        modifyPwdPresenter.initlize();

        if (!NetUtils.isNetworkAvailable(this)) {
            showToast("网络不可用");
        }
    }

    @Override
    protected void onDestroy() {

        if (modifyPwdPresenter != null) {
            modifyPwdPresenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void initializeViews() {
        setActionBarTitle("修改登录密码");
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
        showToast("密码修改成功");
        // On success the screen closes right after the toast.
        finish();
    }
}
