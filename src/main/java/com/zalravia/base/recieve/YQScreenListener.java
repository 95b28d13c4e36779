/*
 * Reports screen on, screen off and user-present events to a ScreenStateListener. startListening
 * stores the listener, registers an inner receiver for the three actions and immediately reports
 * the current screen state from PowerManager. stopListening unregisters that receiver.
 */
package com.zalravia.base.recieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class YQScreenListener {
    private Context context;
    private ScreenStateListener listener;
    private ScreenBroadcastReceiver screenReceiver;

    public interface ScreenStateListener {
        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }

    public YQScreenListener(Context context) {
        this.context = context;
        screenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * Gives the listener the current state at once, so it does not have to wait for the next
     * broadcast.
     */
    private void notifyScreenState() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    private void registerScreenReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // A registration failure is only logged, and the listener still gets the initial
            // state.
            context.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is stored before registering, because the receiver calls it without a null
     * check.
     */
    public void startListening(ScreenStateListener listener) {
        this.listener = listener;
        registerScreenReceiver();
        notifyScreenState();
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so call this only after startListening.
     */
    public void stopListening() {
        context.unregisterReceiver(screenReceiver);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept in a field but read only within this call.
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                listener.onUserPresent();
            }
        }
    }
}
