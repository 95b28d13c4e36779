/*
 * Keeps one KeyboardHeightObserver per activity and turns its raw shown and hidden callbacks into
 * the app's two listener styles. Each observe variant looks up or creates the activity's observer.
 * It then adds a wrapper that remembers the last shown height, so a hidden event can report the
 * height the keyboard had. setKeyboardListener is the only path that also removes: it keeps the
 * wrapper it added for each activity so the next call can take it off first. Both maps hold
 * activities as weak keys.
 */
package com.zalravia.base.view;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reports the soft keyboard of an activity opening and closing, through one
 * KeyboardHeightObserver per activity.
 */
public final class KeyboardObserver {
    /**
     * Weak keys let an entry go once its activity is otherwise unreachable.
     */
    private static final Map<Activity, KeyboardHeightObserver> OBSERVERS = new WeakHashMap<>();
    /**
     * Holds only the wrapper added by setKeyboardListener for each activity, kept so the next call
     * can remove it.
     */
    private static final Map<Activity, KeyboardHeightObserver.KeyboardListener> SET_LISTENERS = new WeakHashMap<>();

    private KeyboardObserver() {
    }

    /**
     * Creates the observer lazily with the one-argument constructor and reuses it on every later
     * call for the same activity.
     */
    private static KeyboardHeightObserver observerOf(Activity activity) {
        KeyboardHeightObserver observer = OBSERVERS.get(activity);
        if (observer == null) {
            observer = new KeyboardHeightObserver(activity);
            OBSERVERS.put(activity, observer);
        }
        return observer;
    }

    /**
     * Each call makes a fresh wrapper with its own remembered height, so one listener added twice
     * gets two independent wrappers.
     */
    private static KeyboardHeightObserver.KeyboardListener adapt(final KeyboardListener listener) {
        return new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                // Reports the height from this wrapper's last onKeyboardShown, or 0 if the
                // keyboard is hidden before it was ever shown.
                listener.onKeyboardHidden(observerHeight);
            }

            @Override
            public void onKeyboardShown(int height) {
                observerHeight = height;
                listener.onKeyboardShown(height);
            }

            private int observerHeight;
        };
    }

    public static void observe(Activity activity, KeyboardListener listener) {
        observerOf(activity).addListener(adapt(listener));
    }

    /** The flag is passed on as KeyboardHeightObserver's second constructor argument. */
    public static void observe(Activity activity, boolean flag, KeyboardListener listener) {
        // The flag only reaches a newly created observer. If the activity already has one from any
        // observe call, the listener joins that observer and the flag is not applied.
        KeyboardHeightObserver observer = OBSERVERS.get(activity);
        if (observer == null) {
            observer = new KeyboardHeightObserver(activity, flag);
            OBSERVERS.put(activity, observer);
        }
        observer.addListener(adapt(listener));
    }

    public static void observe(Activity activity, final OnKeyboardChangeListener listener) {
        observerOf(activity).addListener(new KeyboardHeightObserver.KeyboardListener() {
            private int lastHeight;

            @Override
            public void onKeyboardHidden() {
                listener.onKeyboardHide(lastHeight);
            }

            @Override
            public void onKeyboardShown(int height) {
                lastHeight = height;
                listener.onKeyboardShow(height);
            }
        });
    }

    public static void register(Activity activity, KeyboardListener listener) {
        observe(activity, listener);
    }

    public static void addListener(Activity activity, KeyboardListener listener) {
        observe(activity, listener);
    }

    /** Replaces the listener set earlier through this method; null only removes it. */
    public static void setKeyboardListener(Activity activity, KeyboardListener listener) {
        KeyboardHeightObserver observer = observerOf(activity);
        // Removing before adding keeps at most one such listener on the observer across repeated
        // calls. Listeners added through observe are not touched.
        KeyboardHeightObserver.KeyboardListener old = SET_LISTENERS.remove(activity);
        if (old != null) {
            observer.removeListener(old);
        }
        if (listener != null) {
            KeyboardHeightObserver.KeyboardListener adapted = adapt(listener);
            SET_LISTENERS.put(activity, adapted);
            observer.addListener(adapted);
        }
    }

    /**
     * Keyboard shown with its height, and hidden with the height it had. The other methods are the
     * names some callers implement for the same two events.
     */
    public interface KeyboardListener {
        /**
         * Default fan-out: an implementer overriding any of the three hooks is called on show, but
         * overriding onKeyboardShown itself replaces all three.
         */
        default void onKeyboardShown(int height) {
            onKeyboardHeightChanged(height);
            onKeyboardOpened(height);
            onShown(height);
        }

        default void onKeyboardHidden(int height) {
            onKeyboardClosed(height);
        }

        default void onKeyboardHeightChanged(int height) {
        }

        default void onKeyboardOpened(int height) {
        }

        default void onShown(int height) {
        }

        default void onKeyboardClosed(int height) {
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }
}
