// Stand-in for the maker's library com.ecgmonitorhd.core (preferences), written from the app's calls.
package com.ecgmonitorhd.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences file the caller names.
 */
public class PreferenceHelper {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String fileName, String k, String v) {
        prefs(context, fileName).edit().putString(k, v).commit();
    }

    public static void write(Context context, String fileName, String k, int v) {
        prefs(context, fileName).edit().putInt(k, v).commit();
    }

    public static void write(Context context, String fileName, String k, boolean v) {
        prefs(context, fileName).edit().putBoolean(k, v).commit();
    }

    public static String readString(Context context, String fileName, String k) {
        return prefs(context, fileName).getString(k, null);
    }

    public static String readString(Context context, String fileName, String k, String defv) {
        return prefs(context, fileName).getString(k, defv);
    }

    public static int readInt(Context context, String fileName, String k, int defv) {
        return prefs(context, fileName).getInt(k, defv);
    }

    public static boolean readBoolean(Context context, String fileName, String k, boolean defv) {
        return prefs(context, fileName).getBoolean(k, defv);
    }
}
