/*
 * Turns touch gestures on a video player into seek, volume and brightness changes and reports them
 * through GestureCallback. A down event arms onScroll so that the first scroll of the touch picks
 * a mode: horizontal drags seek, vertical drags on the left half change window brightness and on
 * the right half change music volume. The mode is kept for the rest of the touch, and the owner
 * must pass touch events to onTouchUp so endGesture can commit a seek and reset the mode.
 * setLocked stops scroll handling and gesture ending but not taps or long presses.
 */
package com.zalravia.base.play.helper;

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
    private static final int MODE_NONE = 0, MODE_SEEK = 1, MODE_VOLUME = 2, MODE_BRIGHTNESS = 3;
    private static final float BRIGHTNESS_STEP = 4.0f;
    private static final float LANDSCAPE_DP_SCALE = 20.0f;
    private static final double SCROLL_THRESHOLD = 0.5;
    private static final double SCROLL_THRESHOLD_ALT = 0.5;
    private static final int MAX_SEEK_MS = 300_000; // Seek span of a full-width swipe, in ms

    private int screenWidth;
    private int pixelScale;
    /**
     * Accumulated horizontal scroll in pixels for the current seek, reset when the seek is
     * committed.
     */
    private float seekDelta;
    private float brightnessDelta;

    private int gestureMode = MODE_NONE;
    private final AudioManager audioManager;
    private GestureCallback callback;
    private YQBaseActivity activity;
    private boolean scrolling = false;
    /**
     * While true, onScroll returns false at once and endGesture does nothing, so a mode chosen
     * before locking stays set.
     */
    private boolean locked = false;

    public PlayerGestureListener(YQBaseActivity activity) {
        this.activity = activity;
        this.screenWidth = ScreenUtils2.getInstance().getPortraitWidth();
        this.pixelScale = AppConfig.getInstance().dpToPxApply(1.0f);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The callback must be set before any brightness gesture, since the result is reported to it.
     */
    private void adjustBrightness(float step) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Each step moves brightness by 4/255, about 0.016. A window with no brightness override
        // reports a negative value, so its first step starts from the system brightness setting.
        float current = attrs.screenBrightness;
        if (current < 0) {
            try {
                current = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } catch (Settings.SettingNotFoundException ignored) {
            }
        }
        // alpha is the value reported; at the low clamp the window keeps 0.1 but 0 is reported.
        float alpha = current + (step / 255);
        attrs.screenBrightness = alpha;

        if (attrs.screenBrightness > 1.0f) {
            attrs.screenBrightness = 1.0f;
            alpha = 1.0f;
        } else if (attrs.screenBrightness < 0.1) {
            //爲了系統顯示，最低亮度只能到0.1
            attrs.screenBrightness = 0.1f;
            alpha = 0.0f;
        }

        window.setAttributes(attrs);

        // Rounds alpha*100 to two decimals half up (mode 4), then truncates to int: 0.5 plus 4/255
        // is about 0.5157, reported as 51.
        int showLight = (int)( (new BigDecimal(Float.toString(alpha * 100))).divide(new BigDecimal(Float.toString(1f)), 2, 4).doubleValue());
        callback.onLevelChanged(false, showLight);
    }

    /**
     * step is +1 or -1, as passed from onScroll.
     */
    private void adjustVolume(int step) {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The level is clamped to 0..max before it is sent to AudioManager and reported.
        int level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + step;
        if (level > maxVolume) {
            level = maxVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        } else if(level <= 0){
            level = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
        }

        // Percentage of the maximum, rounded to two decimals half up and then truncated: level 7
        // of 15 gives 46.67, reported as 46.
        int showVolume = (int)( (new BigDecimal(Integer.toString(level*100))).divide(new BigDecimal(Integer.toString(maxVolume)), 2, 4).doubleValue());
        callback.onLevelChanged(true, showVolume);
    }

    /**
     * Commits a seek with the same pixel-to-millisecond scaling as onSeekProgress and returns the
     * mode to none; volume and brightness need no commit because they are applied while dragging.
     */
    public void endGesture(){
        if (locked) return;

        switch (gestureMode) {
            case MODE_VOLUME:
                brightnessDelta = 0;
                break;
            case MODE_BRIGHTNESS:
                seekDelta = 0;
                break;
            case MODE_SEEK:
                // The cast applies to seekDelta alone, then the math is integer: 540.7 px on a
                // 1080 px width gives 540 * 300000 / 1080 = 150000 ms, so a full-width drag maps
                // to MAX_SEEK_MS.
                callback.onSeekCommitted((int) seekDelta * MAX_SEEK_MS / screenWidth);
                seekDelta = 0;
                break;
        }

        gestureMode = MODE_NONE;
    }

    /**
     * GestureDetector has no callback for lifting the finger, so the owner forwards events here to
     * end the gesture on ACTION_UP.
     */
    public void onTouchUp(MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_UP)
            endGesture();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * Seek scaling and the left/right split both use screenWidth, so this must be called on
     * rotation for them to match the visible width.
     */
    public void setLandscape(boolean landscape) {
        screenWidth = (landscape ?
            ScreenUtils2.getInstance().getLandscapeWidth() :
            ScreenUtils2.getInstance().getPortraitWidth());
        pixelScale = AppConfig.getInstance().dpToPxApply(landscape ? LANDSCAPE_DP_SCALE : 1.0f);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTapped();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Arms onScroll to choose a gesture mode for this touch.
        scrolling = true;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scrolling = false;
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        callback.onLongPressed();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (locked) return false;

        // Only the first scroll after onDown picks the mode, since scrolling is cleared at the end
        // of this method.
        if (scrolling) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                gestureMode = MODE_SEEK;
            } else {
                // left part of the screen
                if (e1.getX() < screenWidth / 2) {
                    gestureMode = MODE_BRIGHTNESS;
                } else {
                    gestureMode = MODE_VOLUME;
                }
            }
        }

        // seek forward or back
        switch(gestureMode) {
            case MODE_SEEK:
                // distanceX is the previous x minus the current x, so dragging left makes it
                // positive and grows the accumulated delta.
                seekDelta += distanceX;
                callback.onSeekProgress((int) seekDelta * MAX_SEEK_MS / screenWidth);
                break;
            case MODE_VOLUME:
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // distanceY is the previous y minus the current y, so dragging up is positive.
                    // Only per-event moves of 2 to 5 px change the volume by one step; smaller or
                    // larger moves change nothing.
                    if (distanceY >= 2 && distanceY <= 5){
                        // increase volume
                        adjustVolume(1);
                    }else if(distanceY <= -2 && distanceY >= -5){
                        // reduce volume
                        adjustVolume(-1);
                    }
                }
                break;
            case MODE_BRIGHTNESS:
                if (Math.abs(distanceY) > Math.abs(distanceX)){
                    brightnessDelta += distanceY;

                    if (distanceY > SCROLL_THRESHOLD && Math.abs(distanceY) > SCROLL_THRESHOLD_ALT){
                        // increase brightness
                        adjustBrightness(BRIGHTNESS_STEP);
                    }

                    // With both thresholds at 0.5 this branch fires only for distanceY below -0.5,
                    // that is, a downward move.
                    if (distanceY < SCROLL_THRESHOLD && Math.abs(distanceY) > SCROLL_THRESHOLD_ALT){
                        // reduce brightness
                        adjustBrightness(-BRIGHTNESS_STEP);
                    }
                }
                break;
        }

        scrolling = false;
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTapped();
        scrolling = false;
        return super.onSingleTapConfirmed(e);
    }

    public interface GestureCallback {
        void onSeekProgress(int targetPosition);
        void onLongPressed();
        void onSingleTapped();
        void onDoubleTapped();
        void onLevelChanged(boolean isVolume, int level);
        void onSeekCommitted(int change);
    }
}
