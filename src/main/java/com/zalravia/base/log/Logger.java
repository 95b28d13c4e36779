package com.zalravia.base.log;

import android.util.Log;

import com.zalravia.base.utils.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: each line goes to logcat and is appended to a per-day file in the "/log/" folder of the
 * app's external files dir (the folder the Application creates at start).
 */
public class Logger {

    private static final String TAG = "YQLogger";
    private static final String LOG_DIR = "/log/";

    private Logger() {
    }

    /** Logs a line under the tag and appends it to today's log file. */
    public static void log(String message, String tag) {
        Log.d(tag, String.valueOf(message));
        write(tag, String.valueOf(message));
    }

    /** Logs an error line and appends it to today's log file. */
    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
        write("E/" + TAG, String.valueOf(message));
    }

    private static synchronized void write(String tag, String message) {
        try {
            String dir = new StorageUtils().getOrCreateSubdir(LOG_DIR);
            Date now = new Date();
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
            FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), true);
            try {
                writer.write(time + " " + tag + ": " + message + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "log write failed", e);
        }
    }
}
