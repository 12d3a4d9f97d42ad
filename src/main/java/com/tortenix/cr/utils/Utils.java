package com.tortenix.cr.utils;

import android.content.Context;

import java.io.File;

/**
 * 工具类
 */
public class Utils {

    /**
     * 日志文件路径: log/ecgcr.log in the app's external files folder, or in its files folder when
     * there is no external storage.
     */
    public static String getLogPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator + "log" + File.separator + "ecgcr.log";
    }
}
