// Stand-in for the ECG device maker's library (ecglib): log4j set-up writing the app's log file.
package com.ecgmonitorhd.ecglib.log4j;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;

/**
 * Sends log4j output to a rolling log file.
 */
public class LogUtil {

    private static final String APPENDER_NAME = "ecglibFile";
    private static final String FILE_NAME = "ecg.log";

    /**
     * Configures the root logger to write into the given path. A folder (existing, or a path ending
     * with a separator) gets the file ecg.log inside it; any other path is the log file itself.
     * Calling it again moves the log to the new path.
     */
    public static void configLog(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory() || path.endsWith(File.separator)) {
            file = new File(file, FILE_NAME);
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Logger root = Logger.getRootLogger();
        try {
            RollingFileAppender appender = new RollingFileAppender(
                    new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p [%c{1}] %m%n"), file.getAbsolutePath(), true);
            appender.setName(APPENDER_NAME);
            appender.setMaxFileSize("5MB");
            appender.setMaxBackupIndex(2);
            appender.setImmediateFlush(true);
            Appender old = root.getAppender(APPENDER_NAME);
            if (old != null) {
                root.removeAppender(old);
                old.close();
            }
            root.addAppender(appender);
            root.setLevel(Level.DEBUG);
        } catch (IOException e) {
            Logger.getLogger(LogUtil.class).error("log file " + file + " cannot be opened", e);
        }
    }
}
