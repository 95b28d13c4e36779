/*
 * Base for countdown screens that place the current time into one of four exam states from the
 * server clock. onCreate reads START_TIME from the intent. Only when it is non-zero does it
 * register a receiver for screen-off and user-present broadcasts. On unlock the receiver asks the
 * config repository for the server time and passes it to handleServerTime. That method picks the
 * state and remaining seconds and calls the abstract showCountdown that subclasses implement. If
 * the request fails, a confirm dialog offers a retry through checkServerTime, which can repeat as
 * often as the user confirms. Subclasses must set examStartTime and endTime before a server time
 * arrives.
 */
package com.zalravia.mock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * 模考倒计时页面基类
 */

public abstract class YQMockBaseActivity extends YQBaseActivity {

    /**
     * State codes passed to showCountdown; subclasses branch on these values.
     */
    protected static final int STATE_BEFORE_START = 1;  //模考未开始
    protected static final int STATE_WAITING_EXAM = 2;  //等待考试开始
    protected static final int STATE_IN_EXAM = 3;       //考试中
    protected static final int STATE_FINISHED = 4;      //考试结束

    /**
     * startTime doubles as the switch for receiver registration: 0 means no receiver is registered
     * and none is unregistered.
     */
    protected long startTime = 0;   //开始时间
    protected long examStartTime;   //考试开始时间
    protected long endTime = 0;     //结束时间
    /**
     * Stays null when START_TIME is missing or 0.
     */
    private TimeChangeReceiver receiver;
    protected int examId;
    protected int groupStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = getIntent().getLongExtra("START_TIME", 0);

        if ( startTime != 0 ) {
            // 监听屏幕解锁事件，以便获取服务器时间
            receiver = new TimeChangeReceiver();
            IntentFilter filter = new IntentFilter();
            // SCREEN_OFF is registered, but onReceive only acts on USER_PRESENT, so the server
            // time is requested only after the user unlocks.
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 服务器时间BroadcastReceiver
     */
    private class TimeChangeReceiver extends BroadcastReceiver {

        /**
         * Holds the last received action; only the equality check in onReceive reads it.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if ( Intent.ACTION_USER_PRESENT.equals(action) ) {
                Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
                    @Override
                    public void onSuccess(Long serverTime) {
                        handleServerTime(serverTime);
                    }

                    @Override
                    public void onFailure(ApiException e) {

                        // The dialog's positive button retries via checkServerTime; the negative
                        // button has no listener, so declining leaves the countdown as it was.
                        showConfirmDialog(0, getString(R.string.count_down_time_is_wrong), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ClickThrottle drops a retry tap that follows too quickly and
                                // shows a toast instead.
                                if (ClickThrottle.isRapidClick()) {
                                    showToastRes(R.string.fast_text);
                                    return;
                                }
                                checkServerTime();
                            }
                        }, null);
                    }
                });
            }
        }

    }

    /**
     * 获取服务器时间
     */
    private void checkServerTime() {
        // Performs the same request as the receiver, so a retry that fails again shows the same
        // dialog, allowing any number of retries.
        Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
            @Override
            public void onSuccess(Long serverTime) {
                handleServerTime(serverTime);
            }

            @Override
            public void onFailure(ApiException e) {

                showConfirmDialog(0, getString(R.string.count_down_time_is_wrong), R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ClickThrottle.isRapidClick()) {
                            showToastRes(R.string.fast_text);
                            return;
                        }
                        checkServerTime();
                    }
                }, null);
            }
        });
    }

    /**
     * 处理服务器时间
     */
    private void handleServerTime(long serverTime) {

        // Order matters here. endTime defaults to 0, so unless a subclass sets it, any serverTime
        // after startTime lands in STATE_FINISHED. Example: start=100, examStart=160, end=400,
        // server=200 gives STATE_IN_EXAM with 200 remaining. A serverTime exactly equal to endTime
        // gives STATE_FINISHED.
        if (serverTime < startTime) {
            // Example: start=100, server=40 gives STATE_BEFORE_START with 60 remaining.
            showCountdown(STATE_BEFORE_START, startTime - serverTime);
        } else if (serverTime >= endTime) {
            showCountdown(STATE_FINISHED, 0);
        } else if (serverTime < examStartTime) {
            // Reached only when startTime <= serverTime < endTime. Example: examStart=160,
            // server=120 gives 40 remaining.
            showCountdown(STATE_WAITING_EXAM, examStartTime - serverTime);
        } else if (serverTime < endTime) {
            showCountdown(STATE_IN_EXAM, (endTime - serverTime));
        }
    }

    /**
     * 显示倒计时
     */
    protected abstract void showCountdown(int state, long remainedTime);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Mirrors the registration check in onCreate, so unregisterReceiver is only called for a
        // receiver that was registered.
        if ( startTime != 0 ) {
            unregisterReceiver(receiver);
        }
    }
}
