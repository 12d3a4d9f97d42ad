/*
 * Edits a single recipe item for one sport type. It receives "proType" and an optional existing
 * "recipeItem" from AddCustomRcipeActivity and prefills the form from that item. Saving checks the
 * inputs, fills the item and returns it in the result intent with result code 100.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.R;
import com.tortenix.cr.model.gbean.RecipeItem;
import com.tortenix.cr.ui.base.BaseActivity;
import com.tortenix.cr.utils.RunUtils;

public class AddRecipeItemActivity extends BaseActivity {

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
    EditText etProject3;

    @Bind(R.id.new_sports_aerobic_et_frequency)
    EditText etFrequency3;

    /**
     * Null when adding; when editing, the passed item is filled in place and sent back.
     */
    RecipeItem recipeItem;
    /**
     * getBundleExtras overwrites this, and getInt yields 0 when "proType" is missing.
     */
    int proType = 1;

    @OnClick(R.id.new_sports_aerobic_btn_save)
    void saveSportItem() {
        // The remark is the only optional input; any other empty box stops the save with a toast.
        if ((StringUtils.isEmpty(etLowBpm3.getText().toString()))
                || (StringUtils.isEmpty(etUpBpm3.getText().toString()))
                || (StringUtils.isEmpty(etNums3.getText().toString()))
                || (StringUtils.isEmpty(etTime3.getText().toString()))
                || (StringUtils.isEmpty(etFrequency3.getText().toString()))
                || (StringUtils.isEmpty(etProject3.getText().toString()))) {

            showToast("请将信息填写完整");
        } else {
            if(recipeItem==null){
                recipeItem=new RecipeItem();
            }
            // parseInt throws NumberFormatException for text that is not a whole number within int
            // range. The frequency below uses StringUtils.toInt with a fallback of 0 instead.
            recipeItem.setLength(Integer.parseInt(etTime3.getText().toString()));
            recipeItem.setHighHeartRate(Integer.parseInt(etUpBpm3.getText().toString()));
            recipeItem.setLowHeartRate(Integer.parseInt(etLowBpm3.getText().toString()));
            recipeItem.setTimes(Integer.parseInt(etNums3.getText().toString()));
            recipeItem.setRemark(etRemark3.getText().toString());
            recipeItem.setCycle(StringUtils.toInt(etFrequency3.getText().toString(),0));
            recipeItem.setSportItem(etProject3.getText().toString());
            // These fields have no inputs here, so each save sets them to zero or an empty string.
            recipeItem.setArrangeLength(0);
            recipeItem.setRpe("");
            recipeItem.setDoTimes(0);
            // The caller uses this sport type to pick which row and map entry the returned item
            // replaces.
            recipeItem.setSportType(proType);
            Intent intent = new Intent();
            intent.putExtra("recipeItem", recipeItem);
            // 100 is the code AddCustomRcipeActivity checks before reading the item.
            setResult(100, intent);
            showToast("添加成功");
            finish();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        proType = extras.getInt("proType");
        recipeItem = (RecipeItem) extras.getSerializable("recipeItem");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_add_recipeitem;
    }

    @Override
    protected void initViewsAndEvents() {

        setActionBarTitle(RunUtils.getSportTypeDesc(proType));

        if (recipeItem != null) {
            // Joining with "" turns the int into text, because setText with an int argument is
            // read as a string resource id.
            etTime3.setText(""+recipeItem.getLength());
            etUpBpm3.setText(""+recipeItem.getHighHeartRate());
            etLowBpm3.setText(""+recipeItem.getLowHeartRate());
            etNums3.setText(""+recipeItem.getTimes());
            etRemark3.setText(recipeItem.getRemark());
            etFrequency3.setText(""+recipeItem.getCycle());
            etProject3.setText(recipeItem.getSportItem());
        }

    }

}
