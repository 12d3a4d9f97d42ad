// Stand-in for the ECG device maker's library (ecglib): shared settings of the ECG acquisition.
package com.ecgmonitorhd.ecglib.constant;

/**
 * Settings shared between the app and the ECG library.
 */
public class UtilConstants {

    /** 采样率: samples per second and lead. */
    public static final int smple_rate = 250;

    /** Seconds of samples one read of EcgParser.getEcgData may return per lead. */
    public static final int buf_size_s = 2;

    /** Most leads a device sends (12-lead devices). */
    public static final int max_lead_count = 12;

    /** Device type: 1 single lead, 3 multi-lead (4 channels stored), 5 twelve leads (8 channels stored). */
    public static int DEVICE_TYPE = 1;

    /** Pad build (tablet layouts, device code 196) instead of the phone build (device code 170). */
    public static boolean ISPAD = false;

    /** MAC address of the ECG device to connect to. */
    public static String deviceMac = "";

    /** MAC address of the WBP-02 blood pressure monitor. */
    public static String deviceMac_wbp = "";

    /** MAC address of the RBP blood pressure monitor. */
    public static String deviceMac_rbp = "";

    /** MAC address of the BP60 blood pressure monitor. */
    public static String deviceMac_bp60 = "";

    /** MAC address of the POD oximeter. */
    public static String deviceMac_pod = "";
}
