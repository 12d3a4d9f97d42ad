// Stand-in for the ECG device maker's library (ecglib): the Bluetooth connections shared by the app.
package com.ecgmonitorhd.ecglib.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothConstant {

    /** The devices that BluetoothLeService has connected (or is connecting), by MAC address. */
    public static Map<String, BleConnectInfo> mBluetoothDeviceList = new ConcurrentHashMap<String, BleConnectInfo>();

    /** The bound service, set by the activity that bound it. */
    public static BluetoothLeService mBluetoothLeService;
}
