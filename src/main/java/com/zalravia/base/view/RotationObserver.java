/*
 * Watches the system auto-rotate setting through the content resolver and calls a single listener
 * on every change. It keeps its own enabled flag, which is flipped on each change rather than read
 * back from the setting. The various getter, setter and start/stop pairs all read or write that
 * same flag or the same registration.
 */
package com.zalravia.base.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.zalravia.base.utils.LogUtils.LogUtils2;

public class RotationObserver extends ContentObserver {

    private ContentResolver resolver;
    /**
     * Starts true. Because each change flips it, it tracks the setting only if the start value
     * matches, which a caller can set before registering.
     */
    private boolean autoRotateEnabled = true;
    private RotationListener listener;

    public interface RotationListener {
        void onRotationChanged();
    }

    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }

    public void setListener(RotationListener listener) {
        this.listener = listener;
    }

    public void setAutoRotateEnabled(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
    }

    /**
     * The handler passed to the superclass decides which thread onChange runs on.
     */
    public RotationObserver(Context context, Handler handler) {
        super(handler);

        resolver = context.getContentResolver();
    }
    public void register()
    {
        // false means only the exact auto-rotate URI is watched, not its descendants.
        resolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }
    public void unregister()
    {
        resolver.unregisterContentObserver(this);
    }
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        LogUtils2.logError("onChange"+selfChange);
        autoRotateEnabled = !autoRotateEnabled;
        // A listener must be set before any change arrives, since it is called without a null
        // check.
        listener.onRotationChanged();
    }

    /** Told when the auto-rotate lock changes (the form some screens implement). */
    public interface Callback {
        void onRotationLockChanged();
    }

    public void setCallback(Callback callback) {
        // Wraps the callback as a RotationListener, replacing any listener set earlier.
        setListener(callback::onRotationLockChanged);
    }

    public void setRotationListener(RotationListener listener) {
        setListener(listener);
    }

    public boolean isEnabled() {
        return isAutoRotateEnabled();
    }

    public void setEnabled(boolean enabled) {
        setAutoRotateEnabled(enabled);
    }

    public boolean isRotationChanged() {
        return isAutoRotateEnabled();
    }

    public void setRotationChanged(boolean changed) {
        setAutoRotateEnabled(changed);
    }

    public boolean isRotationLocked() {
        return isAutoRotateEnabled();
    }

    public void setRotationLocked(boolean locked) {
        setAutoRotateEnabled(locked);
    }

    public void start() {
        register();
    }

    public void startObserving() {
        register();
    }

    public void stop() {
        unregister();
    }

    public void stopObserving() {
        unregister();
    }
}
