package com.mob.pushsdk;

import android.content.Intent;

import org.json.JSONArray;

/**
 * Stand-in for MobPush's MobPushUtils (vendor SDK, not on Maven Central): no push service delivers
 * here, so launch intents never carry a push payload.
 */
public class MobPushUtils {

    private MobPushUtils() {
    }

    /**
     * The push payload a notification click put into the launch intent; null when there is none.
     */
    public static JSONArray parseMainPluginPushIntent(Intent intent) {
        return null;
    }
}
