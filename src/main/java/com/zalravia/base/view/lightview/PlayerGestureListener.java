/*
 * Turns touch gestures over a video player into seek, volume and screen-brightness changes, and
 * forwards taps. GestureDetector drives onDown, onScroll and the tap methods: onDown arms a
 * one-time choice of mode, the first scroll event of the drag fixes it, and later scroll events
 * apply it. Volume goes to the music stream through AudioManager and brightness to the activity
 * window, and each reports a 0–100 progress through GestureCallback. Seek distance is only
 * accumulated and reported, so the owner must call resetGesture when the finger lifts to commit it
 * and clear the mode. A callback must be set before any gesture arrives.
 */
package com.zalravia.base.view.lightview;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

import java.math.BigDecimal;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int MODE_SEEK = 1;
    private static final int MODE_VOLUME = 2;
    private static final int MODE_BRIGHTNESS = 3;

    private static final float SEEK_STEP = 4f;
    private static final float LEVEL_STEP = 20f;
    private static final double VOLUME_THRESHOLD = 0.5;
    private static final double BRIGHTNESS_THRESHOLD = 0.5;
    private static final int DURATION_LIMIT = 5 * 60 * 1000;


    private YQBaseActivity activity;
    private AudioManager audioManager;
    /**
     * 0 means no mode is chosen yet; it is set by the first scroll after onDown and cleared by
     * resetGesture.
     */
    private int gestureMode = 0;
    private int screenWidth;
    /**
     * Running sum of distanceX / 4 over the current seek drag, passed to onSeekScroll and
     * onSeekCommit.
     */
    private float horizontalDistance;
    private int stepValue = 1;
    private float verticalDistance;
    /**
     * True only between onDown and the next onScroll, so the mode is picked once per drag.
     */
    private boolean scrolling = false;
    private boolean enabled = true;
    private int dpStep;
    private GestureCallback callback;

    public PlayerGestureListener(YQBaseActivity activity) {
        this.activity = activity;
        screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        dpStep = AppConfig.getInstance().dpToPxApply(stepValue);
        audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        int maxLevel = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume units per step are 1, or a tenth of the stream maximum when that maximum is at
        // least 10: a maximum of 15 gives 1, and 30 gives 3.
        if (maxLevel >= 10) {
            stepValue = maxLevel / 10;
        }
    }

    private void adjustBrightness(float level) {
        if (!enabled) return;

        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The level is in 1/255 units. A window with no override has a screenBrightness of -1, so
        // its first change starts from the system brightness setting.
        float current = lp.screenBrightness;
        if (current < 0) {
            try {
                current = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } catch (Settings.SettingNotFoundException ignored) {
            }
        }
        float target = current + level / 255.0f;
        lp.screenBrightness = target;
        // The window brightness is clamped to between 0.1 and 1.0, but a target under 0.1 is
        // reported as progress 0.
        if (target > 1.0f) {
            lp.screenBrightness = 1.0f;
            target = 1.0f;
        } else if (target < 0.1) {
            lp.screenBrightness = 0.1f;
            target = 0;
        }

        window.setAttributes(lp);

        // Progress is target × 100 rounded to two decimals and then truncated by intValue: 0.5
        // plus one 4/255 step is 0.515686, which becomes 51.57 and is reported as 51.
        BigDecimal result = new BigDecimal(Float.toString(target * 100));
        BigDecimal divisor = new BigDecimal(Float.toString(1));
        int progress = result.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).intValue();

        callback.onLevelChanged(false, progress);
    }

    /**
     * Adds level units to the current music volume and applies the result clamped to [0, max],
     * with flags 0 so no system volume UI is shown.
     */
    private void adjustVolume(int level) {
        if (!enabled) return;

        int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int target = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + level;

        if (target > maxLevel) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxLevel, 0);
        } else if (target <= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, 0);
        }

        // Progress is computed from the clamped target. For example, with a max of 15, a
        // current level of 7 and a step of 1, target is 8 and 800/15 = 53.33 is reported as 53.
        target = Math.max(0, Math.min(target, maxLevel));
        BigDecimal result = new BigDecimal(Integer.toString(target * 100));
        BigDecimal divisor = new BigDecimal(Integer.toString(maxLevel));
        int progress = result.divide(divisor, 2, BigDecimal.ROUND_HALF_UP).intValue();

        callback.onLevelChanged(true, progress);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTap2();
        return super.onDoubleTap(e);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Arms mode selection for the drag that may follow this touch-down.
        scrolling = true;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scrolling = false;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrolling) {
            // On the first event of a drag, mostly horizontal movement selects seeking; otherwise
            // the start point picks brightness on the left half and volume on the right half.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                gestureMode = MODE_SEEK;
            } else if (e1.getX() < screenWidth / 2) {
                gestureMode = MODE_BRIGHTNESS;
            } else {
                gestureMode = MODE_VOLUME;
            }
        }
        if (gestureMode == MODE_SEEK) {
            // GestureDetector reports distanceX as the previous position minus the current one, so
            // dragging right lowers the sum; the second argument is the signed offset from the
            // touch-down point.
            horizontalDistance += distanceX / SEEK_STEP;
            float x = e2.getX() - e1.getX();
            callback.onSeekScroll((int) horizontalDistance, x);
        } else if (gestureMode == MODE_VOLUME) {
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                // Only vertical moves of 2 to 5 px per event change the volume, by one step each;
                // a positive distanceY, with the finger moving up, raises it, and faster or
                // smaller moves are ignored.
                if (distanceY >= 2 && distanceY <= 5) {
                    adjustVolume(stepValue);
                } else if (distanceY <= -2 && distanceY >= -5) {
                    adjustVolume(-stepValue);
                }
            }
        } else if (gestureMode == MODE_BRIGHTNESS) {
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                verticalDistance += distanceY;
                // Any vertical move over 0.5 px brightens by 4/255 when the finger moves up and
                // dims by the same amount when it moves down.
                if (distanceY > BRIGHTNESS_THRESHOLD && Math.abs(distanceY) > BRIGHTNESS_THRESHOLD) {
                    adjustBrightness(SEEK_STEP);
                }
                if (distanceY < BRIGHTNESS_THRESHOLD && Math.abs(distanceY) > BRIGHTNESS_THRESHOLD) {
                    adjustBrightness(-SEEK_STEP);
                }
            }
        }
        // Cleared after every event, so the mode chosen above stays fixed for the rest of the
        // drag.
        scrolling = false;

        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onSingleTap();
        scrolling = false;
        return super.onSingleTapUp(e);
    }

    /**
     * The owner calls this when a gesture ends: a seek drag is committed with its accumulated
     * distance, a stored distance is cleared, and the mode returns to 0 so the next drag chooses
     * again.
     */
    public void resetGesture() {
        switch (gestureMode) {
            case MODE_SEEK:
                callback.onSeekCommit((int) horizontalDistance);
                horizontalDistance = 0;
                break;
            case MODE_BRIGHTNESS:
                horizontalDistance = 0;
                break;
            case MODE_VOLUME:
                verticalDistance = 0;
                break;
            default:
                break;
        }
        gestureMode = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(GestureCallback cb) {
        callback = cb;
    }

    /**
     * In landscape, the left/right split for brightness and volume uses the screen height value
     * from ScreenUtils2.
     */
    public void setLandscape(boolean landscape) {
        screenWidth = landscape ? ScreenUtils2.getInstance().getScreenHeight() : ScreenUtils2.getInstance().getScreenWidth();
        dpStep = AppConfig.getInstance().dpToPxApply(landscape ? LEVEL_STEP : stepValue);
    }

    /**
     * vol tells whether the progress is for volume or for brightness. By default onSingleTap
     * forwards to onToggleControls and onDoubleTap2 to onDoubleTap, so an implementer can override
     * at either level.
     */
    public interface GestureCallback {
        void onLevelChanged(boolean vol, int progress);

        void onSeekCommit(int distance);

        void onSeekScroll(int distance, float pos);

        default void onSingleTap() {
            onToggleControls();
        }

        /** A single tap shows or hides the controls. */
        default void onToggleControls() {
        }

        default void onDoubleTap2() {
            onDoubleTap();
        }

        default void onDoubleTap() {
        }
    }
}
