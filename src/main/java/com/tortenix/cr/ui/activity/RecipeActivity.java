/*
 * Edits five stored values: a time, minimum and maximum heart rate, and two durations shown in
 * tv_startTime and tv_endTime. initViewsAndEvents loads them as strings from zrq_share.pref and
 * shows them. Each row click opens a NumberPicker limited to its own range, and a pick updates
 * both the label and the field. The save menu item writes all five strings back and closes the
 * screen.
 */
package com.tortenix.cr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.third.datepicker.picker.NumberPicker;
import com.ecgmonitorhd.core.third.datepicker.picker.OptionPicker;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.view.UserInfoManageView;

public class RecipeActivity extends BaseActivity implements UserInfoManageView{
    /**
     * Current values kept as strings, matching the picker items and the stored preferences; these
     * initial values are replaced in initViewsAndEvents.
     */
    String time = "30";
    String minheart = "90";
    String maxheart = "120";
    String arrangeLength = "5";
    String readyTime = "10";


    @Bind(R.id.tv_maxheart)
    TextView tv_maxheart;
    @Bind(R.id.tv_minheart)
    TextView tv_minheart;
    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_startTime)
    TextView tv_startTime;
    @Bind(R.id.tv_endTime)
    TextView tv_endTime;

    @OnClick(R.id.rl_time)
    void timeAction(){
        // Range 10 to 200; the current value preselects the item, and a pick sets both the label
        // and time, which is the value the save action stores.
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("分");
        picker.setRange(10, 200);
        picker.setSelectedItem(time);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option,int selectedIndex) {
                tv_time.setText(option+"分/次");
                time = option;
            }
        });
        picker.show();
    }
    @OnClick(R.id.rl_startTime)
    void startTimeAction(){
        // Picks readyTime, which is shown in tv_startTime, in the range 1 to 100.
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("分");
        picker.setRange(1, 100);
        picker.setSelectedItem(readyTime);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option,int selectedIndex) {
                tv_startTime.setText(option+"分/次");
                readyTime = option;
            }
        });
        picker.show();
    }
    @OnClick(R.id.rl_endTime)
    void endTimeAction(){
        // Picks arrangeLength, which is shown in tv_endTime, also in the range 1 to 100.
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("分");
        picker.setRange(1, 100);
        picker.setSelectedItem(arrangeLength);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option,int selectedIndex) {
                tv_endTime.setText(option+"分/次");
                arrangeLength = option;
            }
        });
        picker.show();
    }
    @OnClick(R.id.rl_max)
    void maxAction() {
        // Maximum heart rate from 60 to 250, labelled with the code's "bmp" suffix.
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("bmp");
        picker.setRange(60, 250);
        picker.setSelectedItem(maxheart);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option,int selectedIndex) {
                tv_maxheart.setText(option+"bmp");
                    maxheart = option;
            }
        });
        picker.show();
    }
    @OnClick(R.id.rl_min)
    void minAction() {
        // Minimum from 10 to 100; this picker and the maximum picker do not depend on each other.
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("bmp");
        picker.setRange(10, 100);
        picker.setSelectedItem(minheart);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option,int selectedIndex) {
                tv_minheart.setText(option+"bmp");
                minheart = option;
            }
        });
        picker.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK, non-null data and extras are looked at.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String input = data.getExtras().getString("input");
            if (StringUtils.isEmpty(input)) {
                return;
            }

        }
    }
    @Override
    protected void getBundleExtras(Bundle extras) {


    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_recipe;
    }

    @Override
    protected void initViewsAndEvents() {
        if (mToolbar != null) {
            mToolbar.inflateMenu(R.menu.menu_save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if(item.getItemId() == R.id.item_action){
                        // Stored as strings through the application context, so the values read
                        // back in initViewsAndEvents are the exact picker options.
                        PreferenceHelper.write(EcgCRApplication.context(),"zrq_share.pref","userMaxheart",maxheart);
                        PreferenceHelper.write(EcgCRApplication.context(),"zrq_share.pref","userMinheart",minheart);
                        PreferenceHelper.write(EcgCRApplication.context(),"zrq_share.pref","userRunTime",time);
                        PreferenceHelper.write(EcgCRApplication.context(),"zrq_share.pref","userReadyTime",readyTime);
                        PreferenceHelper.write(EcgCRApplication.context(),"zrq_share.pref","userArrangeTime",arrangeLength);
                        showToast("保存成功！");
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            // The title is set only when a toolbar exists.
            setActionBarTitle("运动处方");
        }



        // Unset keys fall back to 140, 90, 30, 10 and 5, so the field default of 120 for maxheart
        // is never shown.
        maxheart = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userMaxheart", "140");
        minheart = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userMinheart", "90");
        time = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userRunTime", "30");
        readyTime = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userReadyTime", "10");
        arrangeLength = PreferenceHelper.readString(EcgCRApplication.context(), "zrq_share.pref", "userArrangeTime", "5");
        tv_maxheart.setText(maxheart+"bmp");
        tv_minheart.setText(minheart+"bmp");
        tv_time.setText(time+"分/次");
        tv_startTime.setText(readyTime+"分/次");
        tv_endTime.setText(arrangeLength+"分/次");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loading(String msg) {
        showLoading(msg);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void initializeViews() {

    }

    @Override
    public void vSuccess() {
        finish();
    }
}
