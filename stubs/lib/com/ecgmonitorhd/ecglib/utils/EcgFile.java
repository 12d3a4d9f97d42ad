// Stand-in for the ECG device maker's library (ecglib): where .ecg files are kept and how they are named.
package com.ecgmonitorhd.ecglib.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EcgFile {

    private static String lastCode = "";

    /**
     * The folder of the ECG files, ending with a separator: "ecg" in the app's external files
     * folder, or in its internal files folder when there is no external storage. Created if missing.
     */
    public static String getStorePath(Context context) {
        File dir = context.getExternalFilesDir("ecg");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "ecg");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A new file code from the current time, yyyyMMddHHmmssSSS; a code equal to the last one
     * handed out moves on by one millisecond, so codes never repeat within a process.
     */
    public static synchronized String getEcgNubmerCode() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        long time = System.currentTimeMillis();
        String code = format.format(new Date(time));
        while (code.compareTo(lastCode) <= 0) {
            time++;
            code = format.format(new Date(time));
        }
        lastCode = code;
        return code;
    }
}
