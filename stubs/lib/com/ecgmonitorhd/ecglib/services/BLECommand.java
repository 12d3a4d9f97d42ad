// Stand-in for the ECG device maker's library (ecglib): commands written to the ECG device.
package com.ecgmonitorhd.ecglib.services;

public class BLECommand {

    /** Makes the ECG device beep once. */
    public static final byte BEEP = 0x01;
}
