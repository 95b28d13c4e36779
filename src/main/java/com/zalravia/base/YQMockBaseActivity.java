/*
 * Base for timed exam screens that turns server time into one of four countdown states and hands
 * the state and the remaining milliseconds to the subclass. When the START_TIME extra is non-zero,
 * a receiver registered in onCreate and released in onDestroy fetches server time each time the
 * device is unlocked, so the countdown is corrected after the screen was off. A failed fetch shows
 * a confirm dialog whose yes button retries through syncServerTime, which shows the same dialog
 * again if it fails. midTime and endTime are assigned nowhere in this class, so subclasses must
 * set them before a fetch returns.
 */
package com.zalravia.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalravia.R;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

public abstract class YQMockBaseActivity extends YQBaseActivity {
    protected static final int STATE_BEFORE_START = 1;//未上课
    protected static final int STATE_BEFORE_ANSWER = 2;//做题前
    protected static final int STATE_MIDDLE = 3;//做题但未到结束时间
    protected static final int STATE_ENDED = 4;//已交卷

    protected int type;
    protected int count;
    private YQMockBaseActivity.UserPresentReceiver userPresentReceiver;
    /**
     * Server-clock milliseconds from the intent; with 0 no receiver is registered and this class
     * starts no time fetch of its own.
     */
    protected long startTime;//开始时间
    protected long endTime;//结束时间
    protected long midTime;//中间时间

    /**
     * 同步服务器时间
     */
    private void syncServerTime() {
        // Reached only from the retry buttons of the failure dialogs, so it always follows an
        // earlier failed fetch.
        Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
            @Override
            public void onSuccess(Long timeStamp) {
                dispatchCountdownState(timeStamp);
            }

            @Override
            public void onFailure(ApiException error) {
                showConfirmDialog(0, getString(R.string.count_down_time_is_wrong), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rapid taps only get a toast and send no new request; the dialog's no
                        // button has no listener and just closes it.
                        if (ClickThrottle.isRapidClick()) {
                            showToast(R.string.fast_text);
                            return;
                        }

                        syncServerTime();
                    }
                }, null);
            }
        });
    }

    /**
     * Assumes startTime <= midTime <= endTime, and the order of checks matters. Example: start
     * 1000, mid 1600, end 4000. Time 1200 gives STATE_BEFORE_ANSWER with 400. Time 500 gives
     * STATE_BEFORE_START with 500. Time 5000 gives STATE_ENDED with 0. A time exactly equal to
     * endTime also gives STATE_ENDED with 0.
     */
    private void dispatchCountdownState(long timeStamp) {
        if (timeStamp < startTime) {
            onCountdownStateChanged(STATE_BEFORE_START, startTime - timeStamp);
        } else if (timeStamp >= endTime) {
            onCountdownStateChanged(STATE_ENDED, 0);
        } else if (timeStamp < midTime) {
            onCountdownStateChanged(STATE_BEFORE_ANSWER, midTime - timeStamp);
        } else if (timeStamp < endTime) {
            onCountdownStateChanged(STATE_MIDDLE, endTime - timeStamp);
        }
    }

    /**
     * Subclasses start or stop their countdown here; for STATE_ENDED the remaining time passed is
     * always 0.
     */
    protected abstract void onCountdownStateChanged(int state, long millisUntilFinished);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = getIntent().getLongExtra("START_TIME", 0);
        // Registration and the unregister in onDestroy test the same startTime, so they stay
        // paired only while startTime is not moved to or from 0 in between.
        if (startTime != 0) {
            userPresentReceiver = new UserPresentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Screen-off is received but only recorded; the unlock broadcast is what triggers a
            // fetch.
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (startTime != 0) {
            unregisterReceiver(userPresentReceiver);
        }
    }

    private class UserPresentReceiver extends BroadcastReceiver {

        /**
         * Holds the action of the latest broadcast; it is only compared inside the same onReceive
         * call.
         */
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                // Same success and failure handling as syncServerTime, except that this first
                // attempt is triggered by the unlock and not by a retry.
                Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
                    @Override
                    public void onSuccess(Long timeStamp) {
                        dispatchCountdownState(timeStamp);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        showConfirmDialog(0, getString(R.string.count_down_time_is_wrong), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (ClickThrottle.isRapidClick()) {
                                    showToast(R.string.fast_text);
                                    return;
                                }

                                syncServerTime();
                            }
                        }, null);
                    }
                });
            }
        }
    }
}
