/*
 * Robolectric tests of the prescription selection screen. Doctor prescriptions come from the stub
 * server, which lists three at first. Rewriting prescriptions.json in the server's data directory
 * and calling the swipe-refresh listener replaces them with one. When that one is checked and
 * confirmed, it is passed to RunMapActivity in the sportDatas extra. The user's own prescriptions
 * live in ProSportsDbHelper and are added or edited in NewSportsAerobicActivity, whose result is
 * handed back by hand. When none are stored, a built-in fallback row appears that deletion does
 * not remove. setUp empties that database and Constant.sportDataArrayList before each test.
 */
package com.tortenix.cr.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.ProSportsDbHelper;
import com.tortenix.cr.model.gbean.ProSports;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.stub.api.ApiServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 处方选择：医生处方来自服务器，自定义处方的新建、编辑、删除
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeSelectActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The logged-in account; its patientId keys the prescription JSON written in the first test.
     */
    private ApiServer.Account account;

    private static ProSportsDbHelper db() {
        return ProSportsDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        // 数据库助手是进程内单例
        for (ProSports it : db().querySportDatas()) {
            // Deleting each stored row leaves the table empty, so no earlier test's prescriptions
            // appear in the user list.
            db().deleteSportData(it);
        }
        // The static list is replaced, so no selections carry over from an earlier test.
        Constant.sportDataArrayList = new ArrayList<>();
        account = server.login();
    }

    /** ButterKnife 的防连点开关是静态的，上一个测试留下的关闭状态先打开 */
    static void click(View v) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        // The looper is drained so the work posted by the click finishes before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // populateItems has the ListView create child views from its adapter without a layout
        // pass, so getChildAt can return the row at that position.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void doctorPrescriptionsFromServerRefreshAndStartTheRun() throws Exception {
        RecipeSelectActivity activity = Robolectric.buildActivity(RecipeSelectActivity.class).setup().get();
        ListView doctor = activity.findViewById(R.id.lv_doctor);
        // The stub server starts with three doctor prescriptions for a new login.
        assertTrue(ServerRule.idleUntil(() -> doctor.getAdapter().getCount() == 3));
        // A row's text joins the item name, the duration in minutes and the low-to-high heart-rate
        // range.
        assertTrue(text(row(doctor, 0), R.id.tv_item_name).startsWith("快走运动时长20分钟,心率90~120bpm"));

        // 医生给这位病人开了新处方：下拉刷新后列出的是它
        Files.write(new File(server.dataDir(), "prescriptions.json").toPath(), ("{\"" + account.patientId
                + "\":[{\"id\":9,\"proID\":2,\"sportType\":1,\"sportItem\":\"慢跑\",\"length\":30,\"lowHeartRate\":100,"
                + "\"highHeartRate\":140,\"times\":5,\"doTimes\":0,\"rpe\":\"13\",\"rpeUnit\":1,\"orderID\":1}]}")
                .getBytes(StandardCharsets.UTF_8));
        // The refresh listener is read from the private mListener field and called directly, just
        // as a swipe gesture would call it.
        SwipeRefreshLayout sw = activity.findViewById(R.id.main_srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(sw, "mListener")).onRefresh();
        // One row means the list was reloaded from the rewritten file.
        assertTrue(ServerRule.idleUntil(() -> doctor.getAdapter().getCount() == 1));

        // The row's toggle marks this prescription as checked before confirming.
        click(row(doctor, 0).findViewById(R.id.tg_checked));
        click(activity.findViewById(R.id.btn_confrim));

        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals(RunMapActivity.class.getName(), run.getComponent().getClassName());
        // The extra is cast without a check; it holds only the checked SportData entries.
        List<SportData> checked = (List<SportData>) run.getSerializableExtra("sportDatas");
        assertEquals(1, checked.size());
        assertEquals("慢跑", checked.get(0).getSportItem());
    }

    @Test
    public void confirmWithNothingCheckedShowsHintAndStays() {
        RecipeSelectActivity activity = Robolectric.buildActivity(RecipeSelectActivity.class).setup().get();
        ListView doctor = activity.findViewById(R.id.lv_doctor);
        assertTrue(ServerRule.idleUntil(() -> doctor.getAdapter().getCount() == 3));

        // Confirm is clicked with no row checked.
        click(activity.findViewById(R.id.btn_confrim));

        assertEquals("请选择运动处方", ShadowToast.getTextOfLatestToast());
        // No screen is started and the selector stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing());
    }

    /** NewSportsAerobicActivity 上填写并保存，回到选择页 */
    private static void fillAndSave(RecipeSelectActivity select, Intent started, String item, String time) {
        // Builds the editor from the captured intent, fills all seven fields and saves through the
        // toolbar action.
        NewSportsAerobicActivity edit = Robolectric.buildActivity(NewSportsAerobicActivity.class, started).setup().get();
        edit.etProject3.setText(item);
        edit.etTime3.setText(time);
        edit.etUpBpm3.setText("130");
        edit.etLowBpm3.setText("100");
        edit.etNums3.setText("10");
        edit.etFrequency3.setText("3");
        edit.new_sports_rpe.setText("12");
        ((Toolbar) edit.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
        assertTrue(edit.isFinishing());
        // Robolectric does not pass results between activities built by hand, so the selector's
        // onActivityResult is invoked here with RESULT_CANCELED and no data.
        shadowOf(select).receiveResult(started, android.app.Activity.RESULT_CANCELED, null);
    }

    @Test
    public void ownPrescriptionAddedEditedAndDeleted() {
        RecipeSelectActivity select = Robolectric.buildActivity(RecipeSelectActivity.class).setup().get();
        ((Toolbar) select.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
        // The selector's toolbar action opens a blank editor, and its intent is passed on to
        // fillAndSave.
        fillAndSave(select, shadowOf(select).getNextStartedActivity(), "慢走", "25");

        // ll_map switches to the user's own prescriptions, making lv_user visible.
        click(select.findViewById(R.id.ll_map));
        ListView own = select.findViewById(R.id.lv_user);
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(1, own.getAdapter().getCount());
        // Aerobic prescriptions are listed under the 有氧运动 section heading.
        assertEquals("有氧运动", text(row(own, 0), R.id.tv_section_name));
        assertTrue(text(row(own, 0), R.id.tv_item_name).startsWith("慢走运动时长25分钟,心率100~130bpm"));

        // 编辑：表单带着原来的值打开，保存后仍是一条
        click(row(own, 0).findViewById(R.id.ll_edit));
        // The edit intent carries the existing record, and the same intent is reused for the save,
        // so the record is updated rather than added.
        Intent started = shadowOf(select).getNextStartedActivity();
        NewSportsAerobicActivity peek = Robolectric.buildActivity(NewSportsAerobicActivity.class, started).setup().get();
        assertEquals("25", peek.etTime3.getText().toString());
        assertEquals("慢走", peek.etProject3.getText().toString());
        fillAndSave(select, started, "慢走", "35");
        // One stored row with length 35 shows the edit replaced the old values in place.
        assertEquals(1, db().querySportDatas().size());
        assertEquals(35, db().querySportDatas().get(0).getLength().intValue());
        assertTrue(text(row(own, 0), R.id.tv_item_name).contains("运动时长35分钟"));

        // Deleting removes the row from both the adapter and the database.
        click(row(own, 0).findViewById(R.id.ll_delete));
        assertEquals(0, own.getAdapter().getCount());
        assertEquals(0, db().querySportDatas().size());
    }

    @Test
    public void withoutOwnPrescriptionsTheFallbackIsListedAndKept() {
        // With the table empty from setUp, the user list falls back to the built-in prescription.
        RecipeSelectActivity select = Robolectric.buildActivity(RecipeSelectActivity.class).setup().get();
        click(select.findViewById(R.id.ll_map));
        ListView own = select.findViewById(R.id.lv_user);
        assertEquals(1, own.getAdapter().getCount());
        assertTrue(text(row(own, 0), R.id.tv_item_name).startsWith("默认处方运动时长10分钟,心率90~150bpm"));

        // 通用处方不在数据库里：删除不动它
        click(row(own, 0).findViewById(R.id.ll_delete));
        assertEquals(1, own.getAdapter().getCount());
    }

    @Test
    public void editingRecordWithEmptyNumberAsksToFillItIn() {
        // Every field the editor needs is set except the frequency, so that box opens empty.
        ProSports old = new ProSports(null);
        old.setSportType(1);
        old.setSportItem("慢走");
        old.setLength(25);
        old.setHighHeartRate(130);
        old.setLowHeartRate(100);
        old.setTimes(10);
        db().addSportData(old); // 早先存的处方：没有频率
        RecipeSelectActivity select = Robolectric.buildActivity(RecipeSelectActivity.class).setup().get();
        click(select.findViewById(R.id.ll_map));
        click(row(select.findViewById(R.id.lv_user), 0).findViewById(R.id.ll_edit));
        NewSportsAerobicActivity edit = Robolectric.buildActivity(NewSportsAerobicActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        // A missing number opens as an empty string, not as "null" or "0".
        assertEquals("", edit.etFrequency3.getText().toString());

        ((Toolbar) edit.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
        // Saving is refused because the frequency is blank.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void newPrescriptionWithEmptyFieldIsRefused() {
        // Built without an intent, the editor starts a new prescription.
        NewSportsAerobicActivity edit = Robolectric.buildActivity(NewSportsAerobicActivity.class).setup().get();
        edit.etProject3.setText("慢走");
        edit.etTime3.setText("25");
        ((Toolbar) edit.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);

        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // Nothing is written to the database for the refused form.
        assertEquals(0, db().querySportDatas().size());
    }
}
