/*
 * A settings screen of five on/off switches, each backed by one boolean in Constant.SHARE_PREF.
 * initViewsAndEvents sets every switch from its stored value, and each check handler writes the
 * new state back at once, so there is no separate save step and leaving the screen loses nothing.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnCheckedChanged;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.ui.base.BaseActivity;

/**
 * 功能管理：各功能的开关
 */
public class FunctionManagerActivity extends BaseActivity {

    /**
     * Each field is assigned by the binder before use and nulled again on unbind.
     */
    @Bind(R.id.tbtn_run)
    ToggleButton tbtn_run;
    @Bind(R.id.tbtn_custody)
    ToggleButton tbtn_custody;
    @Bind(R.id.tbtn_auto_caiji)
    ToggleButton tbtn_auto_caiji;
    @Bind(R.id.tbtn_walk)
    ToggleButton tbtn_walk;
    @Bind(R.id.tbtn_walk_wifi)
    ToggleButton tbtn_walk_wifi;

    /**
     * Each handler writes only its own key, and the write happens on every state change, including
     * one caused by setChecked in initViewsAndEvents when the stored value differs from the layout
     * default.
     */
    @OnCheckedChanged(R.id.tbtn_run)
    void runChecked(CompoundButton button, boolean isChecked) {
        // The stored value is exactly isChecked; the button argument is unused.
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_RUN, isChecked);
    }

    @OnCheckedChanged(R.id.tbtn_custody)
    void custodyChecked(CompoundButton button, boolean isChecked) {
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_CUSTODY, isChecked);
    }

    @OnCheckedChanged(R.id.tbtn_auto_caiji)
    void autoCaijiChecked(CompoundButton button, boolean isChecked) {
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_AutoCaiji, isChecked);
    }

    @OnCheckedChanged(R.id.tbtn_walk)
    void walkChecked(CompoundButton button, boolean isChecked) {
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_WALK, isChecked);
    }

    @OnCheckedChanged(R.id.tbtn_walk_wifi)
    void walkWifiChecked(CompoundButton button, boolean isChecked) {
        PreferenceHelper.write(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_WALK_WIFI, isChecked);
    }

    /**
     * The screen takes no extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_function_manager;
    }

    @Override
    protected void initViewsAndEvents() {
        setActionBarTitle("功能管理");
        // Every read defaults to false, so a switch whose key was never written shows as off, and
        // the next toggle stores true.
        tbtn_run.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_RUN, false));
        tbtn_custody.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_CUSTODY, false));
        tbtn_auto_caiji.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_AutoCaiji, false));
        tbtn_walk.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_WALK, false));
        // The Wi-Fi walk switch is read independently of tbtn_walk; nothing here ties the two
        // together.
        tbtn_walk_wifi.setChecked(PreferenceHelper.readBoolean(EcgCRApplication.context(), Constant.SHARE_PREF, Constant.KEY_ISOPEN_WALK_WIFI, false));
    }
}
