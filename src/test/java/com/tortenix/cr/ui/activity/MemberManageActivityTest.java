/*
 * Robolectric tests of the member list screen, run against the stub API server that ServerRule
 * provides. Each test logs in, writes family patients straight into the server's in-memory store
 * through addFamily, and builds MemberManageActivity. It then waits with waitForRows until the
 * list adapter holds the expected number of rows. The tests check three things: a pause and resume
 * reloads the list, a tap in pick mode (KEY_CHOSE) finishes with the member's fields as result
 * extras, and a tap or the add button outside pick mode opens UserInfoManageActivity. Members are
 * seeded before setup(), or before the pause/resume that should pick them up.
 */
package com.tortenix.cr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.gbean.Member;
import com.tortenix.stub.api.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberManageActivityTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own
     * ServerRule; login() and server().store() both go through it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** 服务器上的一个家庭成员 */
    private ApiServer.Patient addFamily(ApiServer.Account owner, String name, int sex, String birthday) {
        ApiServer.Patient p = new ApiServer.Patient();
        // Reads the store's id counter and post-increments it, so successive calls give distinct
        // ids; a reused id would overwrite the earlier entry in the patients map.
        p.id = server.server().store().nextId++;
        // Linking the member to the account's own patientId puts it in that account's list, after
        // the account's own patient in row 0; the first member added is therefore row 1.
        p.ownerId = owner.patientId;
        p.patientName = name;
        p.patientSex = sex;
        p.birthday = birthday;
        server.server().store().patients.put(p.id, p);
        return p;
    }

    /**
     * Idles the main looper until the adapter count matches, then asserts it again, so a timeout
     * fails with the actual count instead of passing silently.
     */
    private static void waitForRows(MemberManageActivity activity, int rows) {
        ServerRule.idleUntil(() -> activity.lvMember.getAdapter().getCount() == rows);
        assertEquals(rows, activity.lvMember.getAdapter().getCount());
    }

    @Test
    public void listIsRefreshedFromServerOnEveryResume() throws Exception {
        ApiServer.Account a = server.login();
        addFamily(a, "张三", 1, "1960-05-01");
        // setup() runs create, start and resume, so the first server load starts here.
        ActivityController<MemberManageActivity> controller = Robolectric.buildActivity(MemberManageActivity.class).setup();
        MemberManageActivity activity = controller.get();
        // the account's own patient and the member
        waitForRows(activity, 2);
        // The loaded list is also written to MemberDbHelper's local store, where index 1 is the
        // member seeded above, after the account's own patient.
        assertEquals("张三", MemberDbHelper.getInstance(activity).findAll().get(1).getName());

        addFamily(a, "李四", 2, "1970-01-01");
        // The activity is paused and resumed, not recreated, so the new member shows up only if
        // resuming reloads from the server; 1 own patient plus 2 members gives 3 rows.
        controller.pause().resume();
        waitForRows(activity, 3);
        assertEquals("李四", ((Member) activity.lvMember.getAdapter().getItem(2)).getName());
    }

    @Test
    public void pickModeReturnsTheTappedMember() throws Exception {
        ApiServer.Account a = server.login();
        ApiServer.Patient p = addFamily(a, "张三", 1, "1960-01-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberManageActivity.class)
                .putExtra(MemberManageActivity.KEY_CHOSE, true);
        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class, intent).setup().get();
        waitForRows(activity, 2);

        // performItemClick(view, position, id): position 1 is the member seeded above.
        activity.lvMember.performItemClick(null, 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals(p.id, result.getInt("fid"));
        assertEquals("张三", result.getString("name"));
        assertEquals(1, result.getInt("sex"));
        // get() rather than getInt() compares boxed values, so the age extra must be an Integer.
        // The expected value is the current year minus 1960; because the birthday is January 1 it
        // does not depend on the month the test runs in.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1960, result.get("age"));
    }

    @Test
    public void tapOrAddOpensTheMemberEditor() throws Exception {
        ApiServer.Account a = server.login();
        ApiServer.Patient p = addFamily(a, "张三", 1, "1960-05-01");
        MemberManageActivity activity = Robolectric.buildActivity(MemberManageActivity.class).setup().get();
        waitForRows(activity, 2);

        // Without KEY_CHOSE the same tap opens the editor for that member, and the list screen
        // stays open.
        activity.lvMember.performItemClick(null, 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoManageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(p.id, edit.getExtras().getInt("fid"));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ibtn_add_member).performClick();
        // Pending main-looper work runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoManageActivity.class.getName(), add.getComponent().getClassName());
        // No fid extra means the editor opens for a new member rather than for an existing one.
        assertFalse(add.hasExtra("fid"));
    }
}
