package com.pelrinex.livescenes.log;

import android.util.Log;

/**
 * Stand-in for the PLV live-scenes SDK's PLVELogSender (vendor SDK under com.pelrinex, not on Maven
 * Central): event logs.
 */
public class PLVELogSender {

    private PLVELogSender() {
    }

    /** Records an event of the given log module; there is no log server, so it goes to logcat. */
    public static void send(Class<?> module, String event, String message) {
        Log.i("PLVELogSender", module.getSimpleName() + " " + event + ": " + message);
    }
}
