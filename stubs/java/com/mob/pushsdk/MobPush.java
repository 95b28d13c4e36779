package com.mob.pushsdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for MobPush (vendor SDK, not on Maven Central): keeps the receivers, tags and the
 * stopped flag locally; there is no push server, so the device never registers (the registration
 * id answers null) and no message ever arrives.
 */
public class MobPush {

    private static final List<MobPushReceiver> RECEIVERS = new CopyOnWriteArrayList<>();
    private static final Set<String> TAGS = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static volatile boolean stopped;

    private MobPush() {
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        RECEIVERS.remove(receiver);
    }

    /**
     * Answers on the main thread with the registration id: null, as no push server is reachable.
     */
    public static void getRegistrationId(final MobPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(null);
            }
        });
    }

    public static void addTags(String[] tags) {
        if (tags != null) {
            Collections.addAll(TAGS, tags);
        }
    }

    public static void deleteTags(String[] tags) {
        if (tags != null) {
            for (String tag : tags) {
                TAGS.remove(tag);
            }
        }
    }

    public static void cleanTags() {
        TAGS.clear();
    }

    public static void stopPush() {
        stopped = true;
    }

    public static void restartPush() {
        stopped = false;
    }

    public static boolean isPushStopped() {
        return stopped;
    }

    /**
     * Acknowledges a notification click carried by the intent; nothing to report without a server.
     */
    public static void notificationClickAck(Intent intent) {
    }
}
