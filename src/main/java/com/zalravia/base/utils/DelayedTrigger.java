/*
 * Fires a listener once after a delay that can be restarted or cancelled, all on the thread whose
 * Looper the handler is bound to. Scheduling posts a Runnable on the handler. When that Runnable
 * runs, it sends a message to the same handler, and handleMessage calls the listener.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 延迟触发管理器
 */

public class DelayedTrigger {
    private static final int WHAT_TRIGGER = 1;

    private TriggerListener listener;

    private Runnable triggerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(WHAT_TRIGGER).sendToTarget();
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one, such as the main thread.
     */
    private TriggerHandler handler = new TriggerHandler();

    /**
     * 取消
     */
    public void cancel() {
        // Removes only the pending Runnable; a trigger message already sent but not yet handled
        // still reaches the listener.
        handler.removeCallbacks(triggerRunnable);
    }

    /**
     * 延迟指定时间后触发事件
     */
    public void scheduleDelayed(float sec) {
        handler.removeCallbacks(triggerRunnable);
        // Seconds become milliseconds with truncation, so 1.5 gives 1500. Any earlier pending
        // trigger is removed first, so only the latest schedule fires.
        handler.postDelayed(triggerRunnable, (long) (sec * 1000));
    }

    public void setListener(TriggerListener listener) {
        this.listener = listener;
    }

    /**
     * 重新开始倒计时
     */
    public void rescheduleDelayed(float sec) {
        handler.removeCallbacks(triggerRunnable);
        handler.postDelayed(triggerRunnable, (long) (sec * 1000));
    }

    public interface TriggerListener {
        void onTrigger();
    }

    @SuppressLint("HandlerLeak")
    private class TriggerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_TRIGGER) {
                // With no listener set, the trigger is dropped and any newly pending Runnable is
                // removed.
                if (listener == null) {
                    cancel();
                } else {
                    listener.onTrigger();
                }
            }
        }
    }
}
