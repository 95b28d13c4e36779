/*
 * Broadcast receiver base whose onReceive only stores the context for a later getPendingIntent
 * call; onMessageReceived, getNotificationId and createPendingIntent are hooks that do nothing
 * here, so getPendingIntent returns null unless a subclass overrides createPendingIntent.
 */
package com.zalravia.base.recieve;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import org.json.JSONObject;

public class YQAlarmReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onReceive(Context context, Intent intent) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onMessageReceived(JSONObject json) {}

    /**
     * Returns a value with exactly length digits. A draw below 0.1 is raised into [0.1, 0.2), so
     * 0.05 with length 4 gives 0.15 × 10000 = 1500. This holds while 10^length fits in an int,
     * which is up to length 9.
     */
    public int generateRandomNumber(int length){
        double random = Math.random();

        if (random < 0.1){
            random = random + 0.1;
        }
        int multiplier = 1;
        for (int i = 0; i < length; i++) {
            multiplier = multiplier * 10;
        }
        return (int) (random * multiplier);
    }

    protected int getNotificationId(){
        return 0;
    }

    /**
     * Uses the context stored by the last onReceive, so it must be called after a broadcast has
     * arrived.
     */
    public PendingIntent getPendingIntent(JSONObject json) {
        return createPendingIntent(json, this.context);
    }

    protected PendingIntent createPendingIntent(JSONObject json, Context context) {
        return null;
    }
}
