/*
 * Tests RunMapActivity, built on EcgBleBaseActivity, under RunRule: run phases and their voice
 * prompts, pause and resume, manual phase changes, the saved .ecg file and database record,
 * registration with and streaming to the monitoring server, the Wi-Fi source, device picking, map
 * distance, steps and heart-rate banding. screen builds and sets up the activity with a list of
 * sport prescriptions and registers its controller with the rule through track; start returns the
 * activity, and startConnected first saves the ECG device so the screen connects and starts on its
 * own. The assertions read the activity's fields directly, so the tests depend on those fields'
 * names and meanings.
 */
package com.tortenix.cr.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ecgmonitorhd.core.utils.PreferenceHelper;
import com.ecgmonitorhd.core.utils.StringUtils;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.services.BluetoothLeService;
import com.ecgmonitorhd.ecglib.utils.CFileHead;
import com.ecgmonitorhd.ecglib.utils.EcgFile;
import com.tortenix.cr.R;
import com.tortenix.cr.RunRule;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.dbhelper.CRDataDbHelper;
import com.tortenix.cr.model.gbean.EcgRunData;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.cr.ui.activity.RunMapActivity;
import com.tortenix.cr.ui.activity.SettingsActivity;
import com.tortenix.cr.ui.activity.UserFeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.tortenix.cr.RunRule.idleUntil;
import static com.tortenix.cr.RunRule.sport;
import static com.tortenix.cr.RunRule.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run screen (RunMapActivity on EcgBleBaseActivity) with the simulated Bluetooth ECG device and
 * the monitoring server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RunMapActivityTest {

    @Rule
    public RunRule run = new RunRule();

    private RunMapActivity start(SportData... sports) {
        return screen(sports).get();
    }

    /**
     * Every prescription goes into the "sportDatas" extra in the given order.
     */
    private ActivityController<RunMapActivity> screen(SportData... sports) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunMapActivity.class);
        intent.putExtra("sportDatas", new ArrayList<SportData>(Arrays.asList(sports)));
        return run.track(Robolectric.buildActivity(RunMapActivity.class, intent)).setup();
    }

    /** connects the saved device; the run starts by itself once the device has been read */
    private EcgBleBaseActivity startConnected(SportData... sports) {
        run.saveEcgDevice();
        final EcgBleBaseActivity a = start(sports);
        // Both flags must be set, since a connection alone does not mean the run has started.
        assertTrue(idleUntil(() -> a.isConn && a.isRun));
        return a;
    }

    @Test
    public void runGoesThroughThePhasesAndIsSaved() throws Exception {
        final EcgBleBaseActivity a = startConnected(sport(60, 150, 1, "快走"), sport(60, 150, 1, "慢跑"));
        // Waits until samples are counted and the heart rate reflects the device, so phase timing
        // starts from a live run.
        assertTrue(idleUntil(() -> a.total_duration > 0 && a.heartRate >= 70)); // the device's 80 bpm
        List<Integer> phases = new ArrayList<Integer>(Arrays.asList(a.RunState));
        List<Integer> seconds = new ArrayList<Integer>(Arrays.asList(0));
        // At most 300 ticks. Each tick adds one to the current phase's count, and a change of
        // RunState opens a new entry, so phases and seconds stay index-aligned; with two
        // one-minute prescriptions, entries 1 and 3 must each reach 60.
        for (int i = 0; i < 300 && a.RunState != Constant.RUN_STATE_END; i++) {
            tick();
            if (phases.get(phases.size() - 1) != a.RunState) {
                phases.add(a.RunState);
                seconds.add(0);
            }
            seconds.set(seconds.size() - 1, seconds.get(seconds.size() - 1) + 1);
        }
        // warm-up, first prescription, switch, second prescription, cool-down, finished
        assertEquals(Arrays.asList(Constant.RUN_STATE_PREHEAT, Constant.RUN_STATE_RUNNING, Constant.RUN_STATE_CHANGE,
                Constant.RUN_STATE_RUNNING, Constant.RUN_STATE_RELAX, Constant.RUN_STATE_END), phases);
        // each prescription runs its full minute
        assertEquals(60, (int) seconds.get(1));
        assertEquals(60, (int) seconds.get(3));
        List<String> phasePrompts = new ArrayList<String>(run.prompts());
        // At least one counting prompt, starting with "number", must have been queued; the whole
        // list is printed if not.
        assertTrue(phasePrompts.toString(), phasePrompts.stream().anyMatch(p -> p.startsWith("number")));
        // Filtering down to the phase prompts keeps their order, so the repeats in the expected
        // list show that the warm-up prompt and the end prompt each come twice.
        phasePrompts.retainAll(Arrays.asList("preheat10", "preheatend", "relax5", "startnext", "runend"));
        assertEquals(Arrays.asList("preheat10", "preheatend", "relax5", "preheat10", "startnext", "runend", "runend"), phasePrompts);
        assertTrue(run.wasPlayed("preheatend") && run.wasPlayed("startnext"));
        // More than 100 non-calibration lines means the view drew the live trace.
        assertTrue(traceLines(a.eCGDynamicView) > 100);

        a.findViewById(R.id.btn_stop).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next.getComponent() == null) { // the request to switch Bluetooth on comes first
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(UserFeedbackActivity.class.getName(), next.getComponent().getClassName());
        EcgRunData saved = (EcgRunData) next.getExtras().getSerializable("ecgRunData");

        // the .ecg header holds the totals of the samples written after it
        File file = new File(EcgFile.getStorePath(RuntimeEnvironment.getApplication()) + saved.getFileCode() + ".ecg");
        CFileHead h = new CFileHead();
        // The header length is the sum of CFileHead's array fields and fixed-size fields, so
        // everything after it is two-byte samples.
        int headerLength = h.head.length + h.date_time.length + 2 + h.name.length + 2 + 6 + 8 + h.dev_sn.length
                + h.reverse.length + h.t.length + 4 + h.remarks.length + h.event.length;
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            // Each sample takes two bytes; 500 samples at the 250-per-second rate used below make
            // two seconds of recording.
            int samples = (int) ((f.length() - headerLength) / 2);
            assertTrue(samples >= 500);
            // Offset 41 holds two little-endian ints, hence reverseBytes: the length in whole
            // seconds (samples / 250, so 1000 samples gives 4) followed by the sample count.
            f.seek(41);
            assertEquals(samples / 250, Integer.reverseBytes(f.readInt()));
            assertEquals(samples, Integer.reverseBytes(f.readInt()));
            assertEquals(samples / 250, (int) saved.getLength());
        }

        EcgRunData stored = null;
        // Scans all stored runs; the last record with the saved file code wins.
        for (EcgRunData d : CRDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).queryCRData()) {
            if (saved.getFileCode().equals(d.getFileCode())) {
                stored = d;
            }
        }
        // Prescriptions are joined with "#", one entry per sport given at start.
        assertEquals(2, stored.getProSport().split("#").length);
        assertTrue(stored.getProSport().contains("慢跑"));
        // total_duration counts samples, so dividing by 250 gives the seconds that open the sport
        // log.
        assertEquals(a.total_duration / 250 + "", stored.getSportLog().split("[|]")[0]);
        // Before any feedback is added, the record's feedback holds exactly two "|"-separated
        // fields.
        assertEquals(2, stored.getFeedback().split("[|]").length);
    }

    @Test
    public void pauseStopsThePhaseClockAndResumeGoesOn() {
        final EcgBleBaseActivity a = startConnected(sport(60, 150, 1, "快走"));
        tick();
        // sumTimes is read after one tick so the pause is measured against a clock that is already
        // moving.
        int sumTimes = a.sumTimes;
        a.findViewById(R.id.btn_stop).performClick();
        // The negative button pauses instead of ending the run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constant.RUN_STATE_STOP, a.RunState);
        tick();
        tick();
        // Two ticks while paused leave the clock unchanged.
        assertEquals(sumTimes, a.sumTimes);
        a.findViewById(R.id.btn_run).performClick();
        assertEquals(Constant.RUN_STATE_PREHEAT, a.RunState);
        tick();
        // After resuming, a single tick lowers sumTimes by one, so the clock counts down.
        assertEquals(sumTimes - 1, a.sumTimes);
    }

    @Test
    public void runButtonBeforeADeviceWaitsForIt() {
        final RunMapActivity a = start(sport(60, 150, 1, "快走"));
        // Without a device the run button only shows a toast, and the run waits for a connection.
        a.findViewById(R.id.btn_run).performClick();
        assertEquals(a.getString(R.string.not_conn_ble_device_hit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        chooseDevice(a, "ECG");
        assertTrue(idleUntil(() -> a.isConn && a.isRun)); // the device starts the run
        assertEquals(Constant.RUN_STATE_PREHEAT, a.RunState);
        tick();
        a.findViewById(R.id.btn_stop).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the stop after the run started finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void wifiConnectAttemptsEndWithTheScreen() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; closing it at once leaves a port nobody
        // listens on.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Constant.REMOTE_SERVER_SOCKET_PORT = port; // nothing listens: the connect attempts fail and retry
        // Choosing the Wi-Fi source makes the screen connect to the monitoring port instead of
        // using Bluetooth.
        PreferenceHelper.write(RuntimeEnvironment.getApplication(), Constant.SHARE_PREF, Constant.KEY_SEARCH_BLE_TYPE, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunMapActivity.class);
        intent.putExtra("sportDatas", new ArrayList<SportData>(Arrays.asList(sport(60, 150, 1, "快走"))));
        ActivityController<RunMapActivity> screen = Robolectric.buildActivity(RunMapActivity.class, intent).setup();
        assertTrue(screen.get().isWifi);
        // Gives the screen time to make failing connect attempts before it is destroyed.
        RunRule.sleep(200);
        screen.pause().stop().destroy();
        // Listens on the same port for one second: an accepted connection means an attempt
        // outlived the screen, and a timeout means none came.
        try (ServerSocket server = new ServerSocket(port)) {
            server.setSoTimeout(1000);
            server.accept().close();
            fail("a connect attempt after the screen was closed");
        } catch (SocketTimeoutException expected) {
            // none came
        }
    }

    @Test
    public void manualPhaseChangesAndTheSkip() {
        final EcgBleBaseActivity a = startConnected(sport(60, 150, 1, "快走"));
        a.findViewById(R.id.rl_run).performClick(); // warm-up skipped
        assertEquals(Constant.RUN_STATE_RUNNING, a.RunState);
        tick();
        a.findViewById(R.id.rl_cleanup).performClick(); // running ended by hand
        assertEquals(Constant.RUN_STATE_RELAX, a.RunState);
        // Ending the running phase by hand queues the end prompt.
        assertTrue(run.prompts().contains("runend"));
        tick();
        a.findViewById(R.id.btn_pass).performClick(); // the rest of the cool-down skipped
        tick();
        assertEquals(Constant.RUN_STATE_END, a.RunState);
    }

    @Test
    public void monitoringServerGetsTheRegistrationAndTheEcg() {
        final EcgBleBaseActivity a = startConnected(sport(60, 150, 1, "快走"));
        final TextView remote = a.findViewById(R.id.remote_msg);
        // The status label changes once registration with the monitoring server succeeds.
        assertTrue(idleUntil(() -> "监护中...".equals(remote.getText().toString())));
        // Waits for more than three ECG packets and more than one status packet so the first and
        // the latest can be compared.
        assertTrue(idleUntil(() -> run.monitor.received("ecg").size() > 3 && run.monitor.received("status").size() > 1));
        Map<String, byte[]> register = run.monitor.received("register").get(0);
        // The register packet carries device type 1 and the patient id as text.
        assertEquals(1, register.get("devtype")[0]);
        assertEquals("7", new String(register.get("patientid")));
        byte[] ecg = run.monitor.received("ecg").get(0).get("data");
        // An ECG packet holds 16 or 32 two-byte samples plus four trailing bytes, that is 36 or 68
        // bytes; the first of the trailing bytes must be 1.
        assertTrue(ecg.length == 16 * 2 + 4 || ecg.length == 32 * 2 + 4);
        assertEquals(1, ecg[ecg.length - 4]);
        List<Map<String, byte[]>> status = run.monitor.received("status");
        // The latest status packet's heart rate is a single byte, masked so it reads as unsigned,
        // 0 to 255.
        assertEquals(a.heartRate, status.get(status.size() - 1).get("hr")[0] & 0xff);
    }

    @Test
    public void monitoringFailsWhenNoServerAnswers() {
        // With the monitor stopped, registration gets no answer.
        run.monitor.stop();
        final EcgBleBaseActivity a = startConnected(sport(60, 150, 1, "快走"));
        final TextView remote = a.findViewById(R.id.remote_msg);
        assertTrue(idleUntil(() -> "监护失败".equals(remote.getText().toString())));
        // The failed registration leaves the register flag false.
        assertFalse(a.remoteMonitor.getRegister());
    }

    @Test
    public void wifiModeDrawsTheEcgOfTheMonitoringServer() {
        SettingsActivity settings = run.track(Robolectric.buildActivity(SettingsActivity.class)).setup().get();
        // The toggle on the settings screen stores the Wi-Fi source for the run screen built next.
        settings.findViewById(R.id.tbtn_ble).performClick();
        // The heart rate set on the monitor must reach the run screen.
        run.monitor.setDeviceHeartRate(75);

        final EcgBleBaseActivity a = start(sport(60, 150, 1, "快走"));
        assertTrue(a.isWifi);
        // In this mode the heart rate, the samples and the systolic pressure all arrive over
        // Wi-Fi.
        assertTrue(idleUntil(() -> a.isRun && a.heartRate == 75 && a.total_duration > 0 && a.systolic == 122));
        assertTrue(idleUntil(() -> traceLines(a.eCGDynamicView) > 100));
    }

    /** menu 设备 → the chooser lists the scanned devices → the one whose name holds the given text is picked */
    private static void chooseDevice(final EcgBleBaseActivity a, final String name) {
        // Opens the device menu; its first entry shows the chooser with the scan list.
        a.findViewById(R.id.rl_setting).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        final ListView list = a.popupWindow.findViewById(R.id.blelist);
        // A one-element array lets the lambda record the match; the loop keeps the last matching
        // position.
        final int[] position = {-1};
        assertTrue(idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (a.mLeDeviceListAdapter.getDevice(i).getName().contains(name)) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        }));
        // performItemClick with a real item view runs the list's click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0], position[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bloodPressureAndOximeterPickedInTheChooser() {
        final EcgBleBaseActivity a = start(sport(60, 150, 1, "快走"));
        chooseDevice(a, "RBP");
        // Picking the blood pressure device delivers 120/80 into the pre-run fields.
        assertTrue(idleUntil(() -> a.hbp1 == 120 && a.mbp1 == 80)); // before the run
        chooseDevice(a, "POD");
        assertTrue(idleUntil(() -> a.SP == 98));
        chooseDevice(a, "RBP");
        // Picking the same device again disconnects it, clearing rbpDevice and queuing the
        // disconnect prompt.
        assertTrue(idleUntil(() -> a.rbpDevice == null && run.prompts().contains("wbp_disconn")));
        // The next blood pressure reading is set to 131 through the Bluetooth service's static
        // field before the BP60 device is picked.
        BluetoothLeService.simSystolic = 131;
        chooseDevice(a, "BP60");
        assertTrue(idleUntil(() -> a.hbp1 == 131));
    }

    private static AMapLocation fix(double latitude, double longitude) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Error code 0 marks the fix as usable; the screen takes latitude and longitude from it.
        fix.setErrorCode(0);
        return fix;
    }

    @Test
    public void mapTrackAndStepsFollowTheFixesAndTheStepSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        RunMapActivity a = start(sport(60, 150, 1, "快走"));

        // Activating the location source, with a listener that ignores its calls, lets the screen
        // accept fixes.
        a.activate(location -> { }); // the map's location layer
        a.onLocationChanged(fix(30.0, 120.0));
        a.onLocationChanged(fix(30.001, 120.0));
        // A thousandth of a degree of latitude is a little over 100 metres, and the label must
        // show that distance formatted in kilometres.
        float metres = AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.001, 120.0));
        assertTrue(metres > 100);
        assertEquals(StringUtils.formatToKM(metres), ((TextView) a.findViewById(R.id.tx_gl)).getText().toString());
        Constant.users = null; // no user loaded (save() takes the ids from the preferences then)
        a.onLocationChanged(fix(30.002, 120.0));
        // The third fix must add its leg to the total even though no user is loaded.
        metres += AMapUtils.calculateLineDistance(new LatLng(30.001, 120.0), new LatLng(30.002, 120.0));
        assertEquals(StringUtils.formatToKM(metres), ((TextView) a.findViewById(R.id.tx_gl)).getText().toString());

        // The step counter reports a running total, so readings of 5230 and 5480 give 250 steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5230}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5480}).build());
        assertEquals("250", ((TextView) a.findViewById(R.id.tx_steps)).getText().toString());
    }

    @Test
    public void pauseReleasesTheStepSensorsAndResumeRegistersThemAndTheReceiverOnce() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        ActivityController<RunMapActivity> screen = screen(sport(60, 150, 1, "快走"));
        // Pausing must unregister the screen from every sensor.
        screen.pause();
        assertFalse(shadowOf(sensors).hasListener(screen.get()));
        screen.resume();
        // Resuming registers it with the step counter again.
        assertTrue(shadowOf(sensors).hasListener(screen.get(), counter));
        int toasts = ShadowToast.shownToastCount();
        // A services-discovered broadcast with state 0; exactly one new toast means the receiver
        // is registered once after resuming.
        Intent found = new Intent(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED).putExtra(BluetoothLeService.EXTRA_STATE, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // 获取蓝牙服务成功, once
    }

    @Test
    public void deviceTypeChangeSeenByTheAcquisitionKeepsItRunning() {
        final EcgBleBaseActivity a = startConnected(sport(60, 150, 1, "快走"));
        UtilConstants.DEVICE_TYPE = 3; // eight-lead held; the device's status bits say single lead
        // The acquisition puts the type back to single lead while the device keeps streaming.
        assertTrue(idleUntil(() -> UtilConstants.DEVICE_TYPE == 1));
        final int written = a.total_duration;
        // More than 500 further samples show the recording goes on after the change.
        assertTrue(idleUntil(() -> a.isConn && a.total_duration > written + 500));
    }

    @Test
    public void noRunWithoutItsRecordingFile() throws Exception {
        File folder = new File(EcgFile.getStorePath(RuntimeEnvironment.getApplication()));
        // Replacing the store folder with a plain file makes creating the .ecg file fail.
        assertTrue(folder.delete() && folder.createNewFile()); // no .ecg file can be made
        run.saveEcgDevice();
        final RunMapActivity a = start(sport(60, 150, 1, "快走"));
        // The device connects, but the file-failure toast shows and the run does not start, even
        // after a tick.
        assertTrue(idleUntil(() -> a.isConn && "心电文件创建失败".equals(ShadowToast.getTextOfLatestToast())));
        tick();
        assertFalse(a.isRun);
        // With the plain file removed, the run button starts the run and samples are counted
        // again.
        assertTrue(folder.delete());
        a.findViewById(R.id.btn_run).performClick();
        assertTrue(a.isRun);
        final int written = a.total_duration;
        assertTrue(idleUntil(() -> a.total_duration > written + 500));
    }

    @Test
    public void heartTextColorFollowsTheBand() {
        EcgBleBaseActivity a = start(sport(90, 130, 1, "快走"));
        // The band is 90 to 130 inclusive: 131 gives colour 4 and emergency 2, 89 gives colour 3
        // and emergency 1, and both bounds give colour 1 with emergency 0.
        a.maxHR = 130;
        a.minHR = 90;
        assertEquals(R.color.gplus_color_4, a.getHeartTextColor(131));
        assertEquals(2, a.emergency);
        assertEquals(R.color.gplus_color_3, a.getHeartTextColor(89));
        assertEquals(1, a.emergency);
        assertEquals(R.color.gplus_color_1, a.getHeartTextColor(90));
        assertEquals(R.color.gplus_color_1, a.getHeartTextColor(130));
        assertEquals(0, a.emergency);
    }

    @Test
    public void restingHeartIsTheMeanOfThePositiveValues() {
        RunMapActivity a = start(sport(90, 130, 1, "快走"));
        // Zeros are skipped: (70 + 75) / 2 = 72.5, which the second sport log field shows as "72".
        a.restinghearts = new int[]{70, 0, 75, 0, 0, 0, 0, 0, 0, 0};
        assertEquals("72", a.getSportLog().split("[|]")[1]);
    }

    /** the lines of the ECG trace the view draws (the calibration pulse is drawn in blue) */
    private static int traceLines(View view) {
        // Bitmap sizes must be at least 1, so a view that was never measured still draws onto a
        // 1×1 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int n = 0;
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            // Only lines in colours other than blue count.
            if (drawn.getDrawnLine(i).paint.getColor() != Color.BLUE) {
                n++;
            }
        }
        return n;
    }
}
