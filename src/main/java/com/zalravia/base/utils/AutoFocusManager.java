/*
 * Keeps a legacy Camera focusing again and again. Each autoFocus result schedules a background
 * task that sleeps two seconds and then asks for focus again, until stop is called. Only a camera
 * whose focus mode at construction is auto or macro ever gets a focus request. The synchronized
 * methods share the stopped, focusing and outstandingTask fields between the camera callback
 * thread and the task thread. outstandingTask keeps at most one scheduled task at a time.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

/**
 * 自动聚焦
 */

public class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final String LOG_TAG = AutoFocusManager.class.getSimpleName();

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
    private static final Collection<String> FOCUS_MODES = new ArrayList<>(2);

    static {
        FOCUS_MODES.add("auto");
        FOCUS_MODES.add("macro");
    }

    private boolean stopped;
    private boolean focusing;
    private final boolean useAutoFocus;
    private final Camera camera;
    private AsyncTask<?, ?, ?> outstandingTask;

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
        String currentFocusMode = camera.getParameters().getFocusMode();
        // Read once at construction; changing the focus mode later does not change this flag.
        useAutoFocus = FOCUS_MODES.contains(currentFocusMode);
        // Starts the cycle at once. If autoFocus throws, for example because preview is not
        // running, the catch in start schedules a retry after the interval.
        start();
    }

    /**
     * 开始自动聚焦
     */
    private synchronized void start() {
        if (useAutoFocus) {
            // Clears the task slot first, because start is also reached from the finishing
            // AutoFocusTask; otherwise startAutoFocusTask would find the slot filled and never
            // schedule again.
            outstandingTask = null;
            if (!stopped && !focusing) {
                try {
                    camera.autoFocus(this);
                    // Stays true until onAutoFocus, which prevents a second focus request from
                    // overlapping a pending one.
                    focusing = true;
                } catch (RuntimeException re) {
                    Log.w(LOG_TAG, "Unexpected exception while focusing", re);
                    // Try again later to keep cycle going
                    startAutoFocusTask();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... voids) {
            try {
                // An interruption, as from cancel(true) in stop, cuts the wait short. start still
                // runs, but stopped is already set by then, so no focus request is made.
                Thread.sleep(AUTO_FOCUS_INTERVAL_MS);
            } catch (InterruptedException e) {
                // continue
            }
            start();
            return null;
        }
    }

    private synchronized void startAutoFocusTask() {
        if (!stopped && outstandingTask == null) {
            AutoFocusTask newTask = new AutoFocusTask();
            try {
                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The task is recorded only if the executor accepted it, so a rejected task leaves
                // the slot empty for the next attempt.
                outstandingTask = newTask;
            } catch (RejectedExecutionException ignored) {
                // continue
            }
        }
    }


    private synchronized void cancelAutoFocusTask() {
        if (outstandingTask != null) {
            if (outstandingTask.getStatus() != AsyncTask.Status.FINISHED) {
                outstandingTask.cancel(true);
            }
            outstandingTask = null;
        }
    }

    public synchronized void stop() {
        // Set first, so a task that has finished its sleep and is waiting on the lock finds
        // stopped and does not refocus.
        stopped = true;
        if (useAutoFocus) {
            cancelAutoFocusTask();
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                // ignored
            }
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        focusing = false;
        startAutoFocusTask();
    }
}
