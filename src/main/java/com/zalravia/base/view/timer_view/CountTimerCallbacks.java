package com.zalravia.base.view.timer_view;

/**
 * Callbacks of the countdown timer views.
 */
public final class CountTimerCallbacks {

    private CountTimerCallbacks() {
    }

    /** Each tick with the milliseconds left (0 on the last one), then the end. */
    public interface CountTimeListener {
        void onTick(long millisUntilFinished);

        void onEnd();
    }
}
