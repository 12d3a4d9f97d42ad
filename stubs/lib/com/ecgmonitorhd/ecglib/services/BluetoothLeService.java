// Stand-in for the ECG device maker's library (ecglib): the Bluetooth LE service, together with
// the Bluetooth devices themselves, which are simulated here (no radio is used).
//
// How tests drive it:
// - Robolectric does not create bound services: build it with
//   Robolectric.buildService(BluetoothLeService.class).create().get() and hand its onBind binder to
//   ShadowApplication.setComponentNameAndServiceForBindService before the screen binds.
// - A scan (scanLeDevice(true)) reports every simulated device that is not connected through the
//   broadcast com.bleapi.BLEAPI_GATT_FOUNDDEVICE (extras "device", "macaddress"), the path
//   EcgBleBaseActivity listens to. The devices (name, MAC):
//     ECG-SIM   C0:EC:00:00:00:01  single-lead ECG, 250 samples/s      (SIM_ECG_ADDRESS)
//     WBP-02    C0:EC:00:00:00:02  blood pressure monitor              (SIM_WBP_ADDRESS)
//     RBP-SIM   C0:EC:00:00:00:03  blood pressure monitor              (SIM_RBP_ADDRESS)
//     POD-SIM   C0:EC:00:00:00:04  oximeter                            (SIM_POD_ADDRESS)
//     BP60-SIM  C0:EC:00:00:00:05  blood pressure monitor              (SIM_BP60_ADDRESS)
//   Storing SIM_ECG_ADDRESS as "deviceMac" in zrq_share.pref (or UtilConstants.deviceMac) makes
//   the screen connect to the ECG device as soon as the service is bound.
// - Settings (static fields, read while the devices run): simHeartRate (beats per minute of the
//   ECG device, default 80, or the system property ecglib.sim.heartRate), simLeadOff (lead-off
//   bits), simBattery (percent), simSystolic/simDiastolic/simPulse (blood pressure readings),
//   simSpo2 (oximeter).
// - Broadcasts and device replies are posted on the main looper (idle it; the blood pressure
//   monitors measure 3 s after their handshake and on pressMeasureKey(address), so advance the
//   clock); the ECG samples come from a background thread in real time, straight into EcgParser.
package com.ecgmonitorhd.ecglib.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ecgmonitorhd.ecglib.constant.UtilConstants;
import com.ecgmonitorhd.ecglib.utils.EcgParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class BluetoothLeService extends Service {

    private static final String TAG = "BluetoothLeService";

    public static final String ACTION_GATT_CONNECTED = "com.tortenix.ecg.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.tortenix.ecg.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.ecgmonitorhd.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_READED = "com.tortenix.ecg.ACTION_GATT_READED";
    public static final String ACTION_BA_BATTERY = "com.ecgmonitorhd.bluetooth.le.ACTION_BA_BATTERY";
    public static final String ACTION_FOUND_DEVICE = "com.bleapi.BLEAPI_GATT_FOUNDDEVICE";
    public static final String ACTION_DATA_AVAILABLE = "com.ecgmonitorhd.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_BP60_DATA = "com.ecgmonitorhd.bluetooth.le.BP60_DATA";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_MAC = "macaddress";
    public static final String EXTRA_STATE = "com.ecgmonitorhd.state";
    public static final String EXTRA_DATA = "com.ecgmonitorhd.bluetooth.le.EXTRA_DATA";
    public static final String EXTRA_BATTERY = "com.ecgmonitorhd.bluetooth.le.BATTERY_DATA";
    public static final String EXTRA_CHS = "com.ecgmonitorhd.bluetooth.le.CHS";
    public static final String EXTRA_BP60_CODE = "com.ecgmonitorhd.bluetooth.BP60_CODE";

    public static final String SIM_ECG_ADDRESS = "C0:EC:00:00:00:01";
    public static final String SIM_WBP_ADDRESS = "C0:EC:00:00:00:02";
    public static final String SIM_RBP_ADDRESS = "C0:EC:00:00:00:03";
    public static final String SIM_POD_ADDRESS = "C0:EC:00:00:00:04";
    public static final String SIM_BP60_ADDRESS = "C0:EC:00:00:00:05";

    private static final String[][] SIM_DEVICES = {
            {"ECG-SIM", SIM_ECG_ADDRESS},
            {"WBP-02", SIM_WBP_ADDRESS},
            {"RBP-SIM", SIM_RBP_ADDRESS},
            {"POD-SIM", SIM_POD_ADDRESS},
            {"BP60-SIM", SIM_BP60_ADDRESS},
    };

    public static volatile int simHeartRate = Integer.getInteger("ecglib.sim.heartRate", 80);
    public static volatile int simLeadOff = 0;
    public static volatile int simBattery = 90;
    public static volatile int simSystolic = 120;
    public static volatile int simDiastolic = 80;
    public static volatile int simPulse = 75;
    public static volatile int simSpo2 = 98;

    /** A connection that has not answered within this time is dropped. */
    private static final long CONNECT_TIMEOUT = 10000;
    private static final long SCAN_PERIOD = 10000;
    /** Time a blood pressure monitor takes to measure. */
    private static final long MEASURE_TIME = 3000;
    private static final Object SCAN_TOKEN = new Object();

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, SimDevice> mConnections = new ConcurrentHashMap<String, SimDevice>();
    private final Map<String, BluetoothDevice> mDevices = new ConcurrentHashMap<String, BluetoothDevice>();
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Gets the Bluetooth adapter; false when the phone has none. */
    public boolean initialize() {
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                mBluetoothAdapter = manager.getAdapter();
            }
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
        return mBluetoothAdapter != null;
    }

    public boolean isScanning() {
        return mScanning;
    }

    /**
     * Starts or stops a scan. A scan reports each device in range that is not connected, and stops
     * by itself after 10 s.
     */
    public void scanLeDevice(boolean enable) {
        mHandler.removeCallbacksAndMessages(SCAN_TOKEN);
        if (!enable) {
            mScanning = false;
            return;
        }
        if (!initialize()) {
            return;
        }
        mScanning = true;
        long now = SystemClock.uptimeMillis();
        for (final String[] sim : SIM_DEVICES) {
            SimDevice connected = mConnections.get(sim[1]);
            if (connected != null && connected.connected) {
                continue;
            }
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_FOUND_DEVICE);
                    intent.putExtra(EXTRA_DEVICE, device(sim[1]));
                    intent.putExtra(EXTRA_MAC, sim[1]);
                    sendBroadcast(intent);
                }
            }, SCAN_TOKEN, now);
        }
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                mScanning = false;
            }
        }, SCAN_TOKEN, now + SCAN_PERIOD);
    }

    /**
     * Connects to the device at address. False when there is no adapter or no device answers at
     * that address; otherwise the connection's broadcasts follow. A device already connected stays
     * as it is.
     */
    public boolean connect(String address) {
        if (!initialize() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        String name = simName(address);
        if (name == null) {
            Log.w(TAG, "no device answers at " + address);
            return false;
        }
        SimDevice old = mConnections.get(address);
        if (old != null && old.connected) {
            return true;
        }
        if (old != null) {
            old.stop();
        }
        final SimDevice sim = newSim(name, device(address));
        mConnections.put(address, sim);
        final BleConnectInfo info = new BleConnectInfo(sim.device, sim.type);
        BluetoothConstant.mBluetoothDeviceList.put(address, info);
        sim.info = info;
        sim.connected = true;
        info.setTimeout(mHandler, new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, sim.name + " did not answer, link dropped");
                disconnectDevice(sim.device);
            }
        }, CONNECT_TIMEOUT);
        post(sim, new Runnable() {
            @Override
            public void run() {
                broadcast(ACTION_GATT_CONNECTED, sim.device);
            }
        });
        post(sim, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_GATT_SERVICES_DISCOVERED);
                intent.putExtra(EXTRA_DEVICE, sim.device);
                intent.putExtra(EXTRA_STATE, 0);
                sendBroadcast(intent);
                sim.onServicesDiscovered();
            }
        });
        return true;
    }

    /** Drops the link to the device; the disconnect broadcast follows. */
    public void disconnectDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        final SimDevice sim = mConnections.get(device.getAddress());
        if (sim == null || !sim.connected) {
            return;
        }
        sim.stop();
        sim.info.removeHandler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                broadcast(ACTION_GATT_DISCONNECTED, sim.device);
            }
        });
    }

    /**
     * Drops the link to a BP60 monitor (with the disconnect broadcast); for one already
     * disconnected, forgets it as closeDevice does.
     */
    public void disconnectBPPDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        SimDevice sim = mConnections.get(device.getAddress());
        if (sim != null && sim.connected) {
            disconnectDevice(device);
        } else {
            closeDevice(device);
        }
    }

    /** Closes the device's connection and forgets it, without a broadcast. */
    public void closeDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String address = device.getAddress();
        SimDevice sim = mConnections.remove(address);
        if (sim != null) {
            sim.stop();
        }
        BleConnectInfo info = BluetoothConstant.mBluetoothDeviceList.remove(address);
        if (info != null) {
            info.removeHandler();
        }
    }

    /** Closes every connection, without broadcasts, and stops scanning. */
    public void closeAllDevice() {
        scanLeDevice(false);
        for (SimDevice sim : mConnections.values()) {
            sim.stop();
            if (sim.info != null) {
                sim.info.removeHandler();
                BluetoothConstant.mBluetoothDeviceList.remove(sim.address);
            }
        }
        mConnections.clear();
    }

    /** Writes a command to a connected device; false when it is not connected. */
    public boolean writeCmd(final byte[] cmd, BleConnectInfo info) {
        if (cmd == null || info == null || info.getDevice() == null) {
            return false;
        }
        final SimDevice sim = mConnections.get(info.getDevice().getAddress());
        if (sim == null || !sim.connected) {
            return false;
        }
        post(sim, new Runnable() {
            @Override
            public void run() {
                sim.onWrite(cmd);
            }
        });
        return true;
    }

    /** Writes a command to the connected BP60 monitor; false when none is connected. */
    public boolean postDataWrite(byte[] cmd) {
        for (SimDevice sim : mConnections.values()) {
            if (sim.type == BleConnectInfo.DEVICE_TYPE_BP60 && sim.connected) {
                return writeCmd(cmd, sim.info);
            }
        }
        return false;
    }

    /**
     * Presses the measure key of the blood pressure monitor at address (the patient starting a
     * measurement on the cuff). False when no blood pressure monitor is connected there.
     */
    public boolean pressMeasureKey(String address) {
        final SimDevice sim = address == null ? null : mConnections.get(address);
        if (sim == null || !sim.connected || sim.type == BleConnectInfo.DEVICE_TYPE_ECG
                || sim.type == BleConnectInfo.DEVICE_TYPE_POD) {
            return false;
        }
        post(sim, new Runnable() {
            @Override
            public void run() {
                sim.measure();
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        closeAllDevice();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ------------------------------------------------------------------ simulated devices

    private static String simName(String address) {
        for (String[] sim : SIM_DEVICES) {
            if (sim[1].equalsIgnoreCase(address)) {
                return sim[0];
            }
        }
        return null;
    }

    /** The one BluetoothDevice object of an address, carrying the device's advertised name. */
    private BluetoothDevice device(String address) {
        BluetoothDevice device = mDevices.get(address);
        if (device == null) {
            device = mBluetoothAdapter.getRemoteDevice(address);
            setAdvertisedName(device, simName(address));
            mDevices.put(address, device);
        }
        return device;
    }

    /**
     * A real device reports the name it advertises. Under Robolectric the name a BluetoothDevice
     * reports is kept by its shadow, which is set here through Robolectric's own API.
     */
    private static void setAdvertisedName(BluetoothDevice device, String name) {
        try {
            Class<?> shadowApi = Class.forName("org.robolectric.shadow.api.Shadow");
            Object shadow = shadowApi.getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (Exception e) {
            Log.w(TAG, "name of " + device.getAddress() + " not set: " + e);
        }
    }

    private SimDevice newSim(String name, BluetoothDevice device) {
        if (name.contains("ECG")) {
            return new EcgSim(name, device);
        } else if (name.contains("WBP-02")) {
            return new WbpSim(name, device);
        } else if (name.contains("RBP")) {
            return new RbpSim(name, device);
        } else if (name.contains("POD")) {
            return new PodSim(name, device);
        }
        return new Bp60Sim(name, device);
    }

    private void broadcast(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
    }

    /** Runs r on the main looper while sim is still connected. */
    private void post(final SimDevice sim, final Runnable r) {
        postDelayed(sim, r, 0);
    }

    private void postDelayed(final SimDevice sim, final Runnable r, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sim.connected && mConnections.get(sim.address) == sim) {
                    r.run();
                }
            }
        }, delay);
    }

    /** Notification from a device: the data-available broadcast. */
    private void notifyData(SimDevice sim, byte[] data) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_DEVICE, sim.device);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    private abstract class SimDevice {
        final String name;
        final String address;
        final BluetoothDevice device;
        final int type;
        BleConnectInfo info;
        volatile boolean connected;

        SimDevice(String name, BluetoothDevice device, int type) {
            this.name = name;
            this.device = device;
            this.address = device.getAddress();
            this.type = type;
        }

        abstract void onServicesDiscovered();

        abstract void onWrite(byte[] cmd);

        void measure() {
        }

        void stop() {
            connected = false;
        }
    }

    /**
     * The ECG device: read once connected, then 25 frames of 10 samples a second of a synthetic
     * single-lead ECG at simHeartRate, into EcgParser.
     */
    private static volatile Object feeder;

    private class EcgSim extends SimDevice {
        private static final int FRAME_SAMPLES = 10;
        private static final int PER_MV = 200;
        private ScheduledExecutorService stream;
        private int seq;
        private long sampleNo;
        private double prevR = -1;
        private double nextR = 0.3;

        EcgSim(String name, BluetoothDevice device) {
            super(name, device, BleConnectInfo.DEVICE_TYPE_ECG);
        }

        @Override
        void onServicesDiscovered() {
            EcgParser.reset();
            broadcast(ACTION_GATT_READED, device);
            Intent battery = new Intent(ACTION_BA_BATTERY);
            battery.putExtra(EXTRA_DEVICE, device);
            battery.putExtra(EXTRA_BATTERY, simBattery);
            battery.putExtra(EXTRA_CHS, 1);
            sendBroadcast(battery);
            stream = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ecg-sim " + address);
                    t.setDaemon(true);
                    return t;
                }
            });
            // EcgParser is one for the app: only the device connected last feeds it
            feeder = this;
            stream.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (connected && feeder == EcgSim.this) {
                        EcgParser.addData(nextFrame());
                    } else {
                        stop();
                    }
                }
            }, 0, 1000 * FRAME_SAMPLES / UtilConstants.smple_rate, TimeUnit.MILLISECONDS);
        }

        @Override
        void onWrite(byte[] cmd) {
            if (cmd.length > 0 && cmd[0] == BLECommand.BEEP) {
                Log.i(TAG, name + " beeps");
            }
        }

        @Override
        synchronized void stop() {
            super.stop();
            if (stream != null) {
                stream.shutdown();
                stream = null;
            }
        }

        byte[] nextFrame() {
            int leadOff = simLeadOff;
            byte[] frame = new byte[8 + FRAME_SAMPLES * 2 + 1];
            frame[0] = (byte) 0xA5;
            frame[1] = (byte) 0x5A;
            frame[2] = (byte) seq++;
            frame[3] = (byte) (UtilConstants.ISPAD ? 196 : 170);
            frame[4] = 0;
            frame[5] = (byte) leadOff;
            frame[6] = (byte) simBattery;
            frame[7] = FRAME_SAMPLES;
            for (int i = 0; i < FRAME_SAMPLES; i++) {
                short v = leadOff != 0 ? 0 : sample(sampleNo / (double) UtilConstants.smple_rate);
                sampleNo++;
                frame[8 + i * 2] = (byte) (v & 0xff);
                frame[9 + i * 2] = (byte) ((v >> 8) & 0xff);
            }
            int sum = 0;
            for (int i = 2; i < frame.length - 1; i++) {
                sum += frame[i] & 0xff;
            }
            frame[frame.length - 1] = (byte) sum;
            return frame;
        }

        /** Value at time s: the waves of the last R peak and of the next one. */
        short sample(double s) {
            int hr = simHeartRate;
            if (hr <= 0) {
                return 0;
            }
            while (s > nextR) {
                prevR = nextR;
                nextR = prevR + 60.0 / hr;
            }
            double mv = beat(s - nextR) + (prevR >= 0 ? beat(s - prevR) : 0);
            return (short) Math.round(mv * PER_MV);
        }

        /** One heart beat in mV around its R peak at 0: P, Q, R, S and T waves. */
        double beat(double t) {
            return wave(t, -0.16, 0.025, 0.15) + wave(t, -0.025, 0.008, -0.1) + wave(t, 0, 0.01, 1.2)
                    + wave(t, 0.025, 0.008, -0.25) + wave(t, 0.25, 0.04, 0.3);
        }

        double wave(double t, double at, double width, double height) {
            double d = (t - at) / width;
            return height * Math.exp(-d * d / 2);
        }
    }

    /** WBP-02: handshake 0x10, log-in finish 0x11, then a reading (0x30) when it measures. */
    private class WbpSim extends SimDevice {
        WbpSim(String name, BluetoothDevice device) {
            super(name, device, BleConnectInfo.DEVICE_TYPE_WBP);
        }

        @Override
        void onServicesDiscovered() {
        }

        @Override
        void onWrite(byte[] cmd) {
            if (cmd.length < 3 || (cmd[0] & 0xff) != 0xBE || (cmd[1] & 0xff) != 0xB0) {
                return;
            }
            int command = cmd[2] & 0xff;
            if (command == DevSendHelper.CMD_HANDSHAKE) {
                notifyData(this, DevSendHelper.frame(DevSendHelper.CMD_HANDSHAKE, 0x00));
            } else if (command == DevSendHelper.CMD_LOGIN_FINISH) {
                notifyData(this, DevSendHelper.frame(DevSendHelper.REPLY_BATTERY, simBattery));
                measure();
            } else if (command == DevSendHelper.CMD_START_MEASURE) {
                notifyData(this, DevSendHelper.frame(DevSendHelper.CMD_START_MEASURE, 0x00));
                measure();
            }
        }

        @Override
        void measure() {
            postDelayed(this, new Runnable() {
                @Override
                public void run() {
                    int sys = simSystolic;
                    int dia = simDiastolic;
                    notifyData(WbpSim.this, DevSendHelper.frame(DevSendHelper.REPLY_READING,
                            sys >> 8, sys & 0xff, dia >> 8, dia & 0xff, simPulse));
                }
            }, MEASURE_TIME);
        }
    }

    /** RBP: handshake answer, cuff pressure while measuring, then the result. */
    private class RbpSim extends SimDevice {
        RbpSim(String name, BluetoothDevice device) {
            super(name, device, BleConnectInfo.DEVICE_TYPE_RBP);
        }

        @Override
        void onServicesDiscovered() {
        }

        @Override
        void onWrite(byte[] cmd) {
            if (cmd.length < 6 || (cmd[0] & 0xff) != 0xAA || (cmd[1] & 0xff) != 0x80) {
                return;
            }
            int command = cmd[5] & 0xff;
            if (command == RBPSendHelper.CONN_COMMD) {
                boolean first = !handshaken;
                handshaken = true;
                notifyData(this, RBPSendHelper.frame(0x02, RBPSendHelper.CONN_COMMD, 0x00));
                if (first) {
                    measure();
                }
            } else if (command == RBPSendHelper.START_MEASURE_COMMD) {
                measure();
            }
        }

        boolean handshaken;
        boolean measuring;

        @Override
        void measure() {
            if (measuring) {
                return;
            }
            measuring = true;
            for (int i = 1; i <= 3; i++) {
                final int pressure = 60 * i;
                postDelayed(this, new Runnable() {
                    @Override
                    public void run() {
                        notifyData(RbpSim.this, RBPSendHelper.frame(0x02, RBPSendHelper.REPLY_PRESSURE,
                                pressure >> 8, pressure & 0xff, 0, 0, 0, 0));
                    }
                }, MEASURE_TIME * i / 4);
            }
            postDelayed(this, new Runnable() {
                @Override
                public void run() {
                    measuring = false;
                    int sys = simSystolic;
                    int dia = simDiastolic;
                    int[] payload = new int[13];
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    payload[0] = c.get(java.util.Calendar.YEAR) % 100;
                    payload[1] = c.get(java.util.Calendar.MONTH) + 1;
                    payload[2] = c.get(java.util.Calendar.DAY_OF_MONTH);
                    payload[3] = c.get(java.util.Calendar.HOUR_OF_DAY);
                    payload[4] = c.get(java.util.Calendar.MINUTE);
                    payload[5] = c.get(java.util.Calendar.SECOND);
                    payload[7] = sys >> 8;
                    payload[8] = sys & 0xff;
                    payload[9] = (sys + 2 * dia) / 3;
                    payload[10] = dia;
                    payload[11] = simPulse;
                    notifyData(RbpSim.this, RBPSendHelper.frame(0x02, RBPSendHelper.REPLY_RESULT, payload));
                }
            }, MEASURE_TIME);
        }
    }

    /** POD oximeter: heartbeat answer, then once enabled a parameter report each second. */
    private class PodSim extends SimDevice {
        boolean reporting;

        PodSim(String name, BluetoothDevice device) {
            super(name, device, BleConnectInfo.DEVICE_TYPE_POD);
        }

        @Override
        void onServicesDiscovered() {
        }

        @Override
        void onWrite(byte[] cmd) {
            if (cmd.length < 5 || (cmd[0] & 0xff) != 0xAA || (cmd[1] & 0xff) != 0x55) {
                return;
            }
            int type = cmd[4] & 0xff;
            if (type == PodSendHelper.TYPE_HEARTBEAT) {
                notifyData(this, PodSendHelper.frame(0x0F, PodSendHelper.TYPE_HEARTBEAT, 0x50, 0x4F, 0x44));
            } else if (type == PodSendHelper.TYPE_VERSION) {
                notifyData(this, PodSendHelper.frame(0x0F, PodSendHelper.TYPE_VERSION, 0x01, 0x00));
            } else if (type == PodSendHelper.TYPE_ENABLE_PARAMS) {
                notifyData(this, PodSendHelper.frame(0x0F, PodSendHelper.TYPE_ENABLE_PARAMS, 0x00));
                if (!reporting) {
                    reporting = true;
                    report();
                }
            }
        }

        void report() {
            postDelayed(this, new Runnable() {
                @Override
                public void run() {
                    notifyData(PodSim.this, PodSendHelper.frame(0x0F, PodSendHelper.TYPE_PARAMS, simSpo2, simPulse, 50));
                    report();
                }
            }, 1000);
        }
    }

    /** BP60: handshake, status, key mode, then a reading when its key is pressed. */
    private class Bp60Sim extends SimDevice {
        boolean keyMode;
        boolean measured;

        Bp60Sim(String name, BluetoothDevice device) {
            super(name, device, BleConnectInfo.DEVICE_TYPE_BP60);
        }

        @Override
        void onServicesDiscovered() {
            send(BP60SendHelper.CODE_HANDSHAKE, 0x01, new byte[4]);
        }

        @Override
        void onWrite(byte[] cmd) {
            if (cmd.length < 2 || (cmd[0] & 0xff) != 0xA0) {
                return;
            }
            int command = cmd[1] & 0xff;
            if (command == BP60SendHelper.REQ_BP_STATU) {
                byte[] status = new byte[17];
                status[14] = (byte) (keyMode ? 0x0A : 0x00);
                status[15] = 0x01;
                send(BP60SendHelper.CODE_REPLY, BP60SendHelper.KIND_STATUS, status);
                if (keyMode && !measured) {
                    // the patient presses the key once the monitor is ready
                    measured = true;
                    measure();
                }
            } else if (command == BP60SendHelper.APP_SET_BP_KEY_MODE) {
                keyMode = true;
            }
        }

        @Override
        void measure() {
            byte[] started = new byte[13];
            started[11] = 0x02;
            send(BP60SendHelper.CODE_REPLY, BP60SendHelper.KIND_STARTED, started);
            postDelayed(this, new Runnable() {
                @Override
                public void run() {
                    byte[] reading = new byte[40];
                    int sys = simSystolic;
                    int dia = simDiastolic;
                    reading[35] = (byte) sys;
                    reading[36] = (byte) ((sys + 2 * dia) / 3);
                    reading[37] = (byte) dia;
                    reading[38] = (byte) simPulse;
                    send(BP60SendHelper.CODE_REPLY, BP60SendHelper.KIND_READING, reading);
                }
            }, MEASURE_TIME);
        }

        /** A frame of the given size: code, kind, the payload's bytes from index 2, checksum. */
        void send(int code, int kind, byte[] frame) {
            frame[0] = (byte) code;
            frame[1] = (byte) kind;
            frame[frame.length - 1] = BP60SendHelper.checksum(frame, frame.length - 1);
            info.removeHandler();
            Intent intent = new Intent(ACTION_BP60_DATA);
            intent.putExtra(EXTRA_DEVICE, device);
            intent.putExtra(EXTRA_BP60_CODE, code);
            intent.putExtra(EXTRA_DATA, frame);
            sendBroadcast(intent);
        }
    }
}
