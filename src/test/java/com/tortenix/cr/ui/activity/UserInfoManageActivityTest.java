/*
 * Exercises the member profile editor against ServerRule. open starts UserInfoManageActivity with
 * or without an "fid" extra, typeName edits the name through the InputActivity round trip, and
 * save presses the toolbar action and waits for the toast the server reply produces. Tests cover
 * editing an existing member, editing when the local member row is missing, adding a new family
 * member and a refusal from the server.
 */
package com.tortenix.cr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManageActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static UserInfoManageActivity open(Integer fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoManageActivity.class);
        // A null fid leaves the extra out entirely, which the new-member test relies on.
        if (fid != null) {
            intent.putExtra("fid", fid);
        }
        return Robolectric.buildActivity(UserInfoManageActivity.class, intent).setup().get();
    }

    /** 点姓名一行，InputActivity 返回输入的文字 */
    private static void typeName(UserInfoManageActivity activity, String name) {
        activity.findViewById(R.id.item_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name row starts InputActivity for a result, so the request is read from the
        // for-result queue and then answered with receiveResult.
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input", name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点保存，等服务器应答 */
    private static void save(UserInfoManageActivity activity) {
        // Clearing earlier toasts makes the wait below end only on a toast raised after this save.
        ShadowToast.reset();
        ((Toolbar) activity.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
        // The outcome is judged by the asserts that follow, so the wait's result is not checked
        // here.
        ServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void editedMemberIsSavedLocallyAndOnTheServer() throws Exception {
        ApiServer.Account a = server.login();
        // Gender 1 must show as "男", and the birthday and mobile given here must reach the server
        // unchanged on save.
        Member m = new Member(null, a.patientId, "王五", 1, "1958-03-02", "170", "65", "13800000000", "");
        // The member row is keyed by the account's patient id, the same value passed as fid below.
        MemberDbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(m);
        UserInfoManageActivity activity = open(a.patientId);
        assertEquals("王五", activity.tvName.getText().toString());
        assertEquals("男", activity.tvGender.getText().toString());
        assertEquals("170", activity.tvHeight.getText().toString());

        typeName(activity, "王五一");
        save(activity);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("王五一", MemberDbHelper.getInstance(activity).findMember(a.patientId).getName());
        ApiServer.Patient p = server.server().store().patients.get(a.patientId);
        assertEquals("王五一", p.patientName);
        assertEquals("1958-03-02", p.birthday);
        assertEquals("13800000000", p.mobile);
    }

    @Test
    public void fidWithoutLocalMemberEditsThatMember() throws Exception {
        ApiServer.Account a = server.login();
        // 家庭同步失败：本地没有成员行
        MemberDbHelper.getInstance(RuntimeEnvironment.getApplication()).replaceFamily(new ArrayList<>());
        UserInfoManageActivity activity = open(a.patientId);
        assertEquals("个人资料", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        typeName(activity, "王五一");
        save(activity);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王五一", server.server().store().patients.get(a.patientId).patientName);
        // No patient owned by the account may exist afterwards, proving the save updated the
        // account's own record instead of creating a family member.
        for (ApiServer.Patient p : server.server().store().patients.values()) {
            assertFalse(p.ownerId == a.patientId);
        }
    }

    @Test
    public void newMemberIsAddedToTheFamily() throws Exception {
        ApiServer.Account a = server.login();
        UserInfoManageActivity activity = open(null);

        typeName(activity, "赵六");
        save(activity);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        boolean added = false;
        for (ApiServer.Patient p : server.server().store().patients.values()) {
            // Any matching patient owned by the account sets the flag; the loop does not stop
            // early.
            added |= p.ownerId == a.patientId && "赵六".equals(p.patientName);
        }
        assertTrue(added);
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        server.login();
        UserInfoManageActivity activity = open(null);

        // Saving with no name typed makes the server refuse; its message is shown and the screen
        // stays open.
        save(activity);

        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
