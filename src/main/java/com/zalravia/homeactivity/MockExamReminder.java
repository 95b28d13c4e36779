/*
 * Drives a reminder row for an upcoming mock exam at one position. The constructor loads the exam
 * from MockExamDao and shows the row only when the exam starts within 10 minutes either way of
 * server time. While the row is shown, a Handler on the constructing thread rewrites the countdown
 * text every minute until the count leaves that range. Going out of range or tapping deletes the
 * stored reminder, and a tap also opens the exam details and logs the click.
 */
package com.zalravia.homeactivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.cache.MockExamDao;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;

import java.util.Map;

public class MockExamReminder implements View.OnClickListener {
    private final MockExamDao repository;
    private final YQMockExam exam;
    private final Context context;
    private final TextView reminderText;
    private final ImageView reminderIcon;
    private final View rootView;
    private final int position;
    private Map<String, String> logParams;

    private boolean shown = false;
    /**
     * Minutes since the exam start by the server clock, negative before the start. Integer
     * division truncates toward zero, so 125 seconds before the start gives -2.
     */
    private long leftMinutes;
    private Handler handler;

    public MockExamReminder(Context context, View itemView, int position, Map<String, String> logParams) {
        this.context = context;
        this.logParams = logParams;
        this.rootView = itemView;
        this.rootView.setOnClickListener(this);
        this.rootView.setVisibility(View.GONE);

        this.reminderText = this.rootView.findViewById(R.id.tv_reminder);
        this.reminderIcon = this.rootView.findViewById(R.id.iv_reminder);

        this.position = position;

        repository = new MockExamDao();
        exam = repository.findUpcomingReminder(position);
        // With no stored exam the row stays hidden and nothing is scheduled.
        if (null == exam) {
            return;
        }

        long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
        leftMinutes = (currentTime - exam.getStartTime()) / 60;
        // Out of range, for example 15 minutes before the start, the reminder is deleted at once
        // and the row is never shown.
        if (leftMinutes < -10 || leftMinutes > 10) {
            markReminderShown();
            return;
        }

        this.rootView.requestFocus();
        this.rootView.setTag(position);
        shakeIcon(reminderIcon, 4 * 60);

        updateReminderText();
        scheduleRefresh();
        showReminder();
    }

    private void markReminderShown() {
        if (null != repository) {
            repository.deleteReminder(position, exam.getId());
        } else {
            new MockExamDao().deleteReminder(position, exam.getId());
        }
    }

    /**
     * A positive count gives the after text with the minutes, a negative one gives the before text
     * with its absolute value, and 0 gives the on-time text.
     */
    private void updateReminderText() {
        long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
        leftMinutes = (currentTime - exam.getStartTime()) / 60;
        if (leftMinutes > 0) {
            reminderText.setText(context.getString(R.string.home_mission_reminder_after, leftMinutes));
        } else if (leftMinutes < 0) {
            reminderText.setText(context.getString(R.string.home_mission_reminder_before, Math.abs(leftMinutes)));
        } else {
            reminderText.setText(context.getString(R.string.home_mission_reminder_in_time));
        }
    }

    /**
     * Runs at most once per instance, guarded by shown, and eases the icon back to 0 degrees over
     * 60 ms.
     */
    private void resetIconRotation() {
        if (null == exam) {
            return;
        }
        if (shown) {
            return;
        }
        shown = true;
        reminderIcon.animate()
                .rotation(0)
                .setDuration(60)
                .start();
    }

    /**
     * Sweeps the view's rotation through thirteen keyframes from -11 to 11 degrees and back to
     * -11, once per duration. With 10 repeats it plays 11 times, so the 240 ms passed in lasts
     * 2640 ms in all. When it ends, the icon turns back to 0 degrees.
     */
    private void shakeIcon(View view, long duration) {
        if (null == view) {
            return;
        }
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(
                "rotation", -11, -7, -3, 0, 3, 7, 11, 7, 3, 0, -3, -7, -11);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holder);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != reminderIcon) {
                    reminderIcon.animate().rotation(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setRepeatCount(10);
        animator.setDuration(duration);
        animator.start();
    }

    private void scheduleRefresh() {
        if (null == handler) {
            // Created on first use. The no-argument Handler binds to the calling thread's Looper,
            // so the refresh runs on that thread.
            handler = new Handler();
        }
        handler.postDelayed(refreshRunnable, 60 * 1000);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Tests the count from the previous update and only then recomputes it. Once the count
            // falls below -10 or reaches 10, the row is hidden and the reminder deleted.
            if (leftMinutes >= -10 && leftMinutes < 10) {
                updateReminderText();
                handler.postDelayed(this, 60 * 1000);
            } else {
                hideReminder();
                markReminderShown();
            }
        }
    };

    /**
     * Flips the sign so the logged value counts down to the start: 5 minutes before the start,
     * stored as -5, becomes 5, and 3 minutes after becomes -3.
     */
    public int getLeftMinutes() {
        return (int) (leftMinutes > 0 ? -leftMinutes : Math.abs(leftMinutes));
    }

    public void hideReminder() {
        if (null != rootView) {
            rootView.setVisibility(View.GONE);
        }

        // Removing the pending runnable stops the minute refresh, which otherwise reposts itself.
        if (null != handler) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    public void showReminder() {
        if (null == exam) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        resetIconRotation();
    }

    /**
     * Deletes the reminder before leaving so it is not shown again, then opens the mock details
     * route with the exam's ids, title and position.
     */
    @Override
    public void onClick(View v) {
        hideReminder();
        markReminderShown();

        ARouter.getInstance().build("/mock/details")
                .withString("INTENT_FORWARD_TAG", "YQTogetherFragment")
                .withInt("activity_id", exam.getActivityId())
                .withInt("group_id", exam.getGroupId())
                .withString("title_name", exam.getTitleName())
                .withInt("INTENT_POSITION", position)
                .navigation();

        // These keys are written into the map passed to the constructor, so the caller's map keeps
        // them; the event is then logged with code 110.
        logParams.put("activity_id", String.valueOf(exam.getActivityId()));
        logParams.put("group_id", String.valueOf(exam.getGroupId()));
        logParams.put("exam_id", String.valueOf(exam.getId()));
        logParams.put("left_time", String.valueOf(getLeftMinutes()));

        ActiveLogHelper.logWithParams(110, logParams);
    }
}
