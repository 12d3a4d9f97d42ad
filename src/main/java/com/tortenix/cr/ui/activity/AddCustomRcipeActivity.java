/*
 * Creates or edits a custom exercise recipe with up to three items, one per sport type 1 to 3. The
 * "type" extra is 1 for a new recipe or 2 to edit a passed RecipeData, whose stored items are then
 * loaded from RecipeDbHelper. Each row opens AddRecipeItemActivity for a result, and returned
 * items are kept by sport type and summarised in the matching text view. Saving writes the recipe
 * before its items, so new items can take the recipe's id as their parent id.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.dbhelper.RecipeDbHelper;
import com.tortenix.cr.model.gbean.RecipeData;
import com.tortenix.cr.model.gbean.RecipeItem;
import com.tortenix.cr.ui.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AddCustomRcipeActivity extends BaseActivity {


    @Bind(R.id.tx_one)
    TextView tx_one;
    @Bind(R.id.tx_two)
    TextView tx_two;
    @Bind(R.id.tx_three)
    TextView tx_three;
    @Bind(R.id.et_reciep)
    EditText et_reciep;
    /**
     * Only the value 2 puts the screen in edit mode.
     */
    int type;

    /**
     * Stays null for a new recipe until saveData creates it.
     */
    RecipeData recipeData;
    /**
     * Keyed by sport type, so a later item of the same type replaces the earlier one. Holds both
     * loaded and newly returned items until saving.
     */
    HashMap<Integer, RecipeItem> sportDataItemHashMap = new HashMap<>();


    @OnClick(R.id.rl_add_one)
    void gotoOne() {
        gotoAddItem(1);
    }

    @OnClick(R.id.rl_add_two)
    void gotoTwo() {
        gotoAddItem(2);
    }

    @OnClick(R.id.rl_add_three)
    void gotoThree() {
        gotoAddItem(3);
    }

    @OnClick(R.id.btn_save)
    void saveData() {

        if (recipeData == null) {
            recipeData = new RecipeData();
        }
        // Every save writes the default flag as 0.
        recipeData.setIsDefault(0);
        // The patient id is stored as a string; StringUtils.toInt is given 0 as its fallback
        // value.
        recipeData.setPatientId(StringUtils.toInt(PreferenceHelper.readString(EcgCRApplication.context(),"zrq_share.pref","patientId"),0));
        recipeData.setProName(et_reciep.getText().toString());
        recipeData.setUpdateTime(new Date());

        // A null id means the recipe was never stored. The returned row id is kept so the loop
        // below can use it as the items' parent id.
        if (recipeData.getId() == null) {
            long id = RecipeDbHelper.getInstance(EcgCRApplication.context()).addRecipes(recipeData);
            recipeData.setId(id);
        } else {
            RecipeDbHelper.getInstance(EcgCRApplication.context()).updateRecipes(recipeData);
        }

        // Items loaded from the database already have an id and are updated. Items from the item
        // screen have none, so they get this recipe's id and are inserted.
        for (Integer key : sportDataItemHashMap.keySet()) {
            RecipeItem item = sportDataItemHashMap.get(key);
            if (item.getId() != null) {
                RecipeDbHelper.getInstance(EcgCRApplication.context()).updateRecipeItem(item);
            } else {
                item.setPid(recipeData.getId());
                RecipeDbHelper.getInstance(EcgCRApplication.context()).insertRecipeItem(item);
            }

        }
        showToast("添加成功");
        finish();

    }

    /**
     * Passes the sport type and any item already held for it, so the item screen can prefill its
     * form. The reply arrives in onActivityResult under request code 101.
     */
    void gotoAddItem(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("proType", type);
        if (sportDataItemHashMap.containsKey(type)) {
            bundle.putSerializable("recipeItem", sportDataItemHashMap.get(type));
        }
        readyGoForResult(AddRecipeItemActivity.class, 101, bundle);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt returns 0 when "type" is absent, which is handled the same way as a new recipe.
        type = extras.getInt("type");
        if (type == 2) {
            recipeData = (RecipeData) extras.getSerializable("recipeData");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.aty_add_recipe;
    }

    @Override
    protected void initViewsAndEvents() {

        setActionBarTitle(getString(R.string.custom_recipe_setting));

        if (type == 2) {
            if (recipeData != null) {
                et_reciep.setText(recipeData.getProName());
                List<RecipeItem> recipeItemList = RecipeDbHelper.getInstance(this).queryRecipeItems(recipeData.getId());
                for (RecipeItem recipeItem : recipeItemList) {
                    sportDataItemHashMap.put(recipeItem.getSportType(), recipeItem);
                    // With a length of 30, a low rate of 100 and a high rate of 130, this gives
                    // the sports-time label, 30, the minute label, a comma, the heart-rate label
                    // and "100~130bpm".
                    StringBuffer sb = new StringBuffer();
                    sb.append(getString(R.string.sports_time) + recipeItem.getLength() + getString(R.string.tx_minute));
                    sb.append("," + getString(R.string.tx_heartrate) + recipeItem.getLowHeartRate() + "~" + recipeItem.getHighHeartRate() + "bpm");
                    switch (recipeItem.getSportType()) {
                        case 1:
                            tx_one.setText(sb.toString());
                            break;
                        case 2:
                            tx_two.setText(sb.toString());
                            break;
                        case 3:
                            tx_three.setText(sb.toString());
                            break;
                        // Sport types outside 1 to 3 stay in the map and are saved, but no view
                        // shows them.
                        default:
                            break;
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 100, which AddRecipeItemActivity sets after a valid save, carries an item. Leaving
        // with back leaves the map unchanged.
        if (resultCode == 100) {
            RecipeItem recipeItem = (RecipeItem) data.getSerializableExtra("recipeItem");
            sportDataItemHashMap.put(recipeItem.getSportType(), recipeItem);
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.sports_time) + recipeItem.getLength() + getString(R.string.tx_minute));
            sb.append("," + getString(R.string.tx_heartrate) + recipeItem.getLowHeartRate() + "~" + recipeItem.getHighHeartRate() + "bpm");
            switch (recipeItem.getSportType()) {
                case 1:
                    tx_one.setText(sb.toString());
                    break;
                case 2:
                    tx_two.setText(sb.toString());
                    break;
                case 3:
                    tx_three.setText(sb.toString());
                    break;
                default:
                    break;
            }
        }
    }
}
