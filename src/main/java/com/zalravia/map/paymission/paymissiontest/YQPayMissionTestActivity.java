/*
 * Runs a timed practice session over questions shown in a ViewPager, whose pages report answers
 * through submitAnswer, submitPageAnswer and a JavaScript prompt bridge. Answer times are counted
 * in server seconds. Answers are kept in answerMap and persisted as pending records in
 * HomeworkDao, while categoryScores holds each category's totals. Three java.util.Timer tasks
 * drive the clocks: TickTask posts to TimerHandler once a second for elapsed time and the exam
 * countdown, CountdownTask advances the per-question bar every 20 ms, and AutoNextTask moves on
 * after an answer. Finishing opens a JSON answer sheet with request 10000, and its result decides
 * whether to resume, jump to a question or close. An exam timeout instead submits to the server
 * and opens the result page.
 */
package com.zalravia.map.paymission.paymissiontest;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQExamTimeOutDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecord;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQChooseAnswer;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQGapFilling;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapMetaData;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionChapterInfoSaveBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.mistakedetail.YQExerciseExplainDetailBaseActivity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@Route(path = "/detail/pay_mission_test")
public class YQPayMissionTestActivity extends YQExerciseExplainDetailBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener, RotationObserver.RotationListener, AutoRotateHelper.OrientationCallback {

    private static final int MODE_NORMAL=0;
    private static final int MODE_PAUSED=1;
    private static final int MODE_FINISHED=2;
    /**
     * TimerHandler persists elapsedTime whenever it reaches a multiple of this value, that is on
     * second 10, 20, 30 and so on.
     */
    private static final int SAVE_INTERVAL_SECONDS = 10;
    /**
     * Scale of the per-question bar. A question's timePassed in ms is shown as timePassed * 2000 /
     * timeLimitMs, so 30000 of 60000 ms shows 1000.
     */
    private static final int PROGRESS_MAX = 2000;
    /**
     * Per-question limit used when the map metadata reports a limit of 0.
     */
    private static final int DEFAULT_TIME_LIMIT_MS = 60000;
    /**
     * Period of CountdownTask; each run that advances adds this many ms to timePassed, so a 60000
     * ms limit takes 3000 runs.
     */
    private static final int TICK_STEP_MS = 20;
    /**
     * Wait before AutoNextTask moves on after an answer, used only when the metadata asks for
     * delayed skipping.
     */
    private static final int AUTO_NEXT_DELAY_MS = 2000;

    private YQMapMetaData mapMetaData;

    /**
     * Set when the cancel-timer button is pressed; while true, updateTimerButton keeps the bar
     * visible for an answered question.
     */
    private boolean cancelTimerClicked;

    private YQExam examDetail;

    private YQExam practiceExam;

    private boolean isPaused;

    private String missionName;

    private String chapterName;

    private int chapterId;

    private int levelId;

    private String levelName;

    ViewPager viewPager;

    private HomeworkDao progressRepository;

    /**
     * Elapsed time handed in through START_TIME. Every persisted total is startTime + elapsedTime.
     */
    private long startTime;

    /**
     * Seconds counted by TickTask in this session, plus any ENTER_LEFT_TIME returned by the answer
     * sheet.
     */
    private long elapsedTime;

    private Timer tickTimer;

    /**
     * Wall-clock seconds at load; use_time and the sheet's answer length are measured from here.
     */
    private long startSeconds;
    /**
     * Milliseconds spent on the current question by the countdown. It is copied to and from each
     * question's own timePassed on page changes.
     */
    private int timePassed;

    private Timer autoNextTimer;

    private Handler messageHandler;
    private TextView timeTextView;

    /**
     * Current per-question limit in ms, set by startCountdown from the metadata.
     */
    private int timeLimitMs;
    private TextView cancelTimerButton;

    private CountdownTask countdownTask;

    private ProgressBar progressBar;

    /**
     * When true the per-question countdown is off: CountdownTask needs it false to advance and the
     * bar is hidden. It is read from PREFERENCE_HAS_CLICK_CANCLE_TIMER.
     */
    private boolean timerEnabled;
    private TickTask tickTask;
    /**
     * Page last selected through onPageSelected; the draft dialog keys its draft by this
     * question's id.
     */
    private int currentPosition;
    private int startIndex;

    private YQDraftDialog draftDialog;

    private Timer countdownTimer;

    private int doubtCount;

    private Button challengeButton;
    private RelativeLayout challengeLayout;

    /**
     * Per-category JSONObjects with myScore, totalScore, type and subjective, rebuilt by
     * computeCategoryScores and read when the sheet is built.
     */
    private LinkedHashMap<String, JSONObject> categoryScores;

    /**
     * Question count fixed at init; goToNextQuestion treats index questionCount - 1 as the last
     * page.
     */
    private int questionCount;

    /**
     * Submitted answers keyed by question id string, so a second answer to a question replaces the
     * first. Insertion order becomes the order of the user_answer array.
     */
    private LinkedHashMap<String, JSONObject> answerMap;
    /**
     * Server seconds at which time was last charged to a question. Each charge adds now -
     * lastAnswerTime to a question and then resets this to now.
     */
    public long lastAnswerTime;

    YQPayMissionPagerTestAdapter pagerAdapter;
    /**
     * Exam countdown value, decremented once per one-second tick while the exam switch is on and
     * stored through saveLimitTime.
     */
    private int remainingTime;

    private int totalLevelCount;
    private int currentIndex;
    /**
     * True while the answer sheet is open or after an exam timeout. It stops the exam countdown
     * and the automatic pause in onStop.
     */
    private boolean isLeaving;
    /**
     * From INTENT_IS_COMPLETED; when true, saveProgress posts nothing.
     */
    private boolean isCompleted;

    private YQQuestion currentQuestion;
    /**
     * While true CountdownTask does not advance. It is set on expiry and by the JavaScript bridge,
     * and cleared by page changes, message 0 and returns from the answer sheet.
     */
    public boolean isAnswering;

    private AutoNextTask autoNextTask;

    private boolean isScrollingForward = true;       // track scroll direction
    private int lastPageOffset = -1;                   // last scroll position in pixels
    /**
     * Set by any scroll state change. onPageSelected saves the neighbour's answer and charges its
     * time only while this is true.
     */
    private boolean isPageDragging = false;

    public int layoutIndex = 0;
    public RelativeLayout.LayoutParams[] topParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] bottomParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] fullParams = new RelativeLayout.LayoutParams[1];
    private SubjectAnswerStore draftRepository;
    /**
     * Remembers across onPause whether the draft dialog was open, so resumeChallenge can reopen
     * it.
     */
    private boolean dialogWasShowing = false;
    private JSONObject answerJson;
    private boolean fromHomeworkSheet = false;
    private int mockMakeUp;

    private RotationObserver rotationObserver;
    public AutoRotateHelper orientationManager;
    /**
     * Set while the picture picker or the error screens are open, so onStop does not pause the
     * challenge.
     */
    public boolean isNavigatingAway = false;
    public boolean isLandscape = false;
    private boolean hasAnswered = false;


    /**
     * Consumes every touch on the pause overlay so taps there are not handled by the views beneath
     * it.
     */
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Called on expiry: the counter restarts at 0 for the next question, and isAnswering holds the
     * countdown until something clears it.
     */
    private void resetAnswerState() {
        timePassed = 0;
        isAnswering = true;
    }

    /**
     * Cancels only the current tasks, not their Timers, so startTicking, startCountdown and
     * scheduleAutoNext can reuse the same Timer objects.
     */
    private void cancelTimers() {
        if (tickTask != null) tickTask.cancel();
        if (countdownTask != null) countdownTask.cancel();
        if (autoNextTask != null) autoNextTask.cancel();
    }

    private void showRestartDialog() {
        // Restarting needs a connection; offline it only shows a toast.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        String restartHint = timerEnabled ? getString(R.string.restart_challenge_by_open_timer) : getString(R.string.restart_challenge_by_cancel_timer);
        showConfirmDialog(R.string.restart, restartHint, R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
                // 1 makes updateTimerButton read timerEnabled as false, and 2 as true. Writing the
                // value opposite to the current mode before flipping keeps the stored mode and the
                // field equal when updateTimerButton reads it again.
                int stateFlag = timerEnabled ? 1 : 2;
                PreferenceStore.getInstance().putInt("PREFERENCE_HAS_CLICK_CANCLE_TIMER", stateFlag);
                timerEnabled = !timerEnabled;
                for(YQQuestion questionItem : questions) {
                    String draftType="DRAFT_TYPE_HOMEWORK"+missionId+ chapterId+levelId;
                    DraftRecordStore.getInstance().deleteDraft(draftType, String.valueOf(questionItem.getId()));
                }
                updateTimerButton();
                // Changing the mode always restarts the level, so earlier times and answers are
                // cleared.
                restartChallenge();
            }
        }, null);
    }

    /**
     * pauseChallenge cancels tickTask, so a fresh TickTask is scheduled here. CountdownTask keeps
     * running and resumes on its own once isPaused is false.
     */
    private void resumeChallenge() {
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        isPaused = false;
        startTicking();
        // Reopens the draft dialog only when onPause closed one that was open, keyed the same way
        // as the draft_paper button.
        if (draftDialog == null && dialogWasShowing) {
            draftDialog = new YQDraftDialog(this);
            String draftType="DRAFT_TYPE_HOMEWORK"+missionId+ chapterId+levelId;
            draftDialog.setDraftIds(String.valueOf(questions.get(currentPosition).getId()), draftType);
            draftDialog.showWithAnimation();
        }
    }

    /**
     * Pausing stops the per-question countdown through isPaused and stops both second counters by
     * cancelling tickTask. It also saves elapsed and remaining time so a later session can
     * continue from them.
     */
    private void pauseChallenge() {
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        isPaused = true;
        hideCancelCountdown();
        findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);
        // The exit label gets its coloured suffix only while this level has pending answers.
        if(!progressRepository.getPendingQuestionsByChapter(missionId, chapterId, levelId).isEmpty()){
            updateExitButtonText();
        }
        // Stored as startTime + elapsedTime, the same total that TimerHandler saves every 10
        // seconds.
        progressRepository.updateElapsedTimeByChapter(missionId, chapterId, levelId, elapsedTime + startTime);
        progressRepository.saveLimitTime(missionId, chapterId, levelId, remainingTime);

        tickTask.cancel();
        // The cancel-timer guide appears at most once, because showCancelTimerGuide sets
        // PREFERENCE_CANCEL_COUNTDOWN. It never appears while the countdown is off.
        if (timerEnabled || PreferenceStore.getInstance().getBoolean2("PREFERENCE_CANCEL_COUNTDOWN", false)) {
            hideCancelTimerGuide();
        } else {
            showCancelTimerGuide();
        }
    }

    /**
     * initPresenters creates a fresh RotationObserver and AutoRotateHelper and may start them.
     * They are then stopped at once, so initViews hands the adapter stopped helpers.
     */
    private void stopHelpers() {
        initPresenters();
        orientationManager.stop();
        rotationObserver.unregister();
    }

    /**
     * Clears every question's answer, score, timeout, time and doubt flag, along with the stored
     * pending records, elapsed time, doubt signs and limit time. It then rebuilds the scores,
     * returns to the first page and starts new timer tasks.
     */
    private void restartChallenge() {
        for(YQQuestion questionItem : questions) {
            questionItem.setUserAnswer("");
            questionItem.setUserScore(getString(R.string.decimal_format5));
            questionItem.setCorrect(0);
            questionItem.getUser_answer().setTimeout(0);
            questionItem.getUser_answer().setLongAnswer("");
            questionItem.setTimePassed(0);
            questionItem.setHasDoubt(false);
        }
        timePassed = 0;
        isPaused = false;
        // The referenced tasks are cancelled before startTicking and startCountdown add new ones,
        // so those tasks do not keep running beside the new ones.
        cancelTimers();
        progressRepository.deletePendingRecordsByChapter(missionId, chapterId, levelId);
        progressRepository.updateElapsedTimeByChapter(missionId, chapterId, levelId, 0L);
        QuestionStore.getInstance().deleteDoubtSigns(missionId);
        progressRepository.saveLimitTime(missionId, chapterId, levelId, 0);
        // true resets remainingTime to the full exam time and stores it, replacing the 0 saved
        // just above.
        updateExamTimer(true);
        answerJson=new JSONObject();
        pagerAdapter.setQuestions(questions);
        pagerAdapter.notifyDataSetChanged();
        setCurrentPage(0,true);
        currentQuestion = questions.get(0);
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        // Also replaces answerMap with an empty map, so no earlier answer reaches the sheet.
        computeCategoryScores();
        elapsedTime=0;
        startTicking();
        startCountdown();
    }

    /**
     * With checkAnswered, a question counts when it is not timed out and has either answer field
     * filled; a zero count posts nothing. Without it, answeredCount stays 0 and the event is
     * posted with 0 answers, for example 0 of 10.
     */
    private void saveProgress(boolean checkAnswered) {
        if (isCompleted) {
            return;
        }
        int answeredCount = 0;
        if (checkAnswered) {
            for (YQQuestion questionItem : questions) {
                if (questionItem.getUser_answer().isTimeout()
                        || (TextUtils.isEmpty(questionItem.getUser_answer().getUser_answer())
                        && TextUtils.isEmpty(questionItem.getUserAnswer()))) {
                } else {
                    answeredCount++;
                }
            }
            if (answeredCount == 0) {
                return;
            }
        }

        final YQQuestionChapterInfoSaveBean progressBean = new YQQuestionChapterInfoSaveBean();
        progressBean.setMapId(missionId);
        progressBean.setChapterId(chapterId);
        progressBean.setLevelId(levelId);
        progressBean.setQuestionTotalCount(questions.size());
        progressBean.setAnswerCount(answeredCount);
        EventPublisher.getInstance().postQuestionChapterInfo(progressBean);
    }

    /**
     * The server time returned is not used; success and failure both lead to submitExercise, so
     * the submit follows whatever the request does.
     */
    private void fetchMetaTimeThenSubmit() {
        showLoading();
        Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
            @Override
            public void onSuccess(Long serverTime) {
                submitExercise();
            }

            @Override
            public void onFailure(ApiException apiError) {
                submitExercise();
            }
        });
    }

    /**
     * With the exam switch on, false gives the time used: examTime 3600 with remainingTime 600
     * yields 3000, and true gives the full exam time. With the switch off it returns startTime +
     * elapsedTime. With no exam it returns 0.
     */
    private long getRemainingExamTime(boolean isForward) {
        if (examDetail == null) {
            return 0;
        }
        if (!examDetail.isExamSwitch()) {
            return startTime + elapsedTime;
        }
        return isForward ? examDetail.getExamTime() : examDetail.getExamTime() - remainingTime;
    }

    /**
     * Builds the answer-sheet JSON from answerMap and categoryScores, saves the timing state,
     * stops the timer tasks and opens the sheet screen.
     */
    private void submitAnswerSheet() {
        // Asks the visible page for its answer first, through the adapter callback, before the
        // sheet is built.
        submitPageAnswer(viewPager.getCurrentItem());
        JSONObject submitJson = new JSONObject();
        answerJson=new JSONObject();
        JSONArray scoreDetailArray = new JSONArray();
        JSONArray userAnswerArray = new JSONArray();
        JSONObject statsJson = new JSONObject();
        try {
            for (JSONObject userAnswerBean : answerMap.values()) {
                userAnswerArray.put(userAnswerBean);
            }
            JSONObject scoreDetail;
            double totalScoreSum = 0.0d;
            double myScoreSum = 0.0d;
            double subjectiveScoreSum = 0.0d;
            double objectiveScoreSum = 0.0d;
            // Sums the raw category totals, splitting myScore into subjective and objective by
            // each entry's subjective flag.
            for (Iterator<JSONObject> it = categoryScores.values().iterator(); it.hasNext(); ) {
                scoreDetail = it.next();
                double totalScore = scoreDetail.optDouble("totalScore");
                double myScore = scoreDetail.optDouble("myScore");
                totalScoreSum += totalScore;
                myScoreSum += myScore;
                if (scoreDetail.optBoolean("subjective")) {
                    subjectiveScoreSum += scoreDetail.optDouble("myScore");
                } else {
                    objectiveScoreSum += scoreDetail.optDouble("myScore");
                }
                DecimalFormat scoreDf = new DecimalFormat(getString(R.string.decimal_format2));
                if(practiceExam!=null){
                    double myScoreNew = Double.parseDouble(scoreDf.format(myScore * practiceExam.getScoreRate()));
                    double totalScoreNew = totalScore * practiceExam.getScoreRate();
                    // Copies the entry through toString before overwriting, so the scaled numbers
                    // go only into the sheet. categoryScores keeps raw values, and a second sheet
                    // is not scaled twice.
                    scoreDetail = new JSONObject(scoreDetail.toString());
                    scoreDetail.put("totalScore", totalScoreNew);
                    scoreDetail.put("myScore", myScoreNew);
                }
                scoreDetailArray.put(scoreDetail);
            }
            // Totals are scaled by the exam's score rate only when an exam is given
            if(practiceExam!=null) {
                // With scoreRate 1.5 and myScoreSum 8, the sheet reports 12 after the
                // decimal_format2 pattern is applied. totalScoreSum is scaled without that
                // rounding.
                myScoreSum = Double.parseDouble(new DecimalFormat(getString(R.string.decimal_format2)).format(myScoreSum * practiceExam.getScoreRate()));
                subjectiveScoreSum = Double.parseDouble(new DecimalFormat(getString(R.string.decimal_format2)).format(subjectiveScoreSum * practiceExam.getScoreRate()));
                objectiveScoreSum = Double.parseDouble(new DecimalFormat(getString(R.string.decimal_format2)).format(objectiveScoreSum * practiceExam.getScoreRate()));
                totalScoreSum=totalScoreSum * practiceExam.getScoreRate();
                statsJson.put("totalScore", totalScoreSum);
                statsJson.put("total_score", practiceExam.getTotalScore() * practiceExam.getScoreRate());
                statsJson.put("title", practiceExam.getName());
                submitJson.put("exam_id", practiceExam.getId());
                statsJson.put("subjectiveScore", subjectiveScoreSum);
                statsJson.put("objectiveScore", objectiveScoreSum);
                statsJson.put("myScore", myScoreSum);
            }
            statsJson.put("scoreDetail", scoreDetailArray);
            // Wall-clock seconds since load; it uses System.currentTimeMillis rather than server
            // time.
            statsJson.put("use_time", (System.currentTimeMillis() / 1000) - startSeconds);
            answerJson.put("user_answer", userAnswerArray);
            answerJson.put("stats", statsJson);
            submitJson.put("data", answerJson);
            submitJson.put("token", UserSession.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int currentPosition=viewPager.getCurrentItem();
        YQQuestion questionItem= questions.get(currentPosition);
        // Charges the time since the last charge to the question on screen before the questions
        // are persisted.
        questionItem.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime + questionItem.getAnswerTime());
        lastAnswerTime=TimeUtils.getInstance().getServerTimeSeconds();

        StudyDataManager.getInstance().setAndPersistQuestions(questions);

        // Timers stop while the sheet is open; a result of 3 or 4 starts them again.
        tickTask.cancel();
        countdownTask.cancel();
        if (autoNextTask != null) {
            autoNextTask.cancel();
        }
        progressRepository.updateElapsedTimeByChapter(missionId, chapterId, levelId, elapsedTime + startTime);
        progressRepository.saveLimitTime(missionId, chapterId, levelId, remainingTime);
        // Mock exam extras default to 0 when the caller did not pass them.
        int mockGroupId=getIntent().getIntExtra("MOCK_GROUP_ID", 0);
        int mockExamId=getIntent().getIntExtra("MOCK_EXAM_ID", 0);
        long endTime=getIntent().getLongExtra("END_TIME", 0);
        long useTime=(System.currentTimeMillis() / 1000) - startSeconds;
        openAnswerSheet(submitJson.toString(), mockGroupId, mockExamId, endTime, useTime, missionName, missionName, getRemainingExamTime(false));
    }

    /**
     * A stored value of 0 means never chosen: it is saved as 2 and the countdown is turned off. A
     * value of 1 turns the countdown on, and any other value turns it off.
     */
    private void updateTimerButton() {
        cancelTimerButton.setVisibility(View.VISIBLE);
        int clickState = PreferenceStore.getInstance().getInt2("PREFERENCE_HAS_CLICK_CANCLE_TIMER", 0);
        if (clickState == 0) {
            PreferenceStore.getInstance().putInt("PREFERENCE_HAS_CLICK_CANCLE_TIMER", 2);
            timerEnabled = true;
        } else {
            timerEnabled = clickState != 1;
        }
        if (timerEnabled) {
            cancelTimerButton.setText(R.string.start_timer_task);
            progressBar.setVisibility(View.GONE);
        } else {
            cancelTimerButton.setText(R.string.cancel_timer_task);
            // With the countdown on, the bar shows for an unanswered question. An answered one
            // hides it unless the cancel-timer button was pressed, or the question has no answer
            // and single-and-explain judging is off.
            if(currentQuestion!=null){
                if (TextUtils.isEmpty(currentQuestion.getUserAnswer())) {
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    if(currentQuestion==null||cancelTimerClicked||(TextUtils.isEmpty(currentQuestion.getUserAnswer())&&!mapMetaData.isSingleAndExplainJudge())){
                        progressBar.setVisibility(View.VISIBLE);
                    }else{
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }else{
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks every question with an empty answer as timed out so the server submit records it as
     * such. Each call also adds the doubted questions to doubtCount.
     */
    private void markUnanswered() {
        for (int i = 0; i < questions.size(); i++) {
            YQQuestion questionItem = questions.get(i);
            if (questionItem.isHasDoubt()) {
                doubtCount++;
            }
            if (TextUtils.isEmpty(questionItem.getUserAnswer())) {
                questionItem.getUser_answer().setTimeout(1);
                questionItem.setUserAnswer("");
            }
        }
    }

    /**
     * Without an exam the time label is hidden. With the exam switch on, a reset starts from the
     * full exam time; otherwise a stored nonzero value wins, and 0 means nothing was stored, so
     * the full time is used.
     */
    private void updateExamTimer(boolean isReset) {
        if(examDetail==null){
            timeTextView.setVisibility(View.GONE);
        }else{
            int storedTime = progressRepository.getLimitTimeByChapter(missionId, chapterId, levelId);
            LogUtils2.logError("eeeeeeee"+storedTime);
            if (examDetail.isExamSwitch()) {
                timeTextView.setVisibility(View.VISIBLE);
                if (isReset) {
                    remainingTime = examDetail.getExamTime();
                } else {
                    remainingTime = storedTime == 0 ? examDetail.getExamTime() : storedTime;
                }
                timeTextView.setText(getString(R.string.time_limit_left, StringUtils.getInstance().formatMinSecChinese(remainingTime)));
            }
        }
        // Saved even when there is no exam or the switch is off, in which case remainingTime keeps
        // its current value.
        progressRepository.saveLimitTime(missionId, chapterId, levelId, remainingTime);
    }

    /**
     * After the DelayedTrigger fires, reapplies a stored font scale; 0.95, the default, is treated
     * as no change and nothing is rebuilt.
     */
    private void setupFontScaleListener() {
        final DelayedTrigger delayedTrigger = new DelayedTrigger();
        delayedTrigger.rescheduleDelayed(0.25F);
        delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTrigger() {
                float fontScale = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95F);
                if (fontScale == 0.95F) {
                    return;
                }
                applyFontScale(true, String.valueOf(fontScale));
                delayedTrigger.cancel();
            }
        });
    }

    private void hideChallengeLayout() {
        challengeLayout.setVisibility(View.GONE);
    }

    /**
     * Takes the filtered question list shared through StudyDataManager; an empty or missing list
     * ends the screen with an error toast.
     */
    private void loadQuestions() {
        questions = StudyDataManager.getInstance().getFilteredQuestions();
        if (questions == null || questions.isEmpty()) {
            showToast(R.string.unknown_error);
            finish();
            return;
        }
        try {
            int levelType;
            YQMap currentMap= StudyDataManager.getInstance().getMap();
            if(currentMap!=null){
                YQChapter currentChapter=currentMap.getChapterByRealId(chapterId);
                if(currentChapter!=null){
                    YQLevel currentLevel=currentChapter.getLevelByRealLevelId(levelId);
                    // Level type 8 is reported as 0, 9 as 1 and any other as 2. A missing map or
                    // chapter is also reported as 0.
                    if(currentLevel.getLevelType()==8) {
                        levelType = 0;
                    }else if(currentLevel.getLevelType()==9) {
                        levelType = 1;
                    }else{
                        levelType = 2;
                    }
                }else{
                    levelType = 0;
                }
            }else{
                levelType = 0;
            }
            trackPageEvent("real_level_id", levelId);
            trackPageEvent("level_type", levelType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTitleIndex(1);
        // Restores each question's doubt flag from QuestionStore before the pages are built.
        for(int i=0;i< questions.size();i++){
            YQQuestion questionItem = questions.get(i);
            questionItem.setHasDoubt(QuestionStore.getInstance().hasDoubtSign(missionId, questionItem.getId()));
        }
        // init builds the pager, so viewPager can be read only after this call.
        init();
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
        startSeconds=(System.currentTimeMillis() / 1000);
        // A question in text-render mode shows the challenge layout, which also cancels its
        // countdown.
        if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(viewPager.getCurrentItem()))) {
            showChallengeNew();
        }else{
            hideChallengeLayout();
        }
    }

    /**
     * Starts answerMap and categoryScores empty and adds each question's score string to its
     * category's totalScore. For example, two single-choice questions scored "2" and "3" give 5.0.
     * An empty score adds 0, and a non-numeric one throws and stops the loop, which the catch
     * absorbs.
     */
    private void computeCategoryScores() {
        try {
            answerMap = new LinkedHashMap<>();
            categoryScores = new LinkedHashMap<>();
            LinkedHashMap<String, JSONObject> knowledgeScores = new LinkedHashMap<>();
            for (int i = 0; i < questions.size(); i++) {
                YQQuestion questionItem = questions.get(i);
                JSONObject categoryItem = new JSONObject();
                if (!categoryScores.containsKey(questionItem.getCategory())) {
                    categoryItem.put("myScore", 0.0);
                    categoryItem.put("totalScore", 0.0);
                    categoryItem.put("type", questionItem.getCategory());
                    categoryItem.put("subjective", questionItem.isSubjective());
                    categoryScores.put(questionItem.getCategory(), categoryItem);
                }
                if (!TextUtils.isEmpty(questionItem.getKnowledge())) {
                    if (!knowledgeScores.containsKey(questionItem.getKnowledge())) {
                        JSONObject knowledgeItem = new JSONObject();
                        knowledgeItem.put("score", 0);
                        knowledgeItem.put("type", questionItem.getKnowledge());
                        knowledgeScores.put(questionItem.getKnowledge(), categoryItem);
                    }
                }
                // The running total is formatted with the decimal_format2 pattern before the next
                // score is added.
                double totalScore
                        = Double.parseDouble(new DecimalFormat(getString(R.string.decimal_format2)).format(categoryScores.get(questionItem.getCategory()).optDouble("totalScore")))
                        + (!TextUtils.isEmpty(questionItem.getScore()) ? Double.parseDouble(questionItem.getScore()) : 0.0);
                categoryScores.get(questionItem.getCategory()).put("totalScore", totalScore);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and builds the pager adapter. It runs at start and again after applyFontScale or
     * toggleNightMode replace the layout.
     */
    private void initViews() {
        stopHelpers();
        VideoEvaluationCache.getInstance().clearAll();
        challengeLayout = findViewById(R.id.rl_challenge_new_topic);
        challengeButton = findViewById(R.id.btn_challenge_new_topic);
        findViewById(R.id.layout_pause_info).setOnTouchListener(touchBlocker);
        timeTextView = findViewById(R.id.text_time);
        cancelTimerButton = findViewById(R.id.cancel_timer_task);
        progressBar = findViewById(R.id.progress_timer);
        // Matches PROGRESS_MAX, so progress values run from 0 to 2000.
        progressBar.setMax(PROGRESS_MAX);
        viewPager = findViewById(R.id.pager_exam_exercise);
        favoriteView = findViewById(R.id.btn_favorite);
        pagerAdapter = new YQPayMissionPagerTestAdapter(this, questions, mapMetaData, orientationManager, rotationObserver);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        ((TextView) findViewById(R.id.pause_level_name)).setText(levelName);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
        // false restores the stored remaining exam time instead of resetting it.
        updateExamTimer(false);
        cancelTimerClicked = false;
        updateTimerButton();
        currentQuestion = questions.get(startIndex);
        if (startIndex > 0) {
            setCurrentPage(startIndex, true);
            if(currentQuestion.getUser_answer().isTimeout()|| !TextUtils.isEmpty(currentQuestion.getUserAnswer())){
                progressBar.setVisibility(View.GONE);
            }

        }
        int result = PreferenceStore.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
        AppConfig.getInstance().setMuted(false);
        // Applies the stored font size to at most the first three pages, depending on how many
        // questions there are.
        if (questions.size() >= 3) {
            pagerAdapter.updatePage(0, result);
            pagerAdapter.updatePage(1, result);
            pagerAdapter.updatePage(2, result);
        } else if (questions.size() == 2) {
            pagerAdapter.updatePage(0, result);
            pagerAdapter.updatePage(1, result);
        } else if (questions.size() == 1) {
            pagerAdapter.updatePage(0, result);
        }
        // Opens on the first question without an answer; if all are answered, the page set above
        // stays.
        for (int i = 0; i < questions.size(); i++) {
            if (TextUtils.isEmpty(questions.get(i).getUserAnswer())) {
                currentQuestion = questions.get(i);
                viewPager.setCurrentItem(i);
                break;
            }
        }
        boolean isFavorite=questions.get(viewPager.getCurrentItem()).getFavorite()==1;
        updateFavoriteButton(isFavorite);
    }

    /**
     * 打开答题卡
     */
    private void openAnswerSheet(String exerciseSubmitDetail, int mockGroupId, int mockExamId, long mockOrderEndTime , long useTime, String titleName, String courseName, long remainingTime) {
        // The sheet is told the answers are finished unless judging is origin-judge or not set.
        boolean isAnswerFinished=!(mapMetaData.isOriginJudge()||mapMetaData.isNotSet());
        // Request code 10000 brings the sheet's result back to onActivityResult.
        ARouter.getInstance()
                .build("/explain/variety_answer_sheet")
                .withInt("FROM_TYPE", 23)
                .withBoolean("IS_ANSWER_FINISHED", isAnswerFinished)
                .withString("INTENT_EXAM_SUBMIT", exerciseSubmitDetail)
                .withString("INTENT_EXTRA_STRING", "")
                .withInt("MOCK_GROUP_ID", mockGroupId)
                .withInt("MOCK_EXAM_ID", mockExamId)
                .withInt("INTENT_MOCK_MAKE_UP", mockMakeUp)
                .withInt("UNANSWERED_COUNT", questionCount)
                .withLong("END_TIME", mockOrderEndTime)
                .withLong("ANSWER_LENGTH", useTime)
                .withLong("REFUND_DATE", getIntent().getLongExtra("REFUND_DATE", 0L))
                .withString("TITLE_NAME", titleName)
                .withBoolean("INTENT_HOMEWORK_DOING", true)
                .withString("INTENT_COURSE_NAME", courseName)
                .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                .withLong("INTENT_COURSE_NAME", remainingTime)
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", fromHomeworkSheet)
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_CHAPTER_ID", chapterId)
                .withInt("REAL_LEVEL_ID", levelId)
                .withInt("INTENT_TOTAL_LEVEL_COUNT", totalLevelCount)
                .withInt("CURRENT_INDEX", currentIndex)
                .withString("MISSION_NAME", missionName)
                .withString("CHAPTER_NAME", chapterName)
                .withString("LEVEL_NAME", levelName)
                .withParcelable("INTENT_EXAM_LEVEL_DETAILS", examDetail)
                .withBoolean("INTENT_IS_LAST", getIntent().getBooleanExtra("INTENT_IS_LAST", false))
                .navigation(this, 10000);
        // Stops the exam countdown and keeps onStop from pausing while the sheet is in front.
        isLeaving = true;
    }

    private void openQuestionBank() {
        EventPublisher.getInstance().postQuestionBankPlanFinish();
        // Tells listeners the plan finished and opens the question bank for this mission, using
        // the user's exam and test-type strings.
        ARouter.getInstance()
                .build("/question/bank")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", UserSession.getInstance().getExam())
                .withString("INTENT_EXAM_TYPE_ARR", UserSession.getInstance().getTestType())
                .withBoolean("INTENT_FROM_PAY_MAP", false)
                .navigation(this);
    }

    private void openResultPage() {
        // The questions are handed over through StudyDataManager before this screen finishes.
        StudyDataManager.getInstance().setQuestions(questions);
        ARouter.getInstance()
                .build("/detail/pay_mission_test_result")
                .withInt("FROM_TYPE", 23)
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_CHAPTER_ID", chapterId)
                .withInt("REAL_LEVEL_ID", levelId)
                .withInt("INTENT_TOTAL_LEVEL_COUNT", totalLevelCount)
                .withInt("CURRENT_INDEX", currentIndex)
                .withString("MISSION_NAME", missionName)
                .withString("CHAPTER_NAME", chapterName)
                .withString("LEVEL_NAME", levelName).withLong("REFUND_DATE", getIntent().getLongExtra("REFUND_DATE", 0L))
                .withBoolean("FROM_TYPE", true)
                .withBoolean("INTENT_IS_LAST", getIntent().getBooleanExtra("INTENT_IS_LAST", false))
                .withParcelable("INTENT_EXAM_LEVEL_DETAILS", examDetail)
                .navigation(this, 10000);
        finish();
    }

    /**
     * Drops the first and last characters when the text starts with a quote, so "\"abc\"" becomes
     * abc. Text without a leading quote is returned as is.
     */
    private String stripQuotes(String text) {
        if (text.startsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            // Handles image previews and answers posted from the page
            @Override
            public boolean onJsPrompt(WebView webView, String str, String str2, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject params = new JSONObject(defaultValue);
                    // The page sends either an image to preview or an answer. Any other message
                    // name is treated as an answer.
                    if ("image".equals(str2)) {
                        String imageUrl = params.optString("url");
                        navigateImage("YQExamExerciseActivity", imageUrl);
                        result.cancel();
                    } else {
                        YQPayMissionTestActivity.this.isAnswering = true;
                        String answer = params.optString("answer");
                        // The page sends a 0-based correct index; the native side expects it
                        // 1-based, so 0 becomes 1.
                        int correctIndex = params.optInt("correct");
                        submitAnswer(answer, correctIndex + 1, true);
                        result.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true after result.cancel means the WebView shows no prompt dialog of
                // its own.
                return true;
            }
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Falls back to the app logo when the platform provides no video poster.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                }
                return super.getDefaultVideoPoster();
            }
        };
    }

    protected void openFeedback(long questionId, String questionContent, String pageTitle) {
        ARouter.getInstance()
                .build("/setting/feed_back")
                .withString("INTENT_FORWARD_TAG", pageTitle)
                .withString("INTENT_QUESTION_NAME", questionContent)
                .withLong("INTENT_QUESTION_ID", questionId)
                .withBoolean("IS_FROM_CHOOSE", false)
                .navigation();
    }

    /**
     * An empty scale means 1.0. With reload, and only once the pager exists, it rebuilds the
     * layout and views, then returns to the same page and refreshes its neighbours and the title.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontScale(boolean reload, String scale) {
        String fontScale=scale;
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = TextUtils.isEmpty(fontScale) ? 1.0F : Float.valueOf(fontScale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        if(reload){
            if(viewPager==null||pagerAdapter==null){
                return;
            }
            int currentItem=viewPager.getCurrentItem();
            // setContentView replaces every view, so initViews must bind the new ones before the
            // adapter is used.
            setContentView(R.layout.activity_pay_mission_exercise_test);
            EventPublisher.getInstance().postQuestionBankPlanNightMode();
            initViews();
            pagerAdapter.notifyPageShown(currentItem);
            pagerAdapter.notifyPageShown(currentItem-1);
            pagerAdapter.notifyPageShown(currentItem+1);
            refreshPager();
            StudyDataManager.getInstance().setChallengeEnabled(true);
            setCurrentPage(currentItem, true);
            updateTitleIndex(currentItem + 1);
        }
    }

    @Override
    protected void initPresenters() {
        // A new observer and helper are created on each call; updateOrientationLock then starts or
        // stops them according to the system setting.
        rotationObserver = new RotationObserver(this, new Handler());
        orientationManager = new AutoRotateHelper(getApplicationContext(), this);
        rotationObserver.register();
        rotationObserver.setListener(this);
        updateOrientationLock();
    }

    @Override
    public void onRotationChanged() {
        updateOrientationLock();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public String getLevelName() {
        return levelName;
    }

    void showCancelTimerGuide() {
        findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_CANCEL_COUNTDOWN", true);
    }

    void hideCancelTimerGuide() {
        findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.GONE);
    }

    void showCancelCountdownGuide() {
        findViewById(R.id.ll_cancel_countdown).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", true);
        final DelayedTrigger countdownTrigger = new DelayedTrigger();
        countdownTrigger.rescheduleDelayed(10.0f);
        countdownTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                countdownTrigger.cancel();
                hideCancelCountdown();
            }
        });
    }

    void hideCancelCountdown() {
        findViewById(R.id.ll_cancel_countdown).setVisibility(View.GONE);
    }

    @Override
    protected void updateOrientationLock() {
        // Does nothing before initPresenters has created both helpers.
        if (orientationManager == null || rotationObserver == null) {
            return;
        }
        // When rotation is allowed, the helper and observer start and the observer's own
        // auto-rotate flag is cleared. Otherwise the screen is locked with
        // SCREEN_ORIENTATION_NOSENSOR and both are stopped.
        if (!isAutoRotateOff()) {
            orientationManager.start(YQPayMissionTestActivity.this);
            rotationObserver.register();
            if (rotationObserver.isAutoRotateEnabled()) {
                rotationObserver.setAutoRotateEnabled(false);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            orientationManager.stop();
            rotationObserver.unregister();
        }
    }

    @Override
    public void submitFeedback(int playLevel, int type, int questionId, int errorContentId) {
        // Type 2 is reported as video feedback.
        boolean isVideo = (type == 2 ? true : false);
        Injection.provideMapFunctionRepository().parseFeedback(playLevel, isVideo, questionId, errorContentId, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException apiError) {
                // On failure the feedback is stored locally in QuestionDatabase.
                QuestionDatabase.getInstance().saveQuestionFeed(playLevel, type, questionId);
            }
        });
    }

    @Override
    public void submitFeedbackExposure(int playLevel, int type, int questionId) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(playLevel, type, questionId, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException apiError) {
                // On failure the exposure is stored locally in QuestionDatabase.
                QuestionDatabase.getInstance().saveExposure(playLevel, type, questionId);
            }
        });
    }

    /**
     * In the test environment it opens feedback directly. Otherwise it first asks for prepared
     * choose-answer items and shows them when any exist, falling back to feedback when none exist
     * or the request fails.
     */
    protected void fixError(long questionId, String questionContent, String pageTitle) {
        if (isTestEnv) {
            openFeedback(questionId, questionContent, pageTitle);
        } else {
            showLoading();
            JSONArray array = new JSONArray();
            array.put(questionId);
            Injection.provideMapFunctionRepository().getQuestionChooseAnswer(array, new YQMapFunctionDataSource.GetChooseAnswerCallback() {
                @Override
                public void onSuccess(YQChooseAnswer answer) {
                    hideLoading();
                    if (answer.getChooseQuestionAnswer() != null && !answer.getChooseQuestionAnswer().isEmpty()) {
                        ARouter.getInstance()
                                .build("/question/choose_answer")
                                .withParcelableArrayList("map_choose_answer", answer.getChooseQuestionAnswer())
                                .withLong("INTENT_QUESTION_ID", questionId)
                                .withBoolean("IS_FROM_CHOOSE", true)
                                .navigation();
                    } else {
                        openFeedback(questionId, questionContent, pageTitle);
                    }
                }

                @Override
                public void onDataNotAvailable(ApiException apiError) {
                    hideLoading();
                    openFeedback(questionId, questionContent, pageTitle);
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the timer tasks and saves the limit time: 0 when no answers are pending, so the
        // next session starts from the full time, otherwise the current remainingTime.
        cancelTimers();
        if (progressRepository != null) {
            if(progressRepository.getPendingQuestionsByChapter(missionId, chapterId, levelId).isEmpty()){
                progressRepository.saveLimitTime(missionId, chapterId, levelId, 0);
            }else{
                progressRepository.saveLimitTime(missionId, chapterId, levelId, remainingTime);
            }
        }
    }

    @Override
    protected void onQuestionPositionChanged(int position){

    }

    /**
     * Charges the time since lastAnswerTime to the page on screen; for example, 12 s stored plus
     * 15 s since the last charge gives 27. It then records the answer in answerMap and
     * HomeworkDao, with an empty answer saved as a timeout, and decides whether to advance.
     */
    public void submitAnswer(String answer, int correctIndex, boolean fromJsCallback) {
        PushTagManager.getInstance().addExerciseTagIfNeeded();
        int currentPageIndex = viewPager.getCurrentItem();
        YQQuestion questionItem = questions.get(currentPageIndex);
        long serverNow = TimeUtils.getInstance().getServerTimeSeconds();
        long elapsed = serverNow - lastAnswerTime;
        long totalAnswerTime = questionItem.getAnswerTime() + elapsed;
        questionItem.setAnswerTime(totalAnswerTime);
        questionItem.getUser_answer().setElapsedTime((int) totalAnswerTime);
        lastAnswerTime = TimeUtils.getInstance().getServerTimeSeconds();
        // Keyed by question id, so a later answer to the same question replaces this entry.
        answerMap.put(String.valueOf(questionItem.getId()), AnswerRecord.getInstance().buildSubmittedAnswer(questionItem, correctIndex, lastAnswerTime, answer, categoryScores, answerMap));
        saveAnswerRecord(questionItem, answer, correctIndex, totalAnswerTime, TextUtils.isEmpty(answer) ? 1 : 0);
        pagerAdapter.bindPage(currentPageIndex);
        // An empty answer refreshes every page and advances unless judging is single-and-explain.
        if (TextUtils.isEmpty(answer)) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.notifyPageShown(currentPageIndex);
            if (!mapMetaData.isSingleAndExplainJudge()) {
                goToNextQuestion(currentPageIndex, fromJsCallback);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // With delayed skipping, a non-empty answer advances after AUTO_NEXT_DELAY_MS;
            // otherwise it advances at once unless judging is single-and-explain.
            if (mapMetaData.isSkipDelayedOpen()) {
                scheduleAutoNext(currentPageIndex);
            } else {
                if (!mapMetaData.isSingleAndExplainJudge()) {
                    goToNextQuestion(currentPageIndex, fromJsCallback);
                }
            }
        }
        hasAnswered = true;
        progressRepository.updateElapsedTimeByChapter(missionId, chapterId, levelId, elapsedTime + startTime);
    }

    /**
     * A label exactly 4 characters long is shown plain. A longer one keeps its first 4 characters
     * plain and has characters 4 to the end spanned in the themed grey, so a 7-character label
     * colours its last 3.
     */
    public void updateExitButtonText() {
        String exitText=getString(R.string.exit_practice_save);
        if(exitText.length()==4){
            ((TextView) findViewById(R.id.exit)).setText(exitText);
        }else{
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
            ((TextView) findViewById(R.id.exit)).setText(StringUtils.getInstance().colorSmallSpan(YQPayMissionTestActivity.this, exitText, 4, exitText.length(), typedValue));
        }
    }

    /**
     * Uploads picked media one at a time. Each upload returns through PickedMediaCallback and
     * MediaUploadTask, which schedules the next position through NextMediaTask.
     */
    public void uploadMediaAt(int targetPosition, LocalMedia media, List<LocalMedia> mediaList) {
        // Media already uploaded is skipped
        if (!TextUtils.isEmpty(media.getCompressPath()) && (TextUtils.isEmpty(media.getCompressPath()) || media.getCompressPath().contains("map/subjective/"))) {
            // The check above holds only for a non-empty compress path containing map/subjective/.
            // Such an item is passed over by recursing to the next one; after the last, the list
            // goes to the adapter and loading is hidden.
            int nextPosition = targetPosition + 1;
            if (nextPosition < mediaList.size()) {
                LocalMedia nextMedia = mediaList.get(nextPosition);
                uploadMediaAt(nextPosition, nextMedia, mediaList);
            } else {
                pagerAdapter.onPhotosSelected(viewPager.getCurrentItem(), mediaList);
                hideLoading();
            }
        }else {
            // The upload is tied to the question on the current page, not to the item's position.
            YQQuestion questionItem = questions.get(viewPager.getCurrentItem());
            // An empty compress path falls back to the Android Q path.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getAndroidQToPath() : media.getCompressPath();
            OssUploader2.getInstance().uploadMediaFile(targetPosition, media, questionItem.getId(), path, "map/subjective/", new PickedMediaCallback(this, mediaList));
        }
    }

    /**
     * Sets the night-mode flags, rebuilds the layout the same way as applyFontScale, and then
     * pauses, so the pause overlay is shown after the switch.
     */
    protected void toggleNightMode(boolean enabled) {
        int currentItem=viewPager.getCurrentItem();
        super.setNightMode(enabled);
        AppConfig.getInstance().setSoundOn(true);
        AppState.getInstance().setNightMode(isNightMode);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        setContentView(R.layout.activity_pay_mission_exercise_test);
        EventPublisher.getInstance().postQuestionBankPlanNightMode();
        initViews();
        pagerAdapter.notifyPageShown(currentItem);
        pagerAdapter.notifyPageShown(currentItem-1);
        pagerAdapter.notifyPageShown(currentItem+1);
        refreshPager();
        StudyDataManager.getInstance().setChallengeEnabled(true);
        setCurrentPage(currentItem, true);
        updateTitleIndex(currentItem + 1);
        pauseChallenge();
    }

    protected void showFontDialog() {
        // The pause overlay is hidden while the dialog is open; confirming resumes the challenge.
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        YQChangeTextSizeDialog changeFontDialog = new YQChangeTextSizeDialog();
        FragmentManager supportFragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.add(changeFontDialog, "changeTextSizeDialog");
        beginTransaction.commitAllowingStateLoss();
        changeFontDialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
            @Override
            public void onFontSizeSelected(float size) {
                AppConfig.getInstance().setMuted(false);
                PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", size);
                applyFontScale(true, String.valueOf(size));
            }

            @Override
            public void onConfirm() {
                resumeChallenge();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the answer sheet. No data finishes with the same result code, 0 finishes and
        // passes the data back, 3 jumps to QUESTION_INDEX and resumes, and 4 resumes where it was.
        if (requestCode == 10000) {
            isLeaving = false;
            if (data==null) {
                setResult(resultCode);
                finish();
                return;
            }
            if (resultCode==0) {
                setResult(0, data);
                finish();
                return;
            }
            if(resultCode==3){
                isPageDragging=false;
                isAnswering = false;
                int scrollIndex = data.getIntExtra("QUESTION_INDEX", -1);
                if(pagerAdapter!=null){
                    pagerAdapter.notifyPageShown(scrollIndex);
                    pagerAdapter.bindPage(scrollIndex);
                }
                // Only an index inside the adapter moves the pager and restores that question's
                // countdown progress.
                if (scrollIndex >= 0 && scrollIndex < pagerAdapter.getCount()) {
                    setCurrentPage(scrollIndex, false);
                    currentQuestion = questions.get(scrollIndex);
                    timePassed = currentQuestion.getTimePassed();
                }
                // The bar shows only while the countdown is on and the question is not timed out
                // and either unanswered or origin-judged. In every other case it is hidden.
                if(!timerEnabled&&(TextUtils.isEmpty(currentQuestion.getUserAnswer()) || mapMetaData.isOriginJudge())&&!currentQuestion.getUser_answer().isTimeout()){
                    progressBar.setVisibility(View.VISIBLE);
                }else if(timerEnabled||(!TextUtils.isEmpty(currentQuestion.getUserAnswer()))||currentQuestion.getUser_answer().isTimeout()){
                    progressBar.setVisibility(View.GONE);
                }
                long enterLeftTime = data.getLongExtra("ENTER_LEFT_TIME",0L);
                // Time spent on the sheet, reported as ENTER_LEFT_TIME, is added to this session's
                // elapsed time.
                elapsedTime += enterLeftTime;
                startTicking();
                startCountdown();
                if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(scrollIndex))) {
                    showChallengeNew();
                }else{
                    hideChallengeLayout();
                }
            }
            if(resultCode==4){
                isAnswering = false;
                if(!timerEnabled&&(TextUtils.isEmpty(currentQuestion.getUserAnswer()) || mapMetaData.isOriginJudge())&&!currentQuestion.getUser_answer().isTimeout()){
                    progressBar.setVisibility(View.VISIBLE);
                }else if(timerEnabled||(!TextUtils.isEmpty(currentQuestion.getUserAnswer()))||currentQuestion.getUser_answer().isTimeout()){
                    progressBar.setVisibility(View.GONE);
                }
                startTicking();
                startCountdown();
            }
        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            isNavigatingAway = false;
            if (data != null) {
                try {
                    List<LocalMedia> selectedList = PictureSelector.obtainMultipleResult(data);
                    uploadSelectedImages(selectedList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                EventPublisher.getInstance().postQuestionBankPlanRefresh();
                finish();
            }
        }
    }

    private void uploadSelectedImages(List<LocalMedia> photoList) {
        // Loading stays shown until the upload chain reaches its last item or an upload fails.
        showLoading();
        if (!photoList.isEmpty()) {
            LocalMedia firstImage = photoList.get(0);
            uploadMediaAt(0, firstImage, photoList);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only leaves the full-screen player.
        if (pagerAdapter != null && isLandscape){
            pagerAdapter.setPlayerState(false, true);
            return;
        }
        if (pagerAdapter != null){
            pagerAdapter.stopVideoAndNotify();
        }
        // While paused, Back resumes if the overlay is showing and pauses again if it is not;
        // while running, Back pauses.
        if (isPaused) {
            if (findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
                resumeChallenge();
            } else {
                pauseChallenge();
            }

        } else {
            pauseChallenge();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_pause) {
            pauseChallenge();
            if(!progressRepository.getPendingQuestionsByChapter(missionId, chapterId, levelId).isEmpty()){
                updateExitButtonText();
            }
        } else if (viewId == R.id.continue_challenge) {
            resumeChallenge();
        } else if (viewId == R.id.restart) {
            YQConfirmDialog.newInstance()
                    .setContentText(getString(R.string.are_you_sure_to_start_again))
                    .setListener(new YQConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(YQBaseDialogFragment dialog) {
                            dialog.dismiss();
                            restartChallenge();
                            DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK"+missionId);
                        }
                        @Override
                        public void onCancel(YQBaseDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setWidthMarginDp(30)
                    .setCanceledOnTouchOutside2(false)
                    .showDirect(getSupportFragmentManager());
        } else if (viewId == R.id.exit) {
            // With pending answers, Exit asks whether to keep them. Without any, it drops this
            // mission's drafts and leaves.
            if (!progressRepository.getPendingQuestionsByChapter(missionId, chapterId, levelId).isEmpty()) {
                updateExitButtonText();
                showExitConfirm();
            } else {
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK"+missionId);
                if (StudyDataManager.getInstance().isChallengeEnabled()) {
                    openQuestionBank();
                }
                finish();
            }
        } else if (viewId == R.id.night_mode) {
            hideCancelTimerGuide();
            toggleNightMode(!isNightMode);
        } else if (viewId == R.id.font_adjust) {
            hideCancelTimerGuide();
            if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getRenderType())){
                showPinchTutorial();
                return;
            }
            showFontDialog();
        } else if (viewId == R.id.btn_answer_sheet) {
            // checkFastClick guards against a second quick tap opening the sheet twice.
            if(checkFastClick()){
                return;
            }
            submitAnswerSheet();
        } else if (viewId == R.id.btn_fix_error) {
            if(checkFastClick()){
                return;
            }
            // Keeps onStop from pausing while the error screens are open.
            isNavigatingAway = true;
            YQQuestion currentQuestionItem = getCurrentQuestion(this.questions);
            String question = !TextUtils.isEmpty(currentQuestionItem.getQuestion()) ? currentQuestionItem.getQuestion() : invalidDataMessage;
            fixError(currentQuestionItem.getId(), question, "YQExerciseActivity");
        } else if (viewId == R.id.cancel_timer_task) {
            cancelTimerClicked=true;
            showRestartDialog();
        } else if (viewId == R.id.draft_paper) {
            if (draftDialog != null && draftDialog.isShowing()) {
                return;
            }
            draftDialog = new YQDraftDialog(this);
            String draftType="DRAFT_TYPE_HOMEWORK"+missionId+ chapterId+levelId;
            draftDialog.setDraftIds(String.valueOf(questions.get(currentPosition).getId()), draftType);
            draftDialog.showWithAnimation();
        } else if (viewId == R.id.btn_favorite) {
            // When isPrivacyAgreed is true, the favourite toggle goes through
            // interceptBasicFunction with request 1002 instead of toggling directly.
            if (isPrivacyAgreed) {
                interceptBasicFunction(this, 1002);
            } else {
                YQQuestion question=getCurrentQuestion(questions);
                toggleFavoriteWithToast(question, 5);
            }
        } else if (viewId == R.id.btn_cancel_countdown) {
            hideCancelCountdown();
        } else if (viewId == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        }
    }

    private void showExitConfirm() {
        // Retain posts progress and keeps the pending records for the next session. Discard clears
        // the pending records, elapsed and limit time, doubt signs, subjective answers and drafts
        // before leaving.
        showConfirmDialog(R.string.schedule_of_work, getString(R.string.save_homework_progress_then_continue1), R.string.retain, R.string.without_retain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveProgress(true);
                dialog.dismiss();
                if (StudyDataManager.getInstance().isChallengeEnabled()) {
                    openQuestionBank();
                }
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveProgress(false);
                progressRepository.deletePendingRecordsByChapter(missionId, chapterId, levelId);
                progressRepository.updateElapsedTimeByChapter(missionId, chapterId, levelId, 0L);
                progressRepository.saveLimitTime(missionId, chapterId, levelId, 0);
                QuestionStore.getInstance().deleteDoubtSigns(missionId);
                for (int i = 0; i < questions.size(); i++) {
                    draftRepository.deleteAnswer(questions.get(i).getId(), 3);
                }
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK"+missionId);
                dialog.dismiss();
                if (StudyDataManager.getInstance().isChallengeEnabled()) {
                    openQuestionBank();
                }
                finish();
            }
        });
    }

    /**
     * Adds the dialog only when none is registered under the tag. Its onTimeOut charges the
     * current question's time and submits to the server.
     */
    private void showExamTimeOutDialog() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        YQExamTimeOutDialog dialog = new YQExamTimeOutDialog();
        if (!dialog.isAdded()) {
            if (fm.findFragmentByTag("examTimeOutDialog") == null) {
                ft.add(dialog, "examTimeOutDialog");
            }
        }
        if(dialog.getDialog()!=null&&dialog.getDialog().isShowing()){
            return;
        }
        ft.commitAllowingStateLoss();
        dialog.setTimeOutListener(new YQExamTimeOutDialog.TimeOutListener() {

            @Override
            public void onTimeOut() {
                if(viewPager!=null){
                    int currentPosition=viewPager.getCurrentItem();
                    if (currentPosition <= questions.size() - 1) {
                        YQQuestion questionItem= questions.get(currentPosition);
                        long serverNow = TimeUtils.getInstance().getServerTimeSeconds();
                        long elapsed = serverNow - lastAnswerTime;
                        long totalAnswerTime = questionItem.getAnswerTime() + elapsed;
                        questionItem.setAnswerTime(totalAnswerTime);
                        questionItem.getUser_answer().setElapsedTime((int) totalAnswerTime);
                    }
                }
                // Submission waits for the server time request, whichever way that request ends.
                fetchMetaTimeThenSubmit();
            }
        });
    }

    private void startCountdown() {
        int questionTimeLimit = mapMetaData.getQuestionTimeLimit();
        // A limit of 0 uses 60000 ms; otherwise the limit is in seconds, so 45 gives 45000 ms, or
        // 2250 runs of 20 ms.
        timeLimitMs = questionTimeLimit == 0 ? DEFAULT_TIME_LIMIT_MS : questionTimeLimit * 1000;
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        // The first run is immediate and repeats every TICK_STEP_MS on the shared countdownTimer.
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 0L, TICK_STEP_MS);
    }

    private void scheduleAutoNext(int index) {
        if (autoNextTimer == null) {
            autoNextTimer = new Timer();
        }
        // Runs once, AUTO_NEXT_DELAY_MS after the answer, on autoNextTimer's thread.
        autoNextTask = new AutoNextTask(index);
        autoNextTimer.schedule(autoNextTask, AUTO_NEXT_DELAY_MS);
    }

    private void startTicking() {
        if (tickTimer == null) {
            tickTimer = new Timer();
        }
        // Runs immediately and then every second on tickTimer's thread; TimerHandler does the work
        // on the main thread.
        tickTask = new TickTask();
        tickTimer.schedule(tickTask, 0L, 1000L);
    }

    // Records the answer of the given page, reading it from the page first unless the challenge layout is shown
    private void submitPageAnswer(final int position) {
        // A page showing the challenge layout is recorded with an empty answer, which is saved as
        // a timeout.
        if (challengeLayout.getVisibility() == View.VISIBLE) {
            recordAnswer("", 0, position);
            return;
        }
        try {
            pagerAdapter.submitAnswers(position, new YQPayPagerAdapterError.SubmitCallback() {
                @Override
                public void onResult(String result) {
                    // A null result from the page records nothing.
                    if (result == null) {
                        return;
                    }
                    YQGapFilling gapFilling = new YQGapFilling();
                    try {
                        // The page result arrives JSON-quoted, so the outer quotes and escaping
                        // backslashes are removed before it is parsed.
                        gapFilling = YQGsonUtils.fromJson(stripQuotes(result).replace("\\", ""), YQGapFilling.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (gapFilling != null) {
                        // The page's 0-based correct index is stored 1-based, as in the JavaScript
                        // bridge.
                        recordAnswer(YQGsonUtils.toJson(gapFilling.getAnswer()), gapFilling.getCorrect() + 1, position);
                    }
                }
            });
        } catch (Exception e) {}
    }

    private void submitExercise() {
        // Empty answers are marked as timeouts before the questions are sent.
        markUnanswered();
        Injection.provideLessonRepository().immerseExerciseSubmit(missionId, chapterId, levelId, questions, examDetail, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiError) {
                YQBaseActivity activity = YQPayMissionTestActivity.this;
                activity.handleRequestError(activity, apiError);
            }

            @Override
            public void onSuccess() {
                // After a successful submit the result page opens and each question's stored
                // subjective answer of kind 3 is deleted.
                openResultPage();
                for (int i = 0; i < questions.size(); i++) {
                    draftRepository.deleteAnswer(questions.get(i).getId(), 3);
                }
            }
        });
    }

    @Override
    protected boolean isAutoRotateOff() {
        try {
            // Rotation counts as off when the system accelerometer_rotation setting is not 1 and
            // the observer's flag is set. If the setting cannot be read, rotation is also treated
            // as off.
            return Settings.System.getInt(getContentResolver(), "accelerometer_rotation") != 1 && rotationObserver.isAutoRotateEnabled();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onOrientationResolved(int orientation) {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tells the adapter's player whether the screen is now landscape; isLandscape is what Back
        // checks.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pagerAdapter != null) {
                isLandscape = true;
                pagerAdapter.setPlayerState(true, false);
            }
        } else {
            if (pagerAdapter != null) {
                isLandscape = false;
                pagerAdapter.setPlayerState(false, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session.
        trackPageEvent("page_id", 1200);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pay_mission_test);
        setStatusBarColorAttr(R.attr.color_f5f5f5_121212);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        chapterId = getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        levelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        levelName = getIntent().getStringExtra("LEVEL_NAME");
        messageHandler = new TimerHandler(this);
        missionName = getIntent().getStringExtra("TITLE_NAME");
        // INTENT_EXTRA_STRING holds the practice exam as JSON. Empty means no exam, so the sheet's
        // scores are not scaled.
        String answerJson = getIntent().getStringExtra("INTENT_EXTRA_STRING");
        startTime = getIntent().getLongExtra("START_TIME", 0L);
        mockMakeUp = getIntent().getIntExtra("INTENT_MOCK_MAKE_UP", 0);
        fromHomeworkSheet = getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        mapMetaData = (YQMapMetaData) getIntent().getParcelableExtra("INTENT_MATADATA");
        examDetail = getIntent().getParcelableExtra("INTENT_EXAM_LEVEL_DETAILS");
        totalLevelCount = getIntent().getIntExtra("INTENT_TOTAL_LEVEL_COUNT", 0);
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        isCompleted = getIntent().getBooleanExtra("INTENT_IS_COMPLETED", false);
        StudyDataManager.getInstance().setChallengeEnabled(StudyDataManager.getInstance().isChallengeEnabled());
        try {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 14 is CENTER_HORIZONTAL. The
            // three public holders get a centred wrap-content box, a full box with a top margin,
            // and a full-width box of fixed height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams3.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            layoutParams2.addRule(14);
            layoutParams2.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            layoutParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_63;
            topParams[0]=(layoutParams2);
            bottomParams[0]=(layoutParams);
            fullParams[0]=(layoutParams3);
            if (TextUtils.isEmpty(answerJson)) {
                practiceExam=null;
            }else{
                practiceExam = YQGsonUtils.fromJson(new JSONObject(answerJson), YQExam.class);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            showToast(R.string.unknown_error);
            finish();
        }
        // Loading the questions also builds the views and starts the timers through init.
        loadQuestions();
        setCurrentPosition(missionId);
        setupFontScaleListener();
    }

    @Override
    protected void onDestroy() {
        // The draft dialog is dismissed before super.onDestroy so it does not outlive the window.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.unregisterNetworkReceiver();
        }
        if (orientationManager != null) {
            orientationManager.stop();
            rotationObserver.unregister();
        }

        if (pagerAdapter != null) {
            pagerAdapter.stopAnalysisPlayer();
        }
        // Cancelling the Timers ends their threads, so no task runs after the screen is gone.
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (autoNextTimer != null) {
            autoNextTimer.cancel();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state change marks a drag, so later page selections also save answers and charge
        // time.
        isPageDragging=true;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // A settled page reports offset 0 and is skipped. Otherwise a larger pixel offset than
        // last time means moving forward.
        if (offset != 0.0F) {
            isScrollingForward =lastPageOffset < offsetPixels;
        }
        lastPageOffset = offsetPixels;
    }

    @Override
    public void onPageSelected(int selection) {
        try {
            if(viewPager==null||questions==null){
                return ;
            }
            if(selection>=questions.size()){
                return ;
            }
            if(questions.get(selection)==null){
                return ;
            }
            // Pages outside the list or with a null question are ignored above, before any state
            // changes.
            currentPosition = selection;
            pagerAdapter.notifyPageShown(selection);

            updateTitleIndex(selection + 1);
            isAnswering = false;
            if(isPageDragging){
                YQQuestion previousQuestion;
                //通过scroll判断是上一题还是下一题，相对应保存更新上一题或下一题
                if (isScrollingForward) {
                    if (selection == questions.size() - 1) {
                        submitPageAnswer(selection - 1);
                        previousQuestion=questions.get(selection - 1);
                    } else if (selection == 0) {
                        submitPageAnswer(1);
                        previousQuestion=questions.get(selection);
                    } else {
                        submitPageAnswer(selection - 1);
                        previousQuestion=questions.get(selection - 1);
                    }

                } else {
                    if (selection == 0) {
                        submitPageAnswer(1);
                        previousQuestion=questions.get(selection + 1);
                    } else if (selection == questions.size() - 1) {
                        submitPageAnswer(selection);
                        previousQuestion=questions.get(selection);
                    } else {
                        submitPageAnswer(selection + 1);
                        previousQuestion=questions.get(selection + 1);
                    }
                }
                currentQuestion=questions.get(selection);
                if (mapMetaData.isSkipDelayedOpen()) {
                    if(autoNextTask!=null){
                        autoNextTask.cancel();
                    }
                }
                // A text-render page shows the challenge layout and returns early, so no time is
                // charged and the bar is left unchanged.
                if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(selection))) {
                    showChallengeNew();
                    return;
                }else{
                    hideChallengeLayout();
                }
                //计算之前一题做题的时间
                previousQuestion.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - lastAnswerTime+previousQuestion.getAnswerTime());
                lastAnswerTime=TimeUtils.getInstance().getServerTimeSeconds();
                // The bar is updated only for a question still counting: not timed out and either
                // unanswered or origin-judged.
                if(!currentQuestion.getUser_answer().isTimeout()&&(TextUtils.isEmpty(currentQuestion.getUserAnswer()) || mapMetaData.isOriginJudge())){
                    if(!timerEnabled){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    updateProgressBar();
                }else{
                    progressBar.setVisibility(View.GONE);
                }
            }
            // Rotation following is stopped on every page change.
            if (orientationManager != null) {
                orientationManager.stop();
                rotationObserver.unregister();
            }
            if(pagerAdapter!=null){
                pagerAdapter.resumeLastPlayer();
                pagerAdapter.bindPage(selection);
            }
            boolean isFavorite=questions.get(viewPager.getCurrentItem()).getFavorite()==1;
            updateFavoriteButton(isFavorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A draft dialog open at pause is saved and closed, and dialogWasShowing tells
        // resumeChallenge to reopen it.
        if (draftDialog != null && draftDialog.isShowing()) {
            dialogWasShowing = true;
            draftDialog.saveAndDismiss();
            draftDialog.dismiss();
            draftDialog = null;
        } else {
            dialogWasShowing = false;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        isNavigatingAway = false;
        // Coming back with the challenge layout shown clears loading and changes the button text.
        if(challengeLayout.getVisibility()==View.VISIBLE){
            hideLoading();
            challengeButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(viewPager!=null){
            updateTitleIndex(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses the challenge, except when finishing, when the answer sheet is
        // open, or when picker or error screens were opened on purpose.
        if (!isFinishing()) {
            if (!isLeaving && !isNavigatingAway) {
                pauseChallenge();
            }
        }
        if (pagerAdapter != null) {
            pagerAdapter.stopVideoAndNotify();
        }
    }

    private void goToNextQuestion(int pageIndex, boolean fromJsCallback) {
        isNavigatingAway = false;
        // Answering the last question opens the answer sheet instead of moving on.
        if (pageIndex == questionCount - 1) {
            submitAnswerSheet();
        } else {
            currentQuestion = questions.get(pageIndex + 1);
            Message nextMessage =Message.obtain();
            nextMessage.what = 0;
            nextMessage.arg1 = pageIndex + 1;
            nextMessage.obj = fromJsCallback;
            // Message 0 carries the target page in arg1 and whether the answer came from
            // JavaScript in obj. TimerHandler moves only if the pager is still on the page before
            // the target.
            messageHandler.sendMessageDelayed(nextMessage, 100);//做完一題自動跳到下一題
        }
    }

    private void recordAnswer(String answer, int correct, int index) {
        YQQuestion questionItem = questions.get(index);
        long answerTime=TimeUtils.getInstance().getServerTimeSeconds()-lastAnswerTime+questionItem.getAnswerTime(); //当前时间加上累积的得出这道题的答题时间
        questionItem.setAnswerTime(answerTime);
        lastAnswerTime=TimeUtils.getInstance().getServerTimeSeconds();
        // Stored under the question id, replacing any earlier answer, and then persisted as a
        // pending record, with an empty answer marked as a timeout.
        answerMap.put(String.valueOf(questionItem.getId()), AnswerRecord.getInstance().buildRecordedAnswer(questionItem, correct, lastAnswerTime, answer, categoryScores, answerMap));
        saveAnswerRecord(questionItem, answer, correct, answerTime, TextUtils.isEmpty(answer) ? 1 : 0);
        progressRepository.updateElapsedTimeByChapter(missionId, chapterId, levelId, startTime + elapsedTime);
    }

    private void saveAnswerRecord(YQQuestion questionItem, String answer, int correct, long answerTime, int isTimeout) {
        progressRepository.savePendingRecordByChapter(missionId, questionItem.getId(), answer, correct, answerTime, isTimeout, chapterId, levelId);
    }

    /**
     * Copies the question's saved countdown time into timePassed and shows it on the 0 to 2000
     * scale; 15000 of 60000 ms shows 500.
     */
    private void updateProgressBar() {
        timePassed = currentQuestion.getTimePassed();
        progressBar.setProgress(timePassed*PROGRESS_MAX/timeLimitMs);
    }

    private void init() {
        // The repositories are created before initViews, which reads and writes limit time through
        // progressRepository.
        questionCount = questions.size();
        tickTimer = new Timer();
        countdownTimer = new Timer();
        autoNextTimer = new Timer();
        progressRepository = new HomeworkDao();
        draftRepository = new SubjectAnswerStore();
        initViews();
        // Scores are built after the views and before the timers start.
        computeCategoryScores();
        startTicking();
        startCountdown();
    }

    private void setCurrentPage(int position, boolean smoothScroll) {
        if (viewPager == null||questions==null) {
            return;
        }
        // Positions beyond the last question are ignored.
        if(position>=questions.size()){
            return;
        }
        if (smoothScroll) {
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(position,false);
        }
    }

    private void showChallengeNew() {
        // A challenge-layout page has no countdown, so the running task is cancelled.
        if(countdownTask!=null){
            countdownTask.cancel();
        }
        challengeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
    }

    class AutoNextTask extends TimerTask {
        int questionIndex;

        AutoNextTask(int index) {
            questionIndex = index;
        }

        @Override
        public void run() {
            // TimerTask runs on the Timer thread, so page changes are posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goToNextQuestion(questionIndex,false);
                }
            });
        }
    }

    /**
     * Fires every 20 ms on countdownTimer's thread and does its work on the main thread. It
     * advances only when not paused, not answering, the timer is not disabled, and the question
     * is neither timed out nor answered. An answered question still advances in origin-judge mode.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            });
        }

        private void tick() {
            if (!isPaused &&  !isAnswering && !currentQuestion.getUser_answer().isTimeout()&&!timerEnabled&&(TextUtils.isEmpty(currentQuestion.getUserAnswer()) || mapMetaData.isOriginJudge())) {
                timePassed += TICK_STEP_MS;
                // Expiry at the limit, or when the counter has become negative, fills the bar,
                // marks the question timed out and submits it.
                if (timePassed >= timeLimitMs || timePassed < 0) {
                    progressBar.setProgress(PROGRESS_MAX);
                    resetAnswerState();
                    currentQuestion.setTimePassed(timePassed);
                    currentQuestion.getUser_answer().setTimeout(1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In origin-judge mode an existing answer is submitted again as it is;
                            // otherwise the question is submitted empty.
                            if(mapMetaData.isOriginJudge()&&!TextUtils.isEmpty(currentQuestion.getUserAnswer())){
                                submitAnswer(currentQuestion.getUserAnswer(), currentQuestion.getCorrect(), false);
                            }else{
                                submitAnswer("", 0, false);
                            }
                        }
                    });

                } else {
                    currentQuestion.setTimePassed(timePassed);
                    progressBar.setProgress((timePassed*PROGRESS_MAX)/timeLimitMs);
                }
            }
        }
    }

    static class TimerHandler extends Handler {
        /**
         * Holds the activity weakly so queued messages do not keep it alive.
         */
        WeakReference<YQPayMissionTestActivity> activityRef;

        TimerHandler(YQPayMissionTestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            YQPayMissionTestActivity activity = activityRef.get();
            switch (message.what) {
                case 0:
                    try {
                        // Single-and-explain judging never advances automatically.
                        if(activity.mapMetaData.isSingleAndExplainJudge()){
                            return;
                        }
                        activity.updateProgressBar();
                        if (activity.viewPager.getCurrentItem() == message.arg1 - 1) {
                            activity.setCurrentPage(message.arg1, true);
                        }
                        activity.isAnswering = false;
                        if (activity.draftDialog != null && activity.draftDialog.isShowing()) {
                            activity.draftDialog.saveAndDismiss();
                            activity.draftDialog.dismiss();
                            activity.draftDialog = null;
                        }
                        // The cancel-countdown guide is shown once, after the first automatic move
                        // that did not come from JavaScript.
                        if(PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_CANCEL_COUNTDOWN", false) || (Boolean)message.obj){
                            return;
                        }
                        activity.showCancelCountdownGuide();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 1:
                    try {
                        // One second elapsed; the total is persisted every SAVE_INTERVAL_SECONDS.
                        activity.elapsedTime++;
                        if (activity.elapsedTime % SAVE_INTERVAL_SECONDS == 0) {
                            activity.progressRepository.updateElapsedTimeByChapter(activity.missionId, activity.chapterId, activity.levelId, activity.elapsedTime + activity.startTime);
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                case 2:
                    if (activity.examDetail == null||!activity.examDetail.isExamSwitch()){
                        return;
                    }
                    // The exam clock pauses while the current question is answered or timed out,
                    // and while the screen is leaving.
                    if(!TextUtils.isEmpty( activity.currentQuestion.getUserAnswer())||activity.currentQuestion.getUser_answer().isTimeout()||activity.isLeaving){
                        return;
                    }
                    if (activity.examDetail.isExamSwitch()) {
                        activity.remainingTime--;
                        activity.progressRepository.saveLimitTime(activity.missionId, activity.chapterId, activity.levelId, activity.remainingTime);
                    } else {
                        activity.remainingTime++;
                    }
                    // At 0 the exam ends: the timer tasks stop, the timeout dialog opens, and
                    // isLeaving blocks further countdown.
                    if (activity.examDetail.isExamSwitch() && activity.remainingTime < 1) {
                        activity.remainingTime = 0;
                        activity.isLeaving = true;
                        activity.cancelTimers();
                        activity.showExamTimeOutDialog();
                        activity.hideCancelCountdown();
                    }
                    activity.timeTextView.setText(activity.getString(activity.examDetail.isExamSwitch() ? R.string.time_limit_left : R.string.time_used, StringUtils.getInstance().formatMinSecChinese(activity.remainingTime)));
                    return;
                default:
                    return;
            }
        }
    }

    class TickTask extends TimerTask {
        @Override
        public void run() {
            // Message 1 counts elapsed seconds and message 2 advances the exam countdown; both run
            // on the main thread.
            messageHandler.sendEmptyMessage(1);
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public String getSceneName() {
        return getString(R.string.knowledge_name, missionName);
    }

    @Override
    protected YQQuestion getCurrentQuestion(List<YQQuestion> list) {
        try {
            // Returns an empty YQQuestion when the current item is not a valid index.
            return list.get(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
            return new YQQuestion();
        }
    }

    @Override
    public void updateTitleIndex(int realPosition) {
        try {
            // Shows the 1-based position over the total, such as 3/10.
            setTextTitleText(realPosition + "/" + questions.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void preloadAdjacentPages() {
        try {
            // The neighbours of the first and last pages fall outside the list; any exception from
            // that is caught here.
            pagerAdapter.notifyPageShown(viewPager.getCurrentItem() - 1);
            pagerAdapter.notifyPageShown(viewPager.getCurrentItem() + 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
