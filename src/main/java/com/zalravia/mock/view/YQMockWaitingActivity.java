/*
 * Runs a mock-exam waiting room: it reads the exam and the server time from the intent, fills in
 * the rules panel, and counts down either to the start time or through the answering time that is
 * left. A java.util.Timer runs a CountdownTask every second on a background thread. That task
 * posts a message to CountdownHandler, so the button and side title change on the main thread, and
 * isInCountdown picks which message is sent. When the start time is reached, the handler switches
 * from the start countdown to the answer countdown by scheduling a fresh task. Tapping start, or
 * finding locally saved answers at launch, opens the exam page through ARouter with the timing
 * values and the first unanswered question index, then closes this screen.
 */
package com.zalravia.mock.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.cache.MockExamDao;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/mock/wait")
public class YQMockWaitingActivity extends YQMockBaseActivity {
    /**
     * Message codes posted by CountdownTask: 1 drives the wait-until-start text on the button, 2
     * drives the remaining answering time in the side title.
     */
    private static final int MSG_START_COUNTDOWN = 1;
    private static final int MSG_LEFT_TIME_COUNTDOWN = 2;
    /**
     * Question index the exam page opens at, sent as CURRENT_INDEX; mergeSavedAnswers moves it to
     * the first unanswered question.
     */
    private int currentIndex = 0;
    /**
     * Server clock from the SERVER_TIME extra, 0 when absent; all start and window checks compare
     * startTime with this value rather than with the device clock.
     */
    private long serverTime;
    private TextView sideTitleView;
    private Button startButton;
    private YQMockExam exam;
    private ArrayList<YQQuestion> questions;
    /**
     * Exam id used both to look up locally saved answers and as INTENT_EXAM_ID for the exam page.
     */
    private int examId5;
    /**
     * Seconds left until the exam starts; decremented once per tick.
     */
    private long startCountdown;
    /**
     * Seconds of answering left; shown in the side title and decremented once per tick, and once
     * below zero the page is left.
     */
    private long leftTime;

    private YQMockExam intentExam;
    private CountdownTask tickTask;
    private Timer timer;
    private CountdownHandler handler;
    /**
     * Chooses which message each tick posts: true for the start countdown, false for the
     * remaining-time countdown.
     */
    private boolean isInCountdown;

    /**
     * Keeps the activity only through a WeakReference, so queued messages do not hold a destroyed
     * activity, and ignores messages once it is gone or finishing.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<YQMockWaitingActivity> activityRef;

        CountdownHandler(YQMockWaitingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final YQMockWaitingActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_START_COUNTDOWN: {
                        // When the wait reaches zero, the current task is cancelled and a new one
                        // is scheduled with isInCountdown false. Later ticks therefore go to the
                        // remaining-time branch, using the leftTime set in updateCountdownView.
                        // Example: startCountdown 2 shows 2, then 1, and the third tick enables
                        // the button.
                        if (activity.startCountdown <= 0) {
                            activity.startButton.setEnabled(true);
                            activity.startButton.setText(R.string.begin_answer);
                            activity.tickTask.cancel();
                            activity.isInCountdown = false;
                            activity.scheduleTicks();

                        } else {
                            activity.startButton.setText(
                                    activity.getString(R.string.begin_exam_count_down, StringUtils.getInstance().formatMinSecChinese(activity.startCountdown)));
                        }
                        activity.startCountdown--;
                        break;
                    }
                    case MSG_LEFT_TIME_COUNTDOWN: {
                        // Example: leftTime 1 shows 00:01, the next tick shows 0, and the tick
                        // after that, at -1, disables the button and leaves through onBackPressed,
                        // which also stops the timer.
                        if (activity.leftTime < 0) {
                            activity.startButton.setEnabled(false);
                            activity.onBackPressed();
                        } else {
                            activity.sideTitleView.setText(StringUtils.getInstance().formatMinSecColon(activity.leftTime));
                        }
                        activity.leftTime--;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void showCountdown(int what, long time) {
        switch (what) {
            case MSG_START_COUNTDOWN:
                isInCountdown = true;
                startCountdown = time;
                break;
            case MSG_LEFT_TIME_COUNTDOWN:
                isInCountdown = true;
                startCountdown = 0;
                leftTime = time;
                break;
            default:
                isInCountdown = false;
                leftTime = -1;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The timer thread is stopped before leaving; the null checks cover the case where no
        // countdown was ever scheduled, such as a closed window.
        if (null != tickTask) {
            tickTask.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (null != tickTask) {
            tickTask.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        if (null != handler) {
            // Drops ticks already queued, so handleMessage never runs against a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message; all view changes
            // happen in CountdownHandler on the main thread.
            handler.sendEmptyMessage(isInCountdown ? MSG_START_COUNTDOWN : MSG_LEFT_TIME_COUNTDOWN);
        }
    }

    public void onClick(View v) {
        // Repeated taps within the base class's fast-click window are ignored.
        if (checkFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_start:
                // Order matters: disable the button, open the exam page (which cancels the timer),
                // clear queued ticks, then close this screen.
                beforeStartExam();
                startExam();
                afterStartExam();
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while the countdown is on screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        trackPageEvent("page_id", 18600);

        setContentView(R.layout.activity_waiting_room);
        init();
    }

    // Restores locally saved answers and points currentIndex at the first unanswered question.
    private boolean mergeSavedAnswers() {
        // Returns false when nothing was saved for this exam, so the waiting room is shown
        // normally.
        List<YQQuestion> recoveredAnswers = new MockExamDao().getAnswerRecords(examId5);
        if (recoveredAnswers.isEmpty()) {
            return false;
        }

        int size = questions.size();
        // Starting from the last index means that if every question is answered, the exam opens at
        // the last question.
        this.currentIndex = size - 1;

        for (int i = 0; i < size; i++) {
            YQQuestion question = questions.get(i);
            boolean isAnswered = false;
            for (YQQuestion answer : recoveredAnswers) {
                // Matches by id; if several saved records share an id, the last one decides
                // isAnswered and the copied values.
                if (question.getId() == answer.getId()) {
                    isAnswered = !TextUtils.isEmpty(answer.getUserAnswer());
                    question.setAnswerTime(answer.getAnswerTime());
                    question.setCorrect(answer.getCorrect());
                    question.getUser_answer().setElapsedTime((int) answer.getAnswerTime());
                    question.setUserAnswer(answer.getUserAnswer());
                    // Subjective questions keep their own score; only objective ones take the
                    // saved score.
                    if (!question.isSubjective()) {
                        question.setUserScore(answer.getUserScore());
                    }
                }
            }
            // currentIndex only moves down, so after the loop it is the first unanswered question.
            // Example: five questions with saved answers for 0, 1 and 3 give currentIndex 2.
            if (isAnswered || i >= currentIndex) {
                continue;
            }
            this.currentIndex = i;
        }
        return true;
    }

    private void updateCountdownView() {
        // leftTime starts as the full answering length in seconds (examId, set in bindExamInfo as
        // answer minutes × 60).
        leftTime = examId;
        // Before the start, the button stays off and the gap to the start time is counted down on
        // it.
        if (startTime > serverTime) {
            startButton.setEnabled(false);
            startCountdown = (startTime - serverTime);
            isInCountdown = true;
            scheduleTicks();

        } else if (startTime + examId + groupStatus < serverTime) {
            startButton.setEnabled(false);

        } else {
            startButton.setEnabled(true);
            // Inside the answering window, elapsed time is subtracted. Example: an answer length
            // of 3600 with a start 100 seconds ago shows 3500 and counts down from there.
            leftTime -= (serverTime - startTime);
            isInCountdown = false;
            scheduleTicks();

        }
        sideTitleView.setText(StringUtils.getInstance().formatMinSecColon(leftTime));
    }

    private void bindExamInfo() {
        examId5 = exam.getId();
        trackPageEvent("exam_id", examId5);

        questions = exam.getQuestions();
        // A missing or empty question list shows an error and closes the screen; no countdown
        // starts.
        if (questions == null || questions.size() == 0) {
            showToast(R.string.exception_data);
            finish();

        } else {
            String typeText = joinQuestionTypes(exam.getQuestionTypes());
            // Example: answer length 60 and score length 30 minutes with start T give examId 3600,
            // groupStatus 1800, examStartTime T+3600 and endTime T+5400.
            groupStatus = exam.getScoreLength() * 60;
            examId = exam.getAnswerLength() * 60;
            examStartTime = startTime + examId;
            endTime = startTime + examId + groupStatus;

            ((TextView) findViewById(R.id.desc_one)).setText(getString(R.string.paper_question_type_count,
                    examId / 60, typeText, exam.getQuestionCount()
            ));
            // With no scoring period, the third step is hidden and the second step says the score
            // is seen on submitting.
            if (0 == groupStatus) {
                findViewById(R.id.title_three).setVisibility(View.GONE);
                findViewById(R.id.desc_three).setVisibility(View.GONE);
                findViewById(R.id.divider_two).setVisibility(View.GONE);
                findViewById(R.id.number_three).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.title_two)).setText(R.string.submit_see_score);
                ((TextView) findViewById(R.id.desc_two)).setText(R.string.submit_paper_waiting_score);
            } else {
                ((TextView) findViewById(R.id.desc_two)).setText(getString(R.string.score_according_to_answer, groupStatus / 60));
            }
            String notice = exam.getNotice();
            ((TextView) findViewById(R.id.web_view)).setText(Html.fromHtml(notice));
            updateCountdownView();
        }
    }

    /**
     * Each argument is sent under the key shown below. startExam passes the remaining seconds as
     * serverTime, sent as LEFT_TIME, and the answering length as leftTime, sent as ANSWER_LENGTH.
     */
    private void openExamPage(int examId,
                              long startTime,
                              long serverTime,
                              int groupStatus,
                              int leftTime,
                              ArrayList<YQQuestion> questions,
                              int groupId,
                              String titleName,
                              long endTime, String examName) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("INTENT_EXAM_QUESTIONS", questions);
        ARouter.getInstance().build("/mock/exam")
                .withInt("INTENT_EXAM_ID", examId)
                .withLong("START_TIME", startTime)
                .withLong("LEFT_TIME", serverTime)
                .withInt("SCORE_LENGTH", groupStatus)
                .withInt("ANSWER_LENGTH", leftTime)
                .withInt("GROUP_ID", groupId)
                .withString("TITLE_NAME", titleName)
                .withLong("END_TIME", endTime)
                .withString("INTENT_EXAM_NAME", examName)
                .withInt("CURRENT_INDEX", currentIndex)
                .withParcelableArrayList("INTENT_EXAM_QUESTIONS", questions)
                .navigation();
        // Closing the waiting room means going back from the exam page does not return here.
        finish();
    }

    private TypedValue getDividerAttr() {
        // Resolves a theme attribute; init uses its resourceId as the drawable for both dividers.
        return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_4bcbbe_a0a0a0_44b6fe_a0a0a0);
    }

    private TypedValue getCircleAttr() {
        return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_common_text_circle_drawable);
    }

    @SuppressLint("NewApi")
    private void init() {
        initToolbarTitle();
        initActionBar();

        serverTime = getIntent().getLongExtra("SERVER_TIME", 0);
        intentExam = getIntent().getParcelableExtra("INTENT_EXTRA_STRING");

        // Created during onCreate on the main thread, so the no-argument Handler binds to the main
        // looper and handleMessage can touch views.
        this.handler = new CountdownHandler(this);
        startButton = findViewById(R.id.btn_start);
        sideTitleView = findViewById(R.id.side_text_title);

        startButton.setBackground(ContextCompat.getDrawable(this,
                ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.pop_common_start_exam_green).resourceId));

        findViewById(R.id.divider_one).setBackground(ContextCompat.getDrawable(this, getDividerAttr().resourceId));
        findViewById(R.id.divider_two).setBackground(ContextCompat.getDrawable(this, getDividerAttr().resourceId));
        findViewById(R.id.text_circle).setBackground(ContextCompat.getDrawable(this, getCircleAttr().resourceId));
        findViewById(R.id.text_room).setBackground(ContextCompat.getDrawable(this, getCircleAttr().resourceId));
        findViewById(R.id.number_three).setBackground(ContextCompat.getDrawable(this, getCircleAttr().resourceId));

        try {
            exam = intentExam;
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.exception_data);
            finish();
        }
        // If bindExamInfo closed the screen for bad data, questions is null or empty, which the
        // next check guards against.
        bindExamInfo();

        // Saved answers mean an exam already in progress. The waiting room is skipped, and the
        // exam reopens at the first unanswered question; startExam also cancels any ticks
        // bindExamInfo started.
        if (questions != null && !questions.isEmpty() && mergeSavedAnswers()) {
            startExam();
            this.finish();
        }
    }

    private String joinQuestionTypes(List<String> types) {
        StringBuilder typeTextBuilder = new StringBuilder();
        // A null list gives an empty string. Example: [A, B, C] gives A, and-text, B, and-text, C,
        // with no separator after the last item.
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                typeTextBuilder.append(types.get(i));
                if (i != types.size() - 1) {
                    typeTextBuilder.append(getString(R.string.and));
                }
            }
        }
        return typeTextBuilder.toString();
    }

    private void scheduleTicks() {
        // One Timer is reused, and each call adds a new task whose first tick is immediate and
        // then every 1000 ms. The handler cancels the old task before calling this again.
        if (timer == null) {
            timer = new Timer();
        }
        tickTask = new CountdownTask();
        timer.schedule(tickTask, 0, 1000);
    }

    /**
     * A second tap must not open the exam twice.
     */
    private void beforeStartExam() {
        startButton.setEnabled(false);
    }

    /**
     * Ticks already posted before the timer stopped are dropped.
     */
    private void afterStartExam() {
        // Runs after startExam has cancelled the task and timer, so nothing can repost once the
        // queue is cleared.
        handler.removeCallbacksAndMessages(null);
    }

    private void startExam() {
        // GROUP_ID, TITLE_NAME and END_TIME are forwarded from this screen's own intent, and the
        // course of the intent exam becomes INTENT_EXAM_NAME.
        openExamPage(examId5, startTime, leftTime,
                groupStatus, examId, questions, getIntent().getIntExtra("GROUP_ID", 0),
                getIntent().getStringExtra("TITLE_NAME"), getIntent().getLongExtra("END_TIME", 0),
                intentExam.getCourse());

        // The timer is stopped after navigating; onClick then clears any ticks already queued.
        if (null != tickTask) tickTask.cancel();
        if (null != timer) timer.cancel();
    }

}
