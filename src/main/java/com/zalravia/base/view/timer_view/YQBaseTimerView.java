package com.zalravia.base.view.timer_view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A countdown shown in a row of views. start counts down the given milliseconds once a second,
 * showing each value through updateTime and telling the listener; at zero it shows 0 and reports
 * a last tick of 0 and the end. A timer left running stops when the view leaves the window.
 */
public abstract class YQBaseTimerView extends LinearLayout {
    private static final long TICK_MILLIS = 1000;
    private CountDownTimer timer;
    private CountTimerCallbacks.CountTimeListener countTimeListener;

    public YQBaseTimerView(Context context) {
        super(context);
        initView();
    }

    public YQBaseTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YQBaseTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** Sets up the view; runs from every constructor. */
    protected void initView() {
    }

    /** Shows the time left. */
    public abstract void updateTime(long millis);

    public void setOnCountTimeListener(CountTimerCallbacks.CountTimeListener listener) {
        this.countTimeListener = listener;
    }

    /** Starts (or restarts) the countdown from the given milliseconds. */
    public void start(long millis) {
        stop();
        updateTime(millis);
        timer = new CountDownTimer(Math.max(0, millis), TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTime(millisUntilFinished);
                if (countTimeListener != null) {
                    countTimeListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                updateTime(0);
                if (countTimeListener != null) {
                    countTimeListener.onTick(0);
                    countTimeListener.onEnd();
                }
            }
        };
        timer.start();
    }

    public void startCountdown(long millis) {
        start(millis);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
