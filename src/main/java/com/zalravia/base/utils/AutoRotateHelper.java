/*
 * Drives an Activity's requested orientation from accelerometer tilt. An AccelerometerListener
 * turns each sample into an angle from 0 to 359, or -1 when the device lies too flat, and posts it
 * to a Handler as message 888. The handler maps the angle's range to one of four requested
 * orientations, updates isPortrait and isReverseLandscape, and reports through the callbacks.
 * start registers the listener only when system auto-rotate is on, and stop unregisters both
 * listeners. toggleOrientation forces an orientation by hand and swaps the accelerometer listener
 * for a GravityListener, which restores automatic rotation once the device is physically turned to
 * match.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.zalravia.base.utils.LogUtils.LogUtils2;

public class AutoRotateHelper {

    /**
     * Receives 1 when a portrait-type orientation was requested and 2 for a landscape-type one, at
     * most once per helper.
     */
    public interface OrientationCallback {
        void onOrientationResolved(int direction);
    }
    /**
     * Used only by the three-argument constructor. It gets the same 1/2 kind plus a rotation
     * index: 0 for the 45–135 range, 1 for 135–225, 2 for 225–315 and 3 for portrait.
     */
    public interface RotationCallback {
        void onRotationChanged(int orientation, int rotation);
    }

    /**
     * Set only in start. The handlers and toggleOrientation dereference it, so start must run
     * first.
     */
    private Activity activity;

    private AccelerometerListener accelListener;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    private GravityListener gravityListener;
    private SensorManager gravityManager;

    /**
     * Starts true and is changed by the handler, toggleOrientation and setPortrait.
     * GravityListener reads it to decide which tilt range ends a manual override.
     */
    private boolean isPortrait = true;
    /**
     * Set true only by the handler's 45–135 branch. toggleOrientation reads it to keep reverse
     * landscape when landscape is chosen by hand.
     */
    private boolean isReverseLandscape;
    private OrientationCallback orientationCallback;
    /**
     * Cleared after the first notification and never set back to true in this class.
     */
    private boolean canNotify = true;
    /**
     * Last angle written by AccelerometerListener, or -1 for a too-flat sample.
     */
    private int currentAngle;
    private boolean isStopped;
    /**
     * Built in each constructor with the no-argument Handler constructor, so it runs on the Looper
     * of the thread that creates the helper. It acts only on what == 888.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler;

    /**
     * Because canNotify is cleared here, orientationCallback fires once for the life of the
     * instance, whatever later changes occur.
     */
    private void notifyOrientation(int orientation) {

        if (canNotify) {
            orientationCallback.onOrientationResolved(orientation);
            canNotify = false;
        }

    }

    public boolean isPortraitMode() {
        return isPortrait;
    }

    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Detaches the handler only. The sensor stays registered and keeps updating currentAngle, but
     * nothing is posted until refreshOrientation restores the handler.
     */
    public void clearListener() {
        accelListener.targetHandler = null;
    }

    public void refreshOrientation() {
        // The same listener gets its handler back and keeps its registration state. The replayed
        // angle is the last sample; -1 changes nothing.
        accelListener.targetHandler = handler;
        if (accelListener.targetHandler != null) {
            LogUtils2.logError("importantListener");
            accelListener.targetHandler.obtainMessage(888, currentAngle, 0).sendToTarget();
        }
    }

    /**
     * Only changes the flag and requests no orientation. The handler's comparisons and
     * GravityListener read the new value.
     */
    public void setPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    /**
     * Fetches the default accelerometer for both the automatic listener and GravityListener.
     * Nothing is registered until start or toggleOrientation runs.
     */
    public AutoRotateHelper(Context context, OrientationCallback orientationCallback) {

        this.orientationCallback = orientationCallback;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 888) {
                    int orientation = msg.arg1;
                    // A branch acts only when the requested orientation differs from its target,
                    // or when isPortrait disagrees with it. This avoids re-requesting the same
                    // orientation on every sample.
                    int currentOrientation = activity.getRequestedOrientation();
                    // Angles that fall on a boundary, such as exactly 0, 45, 135, 225 or 315, and
                    // the flat value -1 match no branch and change nothing.
                    if (orientation > 45 && orientation < 135) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || isPortrait) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            isPortrait = false;
                            isReverseLandscape = true;
                            notifyOrientation(2);
                        }
                    } else if (orientation > 135 && orientation < 225) {
                        // The 135–225 range requests FULL_SENSOR rather than a fixed portrait, yet
                        // it counts as portrait (1).
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR || !isPortrait) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            isReverseLandscape = false;
                            isPortrait = true;
                            notifyOrientation(1);
                        }
                    } else if (orientation > 225 && orientation < 315) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || isPortrait) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            isPortrait = false;
                            isReverseLandscape = false;
                            notifyOrientation(2);
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        // In this constructor a requested SCREEN_ORIENTATION_LANDSCAPE, as set by
                        // toggleOrientation(true), is kept when the device tilts into the portrait
                        // range.
                        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            return;
                        }
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || !isPortrait) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            isPortrait = true;
                            isReverseLandscape = false;
                            notifyOrientation(1);
                        }
                    }
                }
            }
        };

        accelListener = new AccelerometerListener(handler);

        gravityManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = gravityManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravityListener = new GravityListener();

    }

    /**
     * Uses the same angle mapping as the two-argument constructor and also calls rotationCallback
     * before each change. This version has no early return for a requested LANDSCAPE in the
     * portrait range.
     */
    public AutoRotateHelper(Context context, OrientationCallback orientationCallback, RotationCallback rotationCallback) {

        this.orientationCallback = orientationCallback;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 888) {
                    int orientation = msg.arg1;
                    int currentOrientation = activity.getRequestedOrientation();
                    if (orientation > 45 && orientation < 135) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || isPortrait) {
                            // Runs before setRequestedOrientation, so the callback sees the old
                            // requested orientation and the old isPortrait value.
                            rotationCallback.onRotationChanged(2, 0);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            isPortrait = false;
                            isReverseLandscape = true;
                            notifyOrientation(2);
                        }
                    } else if (orientation > 135 && orientation < 225) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR || !isPortrait) {
                            rotationCallback.onRotationChanged(1, 1);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            isReverseLandscape = false;
                            isPortrait = true;
                            notifyOrientation(1);
                        }
                    } else if (orientation > 225 && orientation < 315) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || isPortrait) {
                            rotationCallback.onRotationChanged(2, 2);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            isPortrait = false;
                            isReverseLandscape = false;
                            notifyOrientation(2);
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || !isPortrait) {
                            rotationCallback.onRotationChanged(1, 3);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            isPortrait = true;
                            isReverseLandscape = false;
                            notifyOrientation(1);
                        }
                    }
                }
            }
        };

        accelListener = new AccelerometerListener(handler);

        gravityManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = gravityManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravityListener = new GravityListener();

    }

    /**
     * If ACCELEROMETER_ROTATION is not 1, the listener stays unregistered and the handler receives
     * no samples. A missing setting is only logged.
     */
    public void start(Activity activity) {

        LogUtils2.logError("start(Activity activity)");

        isStopped = false;
        this.activity = activity;
        try {
            if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                sensorManager.registerListener(accelListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not clear activity or the handler, so a later start resumes with the same flags and
     * callbacks.
     */
    public void stop() {

        isStopped = true;

        if (sensorManager != null && accelListener != null) {
            sensorManager.unregisterListener(accelListener);
        }

        if (gravityManager != null && gravityListener != null) {
            gravityManager.unregisterListener(gravityListener);
        }

    }

    /**
     * Suspends automatic rotation by removing the accelerometer listener and registering
     * GravityListener. That listener waits until the device is turned to match, then re-registers
     * the accelerometer.
     */
    public void toggleOrientation(boolean isLand) {
        sensorManager.unregisterListener(accelListener);
        gravityManager.registerListener(gravityListener, gravitySensor, SensorManager.SENSOR_DELAY_UI);
        if (isLand) {
            isPortrait = false;
            int currentOrientation = activity.getRequestedOrientation();
            // Reverse landscape is kept only when the last automatic choice was reverse landscape
            // and the current request is PORTRAIT or REVERSE_LANDSCAPE. Otherwise plain LANDSCAPE
            // is requested.
            if ((currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && isReverseLandscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            isPortrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs on each sensor event. It overwrites the outer currentAngle every time, then posts it to
     * targetHandler if one is attached.
     */
    private class AccelerometerListener implements SensorEventListener {

        static final int ORIENTATION_UNKNOWN = -1;
        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE = 2;

        public Handler targetHandler;

        AccelerometerListener(Handler targetHandler) {
            this.targetHandler = targetHandler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            float[] values = event.values;

            // Reset to -1 first so that a flat sample leaves -1 instead of the previous angle.
            currentAngle = ORIENTATION_UNKNOWN;

            float ax = -values[0];
            float ay = -values[1];
            float az = -values[2];

            float magnitude = ax * ax + ay * ay;

            // The test is x² + y² ≥ z²/4, so the tilt is used only if the horizontal pull is at
            // least half the vertical one. A device lying flat (z ≈ 9.8, x and y ≈ 0) fails and
            // yields -1.
            if (magnitude * 4 >= az * az) {

                float oneEightyOverPi = 57.29577957855f;
                // With the negations folded back, this is atan2(y, -x) in degrees. Example: x =
                // 9.8, y = 0 gives atan2(0, -9.8) = 180, then 90 - 180 = -90, which normalises to
                // 270 (sensor landscape). Upright portrait (x = 0, y = 9.8) gives exactly 0.
                float angle = (float) Math.atan2(-ay, ax) * oneEightyOverPi;

                currentAngle = 90 - Math.round(angle);

                // atan2 lies between -180 and 180, so 90 - angle falls between -90 and 270 before
                // it is normalised to 0–359.
                while (currentAngle >= 360) {
                    currentAngle -= 360;
                }
                while (currentAngle < 0) {
                    currentAngle += 360;
                }

            }

            if (targetHandler != null) {
                // Message code 888 carries the angle in arg1.
                targetHandler.obtainMessage(888, currentAngle, 0).sendToTarget();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    private Sensor gravitySensor;

    /**
     * Registered only by toggleOrientation. It uses the same angle math but never posts to the
     * handler. Once the tilt agrees with isPortrait, it hands back to the accelerometer listener
     * and unregisters itself.
     */
    private class GravityListener implements SensorEventListener {

        static final int ORIENTATION_UNKNOWN = -1;

        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE = 2;

        GravityListener() {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            float[] values = event.values;

            // A value of -1 matches neither range below, so flat samples keep the listener
            // waiting.
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[0];
            float Y = -values[1];
            float Z = -values[2];
            float magnitude = X * X + Y * Y;

            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // When landscape was chosen, the 225–315 range ends the wait, and the 45–135 range does
            // too if reverse landscape was kept.
            if ((orientation > 225 && orientation < 315) || (orientation > 45 && orientation < 135
                    && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                // Because of the isPortrait check, a landscape-range tilt ends the wait only after
                // a landscape toggle.
                if (!isPortrait) {
                    // The accelerometer is re-registered only if system auto-rotate is on, and a
                    // missing setting reads as 0. The gravity listener is removed either way, so
                    // automatic rotation can stay off.
                    if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        sensorManager.registerListener(accelListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    }
                    gravityManager.unregisterListener(gravityListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (isPortrait) {
                    if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        sensorManager.registerListener(accelListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    }
                    gravityManager.unregisterListener(gravityListener);
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

}
