package com.tortenix.cr;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.ecgmonitorhd.core.bus.BusProvider;
import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.services.BluetoothConstant;
import com.ecgmonitorhd.ecglib.services.BluetoothLeService;
import com.ecgmonitorhd.ecglib.utils.EcgParser;
import com.squareup.otto.Subscribe;
import com.tortenix.cr.common.Constant;
import com.tortenix.cr.model.bean.PlaySoundEvent;
import com.tortenix.cr.model.dbhelper.UserDataDbHelper;
import com.tortenix.cr.model.gbean.Users;
import com.tortenix.cr.model.response.SportData;
import com.tortenix.stub.monitor.MonitorServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule for the run screens: the monitoring server stand-in on 127.0.0.1 (Constant pointed at
 * it), a stored user as the patient, short phase times, the Bluetooth device stand-in bound, the
 * voice prompts posted on the bus recorded; the screens started through {@link #track} are
 * destroyed afterwards.
 */
public class RunRule extends ExternalResource {

    public MonitorServer monitor;
    public final List<String> prompts = new ArrayList<String>();
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private final Object listener = new Object() {
        @Subscribe
        public void onPlaySoundEvent(PlaySoundEvent event) {
            synchronized (prompts) {
                prompts.add(event.getFileName());
            }
        }
    };

    @Override
    protected void before() throws Throwable {
        monitor = MonitorServer.start(0);
        Constant.REMOTE_SERVER_SOCKET_ADDRESS = "127.0.0.1";
        Constant.REMOTE_SERVER_SOCKET_PORT = monitor.port();
        Constant.warmup_times = 3;
        Constant.switch_times = 2;
        Constant.relax_times = 2;
        Constant.speek_space = 5;
        Constant.IS_FEEDBACK = true;
        Constant.users = new Users(null, 7, "70", "tester", "张三", 1, "1960-05-01", "170", "65", "", "");
        UserDataDbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(Constant.users);
        UtilConstants.DEVICE_TYPE = 1;
        UtilConstants.deviceMac = "";
        BluetoothConstant.mBluetoothDeviceList.clear();
        EcgParser.reset();
        BluetoothLeService.simSystolic = 120;
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
        BusProvider.getInstance().register(listener);
    }

    @Override
    protected void after() {
        BusProvider.getInstance().unregister(listener);
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        monitor.stop();
    }

    /** the saved ECG address, so that the run screen connects the simulated ECG device at once */
    public void saveEcgDevice() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE).edit()
                .putString("deviceMac", BluetoothLeService.SIM_ECG_ADDRESS).commit();
    }

    public <T extends ActivityController<?>> T track(T controller) {
        controllers.add(controller);
        return controller;
    }

    public static SportData sport(int low, int high, int minutes, String item) {
        SportData s = new SportData();
        s.setLowHeartRate(low);
        s.setHighHeartRate(high);
        s.setLength(minutes);
        s.setSportItem(item);
        return s;
    }

    /** whether EcgCRApplication's SoundPool played the voice prompt of that R.raw name */
    public boolean wasPlayed(String raw) throws Exception {
        EcgCRApplication app = (EcgCRApplication) RuntimeEnvironment.getApplication();
        return shadowOf(app.soundPool).wasResourcePlayed(R.raw.class.getField(raw).getInt(null));
    }

    public List<String> prompts() {
        synchronized (prompts) {
            return new ArrayList<String>(prompts);
        }
    }

    /** runs the main looper in real time (background threads go on) until the condition holds, at most 15 s */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(50);
        }
        return false;
    }

    /** one second of the run clock (the timers of the main looper), with a short real pause for the sampling threads */
    public static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sleep(15);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
