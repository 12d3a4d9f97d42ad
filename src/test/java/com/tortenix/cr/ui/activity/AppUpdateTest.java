/*
 * Checks the app update flow against the local test server. Version info stored in preferences
 * makes the About and main screens offer an update, and confirming it starts UpdateService with
 * the stored APK path. Running that service downloads the file and offers it for install, or posts
 * an error notification when the download fails. A last test covers the About screen with no newer
 * version stored, and the long press that opens the function switches, whose toggles are kept in
 * preferences.
 */
package com.tortenix.cr.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tortenix.cr.R;
import com.tortenix.cr.ServerRule;
import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.service.UpdateService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static com.tortenix.cr.service.RecordsFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        clear();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE);
    }

    /** 服务器上有新版本 99，存储的版本信息指向它 */
    private byte[] newVersionOnServer() throws Exception {
        // The bytes only need to be recognisable, so the installed file can be compared byte for
        // byte with what the server served.
        byte[] apk = "PK new version 99".getBytes("UTF-8");
        new File(server.dataDir(), "apk").mkdirs();
        Files.write(new File(server.dataDir(), "apk/ecgcr.apk").toPath(), apk);
        // Stores version 99 as a non-forced update whose path is relative to the server data
        // folder where the file was just written; with no such version, the last test shows About
        // reporting the app as current.
        prefs().edit().putInt(Constant.KEY_APK_VERSIONN, 99).putString(Constant.KEY_APK_PATH, "apk/ecgcr.apk")
                .putInt(Constant.KEY_APK_ISFORCEUPDATE, 0).commit();
        return apk;
    }

    private static String notificationTitle() {
        // Reads the first notification posted; its title lives in a custom content view, so that
        // view is inflated to read the text.
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        return ((TextView) n.contentView.apply(app(), null)
                .findViewById(R.id.view_download_txt_title)).getText().toString();
    }

    @Test
    public void aboutPromptDownloadsApkAndOffersInstall() throws Exception {
        byte[] apk = newVersionOnServer();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_app_info).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the confirm click, which starts UpdateService.
        shadowOf(Looper.getMainLooper()).idle();

        // the download is done before onHandleIntent returns, while the service still runs
        runUpdate(shadowOf(app()).getNextStartedService());
        // The install offer is an activity start made by the service.
        Intent install = shadowOf(app()).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // After a good download, the notification title shows the finished text.
        assertEquals(about.getString(R.string.hint_download_finish), notificationTitle());
    }

    @Test
    public void mainPromptStartsUpdateOfStoredPath() throws Exception {
        newVersionOnServer();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen shows its prompt during setup; confirming it queues the service start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent update = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // The service receives the stored path unchanged through this extra.
        assertEquals("apk/ecgcr.apk", update.getStringExtra("com.tortenix.cr.service.extra.APK_PATH"));
    }

    @Test
    public void failedDownloadShowsErrorNotification() throws Exception {
        // Nothing was written at apk/missing.apk, so this download fails.
        UpdateService.startActionUpdate(app(), "apk/missing.apk");
        runUpdate(shadowOf(app()).getNextStartedService());
        String error = app().getString(R.string.hint_download_error);
        assertEquals(error, notificationTitle());

        // the connection breaks after part of the apk: an error, and nothing offered for install
        try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The socket above binds port 0 so the system picks a free port, on the loopback
            // address; this thread answers a single connection.
            new Thread(() -> {
                try (Socket socket = broken.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request headers up to the blank line that ends them, so the response
                    // goes out only after the whole request.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Announces 1000 bytes but sends only a few, and closing the socket then cuts
                    // the body short.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nPK part".getBytes("UTF-8"));
                } catch (IOException ignored) {
                }
            }).start();
            // Points the API base URL at the broken server so the download goes there.
            ZrqApiService.BASE_URL = "http://127.0.0.1:" + broken.getLocalPort() + "/";
            UpdateService.startActionUpdate(app(), "apk/ecgcr.apk");
            runUpdate(shadowOf(app()).getNextStartedService());
        }
        // A cut-short download must not lead to an install offer.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(error, notificationTitle());
    }

    @Test
    public void aboutSaysLatestAndLongPressOpensFunctionSwitches() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With no version stored, the label shows the app name followed by a version beginning 1.,
        // and a click only reports that the version is current.
        assertTrue(((TextView) about.findViewById(R.id.tv_app_info)).getText().toString().startsWith("好朋友心康复1."));
        about.findViewById(R.id.tv_app_info).performClick();
        assertEquals("当前版本是最新版本", ShadowToast.getTextOfLatestToast());

        // A long press on the version opens the function switches screen.
        about.findViewById(R.id.tv_version).performLongClick();
        Intent functions = shadowOf(about).getNextStartedActivity();
        assertEquals(FunctionManagerActivity.class.getName(), functions.getComponent().getClassName());

        FunctionManagerActivity screen = Robolectric.buildActivity(FunctionManagerActivity.class, functions).setup().get();
        screen.findViewById(R.id.tbtn_run).performClick();
        screen.findViewById(R.id.tbtn_walk_wifi).performClick();
        // Each toggle click is written straight to preferences.
        assertTrue(prefs().getBoolean(Constant.KEY_ISOPEN_RUN, false));
        assertTrue(prefs().getBoolean(Constant.KEY_ISOPEN_WALK_WIFI, false));

        // A new instance built without the intent reads the stored switches, so both show as
        // checked.
        FunctionManagerActivity again = Robolectric.buildActivity(FunctionManagerActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.tbtn_run)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tbtn_walk_wifi)).isChecked());
    }
}
