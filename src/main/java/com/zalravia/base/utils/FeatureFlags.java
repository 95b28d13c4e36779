/*
 * Holds seven process-wide boolean flags in one shared instance. All of them start false, and each
 * has a plain getter and setter with no checks or links between them. hasActiveOrPaused is the
 * only method that combines flags. The class also exposes int constants for other code to read.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;

public class FeatureFlags {

    private boolean active = false;
    private boolean paused = false;
    private boolean visible = false;
    private boolean loaded = false;
    private boolean ready = false;
    private boolean dismissed = false;
    private boolean locked = false;

    public static final int STATE_NONE = 0;
    /**
     * STATE_PENDING and STATE_RUNNING are not public, so only code in com.zalravia.base.utils can
     * read them.
     */
    static final int STATE_PENDING = 1;
    static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;

    public static final int MODE_A = 1;
    public static final int MODE_B = 2;

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MID = 1;
    public static final int LEVEL_HIGH = 2;

    public static final int LIMIT_MAX = 5;

    public static final int DEFAULT_VALUE = 1;

    /**
     * The nested class is initialized only on the first getInstance call, and class initialization
     * runs once, so exactly one FeatureFlags exists without explicit locking.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final FeatureFlags instance = new FeatureFlags();
    }

    public static FeatureFlags getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * True when either flag is set, e.g. active false and paused true gives true; only both false
     * gives false.
     */
    public boolean hasActiveOrPaused() {

        return (active || paused);
    }

    public boolean isActive() {

        return active;
    }

    public boolean isLoaded() {

        return loaded;
    }

    public boolean isReady() {

        return ready;
    }

    public boolean isDismissed() {

        return dismissed;
    }

    public boolean isPaused() {

        return paused;
    }

    public boolean isVisible() {

        return visible;
    }

    public boolean isLocked() {

        return locked;
    }

    public void setActive(boolean active) {

        this.active = active;
    }

    public void setLoaded(boolean loaded) {

        this.loaded = loaded;
    }

    public void setReady(boolean ready) {

        this.ready = ready;
    }

    public void setDismissed(boolean dismissed) {

        this.dismissed = dismissed;
    }

    public void setPaused(boolean paused) {

        this.paused = paused;
    }

    public void setVisible(boolean visible) {

        this.visible = visible;
    }

    public void setLocked(boolean locked) {

        this.locked = locked;
    }

    /**
     * Private, so getInstance is the only way to obtain the object; each field starts from its
     * false initializer.
     */
    private FeatureFlags() {

    }
}
