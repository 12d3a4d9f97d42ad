/*
 * Edits one exercise prescription record (ProSports) and saves it through ProSportsDbHelper. The
 * record comes from the launching intent, or is created with defaults when absent.
 * initViewsAndEvents fills the form from it. Each picker handler writes its choice straight into
 * proSports as a 1-based code, while the typed fields are copied in only by saveNewsportsAerobic.
 * viewSportItem chooses its item list from the sport type and setting that the earlier pickers
 * stored, so those choices steer what it offers.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.third.datepicker.picker.NumberPicker;
import com.ecgmonitorhd.core.third.datepicker.picker.OptionPicker;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.model.dbhelper.ProSportsDbHelper;
import com.tortenix.cr.model.gbean.ProSports;
import com.tortenix.cr.ui.base.BaseActivity;

import java.util.Date;

public class NewSportsAerobicActivity extends BaseActivity {
    private static final String TAG = "SportsImpedanceActivity";
    /**
     * Holds the array last shown by viewSportItem, so its pick listener indexes the same list the
     * user saw.
     */
    String[] currentItems;
    /**
     * The single record shared by every handler. It is null until getBundleExtras supplies it or
     * initViewsAndEvents creates one.
     */
    private ProSports proSports;
    @Bind(R.id.new_sports_aerobic_et_time)
    EditText etTime3;
    @Bind(R.id.new_sports_aerobic_et_up_bpm)
    EditText etUpBpm3;
    @Bind(R.id.new_sports_aerobic_et_low_bpm)
    EditText etLowBpm3;
    @Bind(R.id.new_sports_aerobic_et_nums)
    EditText etNums3;
    @Bind(R.id.new_sports_aerobic_et_remark)
    EditText etRemark3;
    @Bind(R.id.new_sports_flexibility_et_project)
    AutoCompleteTextView etProject3;
    @Bind(R.id.new_sports_aerobic_et_frequency)
    EditText etFrequency3;
    @Bind(R.id.new_sports_rpe)
    EditText new_sports_rpe;
    @Bind(R.id.tv_rep_value)
    TextView tv_rep_value;
    @Bind(R.id.tx_rep_t)
    TextView tx_rep_t;
    @Bind(R.id.tx_orderid)
    TextView tx_orderid;
    @Bind(R.id.tx_sports_type)
    TextView tx_sports_type;
    @Bind(R.id.tx_sports_sType)
    TextView tx_sports_sType;
    @Bind(R.id.new_sports_sType)
    View new_sports_sType;

    /**
     * Position plus one is stored as SType: the first entry is 1 and the second is 2, matching the
     * checks in viewSportItem.
     */
    private String[] sTypeT = {"室内", "室外"};
    /**
     * repT and rpeTypeV run in parallel and are both indexed by RpeUnit minus one.
     */
    private String[] repT = {"级", "瓦", "km/h"};
    /**
     * Position plus one is stored as SportType, following the 1/2/3 code noted in viewSportsType.
     */
    private String[] sportT = {"有氧运动", "抗阻运动", "柔性运动"};
    private String[] rpeTypeV = {"级别", "瓦数", "速度"};
    /**
     * The full aerobic list, used when SType is neither 1 nor 2.
     */
    private String[] item_one = new String[]
            {
                    "跑步机", "划船", "踏车", "上肢液阻", "四肢联动", "手足联动", "慢走", "健步", "跑步", "自行车"
            };
    private String[] item_two = new String[]
            {
                    "弹力带(蓝)", "弹力带(橙)", "弹力带(粉)", "弹力带(红)", "弹力带(绿)"
            };
    private String[] item_three = new String[]
            {
                    "柔韧拉伸"
            };

    /**
     * item_one_n and item_one_w split the entries of item_one between SType 1 and SType 2.
     */
    private String[] item_one_n = new String[]
            {
                    "跑步机", "上肢液阻", "四肢联动", "手足联动"
            };
    private String[] item_one_w = new String[]
            {
                    "划船", "踏车", "慢走", "健步", "跑步", "自行车"
            };

    @OnClick(R.id.ll_view_down)
    void viewDownAction() {
        // The picked index i drives both labels and the code. For example, i = 2 shows rpeTypeV[2]
        // and repT[2] ("km/h") and stores RpeUnit 3.
        OptionPicker picker = new OptionPicker(this, rpeTypeV);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int index) {
                tv_rep_value.setText(option);
                tx_rep_t.setText(repT[index]);
                proSports.setRpeUnit(index + 1);
            }
        });
        picker.show();
    }

    @OnClick(R.id.new_sports_type)
    void viewSportsType() {
        OptionPicker picker = new OptionPicker(this, sportT);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int index) {
                tx_sports_type.setText(sportT[index]);
                // 1有氧运动，2抗阻运动，3柔性运动
                proSports.setSportType(index + 1);

                // Only type 1 (index 0) shows the setting row. Hiding the row does not clear the
                // SType already stored on the record.
                if (index == 0) {
                    new_sports_sType.setVisibility(View.VISIBLE);
                } else {
                    new_sports_sType.setVisibility(View.GONE);
                }
            }
        });
        picker.show();
    }

    @OnClick(R.id.new_sports_sType)
    void viewSportssType() {
        // Index 0 or 1 becomes SType 1 or 2, which viewSportItem reads the next time it opens.
        OptionPicker picker = new OptionPicker(this, sTypeT);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int index) {
                tx_sports_sType.setText(sTypeT[index]);
                proSports.setSType(index + 1);
            }
        });
        picker.show();
    }

    @OnClick(R.id.iv_sport_item_arrow)
    void viewSportItem() {

        // For example, type 1 with SType 2 offers item_one_w, and type 2 offers item_two. For any
        // other type, currentItems keeps whatever array an earlier call left in it.
        if (proSports.getSportType() == 1) // 有氧运动
        {
            if (proSports.getSType() == 1) //室内
            {
                currentItems = item_one_n;

            } else if (proSports.getSType() == 2) //室外
            {
                currentItems = item_one_w;
            } else {
                currentItems = item_one;
            }
        } else if (proSports.getSportType() == 2) //抗阻运动
        {
            currentItems = item_two;
        } else if (proSports.getSportType() == 3) //柔性拉伸运动
        {
            currentItems = item_three;
        }

        OptionPicker picker = new OptionPicker(this, currentItems);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int index) {

                // Both the field and the record are updated here. Saving then rereads etProject3,
                // so text typed by hand after picking replaces this choice.
                etProject3.setText(currentItems[index]);
                proSports.setSportItem(currentItems[index]);
            }
        });
        picker.show();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing "ProSports" entry leaves proSports null, which makes initViewsAndEvents build
        // a new record.
        proSports = (ProSports) extras.getSerializable("ProSports");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.new_sports_aerobic;
    }

    @Override
    protected void initViewsAndEvents() {

        setActionBarTitle("运动处方");
        // Relabels the first menu item and routes every menu click to saveNewsportsAerobic.
        mToolbar.inflateMenu(R.menu.menu_add);
        mToolbar.getMenu().getItem(0).setTitle("保存");
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                saveNewsportsAerobic();
                return false;
            }
        });

        if (null == proSports) {
            // Defaults select the aerobic type, the first RPE unit and the first setting, so
            // viewSportItem has codes to branch on before any picker is used.
            proSports = new ProSports();
            proSports.setSportType(1); //运动类型
            proSports.setSportType(1); //有氧运动类型
            proSports.setRpeUnit(1);  //单位
            proSports.setSType(1);  //室内
        } else {
            try {
                // A null or out-of-range SportType throws here. The catch below then logs it, and
                // every field after this line stays unfilled.
                tx_sports_type.setText(sportT[proSports.getSportType() - 1]);

                if (proSports.getSportType() != null && proSports.getSportType() == 1) {
                    new_sports_sType.setVisibility(View.VISIBLE);
                    // The range checks keep the indexes into sTypeT, and into repT and rpeTypeV
                    // below, within bounds.
                    if (proSports.getSType() != null && proSports.getSType() > 0 && proSports.getSType() <= 2) {
                        tx_sports_sType.setText(sTypeT[proSports.getSType() - 1]);
                    }
                } else {
                    new_sports_sType.setVisibility(View.GONE);
                }


                if (proSports.getRpeUnit() != null && proSports.getRpeUnit() > 0 && proSports.getRpeUnit() <= 3) {
                    tx_rep_t.setText(repT[proSports.getRpeUnit() - 1]);
                    tv_rep_value.setText(rpeTypeV[proSports.getRpeUnit() - 1]);
                }

                // A null value leaves its field empty, so it is neither parsed nor saved as "null".
                etTime3.setText(proSports.getLength() == null ? "" : "" + proSports.getLength());
                etUpBpm3.setText(proSports.getHighHeartRate() == null ? "" : "" + proSports.getHighHeartRate());
                etLowBpm3.setText(proSports.getLowHeartRate() == null ? "" : "" + proSports.getLowHeartRate());
                etNums3.setText(proSports.getTimes() == null ? "" : "" + proSports.getTimes());
                etRemark3.setText(proSports.getRemark() == null ? "" : proSports.getRemark());
                new_sports_rpe.setText(proSports.getRpe());
                etFrequency3.setText(proSports.getCycle() == null ? "" : "" + proSports.getCycle());
                etProject3.setText(proSports.getSportItem() == null ? "" : proSports.getSportItem());

                // String concatenation turns a null OrderID into the text "null".
                tx_orderid.setText("" + proSports.getOrderID());

            } catch (Exception e) {
                // Errors are only logged, so the screen still opens with whatever fields were
                // filled before the failure.
                Log.e(TAG, e.toString());
            }


        }
    }

    void saveNewsportsAerobic() {
        // Six fields are required. The remark and RPE fields may be left empty.
        if (StringUtils.isEmpty(etLowBpm3.getText().toString())
                || StringUtils.isEmpty(etUpBpm3.getText().toString())
                || StringUtils.isEmpty(etNums3.getText().toString())
                || StringUtils.isEmpty(etTime3.getText().toString())
                || StringUtils.isEmpty(etFrequency3.getText().toString())
                || StringUtils.isEmpty(etProject3.getText().toString())
                ) {
            showToast("请将信息填写完整");
            return;
        }
        // parseInt throws for text that is not a whole number or lies outside int range, such as
        // "3000000000": the user is told and nothing is saved.
        try {
            // The setters run one by one, so if a later field fails to parse, the earlier values
            // are already set on proSports in memory, though nothing is written to the database.
            proSports.setLength(Integer.parseInt(etTime3.getText().toString()));
            proSports.setHighHeartRate(Integer.parseInt(etUpBpm3.getText().toString()));
            proSports.setLowHeartRate(Integer.parseInt(etLowBpm3.getText().toString()));
            proSports.setTimes(Integer.parseInt(etNums3.getText().toString()));
            proSports.setRemark(etRemark3.getText().toString());
            proSports.setCycle(Integer.parseInt(etFrequency3.getText().toString()));
        } catch (NumberFormatException e) {
            showToast("请输入正确的数值");
            return;
        }
        // The item is taken from the text field, so a name typed outside the picker lists is saved
        // too.
        proSports.setSportItem(etProject3.getText().toString());
        proSports.setRpe(new_sports_rpe.getText().toString());

        // A positive id means the record already exists and is updated. Otherwise it is inserted
        // with the current time and a DoTimes count of zero.
        if (proSports.getId() != null && proSports.getId() > 0) {
            ProSportsDbHelper.getInstance(this).updateSportData(proSports);
        } else {
            proSports.setUpdateTime(new Date());
            proSports.setDoTimes(0);
            ProSportsDbHelper.getInstance(this).addSportData(proSports);
        }

        showToast("保存成功");
        // The activity closes only after a successful save. Both early returns keep it open.
        finish();
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @OnClick(R.id.ll_orderid)
    void openOrderId() {
        //订单号
        NumberPicker numberPicker = new NumberPicker(this);
        // Offers the order numbers 1 to 20. The picked string goes through StringUtils.toInt
        // before it is stored as OrderID.
        numberPicker.setRange(1, 20);
        numberPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String order, int i) {

                tx_orderid.setText(order);
                proSports.setOrderID(StringUtils.toInt(order));

            }
        });
        numberPicker.show();
    }

}
