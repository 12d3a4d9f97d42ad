/*
 * Shows the app name with its installed version name and, on a tap, compares the installed version
 * code with a version code kept in the "zrq_share.pref" preferences. If the stored code is higher,
 * a dialog offers the update, and accepting it starts UpdateService with an APK path from the same
 * preferences. A long press on the version view opens FunctionManagerActivity instead.
 */
package com.tortenix.cr.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.utils.SystemTool;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.service.UpdateService;
import com.tortenix.cr.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.tv_app_info)
    TextView tv_app_info;

    /**
     * Returning true marks the long press as handled.
     */
    @OnLongClick(R.id.tv_version)
    boolean introduce() {

        readyGo(FunctionManagerActivity.class);

        return true;
    }

    @OnClick(R.id.tv_app_info)
    void checkＶersion() {

        // A missing key reads as 30, so with nothing stored an installed version code of 29 still
        // triggers the prompt, while 30 or above shows the up-to-date toast.
        int version = PreferenceHelper.readInt(EcgCRApplication.context(), "zrq_share.pref", "key_apk_version", 30);

        if (version > SystemTool.getAppVersionCode(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("好朋友心康复有新版本，是否更新 。")
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting hands off to update(); declining only closes the dialog.
                            update();
                        }
                    }).show();
        } else {
            showToast("当前版本是最新版本");
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_about;
    }

    @Override
    protected void initViewsAndEvents() {

        String versionName = SystemTool.getAppVersionName(this);
        tv_app_info.setText("好朋友心康复"+versionName);

    }


    /**
     * Reads the APK path saved in preferences. An empty or missing path shows a failure toast
     * instead of starting UpdateService.
     */
    private void update() {

        String apkPath = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "key_apk_path", "");
        if (!StringUtils.isEmpty(apkPath)) {
            UpdateService.startActionUpdate(EcgCRApplication.context(), apkPath);
        } else {
            showToast("更新失败");
        }

    }
}
