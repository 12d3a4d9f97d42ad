/*
 * Drives the registration flow through Robolectric against the ServerRule API server: filling the
 * account form, moving to the profile screen, editing fields through InputActivity and saving. The
 * register helper builds a fresh RegisterActivity, fills its three fields and presses the button,
 * leaving each test to wait for the network reply itself. save triggers the toolbar's action item,
 * the save entry used by both the profile screen and the input screen. Assertions read the
 * server's store, the local member database and the shared preferences to confirm what each screen
 * persisted.
 */
package com.tortenix.cr.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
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

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds and sets up a new screen on each call, so every test starts from an empty form; the
     * click only sends the request, so callers wait with ServerRule.idleUntil before looking at
     * results.
     */
    private RegisterActivity register(String account, String pwd, String again) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_account)).setText(account);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_pwd_again)).setText(again);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    private static void save(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
    }

    @Test
    public void registerThenFillInfoSavesProfileOnServer() {
        RegisterActivity register = register("newuser", "abc123", "abc123");
        // The next screen opens only after the server has answered, so the main looper is run
        // until a start intent appears.
        assertTrue(ServerRule.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The account is looked up by the login name typed above, proving the server stored what
        // the form sent.
        ApiServer.Account account = server.server().store().accounts.get("newuser");
        assertEquals("abc123", account.password);

        // The profile screen is built from the intent that registration produced, so it receives
        // whatever extras RegisterActivity passed on.
        RegisterUserInfoActivity info = Robolectric.buildActivity(RegisterUserInfoActivity.class, next).setup().get();
        info.findViewById(R.id.item_name).performClick();
        Intent input = shadowOf(info).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("姓名", input.getStringExtra("title"));
        // Plays back the InputActivity result by hand: the returned "input" extra must land in the
        // name row.
        shadowOf(info).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("input", "李四"));
        assertEquals("李四", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        save(info);

        // Saving is asynchronous; the screen finishing marks that the server's reply was handled,
        // after which both the server record and the local member row keyed by the account's
        // patient id are checked.
        assertTrue(ServerRule.idleUntil(info::isFinishing));
        assertEquals("李四", server.server().store().patients.get(account.patientId).patientName);
        assertEquals("李四", MemberDbHelper.getInstance(EcgCRApplication.context()).findMember(account.patientId).getName());
    }

    @Test
    public void differingPasswordsAreRefused() {
        RegisterActivity register = register("newuser", "abc123", "abc124");
        // The mismatch toast is checked with no idling, so it is shown before any request could
        // have been sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // With a condition that holds at once, this only lets queued main-thread work run before
        // the store is checked for a created account.
        ServerRule.idleUntil(() -> true);
        assertTrue(server.server().store().accounts.isEmpty());
        assertFalse(register.isFinishing());
    }

    @Test
    public void takenAccountIsRefusedWithServerMessage() {
        // Creates an account beforehand so its login name is already taken.
        ApiServer.Account account = server.register();
        RegisterActivity register = register(account.loginName, "abc123", "abc123");
        // The refusal text comes from the server reply, so the looper is run until that toast
        // shows.
        assertTrue(ServerRule.idleUntil(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(register.isFinishing());
        // A refused registration must leave no login token behind; with an empty default, a
        // missing key also passes.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE)
                .getString(Constant.KEY_TOKEN, ""));
    }

    @Test
    public void emailItemOpensInputWithEmailKeyboard() {
        RegisterUserInfoActivity info = Robolectric.buildActivity(RegisterUserInfoActivity.class).setup().get();
        info.findViewById(R.id.item_email).performClick();
        // The InputActivity is built from the intent the email row started, so the input type it
        // shows comes only from that intent's extras.
        InputActivity input = Robolectric.buildActivity(InputActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) input.findViewById(R.id.et_input)).getInputType());
    }

    @Test
    public void inputScreenShowsTitleAndReturnsTypedText() {
        // Builds the extras by hand under the same "title" and "input_type" keys the profile rows
        // send.
        Bundle extras = new Bundle();
        extras.putString("title", "电话");
        extras.putInt("input_type", InputType.TYPE_CLASS_PHONE);
        InputActivity input = Robolectric.buildActivity(InputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputActivity.class).putExtras(extras)).setup().get();
        assertEquals("电话", ((TextView) input.findViewById(R.id.tv_title)).getText().toString());
        EditText et = input.findViewById(R.id.et_input);
        assertEquals(InputType.TYPE_CLASS_PHONE, et.getInputType());
        et.setText("13800000000");
        // Saving here finishes at once and hands back the typed text under "input" with RESULT_OK.
        save(input);

        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("13800000000", shadowOf(input).getResultIntent().getStringExtra("input"));
    }
}
