/*
 * Checks the monitoring address screen opened from settings. It shows the current address, and
 * saving writes the address and port both to the static fields in Constant and to preferences.
 * Values stored before the app starts are applied at start-up.
 */
package com.tortenix.cr.ui.activity;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.tortenix.cr.R;
import com.tortenix.cr.TestEcgCRApplication;
import com.tortenix.cr.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings → monitoring address (IpCodeActivity): stored, applied to Constant at once and at app
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class IpCodeActivityTest {

    /** an app whose monitoring address was stored before it started */
    public static class StoredAddressApp extends TestEcgCRApplication {
        @Override
        public void onCreate() {
            // Writes the values before super.onCreate, so the application finds them already
            // stored during start-up.
            getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE).edit()
                    .putString(Constant.KEY_REMOTE_ADDRESS, "127.0.0.1").putInt(Constant.KEY_REMOTE_PORT, 9107).commit();
            super.onCreate();
        }
    }

    @Test
    public void settingsOpensTheAddressScreenWhichStoresAndAppliesIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_address_code).performClick();
        IpCodeActivity screen = Robolectric.buildActivity(IpCodeActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The field starts with the address currently held in Constant.
        assertEquals(Constant.REMOTE_SERVER_SOCKET_ADDRESS, ((EditText) screen.findViewById(R.id.et_address)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_address)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.et_port)).setText("9105");
        ((Toolbar) screen.findViewById(R.id.common_toolbar)).getMenu().performIdentifierAction(R.id.item_action, 0);

        // The toolbar action saves and closes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("127.0.0.1", Constant.REMOTE_SERVER_SOCKET_ADDRESS);
        assertEquals(9105, Constant.REMOTE_SERVER_SOCKET_PORT);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("127.0.0.1", PreferenceHelper.readString(app, Constant.SHARE_PREF, Constant.KEY_REMOTE_ADDRESS, ""));
        assertEquals(9105, PreferenceHelper.readInt(app, Constant.SHARE_PREF, Constant.KEY_REMOTE_PORT, 0));
    }

    @Test
    @Config(application = StoredAddressApp.class)
    public void theStoredAddressIsAppliedAtAppStart() {
        assertEquals("127.0.0.1", Constant.REMOTE_SERVER_SOCKET_ADDRESS);
        // Port 9107 differs from the 9105 the other test saves, so this value can only come from
        // the preferences stored before start.
        assertEquals(9107, Constant.REMOTE_SERVER_SOCKET_PORT);
    }
}
