/*
 * An uncaught-exception handler kept as a lazy singleton. init records the context and the default
 * handler found at that moment. uncaughtException builds a JSON log of the thread, exception and
 * stack trace, hands it to the config repository, then passes the exception on to the recorded
 * handler.
 */
package com.zalravia.base;

import android.content.Context;

import com.zalravia.logicprocessor.model.Injection;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常拦截: reports an uncaught exception through the config repository (uploaded, or kept in
 * CrashLogStore while offline), then hands it on to the handler that was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If this handler is already the default, a repeated init keeps the earlier handler, so
        // uncaughtException never passes the exception to itself.
        if (current != this) {
            defaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while building or sending the log is caught here, so the previous handler
        // still runs.
        try {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            JSONObject log = new JSONObject();
            log.put("thread", thread.getName());
            log.put("exception", throwable.toString());
            log.put("stack", writer.toString());
            // Device time in milliseconds since the epoch.
            log.put("time", System.currentTimeMillis());
            Injection.provideConfigRepository().requestCrashLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no previous handler, the exception stops here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private static class InstanceHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
