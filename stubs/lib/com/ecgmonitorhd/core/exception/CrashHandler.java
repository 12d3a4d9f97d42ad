// Stand-in for the maker's library com.ecgmonitorhd.core (crash handler), written from the app's calls.
package com.ecgmonitorhd.core.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ecgmonitorhd.core.utils.DateUtils;
import com.ecgmonitorhd.core.utils.FileUtils;
import com.ecgmonitorhd.core.utils.SystemTool;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The default uncaught-exception handler: writes the crash to a log file under
 * com.ecgmonitorhd/crash on external storage, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** 写入崩溃日志，返回文件，失败时为 null */
    File saveCrashInfo(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time=" + DateUtils.getCurrentDate(DateUtils.DATE_TIME_FORMAT));
        if (mContext != null) {
            pw.println("versionName=" + SystemTool.getAppVersionName(mContext));
            pw.println("versionCode=" + SystemTool.getAppVersionCode(mContext));
        }
        pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        pw.println("thread=" + (thread == null ? "" : thread.getName()));
        ex.printStackTrace(pw);
        pw.flush();
        try {
            File file = new File(FileUtils.getSaveFolder("com.ecgmonitorhd/crash"),
                    "crash-" + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".log");
            FileWriter writer = new FileWriter(file, true);
            writer.write(sw.toString());
            writer.close();
            return file;
        } catch (Exception e) {
            Log.e(TAG, "crash log not written", e);
            return null;
        }
    }
}
