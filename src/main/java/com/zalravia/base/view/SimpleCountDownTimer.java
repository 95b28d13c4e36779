/*
 * Counts down a fixed duration on a Handler, calling onTick at roughly fixed intervals and
 * onFinish when time is up. start records a stop time on the elapsed-realtime clock and posts an
 * immediate tick. Each tick measures the time left against that stop time, so delays do not add
 * up, and schedules the next tick after subtracting how long onTick took. cancel, start and each
 * tick all lock the timer object, so they cannot interleave.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class SimpleCountDownTimer {
	private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private String tag = "CountDownTimer-26";
    private static final int MSG_TICK = 1;
    private boolean cancelled = false;

    public SimpleCountDownTimer(long millisInFuture, long countDownInterval) {
    	this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
    	cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Restarting clears the cancel flag and any pending tick. A duration of zero or less calls
     * onFinish synchronously without posting anything.
     */
    public final synchronized SimpleCountDownTimer start() {
    	cancelled = false;
        handler.removeMessages(MSG_TICK);
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        Log.i(tag, "start → mMillisInFuture = " + millisInFuture + ", seconds = " + millisInFuture / 1000);

        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        Log.i(tag, "start → mStopTimeInFuture = " + stopTimeInFuture);
        // The first tick is immediate, so onTick first sees nearly the full duration.
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * The handler is created with the no-argument constructor during construction, so the timer
     * must be built on a thread with a Looper, and callbacks run on that thread.
     */
    @SuppressLint("HandlerLeak") 
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (SimpleCountDownTimer.this) {
            	// A tick already being delivered when cancel ran is dropped here.
            	if (cancelled) return ;
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                Log.i(tag, "handleMessage → elapsedRealtime = " + SystemClock.elapsedRealtime());
                Log.i(tag, "handleMessage → millisLeft = " + millisLeft + ", seconds = " + millisLeft / 1000);

                if (millisLeft <= 0) {
                    Log.i(tag, "onFinish → millisLeft = " + millisLeft);
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    Log.i(tag, "before onTick → lastTickStart = " + lastTickStart);
                    Log.i(tag, "before onTick → millisLeft = " + millisLeft + ", seconds = " + millisLeft / 1000);

                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute

                    //上一次onTick经过多长时间
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    Log.i(tag, "after onTick → lastTickDuration = " + lastTickDuration);
                    Log.i(tag, "after onTick → elapsedRealtime = " + SystemClock.elapsedRealtime());

                    long delay;

                    // Example: with a 1000 ms interval, 400 ms left and an onTick that took 30 ms,
                    // the delay is 370 ms. A negative result is clamped to 0.
                    if (millisLeft < countDownInterval) {
                        // just delay until done
                        delay = millisLeft - lastTickDuration;

                        Log.i(tag, "millisLeft < mCountdownInterval!");
                        Log.i(tag, "after onTick → delay1 = " + delay);

                        if (delay < 0){
                            delay = 0;
                        }
                        Log.i(tag, "after onTick → delay2 = " + delay);

                    } else {

                        // Example: a 1000 ms interval and an onTick of 2500 ms give −1500, then
                        // −500, then 500 after the loop, so missed ticks are skipped rather than
                        // fired in a burst.
                        delay = countDownInterval - lastTickDuration;

                        Log.i(tag, "after onTick → delay1 = " + delay);

                        while (delay < 0) delay += countDownInterval;

                        Log.i(tag, "after onTick → delay2 = " + delay);

                    }

                    Log.i(tag, "before send msg → elapsedRealtime = " + SystemClock.elapsedRealtime());
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
