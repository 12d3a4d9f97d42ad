/*
 * Checks SettingsActivity: its toggles are written to shared preferences and read back by a new
 * screen, each row starts the matching screen, quitting clears the login, and the cache row
 * reports and empties a folder. prefs reads the same preference file the screen uses, click
 * presses a row and drains the main looper before taking the started intent, and idle runs pending
 * main-thread work.
 */
package com.tortenix.cr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.ecgmonitorhd.core.utils.FileUtils;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点击一行，返回它打开的界面 */
    private static Intent click(SettingsActivity activity, int id) {
        // The row handler may post its work, so the looper is drained before the started intent is
        // read.
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesAreStoredAndVoiceIsApplied() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The voice toggle starts checked, matching IS_SPEEK being on.
        assertTrue(activity.tbtnWifiFavor.isChecked());

        activity.tbtnWifiFavor.performClick();
        activity.tbtn_ble.performClick();
        // Each preference read uses the opposite of the expected value as its default, so a key
        // that was never written fails the check.
        assertFalse(prefs().getBoolean("IS_SPEEK", true));
        assertFalse(Constant.IS_SPEEK);
        assertTrue(prefs().getBoolean("search_ble_type", false));

        activity.tbtnWifiFavor.performClick();
        assertTrue(prefs().getBoolean("IS_SPEEK", false));
        assertTrue(Constant.IS_SPEEK);

        // A second screen has only the stored preferences to go on, proving the toggles survive a
        // new activity.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(again.tbtnWifiFavor.isChecked());
        assertTrue(again.tbtn_ble.isChecked());
    }

    @Test
    public void eachRowOpensWhatItNames() {
        // commit writes synchronously, so the screen built next already sees the patient id and
        // account.
        prefs().edit().putString(Constant.KEY_PATIENT_ID, "1001").putString(Constant.KEY_ACCOUNT, "tester1").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("tester1", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());

        Intent account = click(activity, R.id.rl_accout);
        assertEquals(UserInfoManageActivity.class.getName(), account.getComponent().getClassName());
        // The patient id is stored as the text "1001" but reaches the profile screen as the int
        // extra "fid".
        assertEquals(1001, account.getExtras().getInt("fid"));
        assertEquals(ParamSettingActivity.class.getName(), click(activity, R.id.rl_param_setting).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(activity, R.id.rl_about).getComponent().getClassName());
        assertEquals(ModifyPwdActivity.class.getName(), click(activity, R.id.rl_modify_pwd).getComponent().getClassName());
        assertEquals(IpCodeActivity.class.getName(), click(activity, R.id.rl_address_code).getComponent().getClassName());
        assertEquals(UploadDataActivity.class.getName(), click(activity, R.id.rl_system).getComponent().getClassName());
    }

    @Test
    public void quitForgetsTheLoginAndOpensTheLoginScreen() {
        prefs().edit().putString(Constant.KEY_TOKEN, "t").putString(Constant.KEY_PATIENT_ID, "1001")
                .putBoolean(Constant.KEY_HAS_LOGIN, true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Intent next = click(activity, R.id.rl_quit);

        // The login screen depends on whether the build runs as a pad, so the expected class is
        // chosen the same way.
        Class<?> login = UtilConstants.ISPAD ? LoginPadActivity.class : LoginActivity.class;
        assertEquals(login.getName(), next.getComponent().getClassName());
        // Quitting must remove the token key entirely, not just blank it.
        assertFalse(prefs().contains(Constant.KEY_TOKEN));
        assertFalse(prefs().getBoolean(Constant.KEY_HAS_LOGIN, false));
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(FileUtils.getSaveFolder("com.ecgmonitorhd/cache"), "a.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1572864 bytes is 1.5 × 1048576, which the screen must show as "1.5MB".
            out.write(new byte[1572864]);
        }
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("1.5MB", activity.tvCache.getText().toString());

        activity.findViewById(R.id.rl_remove_cache).performClick();
        idle();
        // Clearing may finish after the click returns; the wait's result is ignored because the
        // following asserts check the label, the file and the toast.
        ServerRule.idleUntil(() -> "0M".contentEquals(activity.tvCache.getText()));

        assertEquals("0M", activity.tvCache.getText().toString());
        assertFalse(cached.exists());
        assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
    }
}
