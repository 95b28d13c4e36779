package com.mob.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for MobPush (vendor SDK, not on Maven Central): keeps the receivers, tags and the
 * stopped flag locally. Registering gives the install one registration id, made on the first ask
 * and kept in the app's storage as the SDK keeps it; there is no push server, so no message ever
 * arrives.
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
     * Answers on the main thread with the install's registration id, made and kept on the first ask.
     */
    public static void getRegistrationId(final MobPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(registrationId());
            }
        });
    }

    private static synchronized String registrationId() {
        Context app;
        try { // the SDK finds the application itself, as it is never handed a context
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        SharedPreferences store = app.getSharedPreferences("mobpush", Context.MODE_PRIVATE);
        String id = store.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("registration_id", id).commit();
        }
        return id;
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
