package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.netstatus.NetUtils;
import com.ecgmonitorhd.core.third.datepicker.picker.DatePicker;
import com.ecgmonitorhd.core.third.datepicker.picker.NumberPicker;
import com.ecgmonitorhd.core.third.datepicker.picker.OptionPicker;
import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.core.view.ActionSheet;
import com.tortenix.cr.R;
import com.tortenix.cr.interactor.UserInfoInteractor;
import com.tortenix.cr.interactor.impl.UserInfoInteractorImpl;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.cr.model.response.Result;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.view.UserInfoManageView;

import java.util.Date;

import rx.Subscriber;

/**
 * 功能：成员资料，有 fid 时修改该成员，没有时添加家庭成员
 */
public class UserInfoManageActivity extends BaseActivity implements UserInfoManageView {
    public static final int REQUEST_NAME = 1;
    public static final int REQUEST_EMAIL = 2;
    public static final int REQUEST_MOBILE = 3;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_gender)
    TextView tvGender;
    @Bind(R.id.tv_birthday)
    TextView tvBirthday;
    @Bind(R.id.tv_height)
    TextView tvHeight;
    @Bind(R.id.tv_weight)
    TextView tvWeight;
    @Bind(R.id.tv_email)
    TextView tvEmail;
    @Bind(R.id.tv_mobile)
    TextView tvMobile;

    private UserInfoInteractor userInfoInteractor;
    private Subscriber<Result> subscriber;

    /**
     * 要修改的成员的 fid，0 表示添加新成员
     */
    private int fid = 0;
    private Member member;

    /**
     * 1 = male, 2 = female, 0 = not chosen
     */
    private int gender = 0;

    @OnClick(R.id.item_name)
    void nameAction() {
        Bundle bd = new Bundle();
        bd.putString("title", "姓名");
        readyGoForResult(InputActivity.class, REQUEST_NAME, bd);
    }

    @OnClick(R.id.item_gender)
    void genderAction() {
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("男", "女").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                tvGender.setText(index == 0 ? "男" : "女");
                gender = index == 0 ? 1 : 2;
            }
        }).show();
    }

    @OnClick(R.id.item_birthday)
    void birthdayAction() {
        int[] today = DateUtils.getDate();
        DatePicker picker = new DatePicker(this);
        picker.setRange(1900, today[0]);
        picker.setSelectedDate(new Date());
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tvBirthday.setText(DateUtils.convertDatePickDateString(year, month, day));
            }
        });
        picker.show();
    }

    @OnClick(R.id.item_height)
    void heightAction() {
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("CM");
        picker.setRange(30, 250);
        picker.setSelectedItem(175);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int optionIndex) {
                tvHeight.setText(option);
            }
        });
        picker.show();
    }

    @OnClick(R.id.item_weight)
    void weightAction() {
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("KG");
        picker.setRange(5, 250);
        picker.setSelectedItem(50);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int optionIndex) {
                tvWeight.setText(option);
            }
        });
        picker.show();
    }

    @OnClick(R.id.item_email)
    void emailAction() {
        Bundle bd = new Bundle();
        bd.putString("title", "邮箱");
        bd.putInt("input_type", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        readyGoForResult(InputActivity.class, REQUEST_EMAIL, bd);
    }

    @OnClick(R.id.item_mobile)
    void mobileAction() {
        Bundle bd = new Bundle();
        bd.putString("title", "电话");
        bd.putInt("input_type", InputType.TYPE_CLASS_PHONE);
        readyGoForResult(InputActivity.class, REQUEST_MOBILE, bd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String input = data.getExtras().getString("input");
            if (!StringUtils.isEmpty(input)) {
                if (requestCode == REQUEST_NAME) {
                    tvName.setText(input);
                } else if (requestCode == REQUEST_EMAIL) {
                    tvEmail.setText(input);
                } else if (requestCode == REQUEST_MOBILE) {
                    tvMobile.setText(input);
                }
            }
        }
    }

    /**
     * 修改时先改本地成员再提交服务器，添加时只提交服务器（列表页返回时从服务器刷新）
     */
    void saveAction() {
        Member m = member != null ? member : new Member();
        m.setName(tvName.getText().toString());
        m.setGender(gender);
        m.setBirthday(tvBirthday.getText().toString());
        m.setHeight(tvHeight.getText().toString());
        m.setWeight(tvWeight.getText().toString());
        m.setMobile(tvMobile.getText().toString());
        m.setEmail(tvEmail.getText().toString());
        loading("保存中...");
        subscriber = new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                showMessage("保存失败");
            }

            @Override
            public void onNext(Result result) {
                dismissLoading();
                if ("1".equals(result.getResultCode())) {
                    showMessage("保存成功");
                    vSuccess();
                } else {
                    showMessage(result.getResultMsg());
                }
            }
        };
        if (member != null) {
            userInfoInteractor.updateUserInfo(m, subscriber);
        } else {
            userInfoInteractor.addFamilyMember(m, subscriber);
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        fid = extras.getInt(MemberManageActivity.KEY_FID);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_user_info_manage;
    }

    @Override
    protected void initViewsAndEvents() {
        userInfoInteractor = new UserInfoInteractorImpl();
        if (fid != 0) {
            member = MemberDbHelper.getInstance(this).findMember(fid);
        }
        initializeViews();
    }

    @Override
    public void initializeViews() {
        if (mToolbar != null) {
            setActionBarTitle(member != null ? "个人资料" : "添加亲友");
            mToolbar.inflateMenu(R.menu.menu_save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.item_action) {
                        saveAction();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (member != null) {
            gender = member.getGender() == null ? 0 : member.getGender();
            tvName.setText(member.getName());
            tvGender.setText(gender == 1 ? "男" : (gender == 2 ? "女" : ""));
            tvBirthday.setText(member.getBirthday());
            tvHeight.setText(member.getHeight());
            tvWeight.setText(member.getWeight());
            tvMobile.setText(member.getMobile());
            tvEmail.setText(member.getEmail());
        }

        if (!NetUtils.isNetworkAvailable(this)) {
            showToast("网络不可用");
        }
    }

    @Override
    protected void onDestroy() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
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
    public void vSuccess() {
        finish();
    }
}
