// Stand-in for the ECG device maker's library (ecglib): one device connection of BluetoothLeService.
package com.ecgmonitorhd.ecglib.services;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

/**
 * A connected device and its kind. While the device has not answered yet, a timeout is pending
 * that drops the link; {@link #removeHandler()} cancels it once the device has answered.
 */
public class BleConnectInfo {

    public static final int DEVICE_TYPE_ECG = 1;
    public static final int DEVICE_TYPE_WBP = 2;
    public static final int DEVICE_TYPE_RBP = 3;
    public static final int DEVICE_TYPE_POD = 4;
    public static final int DEVICE_TYPE_BP60 = 5;

    private final BluetoothDevice device;
    private final int deviceType;
    private Handler handler;
    private Runnable timeout;

    public BleConnectInfo(BluetoothDevice device, int deviceType) {
        this.device = device;
        this.deviceType = deviceType;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /** Runs onTimeout after delayMillis unless removeHandler is called first. */
    void setTimeout(Handler handler, Runnable onTimeout, long delayMillis) {
        removeHandler();
        this.handler = handler;
        this.timeout = onTimeout;
        handler.postDelayed(onTimeout, delayMillis);
    }

    /** Cancels the pending connection timeout. */
    public void removeHandler() {
        if (handler != null && timeout != null) {
            handler.removeCallbacks(timeout);
        }
        handler = null;
        timeout = null;
    }
}
