package com.tortenix.cr.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.tortenix.cr.EcgCRApplication;
import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.MemberDbHelper;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.stub.api.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private String openAfterSplash(SplashActivity splash) {
        // The splash leaves only after its server calls complete, so the looper is run until a
        // start intent is queued.
        assertTrue(ServerRule.idleUntil(100, () -> shadowOf(splash).peekNextStartedActivity() != null));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutLoginShowsVersionStoresApkInfoAndOpensLogin() throws Exception {
        // The server reads this file from its data directory; it must exist before the splash is
        // built, because setup is what starts the splash.
        Files.write(new File(server.dataDir(), "version.json").toPath(),
                "{\"versionCode\":31,\"versionName\":\"1.7\",\"apkPath\":\"apk/ecgcr.apk\",\"isForceUpdate\":0}"
                        .getBytes(StandardCharsets.UTF_8));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(splash.getString(R.string.splash_copyright), ((TextView) splash.findViewById(R.id.tv_copyright)).getText().toString());
        assertTrue(((TextView) splash.findViewById(R.id.tv_version)).getText().toString().startsWith("V"));
        assertEquals(LoginActivity.class.getName(), openAfterSplash(splash));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE);
        // The defaults (0, empty, 1) differ from the written values (31, the path, 0), so a key
        // the splash never stored fails.
        assertEquals(31, prefs.getInt(Constant.KEY_APK_VERSIONN, 0));
        assertEquals("apk/ecgcr.apk", prefs.getString(Constant.KEY_APK_PATH, ""));
        assertEquals(0, prefs.getInt(Constant.KEY_APK_ISFORCEUPDATE, 1));
    }

    @Test
    public void withStoredLoginSyncsUserAndFamilyAndOpensMain() {
        ApiServer.Account account = server.login();
        ApiServer.Store store = server.server().store();
        // Gives the account's own patient a name that the splash must copy into the user table and
        // into Constant.users.
        store.patients.get(account.patientId).patientName = "张三";
        ApiServer.Patient child = new ApiServer.Patient();
        // Takes the next free id from the store's counter so the child does not collide with an
        // existing patient; ownerId ties it to the logged-in account as a family member.
        child.id = store.nextId++;
        child.ownerId = account.patientId;
        child.patientName = "张小三";
        store.patients.put(child.id, child);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), openAfterSplash(splash));
        assertEquals("张三", UserDataDbHelper.getInstance(EcgCRApplication.context()).findUser(account.patientId).getPatientName());
        assertEquals("张三", Constant.users.getPatientName());
        assertEquals("张小三", MemberDbHelper.getInstance(EcgCRApplication.context()).findMember(child.id).getName());
    }
}
