/*
 * Collects a user's profile (name, gender, birthday, height, weight, email, mobile) on screen and
 * hands it to a presenter to validate and save. Name, email and mobile are typed into
 * InputActivity, which is started for a result. onActivityResult uses the request code to send the
 * returned "input" extra to the right TextView. Gender comes from an action sheet, and birthday,
 * height and weight come from pickers. Every field except gender is stored only as TextView text,
 * which saveAction reads back when the toolbar save item is tapped. The presenter is created in
 * initViewsAndEvents and reports back through the four view callbacks, and success closes the
 * screen.
 */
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
import com.tortenix.cr.presenter.RegisterUserInfoPresenter;
import com.tortenix.cr.presenter.impl.RegisterUserInfoPresenterImpl;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.view.RegisterUserInfoView;

import java.util.Date;

/**
 *
 * 功能：注册用户注册接口
 */
public class RegisterUserInfoActivity extends BaseActivity implements RegisterUserInfoView {
    /**
     * Request codes passed to readyGoForResult and matched again in onActivityResult to choose
     * which TextView gets the returned text, so the three values must stay distinct.
     */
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

    private RegisterUserInfoPresenter registerUserInfoPresenter;

    /**
     * Gender code sent on save; it stays 0 if the action sheet is never used, otherwise
     * genderAction sets 1 or 2.
     */
    int gender = 0;

    @OnClick(R.id.item_name)
    void nameAction() {
        // Only a title is passed here, so unlike email and mobile no "input_type" extra reaches
        // InputActivity.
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
                // Index 0 is the first other button, "男", and any other index is "女"; the label
                // and the gender code are updated together so they cannot disagree.
                tvGender.setText(index == 0 ? "男" : "女");
                // 1 = male, 2 = female
                if (index == 0) {
                    gender = 1;
                } else {
                    gender = 2;
                }

            }
        }).show();
    }

    @OnClick(R.id.item_birthday)
    void birthdayAction() {
        int[] today = DateUtils.getDate();
        DatePicker picker = new DatePicker(this);
        // Years run from 1900 to the current year taken from DateUtils.getDate()[0], so no future
        // year can be picked, and the picker opens on today.
        picker.setRange(1900, today[0]);
        picker.setSelectedDate(new Date());
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The formatted string is only shown here; saveAction later sends this displayed
                // text as the birthday.
                String birthday = DateUtils.convertDatePickDateString(year, month, day);
                tvBirthday.setText(birthday);
            }
        });
        picker.show();
    }

    @OnClick(R.id.item_height)
    void heightAction() {
        NumberPicker picker = new NumberPicker(this);
        picker.setLabel("CM");
        // Offers 30–250 with 175 preselected; the option text is the bare number, which saveAction
        // turns back into an int, e.g. "175" becomes 175.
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
        // Same scheme as height: 5–250 with 50 preselected, the number text later parsed by
        // StringUtils.toInt.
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
        // The combined flags request a text keyboard variant meant for email addresses.
        bd.putInt("input_type", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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
        // A cancelled result, a missing intent or extras, or empty input all leave the current
        // text as it is.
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

    void saveAction() {
        // All values are read from the screen at tap time, so whatever a TextView currently shows
        // is what the presenter validates.
        registerUserInfoPresenter.validateUpdateUserInfo(tvName.getText().toString(),
                tvBirthday.getText().toString(), gender, StringUtils.toInt(tvHeight.getText().toString()), StringUtils.toInt(tvWeight.getText().toString()), tvMobile.getText().toString(), tvEmail.getText().toString());
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_user_info_manage;
    }

    @Override
    protected void initViewsAndEvents() {
        // The presenter must exist before the save item is wired, because the menu listener calls
        // saveAction, which uses it. If mToolbar is null, no save item is installed.
        registerUserInfoPresenter = new RegisterUserInfoPresenterImpl(this);
        if (mToolbar != null) {
            setActionBarTitle("个人资料");
            mToolbar.inflateMenu(R.menu.menu_save);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    boolean handled = false;
                    switch (menuItem.getItemId()) {
                        case R.id.item_action:
                            saveAction();
                            handled = true;
                            break;
                        default:
                            break;
                    }
                    return handled;
                }
            });
        }

        // Network availability is checked only once, at setup. The toast warns the user, but the
        // screen still opens.
        if (!NetUtils.isNetworkAvailable(this)) {
            showToast("网络不可用");
        }

    }

    @Override
    protected void onDestroy() {
        // Null check covers a destroy that happens before initViewsAndEvents has created the
        // presenter.
        if (registerUserInfoPresenter != null) {
            registerUserInfoPresenter.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void showProgress() {
        showLoading("保存中...");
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
    public void registerUserInfoSuccess() {
        // Invoked by the presenter after a successful save; the screen closes without setting an
        // activity result.
        finish();
    }
}
