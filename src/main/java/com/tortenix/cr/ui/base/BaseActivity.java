/*
 * Base for the app's screens: once the layout is set it looks up an optional common toolbar and
 * its centred title, keeps one wait dialog, and holds a CompositeSubscription that lives from
 * onResume to onPause. The BaseView and DialogControl callbacks end in a toast or in
 * showWaitDialog and hideWaitDialog, and clearUserData removes the stored login.
 */
package com.tortenix.cr.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ecgmonitorhd.core.base.BaseAppCompatActivity;
import com.ecgmonitorhd.core.dialog.DialogControl;
import com.ecgmonitorhd.core.dialog.WaitDialog;
import com.ecgmonitorhd.core.rx.RxUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.view.base.BaseView;

import butterknife.ButterKnife;
import rx.subscriptions.CompositeSubscription;

/**
 * 界面基类: the common toolbar with its centred title, the wait dialog and the subscriptions of a
 * screen, as EcgBleBaseActivity holds them, without Bluetooth.
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements BaseView, DialogControl {

    /**
     * Unsubscribed in onPause and replaced in onResume, because an unsubscribed
     * CompositeSubscription cancels anything added to it; subscriptions added here live only while
     * the screen is resumed.
     */
    public CompositeSubscription _subscriptions = new CompositeSubscription();
    protected Toolbar mToolbar;
    protected TextView tvTitle;
    /**
     * Set true in onCreate and onResume and false only in onDestroy, so a paused screen still
     * accepts wait dialogs.
     */
    private boolean _isVisible;
    private WaitDialog _waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so showWaitDialog accepts requests made while the base class
        // builds the screen.
        _isVisible = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = ButterKnife.findById(this, R.id.common_toolbar);
        // A layout without common_toolbar leaves mToolbar and tvTitle null, which
        // setActionBarTitle tolerates.
        if (mToolbar != null) {
            // The toolbar's own title is blanked so only tv_title shows text.
            mToolbar.setTitle("");
            mToolbar.setNavigationIcon(R.mipmap.icon_white_arrow);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle = (TextView) mToolbar.findViewById(R.id.tv_title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        _isVisible = true;
        _subscriptions = RxUtils.getNewCompositeSubIfUnsubscribed(_subscriptions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RxUtils.unsubscribeIfNotNull(_subscriptions);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, which avoids a leaked-window
        // error.
        hideWaitDialog();
        _isVisible = false;
        super.onDestroy();
    }

    public void setActionBarTitle(String msg) {
        if (tvTitle != null) {
            tvTitle.setText(msg);
        }
    }

    /**
     * 退出登录时清除保存的登录信息
     */
    protected void clearUserData() {
        // apply writes to disk in the background, but the keys are gone from the in-memory
        // preferences at once.
        getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE).edit()
                .remove(Constant.KEY_TOKEN)
                .remove(Constant.KEY_USER_ID)
                .remove(Constant.KEY_PATIENT_ID)
                .remove(Constant.KEY_HAS_LOGIN)
                .apply();
        Constant.users = null;
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showException(String msg) {
        showToast(msg);
    }

    @Override
    public void showNetError() {
        showToast("网络连接失败");
    }

    @Override
    public void showLoading(String msg) {
        showWaitDialog(msg);
    }

    @Override
    public void hideLoading() {
        hideWaitDialog();
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        // After onDestroy no dialog is shown and null is returned, so callers must allow for null.
        if (!_isVisible) {
            return null;
        }
        // One dialog is created lazily and reused; later calls only change its message and show it
        // again.
        if (_waitDialog == null) {
            _waitDialog = getWaitDialog(this, message);
        }
        if (_waitDialog != null) {
            _waitDialog.setMessage(message);
            _waitDialog.show();
        }
        return _waitDialog;
    }

    @Override
    public void hideWaitDialog() {
        if (_waitDialog != null) {
            try {
                _waitDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Dropped after dismissing, even when dismiss threw, so the next showWaitDialog builds
            // a fresh dialog.
            _waitDialog = null;
        }
    }

    private WaitDialog getWaitDialog(Activity activity, String message) {
        WaitDialog dialog = new WaitDialog(activity, R.style.dialog_waiting);
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    protected void onNetworkDisConnected() {
        showToast("网络已断开");
    }
}
