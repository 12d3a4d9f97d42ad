/*
 * Robolectric tests of two settings screens that store their values in the Constant.SHARE_PREF
 * preferences. RecipeActivity values are chosen in a NumberPicker dialog that opens when a row is
 * clicked (pick). The toolbar action saves them as strings, and a fresh RecipeActivity shows them
 * again with units. ParamSettingActivity's text fields are filled and saved through fill. Minute
 * entries are also written into static Constant fields as seconds, and MainActivity reads them
 * back from preferences when it starts. A blank required field gets a toast and writes nothing.
 */
package com.tortenix.cr.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.tortenix.cr.ui.activity.RecipeSelectActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 运动处方参数（RecipeActivity）与计时参数（ParamSettingActivity）
 */
@RunWith(RobolectricTestRunner.class)
public class ParamSettingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE);
    }

    /** 在打开的选择框里选 value，点确定 */
    private static void pick(String value) {
        // The latest dialog is the one opened by the preceding row click; click() has already
        // idled the looper, so the dialog exists.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker wheel = dialog.findViewById(R.id.core_picker_wheel);
        // The value must be one of the wheel's displayed strings; indexOf turns it into the wheel
        // position that setValue expects.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(value));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained so the positive button's handler updates the row text before the
        // next row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recipeParamsSavedAsStringsAndShownAgain() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        // Before anything is saved, the screen shows 140 with the unit suffix "bmp".
        assertEquals("140bmp", text(activity, R.id.tv_maxheart));
        click(activity.findViewById(R.id.rl_max));
        pick("150");
        click(activity.findViewById(R.id.rl_min));
        pick("95");
        click(activity.findViewById(R.id.rl_time));
        pick("40");
        click(activity.findViewById(R.id.rl_startTime));
        pick("8");
        click(activity.findViewById(R.id.rl_endTime));
        pick("6");
        ((Toolbar) activity.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);
        assertTrue(activity.isFinishing());
        // Values are stored as strings; SharedPreferences would throw a ClassCastException if they
        // were read back with getInt.
        assertEquals("150", prefs().getString(Constant.KEY_USER_MAX_HEART, null));
        assertEquals("8", prefs().getString(Constant.KEY_USER_READY_TIME, null));

        // A new instance reads the saved strings and shows each one with its unit, e.g. "40"
        // becomes "40分/次".
        RecipeActivity again = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        assertEquals("150bmp", text(again, R.id.tv_maxheart));
        assertEquals("95bmp", text(again, R.id.tv_minheart));
        assertEquals("40分/次", text(again, R.id.tv_time));
        assertEquals("8分/次", text(again, R.id.tv_startTime));
        assertEquals("6分/次", text(again, R.id.tv_endTime));
    }

    /**
     * Fills all timing fields, always sets the six-minute walk range to 20, and clicks save. It
     * returns the activity whether or not the save was accepted, so callers check isFinishing
     * themselves.
     */
    private static ParamSettingActivity fill(String resting, String warmup, String relax, String swtch, String speek) {
        ParamSettingActivity activity = Robolectric.buildActivity(ParamSettingActivity.class).setup().get();
        activity.et_resting_times.setText(resting);
        activity.et_warmup_times.setText(warmup);
        activity.et_relax_times.setText(relax);
        activity.et_switch_times.setText(swtch);
        activity.et_speek_space.setText(speek);
        activity.et_six_range.setText("20");
        click(activity.findViewById(R.id.tv_save));
        return activity;
    }

    @Test
    public void timingParamsSavedAppliedAndReadByMainUnderOwnKeys() {
        // A fresh screen shows the resting time default of 60.
        assertEquals("60", text(Robolectric.buildActivity(ParamSettingActivity.class).setup().get(), R.id.et_resting_times));
        ParamSettingActivity activity = fill("30", "3", "7", "120", "4");
        assertTrue(activity.isFinishing());
        // Warmup and relax entries are minutes stored as seconds: 3 becomes 180 and 7 becomes 420.
        // The switch entry of 120 and the walk range of 20 are kept as entered.
        assertEquals(180, Constant.warmup_times);
        assertEquals(420, Constant.relax_times);
        assertEquals(120, Constant.switch_times);
        assertEquals(20, Constant.walk_range);

        // Reopening shows the raw entries, not the converted seconds.
        ParamSettingActivity again = Robolectric.buildActivity(ParamSettingActivity.class).setup().get();
        assertEquals("7", text(again, R.id.et_relax_times));
        assertEquals("4", text(again, R.id.et_speek_space));

        // 主页启动时重新读参数：放松时间和语音间隔各按自己的键
        Constant.relax_times = 0;
        // Both fields are zeroed so that the values asserted below can only come from preferences
        // read when MainActivity starts.
        Constant.speek_space = 0;
        // MainActivity is started with a logged-in account.
        server.login();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(180, Constant.warmup_times);
        assertEquals(420, Constant.relax_times);
        // The speech interval of 4 is kept as entered, unlike the minute fields.
        assertEquals(4, Constant.speek_space);
    }

    @Test
    public void emptyRequiredFieldIsRefused() {
        // The relax time is left blank.
        ParamSettingActivity activity = fill("30", "3", "", "120", "4");
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // KEY_WARMUP_TIMES is absent, so the filled fields were not saved either.
        assertFalse(prefs().contains(Constant.KEY_WARMUP_TIMES));
    }
}
