/*
 * Drives the header of a challenge screen: a question counter, a clock that counts down or up, a
 * timer progress bar and, in the simple layout, a stage bar with three milestone markers. The
 * constructor loads views through initViews, which picks the group or simple layout from the
 * level's judge dimension, then starts a java.util.Timer. Each second the timer task posts a
 * message to CountdownHandler, which changes remainingTime on the handler's thread and redraws the
 * clock, or stops the timer and asks the activity to show the timeout dialog. A DelayedTrigger
 * stops the countdown GIF a moment after it starts. Pixel widths read in measureProgress feed the
 * milestone placement and the stage arithmetic in updateProgress.
 */
package com.zalravia.map;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class ChallengeProgressController implements DelayedTrigger.TriggerListener {
    /**
     * FLAG_A and FLAG_B are both 1. FLAG_A is the offset in updateCorrectCount and the single
     * animator value. FLAG_B is the message code the countdown task posts.
     */
    private static final int FLAG_A = 1;
    private static final int FLAG_B = 1;
    private static final int STATE_B = 2;
    private static final int STATE_C = 3;
    /**
     * These are compared against both getTimeLimit and getJudgeDimension. In the time limit,
     * MODE_A shows no clock and runs no timer, MODE_B counts up, and MODE_C counts down with an
     * animated icon. In the judge dimension, MODE_C selects the group layout.
     */
    private static final int MODE_A = 1;
    private static final int MODE_B = 2;
    private static final int MODE_C = 3;
    /**
     * Upper bound of the timer progress bar, so values passed to setProgress are on a 0 to 2000
     * scale.
     */
    private static final int MAX_PROGRESS = 2000;

    private YQChallengeActivity activity;
    private View rootView;
    private int remainingTime;
    private View progressStage;
    private TextView leftQuestionText, simpleLeftTimeText, groupLeftTimeText;
    private TextView cancelTimerText, currentText;
    private TextView progressLeftQuestionText;
    private ProgressBar timerProgressBar;
    private boolean timerCancelled;
    private boolean cancelTimerPreference;
    private CountdownHandler handler;
    private Timer timer;
    private int questionCount;
    private CountdownTask timerTask;
    /**
     * Kept so initLayout can restore the bar after initViews runs again from reset.
     */
    private int currentProgress;
    private TypedValue typedValue;
    private YQLevelMetaData levelMetaData;
    private ArrayList<ImageView> milestoneIcons;
    private ArrayList<TextView> milestoneTexts;
    private GifImageView countDownIcon;
    private GifDrawable groupCountDownDrawable;
    private GifDrawable simpleCountDownDrawable;

    private DelayedTrigger countdownHelper;
    /**
     * Widths are in pixels and stay 0 until measureProgress runs after layout. stageOffset and
     * stageBaseWidth are shared between updateProgress and stageUpdateListener.
     */
    private int progressBgWidth = 0;
    private int stageOffset = 0;
    private int stageBaseWidth = 0;
    private int translationBase;
    private int milestoneWidth = 0;
    private int currentTextWidth = 0;
    /**
     * Starts at 1 and is recomputed by updateCorrectCount. It is also the length of the bold span
     * in the counter text.
     */
    private int correctCount = 1;
    // While this, suspended or frozen is set, the countdown task does not tick.
    private boolean timerEnabled = true;
    private boolean suspended;
    private boolean frozen = false;
    private boolean useSmallIcons;

    /**
     * remainingTime must be set before initViews because both layouts format it. The timer starts
     * last so that ticks find their text views already bound.
     */
    ChallengeProgressController(YQChallengeActivity activity, View rootView, int questionCount,
                                YQLevelMetaData levelMetaData, boolean useSmallIcons) {
        this.activity = activity;
        this.rootView = rootView;
        this.questionCount = questionCount;
        this.levelMetaData = levelMetaData;
        this.useSmallIcons = useSmallIcons;
        this.remainingTime = levelMetaData.getQuestionGroupTimeLimit();
        // The no-argument Handler constructor binds to the looper of the thread that constructs
        // this controller, so tick messages are handled there.
        handler = new CountdownHandler(this);
        countdownHelper = new DelayedTrigger();
        countdownHelper.setListener(this);

        initViews();
        startTimer();
    }

    private void doNothing() {
    }

    private void setupSimpleLayout() {
        rootView.findViewById(R.id.question_simple_title_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.question_group_title_bar).setVisibility(View.GONE);

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        // Only the leading digits of the counter text, String.valueOf(correctCount).length()
        // characters, get the themed colour, bold weight and 1.6x size.
        Spanned content = StringUtils.getInstance().colorSizeBoldSpan(activity, activity.getString(R.string.rank_correct, correctCount, questionCount), 0,
                String.valueOf(correctCount).length(), 1.6f, typedValue);
        progressLeftQuestionText.setText(content);

        milestoneIcons = new ArrayList<>();
        milestoneTexts = new ArrayList<>();

        // Three milestones. Their indices 0 to 2 map to the weights 0.6, 0.8 and 1.0 used in
        // updateMilestones and updateProgress.
        int[] iconIds = {R.id.milestone1, R.id.milestone2, R.id.milestone3};
        int[] textIds = {R.id.text_milestone1, R.id.text_milestone2, R.id.text_milestone3};
        for (int i = 0; i < 3; i++) {
            milestoneIcons.add((ImageView) rootView.findViewById(iconIds[i]));
            milestoneTexts.add((TextView) rootView.findViewById(textIds[i]));
        }

        if (useSmallIcons) {
            for (ImageView iconView : milestoneIcons) {
                activity.getTheme().resolveAttribute(R.attr.com_act_challenge_small_yes_icon, typedValue, true);
                iconView.setImageResource(typedValue.resourceId);
            }
        }

        View layoutLeftTime = rootView.findViewById(R.id.progress_layout_left_time);
        simpleLeftTimeText = rootView.findViewById(R.id.progress_text_left_time);
        GifImageView progressCountDownIcon = rootView.findViewById(R.id.progress_icon_count_down);
        // Math.max keeps a negative value, such as the -1 set by resetTimer in MODE_B, from being
        // formatted; it shows as zero instead.
        String time = TimeUtils.getInstance().formatMinuteSecond(Math.max(remainingTime, 0));
        simpleLeftTimeText.setText(time);

        switch (levelMetaData.getTimeLimit()) {
            case MODE_A:
                layoutLeftTime.setBackground(null);
                layoutLeftTime.setVisibility(View.GONE);
                break;
            case MODE_B:
                layoutLeftTime.setVisibility(View.VISIBLE);
                progressCountDownIcon.setVisibility(View.GONE);
                layoutLeftTime.setBackground(null);
                break;
            case MODE_C:
                layoutLeftTime.setVisibility(View.VISIBLE);
                progressCountDownIcon.setVisibility(View.VISIBLE);
                // The GIF plays until the DelayedTrigger fires after 3f and onTrigger stops it.
                // The cast assumes the count-down drawable resource decodes to a GifDrawable.
                countdownHelper.rescheduleDelayed(3f);
                progressCountDownIcon.setImageResource(activity.isNightMode ? R.drawable.ic_count_down_night : R.drawable.ic_count_down);
                simpleCountDownDrawable = (GifDrawable) progressCountDownIcon.getDrawable();
                simpleCountDownDrawable.start();
                break;
        }
    }

    private void initLayout() {
        timerProgressBar.setProgress(currentProgress);

        // Judge dimension MODE_C gets the group title bar. MODE_A and MODE_B get the simple bar
        // with milestones, which later methods need; updateMilestones, measureProgress and
        // updateProgress skip MODE_C.
        switch (levelMetaData.getJudgeDimension()) {
            case MODE_C:
                setupGroupLayout();
                break;
            case MODE_A:
            case MODE_B:
                setupSimpleLayout();
                break;
        }

        initCancelTimer();
    }

    private void initCancelTimer() {
        cancelTimerText = rootView.findViewById(R.id.cancel_timer_task);
        cancelTimerText.setVisibility(View.VISIBLE);
        // When no stored preference exists, the level decides: the timer counts as cancelled when
        // isSimpleQuestionLimitTimeOpen is false. Otherwise the AppState value read in initViews
        // is kept.
        if (!cancelTimerPreference) {
            timerCancelled = !levelMetaData.isSimpleQuestionLimitTimeOpen();
        }
        updateTimerUi();
    }

    private void startTimer() {
        if (levelMetaData.getTimeLimit() == MODE_A) {
            return;
        }

        // Any previous task and timer are discarded first, so repeated calls never leave two tasks
        // posting ticks. The first tick comes after one second and then every second.
        stopTimer();
        timerTask = new CountdownTask();
        getTimer().schedule(timerTask, 1000, 1000);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why stopTimer nulls it and this
     * creates a fresh one on demand.
     */
    private Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    private void setupGroupLayout() {
        rootView.findViewById(R.id.question_group_title_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.question_simple_title_bar).setVisibility(View.GONE);

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        Spanned content = StringUtils.getInstance().colorSizeBoldSpan(activity, activity.getString(R.string.rank_correct, correctCount, questionCount), 0,
                String.valueOf(correctCount).length(), 1.6f, typedValue);
        leftQuestionText.setText(content);

        View layoutLeftTime = rootView.findViewById(R.id.layout_left_time);
        groupLeftTimeText = rootView.findViewById(R.id.text_left_time);
        countDownIcon = rootView.findViewById(R.id.icon_count_down);
        String time = TimeUtils.getInstance().formatMinuteSecond(Math.max(remainingTime, 0));
        groupLeftTimeText.setText(time);

        switch (levelMetaData.getTimeLimit()) {
            case MODE_A:
                layoutLeftTime.setBackground(null);
                layoutLeftTime.setVisibility(View.GONE);
                break;
            case MODE_B:
                layoutLeftTime.setVisibility(View.VISIBLE);
                layoutLeftTime.setBackground(null);
                break;
            case MODE_C:
                layoutLeftTime.setVisibility(View.VISIBLE);
                countDownIcon.setVisibility(View.VISIBLE);
                // Unlike the simple layout, MODE_B here leaves the count-down icon's visibility as
                // the layout defines it.
                countdownHelper.rescheduleDelayed(3f);
                countDownIcon.setImageResource(activity.isNightMode ? R.drawable.ic_count_down_night : R.drawable.ic_count_down);
                groupCountDownDrawable = (GifDrawable) countDownIcon.getDrawable();
                groupCountDownDrawable.start();
                break;
        }
    }

    /**
     * Places each marker at (progressBgWidth - milestoneWidth) * weight and labels it with
     * (int)(questionCount * weight). With a 500 px background, 40 px icons and 10 questions, the
     * markers land at 276, 368 and 460 px, labelled 6, 8 and 10. Before measureProgress runs the
     * widths are 0, so every marker sits at 0.
     */
    void updateMilestones() {
        if (levelMetaData.getJudgeDimension() == MODE_C) {
            return;
        }

        for (int i = 0; i < milestoneIcons.size(); i++) {
            float weight = 0.6f + 0.2f * i;
            int translation = progressBgWidth - milestoneWidth;
            milestoneIcons.get(i).setTranslationX(translation * weight);
            milestoneTexts.get(i).setText(String.valueOf((int) (questionCount * weight)));
            milestoneTexts.get(i).setTranslationX(translation * weight);
        }
    }

    void initViews() {
        // Both flags must be read before initLayout, because initCancelTimer depends on them.
        timerCancelled = AppState.getInstance().isChallengeTimerCancelled();
        cancelTimerPreference = PreferenceStore.getInstance().containsKey("PREFERENCE_CHALLENGE_CANCEL_TIMER");

        typedValue = new TypedValue();
        currentText = rootView.findViewById(R.id.text_current);
        progressStage = rootView.findViewById(R.id.progress_stage);
        leftQuestionText = rootView.findViewById(R.id.text_left_question);
        progressLeftQuestionText = rootView.findViewById(R.id.progress_text_left_question);
        timerProgressBar = rootView.findViewById(R.id.progress_timer);
        timerProgressBar.setMax(MAX_PROGRESS);

        initLayout();
    }

    boolean isTimerCancelled() {
        return timerCancelled;
    }

    /**
     * Must run after layout has measured the views, since getWidth returns 0 before then.
     * translationBase is the label's travel at full progress; with a 500 px background, 60 px
     * label and 40 px icon it is 500 - 50 = 450.
     */
    void measureProgress() {
        if (levelMetaData.getJudgeDimension() == MODE_C) {
            return;
        }
        progressBgWidth = rootView.findViewById(R.id.progress_bg).getWidth();
        milestoneWidth = milestoneIcons.get(0).getWidth();
        currentTextWidth = currentText.getWidth();
        translationBase = progressBgWidth - (currentTextWidth + milestoneWidth) / 2;
        updateMilestones();
    }

    /**
     * Cancelling the task and then the timer stops further posts. Nulling timerTask also makes the
     * handler ignore a tick still queued when time has run out.
     */
    void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * MODE_B restarts the count-up from -1, and the next tick raises it to 0. Other modes reload
     * the group limit. With needRestart false, the timer that is already running keeps its
     * schedule.
     */
    void resetTimer(boolean needRestart) {
        switch (levelMetaData.getTimeLimit()) {
            case MODE_B:
                remainingTime = -1;
                break;
            default:
                remainingTime = levelMetaData.getQuestionGroupTimeLimit();
                break;
        }

        String time = TimeUtils.getInstance().formatMinuteSecond(Math.max(remainingTime, 0));
        switch (levelMetaData.getJudgeDimension()) {
            case MODE_C:
                groupLeftTimeText.setText(time);
                break;
            default:
                simpleLeftTimeText.setText(time);
                break;
        }

        // Replays the count-down GIF and re-arms the trigger that stops it after 3f.
        if (levelMetaData.getTimeLimit() == MODE_C) {
            countdownHelper.rescheduleDelayed(3f);
            if (simpleCountDownDrawable != null) {
                simpleCountDownDrawable.start();
            }
            if (groupCountDownDrawable != null) {
                groupCountDownDrawable.start();
            }
        }

        if (needRestart) {
            startTimer();
        }
    }

    void setTimerCancelled(boolean cancelled) {
        this.timerCancelled = cancelled;
    }

    void updateProgress(int progress, boolean needAnimation) {
        if (levelMetaData.getJudgeDimension() == MODE_C) {
            return;
        }

        // Guards the divisions below without changing the stored count.
        int divisor = questionCount;
        if (divisor <= 0) {
            divisor = 1;
        }
        stageBaseWidth = progressStage.getWidth() > 0 ? progressStage.getWidth() : currentTextWidth;
        // The stage ends at the proportional point of the track plus one icon width. With a 500 px
        // background, 40 px icon, a 60 px base width and progress 5 of 10: 460 * 5 / 10 = 230, so
        // the offset is 230 + 40 - 60 = 210 and the final width is 270. Multiplying before
        // dividing keeps integer precision.
        stageOffset = (progressBgWidth - milestoneWidth) * progress / divisor + milestoneWidth - stageBaseWidth;
        if (needAnimation) {
            // With a single value the animator still runs its fraction from 0 to 1, so the
            // listener grows the width from stageBaseWidth to stageBaseWidth + stageOffset.
            ValueAnimator animator = ValueAnimator.ofInt(FLAG_A);
            animator.addUpdateListener(stageUpdateListener);
            animator.start();
        } else {
            ViewGroup.LayoutParams params = rootView.findViewById(R.id.progress_stage).getLayoutParams();
            params.width = stageBaseWidth + stageOffset;
            progressStage.setLayoutParams(params);
        }

        currentText.setVisibility(View.VISIBLE);
        currentText.setText(String.valueOf(progress));
        if (needAnimation) {
            currentText.animate().translationX(translationBase * progress / divisor).start();
        } else {
            currentText.setX(translationBase * progress / divisor);
        }
        // Compares against doubles, so a milestone hides the label only when questionCount *
        // weight is a whole number. With 10 questions the label hides at 6, 8 and 10; with 7
        // questions it hides only at 7.
        if (progress == questionCount * 0.6 || progress == questionCount * 0.8 || progress == questionCount) {
            currentText.setVisibility(View.GONE);
        }

        // A marker counts as passed once progress reaches divisor * weight. Its icon switches to
        // the pass image and its label to the darker colour; otherwise it gets the unpassed icon
        // and the grey colour.
        for (int i = 0; i < milestoneIcons.size(); i++) {
            double weight = 0.6 + 0.2 * i;
            if (useSmallIcons) {
                activity.getTheme().resolveAttribute(progress >= divisor * weight ? R.attr.com_act_challenge_small_pass_icon : R.attr.com_act_challenge_small_yes_icon, typedValue, true);
            } else {
                activity.getTheme().resolveAttribute(progress >= divisor * weight ? R.attr.com_act_challenge_progress_pass_icon : R.attr.com_act_challenge_progress_star_icon, typedValue, true);
            }
            milestoneIcons.get(i).setImageResource(typedValue.resourceId);
            activity.getTheme().resolveAttribute(progress >= divisor * weight ? R.attr.color_222222_e0e0e0 : R.attr.color_9b9b9b_7c7c7c, typedValue, true);
            milestoneTexts.get(i).setTextColor(ContextCompat.getColor(activity, typedValue.resourceId));
        }
    }

    void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    void decrementTime() {
        // Only the count-up mode is adjusted, and it is clamped so the value never drops below 0.
        if (levelMetaData.getTimeLimit() == MODE_B) {
            remainingTime = remainingTime - 1 < 0 ? 0 : remainingTime - 1;
        }
    }

    void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    void setProgress(int progress) {
        this.currentProgress = progress;
        timerProgressBar.setProgress(progress);
    }

    /**
     * While a task is running, the bar is shown only if the timer is not cancelled. With no task
     * running it is always hidden. The group layout is left untouched.
     */
    void setProgressVisible(boolean taskStatus) {
        if (levelMetaData.getJudgeDimension() == MODE_C) {
            return;
        }

        if (taskStatus) {
            timerProgressBar.setVisibility(timerCancelled ? View.GONE : View.VISIBLE);
        } else {
            timerProgressBar.setVisibility(View.GONE);
        }
    }

    void updateCorrectCount(int count) {
        // The number shown is questionCount - count + 1. With 10 questions and count 3 it shows 8.
        // Math.min caps the displayed value at questionCount when count is 0.
        correctCount = questionCount - count + FLAG_A;
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        Spanned content = StringUtils.getInstance().colorSizeBoldSpan(activity, activity.getString(R.string.rank_correct, Math.min(correctCount, questionCount), questionCount), 0,
                String.valueOf(correctCount).length(), 1.6f, typedValue);
        leftQuestionText.setText(content);
        progressLeftQuestionText.setText(content);
    }

    void updateCancelText() {
        cancelTimerText.setText(timerCancelled ? R.string.start_timer_task : R.string.cancel_timer_task);
    }

    void showCancelCountdown() {
        rootView.findViewById(R.id.ll_cancel_countdown).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", true);
        // A separate trigger hides the banner after 10f and cancels itself when it fires. The
        // PREFERENCE_HAS_CANCEL_COUNTDOWN flag is written as soon as the banner is shown.
        DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(10f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                trigger.cancel();
                hideCancelCountdown();
            }
        });
    }

    void showCancelGuide() {
        rootView.findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_CANCEL_COUNTDOWN", true);
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    /**
     * Reads the bar itself rather than currentProgress, so it reflects any value the bar clamped
     * to its 0 to MAX_PROGRESS range.
     */
    int getProgress() {
        return timerProgressBar.getProgress();
    }

    void updateTimerUi() {
        if (timerCancelled) {
            cancelTimerText.setText(R.string.start_timer_task);
            timerProgressBar.setVisibility(View.GONE);
        } else {
            cancelTimerText.setText(R.string.cancel_timer_task);
            // A running timer's bar also stays hidden while the activity reports itself suspended.
            timerProgressBar.setVisibility(activity.isSuspended() ? View.GONE : View.VISIBLE);
        }
    }

    void hideCancelCountdown() {
        rootView.findViewById(R.id.ll_cancel_countdown).setVisibility(View.GONE);
    }

    void hideCancelGuide() {
        rootView.findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the views for the new level. It reloads remainingTime from the group limit but does
     * not touch the timer, correctCount or currentProgress.
     */
    void reset(int questionCount, YQLevelMetaData levelMetaData) {
        this.questionCount = questionCount;
        this.levelMetaData = levelMetaData;
        remainingTime = levelMetaData.getQuestionGroupTimeLimit();
        initViews();
    }

    /**
     * Fired by countdownHelper after the 3f delay. It stops whichever count-down GIFs were
     * created; each field is null until its layout ran MODE_C.
     */
    @Override
    public void onTrigger() {
        if (groupCountDownDrawable != null) {
            groupCountDownDrawable.stop();
        }

        if (simpleCountDownDrawable != null) {
            simpleCountDownDrawable.stop();
        }
    }

    /**
     * Holds the controller only weakly, so a queued tick cannot keep it reachable; messages
     * arriving after it is collected are dropped.
     */
    static class CountdownHandler extends Handler {
        WeakReference<ChallengeProgressController> controllerRef;

        CountdownHandler(ChallengeProgressController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ChallengeProgressController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // The same gate as CountdownTask is checked again, because the flags can change
            // between the post and its handling.
            if (msg.what == FLAG_B && !controller.timerEnabled && !controller.suspended && !controller.frozen) {
                if (controller.levelMetaData.getTimeLimit() == MODE_C) {
                    // At zero the timer is stopped and the timeout dialog is shown once. Later
                    // queued ticks find timerTask null and return early.
                    if (controller.remainingTime <= 0) {
                        if (controller.timerTask == null) {
                            return;
                        }
                        controller.stopTimer();
                        controller.activity.showTimeOutDialogNow();
                        return;
                    }
                    controller.remainingTime--;
                } else {
                    // Every time limit other than MODE_C counts up here; MODE_A never reaches this
                    // because startTimer does not schedule it.
                    controller.remainingTime++;
                }

                String time = TimeUtils.getInstance().formatMinuteSecond(controller.remainingTime);
                switch (controller.levelMetaData.getJudgeDimension()) {
                    case MODE_C:
                        controller.groupLeftTimeText.setText(time);
                        break;
                    default:
                        controller.simpleLeftTimeText.setText(time);
                        break;
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves all view
     * updates to the handler.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            if (!timerEnabled && !suspended && !frozen) {
                handler.sendEmptyMessage(FLAG_B);
            }
        }

    }

    /**
     * Applies the fraction of stageOffset for each animation frame that updateProgress started.
     */
    private ValueAnimator.AnimatorUpdateListener stageUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.progress_stage).getLayoutParams();
            layoutParams.width = stageBaseWidth + (int) (stageOffset * animation.getAnimatedFraction());
            progressStage.setLayoutParams(layoutParams);
        }
    };
}
