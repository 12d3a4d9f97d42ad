/*
 * Robolectric tests of the password screens against the stub server's accounts. setPassword opens
 * PwdActivity with the account name and its current password as extras, fills both boxes and
 * applies. changePassword uses the logged-in session to submit the old password with the fixed new
 * password 654321. The assertions read the password on the server's account object, the latest
 * toast, and whether the screen finished or started LoginActivity. Empty or mismatched input is
 * rejected before any request is sent; server replies are awaited with ServerRule.idleUntil.
 */
package com.tortenix.cr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.stub.api.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting the password (PwdActivity, from the login screen) and changing it (ModifyPwdActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Rule
    public ServerRule server = new ServerRule();

    private PwdActivity setPassword(ApiServer.Account account, String pwd, String again) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class)
                .putExtra(PwdActivity.KEY_ACCOUT, account.loginName)
                .putExtra(PwdActivity.KEY_OLDPWD, ServerRule.PASSWORD);
        PwdActivity screen = Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_pwd_again)).setText(again);
        // Applying only starts the work; callers wait for its outcome themselves.
        screen.findViewById(R.id.tv_apply).performClick();
        return screen;
    }

    private ModifyPwdActivity changePassword(String old) {
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) modify.findViewById(R.id.et_newPwd)).setText("654321");
        ((EditText) modify.findViewById(R.id.et_pwd_again)).setText("654321");
        modify.findViewById(R.id.btn_apply).performClick();
        return modify;
    }

    @Test
    public void setPasswordStoresItAndOpensLogin() {
        ApiServer.Account account = server.register();
        PwdActivity pwd = setPassword(account, "654321", "654321");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line still returns it.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(pwd).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        // The test holds the server's own account object, so the stored password can be read
        // directly.
        assertEquals("654321", account.password);
    }

    @Test
    public void setPasswordRefusesEmptyAndDifferingPasswords() {
        ApiServer.Account account = server.register();
        setPassword(account, "", "");
        // The empty-password toast shows at once, without a server round trip.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        ServerRule.idleUntil(() -> true);
        setPassword(account, "654321", "654322");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ServerRule.idleUntil(() -> true);
        // Neither refused attempt reached the server, so the original password still holds.
        assertEquals(ServerRule.PASSWORD, account.password);
    }

    @Test
    public void changePasswordSavesAndCloses() {
        ApiServer.Account account = server.login();
        ModifyPwdActivity modify = changePassword(ServerRule.PASSWORD);
        // The method reference is polled until the screen finishes after the server accepts the
        // change.
        assertTrue(ServerRule.idleUntil(modify::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", account.password);
    }

    @Test
    public void changePasswordRefusesWrongOldPassword() {
        ApiServer.Account account = server.login();
        ModifyPwdActivity modify = changePassword("nottheold");
        assertTrue(ServerRule.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(modify.isFinishing());
        assertEquals(ServerRule.PASSWORD, account.password);
    }

    @Test
    public void changePasswordWithUnknownTokenIsRefused() {
        ApiServer.Account account = server.login();
        // The stored token is replaced with one the server does not know, so the request is
        // refused as an expired login.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.KEY_TOKEN, "expired").commit();
        ModifyPwdActivity modify = changePassword(ServerRule.PASSWORD);
        assertTrue(ServerRule.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the screen stays open and the password is unchanged.
        assertFalse(modify.isFinishing());
        assertEquals(ServerRule.PASSWORD, account.password);
    }
}
