package com.zalravia.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Notices screenshots taken while a screen is open: it watches the media store for new images
 * whose path or name says "screenshot" and passes their path to the callback.
 */
public class SensorHelper {

    /** A screenshot was saved at this path. */
    public interface Callback {
        void onChanged(String path);
    }

    /** Only images added this recently count as the screenshot just taken. */
    private static final long RECENT_SECONDS = 10;

    private final Context context;
    private final ContentObserver observer;
    private Callback listener;
    private boolean started;
    private String lastPath;

    private SensorHelper(Context context) {
        this.context = context.getApplicationContext();
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
    }

    /** A helper for this screen. */
    public static SensorHelper getInstance(Context context) {
        return new SensorHelper(context);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) {
            return;
        }
        try {
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            started = true;
        } catch (SecurityException e) {
            started = false;
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(observer);
        started = false;
    }

    private void checkLatestImage() {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path == null || now - added > RECENT_SECONDS || path.equals(lastPath)) {
                return;
            }
            if (path.toLowerCase(Locale.US).contains("screenshot")) {
                lastPath = path;
                if (listener != null) {
                    listener.onChanged(path);
                }
            }
        } catch (RuntimeException e) {
            // No access to the media store: screenshots go unnoticed.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
