/*
 * Tests the custom prescription screens through the UI and checks RecipeDbHelper afterwards. It
 * covers creating a prescription with one item per exercise row, listing it, reopening it for
 * edit, saving without duplicating items, deleting it along with its items, and keeping exactly
 * one default. Results between screens are handed back by hand with receiveResult, because each
 * activity is built separately. The database helper is a process singleton, so setUp removes the
 * patient-0 prescriptions left over from earlier tests.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.model.dbhelper.RecipeDbHelper;
import com.tortenix.cr.model.gbean.RecipeData;
import com.tortenix.cr.model.gbean.RecipeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.List;

import static com.tortenix.cr.ui.activity.RecipeSelectActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 定制处方：新建（每种运动一项）、列表、再编辑保存不重复、删除、唯一默认、取消默认
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRecipeActivityTest {

    private static RecipeDbHelper db() {
        return RecipeDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        // 数据库助手是进程内单例；未登录时病人 id 为 0
        for (RecipeData it : db().queryRecipes(0)) {
            db().deleteRecipes(it);
        }
    }

    /** 在处方页点开一种运动，填表保存，结果交回处方页 */
    private static void addItem(AddCustomRcipeActivity recipe, int rowId, String item, String time) {
        // Clicking the exercise row starts the item form; the started intent is reused to build
        // it, so the form sees the same extras.
        click(recipe.findViewById(rowId));
        Intent started = shadowOf(recipe).getNextStartedActivity();
        AddRecipeItemActivity form = Robolectric.buildActivity(AddRecipeItemActivity.class, started).setup().get();
        // Fills the form's fields with an upper heart rate of 130 and a lower one of 100.
        form.etProject3.setText(item);
        form.etTime3.setText(time);
        form.etUpBpm3.setText("130");
        form.etLowBpm3.setText("100");
        form.etNums3.setText("10");
        form.etFrequency3.setText("3");
        click(form.findViewById(R.id.new_sports_aerobic_btn_save));
        ShadowActivity result = shadowOf(form);
        // A valid save finishes the form; its result code and data are then handed back to the
        // prescription screen, as the host would do.
        assertTrue(form.isFinishing());
        shadowOf(recipe).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    /** 主机交给新页面的 Intent 是打包过的：可序列化的附加数据是副本 */
    private static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        // Writing the intent out and reading it back turns Serializable extras into new objects,
        // so the edit screen cannot depend on sharing the list's object.
        intent.writeToParcel(p, 0);
        // Rewinds to the start before reading.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // Returns the parcel to the pool once the copy has been read.
        p.recycle();
        return copy;
    }

    @Test
    public void recipeSavedListedEditedWithoutDuplicatesAndDeleted() {
        CustomRecipeActivity list = Robolectric.buildActivity(CustomRecipeActivity.class).setup().get();
        click(list.findViewById(R.id.btn_add));
        Intent add = shadowOf(list).getNextStartedActivity();
        AddCustomRcipeActivity recipe = Robolectric.buildActivity(AddCustomRcipeActivity.class, add).setup().get();
        recipe.et_reciep.setText("康复处方");
        addItem(recipe, R.id.rl_add_one, "慢走", "20");
        addItem(recipe, R.id.rl_add_two, "弹力带(蓝)", "10");
        addItem(recipe, R.id.rl_add_three, "柔韧拉伸", "5");
        // The summary gives the time in minutes, then the lower and upper heart rates: time 20,
        // lower 100 and upper 130 give the string shown.
        assertEquals("运动时长20分钟,心率100~130bpm", recipe.tx_one.getText().toString());
        click(recipe.findViewById(R.id.btn_save));
        // The list gets only a cancelled result with no data, yet the test expects it to show the
        // saved prescription.
        shadowOf(list).receiveResult(add, android.app.Activity.RESULT_CANCELED, null);

        ListView lv = list.findViewById(R.id.lv_recipe);
        shadowOf(lv).populateItems();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("康复处方", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_recipe_name)).getText().toString());
        RecipeData saved = db().queryRecipes(0).get(0);
        // Three filled rows give three items under the saved id.
        assertEquals(3, db().queryRecipeItems(saved.getId()).size());

        // 重新打开编辑：项目带出，改名、改一项再保存，仍是三项，列表显示新名
        shadowOf(lv).performItemClick(0);
        ShadowActivity.IntentForResult editStart = shadowOf(list).getNextStartedActivityForResult();
        // The edit screen is built from a parcelled copy of the intent, as it would be on a
        // device.
        AddCustomRcipeActivity edit = Robolectric.buildActivity(AddCustomRcipeActivity.class, parceled(editStart.intent)).setup().get();
        assertEquals("康复处方", edit.et_reciep.getText().toString());
        // On open, the second item, with time 10, is shown again.
        assertEquals("运动时长10分钟,心率100~130bpm", edit.tx_two.getText().toString());
        edit.et_reciep.setText("康复处方2");
        // Saving row one again with 30 minutes must replace its item, not add a fourth.
        addItem(edit, R.id.rl_add_one, "慢走", "30");
        click(edit.findViewById(R.id.btn_save));
        // 主机只把结果交回以 startActivityForResult 打开它的页面（startActivity 的请求码是 -1）
        if (editStart.requestCode >= 0) {
            shadowOf(list).receiveResult(editStart.intent, android.app.Activity.RESULT_CANCELED, null);
        }
        List<RecipeItem> items = db().queryRecipeItems(saved.getId());
        assertEquals(3, items.size());
        // Relies on row one's item coming first from the query.
        assertEquals(30, items.get(0).getLength().intValue());
        assertEquals(1, db().queryRecipes(0).size());
        shadowOf(lv).populateItems();
        assertEquals("康复处方2", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_recipe_name)).getText().toString());

        click(lv.getChildAt(0).findViewById(R.id.ll_delete));
        // Deleting from the row updates the adapter at once, and both the prescription and its
        // items leave the database.
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, db().queryRecipes(0).size());
        assertEquals(0, db().queryRecipeItems(saved.getId()).size());
    }

    @Test
    public void settingDefaultAfterDeleteLeavesOneDefaultAndUnsettingIsSaved() {
        // Only the first prescription starts as the default, so the later click must take the flag
        // away from it.
        RecipeData first = new RecipeData(null, 0, "处方一", 1, new Date(1000));
        RecipeData second = new RecipeData(null, 0, "处方二", 0, new Date(2000));
        db().addRecipes(first);
        db().addRecipes(second);
        db().addRecipes(new RecipeData(null, 0, "处方三", 0, new Date(3000)));
        CustomRecipeActivity list = Robolectric.buildActivity(CustomRecipeActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_recipe);
        shadowOf(lv).populateItems();
        // 最近修改的在前：删去处方三后第一行是处方二
        click(lv.getChildAt(0).findViewById(R.id.ll_delete));
        shadowOf(lv).populateItems();
        // The remaining top row is not the default yet, so it offers to be set as default.
        assertEquals("设为默认", ((TextView) lv.getChildAt(0).findViewById(R.id.tx_tag)).getText().toString());

        // Setting the second prescription as default must clear the first, so the rows below show
        // the flag moved.
        click(lv.getChildAt(0).findViewById(R.id.ch_tag));

        shadowOf(lv).populateItems();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("默认处方", ((TextView) lv.getChildAt(0).findViewById(R.id.tx_tag)).getText().toString());
        assertEquals("设为默认", ((TextView) lv.getChildAt(1).findViewById(R.id.tx_tag)).getText().toString());
        // Sums isDefault over all rows; each is 0 or 1 here, so a total of 1 means a single
        // default, and that one must be the second prescription.
        int defaults = 0;
        for (RecipeData it : db().queryRecipes(0)) {
            defaults += it.getIsDefault();
            if (it.getIsDefault() == 1) {
                assertEquals("处方二", it.getProName());
            }
        }
        assertEquals(1, defaults);

        // 取消默认也存入数据库（新会话读出，如重启后）
        click(lv.getChildAt(0).findViewById(R.id.ch_tag));
        // Loads the second prescription by id through the DAO after unsetting it and expects
        // isDefault 0.
        assertEquals(0, EcgCRApplication.getDaoSession(RuntimeEnvironment.getApplication()).getRecipeDataDao()
                .load(second.getId()).getIsDefault().intValue());
    }
}
