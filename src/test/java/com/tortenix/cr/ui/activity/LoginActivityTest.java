/*
 * Drives LoginActivity against the local test server. A registered account with the right password
 * stores the session in preferences, saves the user locally and opens the main screen. An empty
 * account or a wrong password is refused with a toast and the screen stays open. The
 * change-password link passes the typed account and password on.
 */
package com.tortenix.cr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private LoginActivity type(String account, String pwd) {
        // Builds a fresh login screen and types into it, so each call starts from a new activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        return login;
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE);
    }

    @Test
    public void goodLoginStoresLoginSyncsUserAndOpensMain() {
        ApiServer.Account account = server.register();
        LoginActivity login = type(account.loginName, ServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        // The login answer arrives asynchronously, so the test waits for a pending activity start;
        // peeking leaves it for the next line to take.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean(Constant.KEY_HAS_LOGIN, false));
        // The stored token must be one the server issued for this account.
        assertEquals(account.loginName, server.server().store().tokens.get(prefs().getString(Constant.KEY_TOKEN, "")));
        assertEquals(account.loginName, prefs().getString(Constant.KEY_ACCOUNT, ""));
        assertEquals(account.userId, prefs().getString(Constant.KEY_USER_ID, ""));
        // The patient id is stored as a string.
        assertEquals(String.valueOf(account.patientId), prefs().getString(Constant.KEY_PATIENT_ID, ""));
        // The logged-in patient also gets a local user row.
        assertNotNull(UserDataDbHelper.getInstance(EcgCRApplication.context()).findUser(account.patientId));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefusedAndStay() {
        ApiServer.Account account = server.register();
        LoginActivity login = type("", "x");
        login.findViewById(R.id.btn_login).performClick();
        // An empty account is refused with a toast before any request is made.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        // The condition is already true, so the result is not checked; the call only lets pending
        // work run before the second attempt.
        ServerRule.idleUntil(() -> true);
        ((EditText) login.findViewById(R.id.et_account)).setText(account.loginName);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();

        // The server rejects the wrong password, so the test waits for its toast.
        assertTrue(ServerRule.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing opens, the screen stays and no login flag is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean(Constant.KEY_HAS_LOGIN, false));
    }

    @Test
    public void opensSetPasswordWithTypedAccountAndPassword() {
        LoginActivity login = type("tester9", "secret");
        // The link passes on whatever was typed, without logging in first.
        login.findViewById(R.id.tv_modify_pwd).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tester9", next.getStringExtra(PwdActivity.KEY_ACCOUT));
        assertEquals("secret", next.getStringExtra(PwdActivity.KEY_OLDPWD));
    }
}
