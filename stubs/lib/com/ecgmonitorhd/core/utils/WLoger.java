// Stand-in for the maker's library com.ecgmonitorhd.core (debug log), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import android.util.Log;

import org.apache.log4j.Logger;

/**
 * Debug messages to logcat and to log4j (whose appenders LogUtil sets up).
 */
public class WLoger {

    private static final String TAG = "WLoger";
    private static final Logger LOGGER = Logger.getLogger(TAG);

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
        LOGGER.debug(msg);
    }
}
