/*
 * Edits six numeric parameters. initViewsAndEvents fills the fields from the zrq_share.pref
 * preferences. The save click checks the input, copies the values into static Constant fields and
 * writes them back to the same preferences before closing the screen.
 */
package com.tortenix.cr.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.ui.base.BaseActivity;

public class ParamSettingActivity extends BaseActivity{
    @Bind(R.id.et_speek_space)
    EditText et_speek_space;
    @Bind(R.id.et_relax_times)
    EditText et_relax_times;
    @Bind(R.id.et_six_range)
    EditText et_six_range;
    @Bind(R.id.et_resting_times)
    EditText et_resting_times;
    @Bind(R.id.et_switch_times)
    EditText et_switch_times;
    @Bind(R.id.et_warmup_times)
    EditText et_warmup_times;
    /**
     * Five of the fields must be non-empty; et_six_range is not checked, so leaving it blank saves
     * 0.
     */
    @OnClick(R.id.tv_save)
    void saveParam(){
        String resting = et_resting_times.getText().toString();
        String warmup = et_warmup_times.getText().toString();
        String relax = et_relax_times.getText().toString();
        String swtch = et_switch_times.getText().toString();
        String speek = et_speek_space.getText().toString();
        if(StringUtils.isEmpty(resting) || StringUtils.isEmpty(warmup) ||
                StringUtils.isEmpty(relax)  || StringUtils.isEmpty(swtch)  || StringUtils.isEmpty(speek)){
            showToast("请将信息填写完整");
        }else{
            // Each text is parsed with 0 as the fallback, so an entry that does not parse is saved
            // as 0.
            int resting_i = StringUtils.toInt(resting,0);
            int warmup_i = StringUtils.toInt(warmup,0);
            int relax_i = StringUtils.toInt(relax,0);
            int swtch_i = StringUtils.toInt(swtch,0);
            int speek_i = StringUtils.toInt(speek,0);
            int walk_range = StringUtils.toInt(et_six_range.getText().toString(),0);

            Constant.resting_times = resting_i;
            // Warm-up and relax are multiplied by 60 only in Constant, e.g. an entry of 10 becomes
            // 600 there. The preferences below keep the entered 10, so the form shows the same
            // number next time.
            Constant.warmup_times = warmup_i*60;
            Constant.relax_times = relax_i*60;
            Constant.switch_times = swtch_i;
            Constant.speek_space = speek_i;
            Constant.walk_range = walk_range;

            // These keys must match the ones read in initViewsAndEvents, or saved values will not
            // be shown again.
            PreferenceHelper.write(this,"zrq_share.pref","resting_times",resting_i);
            PreferenceHelper.write(this,"zrq_share.pref","warmup_times",warmup_i);
            PreferenceHelper.write(this,"zrq_share.pref","relax_times",relax_i);
            PreferenceHelper.write(this,"zrq_share.pref","switch_times",swtch_i);
            PreferenceHelper.write(this,"zrq_share.pref","speek_space",speek_i);
            PreferenceHelper.write(this,"zrq_share.pref","walk_range",walk_range);

            showToast("添加成功");
            finish();
        }

    }
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_paramsetting;
    }

    @Override
    protected void initViewsAndEvents() {
        setActionBarTitle("参数设置");
        // Defaults used when nothing has been saved yet: 60, 10, 10, 300, 10 and 30, in field
        // order.
        int resting = PreferenceHelper.readInt(this,"zrq_share.pref","resting_times",60);
        int warmup = PreferenceHelper.readInt(this,"zrq_share.pref","warmup_times",10);
        int relax = PreferenceHelper.readInt(this,"zrq_share.pref","relax_times",10);
        int swtch = PreferenceHelper.readInt(this,"zrq_share.pref","switch_times",300);
        int speek = PreferenceHelper.readInt(this,"zrq_share.pref","speek_space",10);
        int walk_range = PreferenceHelper.readInt(this,"zrq_share.pref","walk_range",30);
        et_resting_times.setText(""+resting);
        et_warmup_times.setText(""+warmup);
        et_relax_times.setText(""+relax);
        et_switch_times.setText(""+swtch);
        et_speek_space.setText(""+speek);
        et_six_range.setText(""+walk_range);
    }
}
