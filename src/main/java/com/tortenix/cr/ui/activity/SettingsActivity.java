/*
 * Settings page. initViewsAndEvents shows the account, the cache size and the two toggle states,
 * read from the "zrq_share.pref" preferences. Each row or toggle handler either opens another page
 * or writes a preference. The sound toggle also updates Constant.IS_SPEEK, while the search-type
 * toggle is only stored. Clearing the cache deletes two folders on an IO thread and then updates
 * the label on the main thread.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.FileUtils;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.ui.base.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 设置
 */
public class SettingsActivity extends BaseActivity {

    @Bind(R.id.tv_account)
    TextView tvAccount;

    @Bind(R.id.tv_cache)
    TextView tvCache;
    @Bind(R.id.tbtn_wifi_favor)
    ToggleButton tbtnWifiFavor;//指令是否播放声音

    @Bind(R.id.tbtn_ble)
    ToggleButton tbtn_ble;//蓝牙与wifi搜索方式
    @OnClick(R.id.rl_accout)
    void accoutAction() {
        Bundle bd=new Bundle();
        // patientId is stored as a string with a default of "0". It is converted with
        // StringUtils.toInt and passed on as "fid".
        bd.putInt("fid", StringUtils.toInt(PreferenceHelper.readString(SettingsActivity.this, "zrq_share.pref","patientId", "0")));
        readyGo(UserInfoManageActivity.class,bd);
    }

    @OnClick(R.id.rl_address_code)
    void openIpCode() {
        readyGo(IpCodeActivity.class);
    }

    @OnClick(R.id.rl_modify_pwd)
    void modifyPwdAction() {
        readyGo(ModifyPwdActivity.class);
    }

    @OnClick(R.id.rl_remove_cache)
    void removeCacheAction() {
        removeCache();
    }

    @OnClick(R.id.rl_about)
    void aboutAction() {
        readyGo(AboutActivity.class);
    }

    @OnClick(R.id.rl_param_setting)
    void openParamSetting() {
        readyGo(ParamSettingActivity.class);
    }

    /**
     * User data is cleared before a login page opens, and UtilConstants.ISPAD picks the pad or
     * phone version. This uses readyGo, not readyGoThenKill.
     */
    @OnClick(R.id.rl_quit)
    void quitAction() {
        clearUserData();
        if (UtilConstants.ISPAD) {
            readyGo(LoginPadActivity.class);
        } else {
            readyGo(LoginActivity.class);
        }

    }

    @OnCheckedChanged(R.id.tbtn_wifi_favor)//指令是否播放声音
    void wifiFavorChecked(CompoundButton button, boolean isChecked) {
        // Saved to preferences and also copied into Constant.IS_SPEEK for the current session.
        PreferenceHelper.write(EcgCRApplication.context(), "zrq_share.pref", "IS_SPEEK", isChecked);
        Constant.IS_SPEEK = isChecked;
    }

    @OnCheckedChanged(R.id.tbtn_ble)//蓝牙与wifi搜索方式
    void blechecked(CompoundButton button, boolean isChecked) {
        PreferenceHelper.write(EcgCRApplication.context(), "zrq_share.pref", "search_ble_type", isChecked);
    }

    @OnClick(R.id.rl_system)
    void gotoUploadData() {
        readyGo(UploadDataActivity.class);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_settings;
    }

    @Override
    protected void initViewsAndEvents() {


        // tvTitle is not bound in this class, hence the null check.
        if (tvTitle != null) {
            tvTitle.setText("设置");
        }
        // When nothing has been saved yet, sound defaults to on and the search type to off.
        tbtnWifiFavor.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), "zrq_share.pref", "IS_SPEEK", true));
        tbtn_ble.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), "zrq_share.pref", "search_ble_type", false));

        tvCache.setText(getCache());
        tvAccount.setText(PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "account", ""));
    }

    private String getCache() {
        File file = FileUtils.getSaveFolder("com.ecgmonitorhd/cache");
        long size = FileUtils.getFileOrFilesSize(file.getAbsolutePath());
        // The byte count is divided by 1024 × 1024 and formatted with one decimal. For example,
        // 3,670,016 bytes gives 3.5, shown as "3.5MB"; an empty folder shows "0.0MB".
        double temp = size / (1024.0 * 1024);
        return new DecimalFormat("#0.0").format(temp) + "MB";
    }


    private void removeCache() {
        showLoading("正在清空缓存");
        Observable<Boolean> ob = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Runs on Schedulers.io() and clears both the cache folder and the ecgdata folder.
                // An exception thrown here reaches onError instead of onNext.
                File file = FileUtils.getSaveFolder("com.ecgmonitorhd/cache");
                FileUtils.clearFileOrFiles(file.getAbsolutePath());
                File file1 = FileUtils.getSaveFolder("com.ecgmonitorhd/ecgdata");
                FileUtils.clearFileOrFiles(file1.getAbsolutePath());
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
        // The subscription is kept in _subscriptions. Results arrive on the main thread, where
        // hideLoading and the views are touched.
        _subscriptions.add(ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                showToast("清空缓存失败");
            }

            @Override
            public void onNext(Boolean aBoolean) {
                hideLoading();
                if (aBoolean) {
                    // The label is set to "0M" directly, without calling getCache again.
                    tvCache.setText("0M");
                    showToast("清空缓存成功");
                } else {
                    showToast("清空缓存失败");
                }
            }
        }));
    }
}
