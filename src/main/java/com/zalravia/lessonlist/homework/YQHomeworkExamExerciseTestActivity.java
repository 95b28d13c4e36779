/*
 * Runs a timed homework session over a ViewPager of questions and turns the answers into a
 * submission. Three java.util.Timer threads feed the main thread: TickTask posts messages every
 * second to MessageHandler, which counts used seconds and moves the group clock; QuestionTimerTask
 * grows the per-question progress every 20 ms and records an answer when the limit is reached;
 * AutoAdvanceTask moves on two seconds after an answer. Answers arrive from the page web views
 * through onJsPrompt into submitChoiceAnswer, or from the adapter through fetchAnswerForIndex, and
 * are kept in answerMap, categoryScores and the HomeworkDao cache. submitAnswers hands the
 * collected JSON to the answer sheet opened with request code 9, whose result resumes, jumps to a
 * question or finishes; a group time-out instead submits to the server and opens the result page.
 * Pausing, stopping and finishing save used time and time left so a later visit can continue from
 * them.
 */
package com.zalravia.lessonlist.homework;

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
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQTimeOutDialog;
import com.zalravia.base.fragment.YQGenerateParseCardDialog;
import com.zalravia.base.view.discussview.YQCommentsShareDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.ExerciseCache;
import com.zalravia.cache.ExerciseDisplaySettings;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.course.YQLessonPersonalUtil;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQLessonRepository;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQGapFilling;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Timed homework exercise screen: question paging, per-question and overall timers,
 * answer recording and submission.
 */
@Route(path = "/homework/exercise_test")
@SuppressLint("SetJavaScriptEnabled")
public class YQHomeworkExamExerciseTestActivity extends ShareBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener, RotationObserver.RotationListener,
        AutoRotateHelper.OrientationCallback {
    
    // ============ Constants ============
    private static final int MSG_NEXT_QUESTION = 0;
    /**
     * Message codes for MessageHandler, whose switch uses the matching literals 0, 1 and 2, so
     * renumbering these needs the switch changed too. TickTask sends codes 1 and 2 every second.
     */
    private static final int MSG_ELAPSED_TICK = 1;
    private static final int MSG_COUNTDOWN_TICK = 2;
    private static final int SAVE_EVERY_TICKS = 10;
    /**
     * Scale of the per-question progress bar: progress is questionTimePassed * 2000 /
     * questionTimeLimitMs, so 15000 ms of a 60000 ms limit shows 500.
     */
    private static final int PROGRESS_MAX = 2000;
    /**
     * Per-question limit in milliseconds, used when metadata reports 0 seconds from
     * getQuestionTimeLimit().
     */
    private static final int DEFAULT_TIME_LIMIT_MS = 60000;
    /**
     * Both the QuestionTimerTask period and the milliseconds added to questionTimePassed per tick.
     * A tick that is skipped (paused, timed out, timer off, or the question already answered) adds
     * nothing.
     */
    private static final int TIMER_PERIOD_MS = 20;
    private static final int DEFAULT_PROGRESS_MAX = 2000;
    
    // ============ Timer & Progress ============
    private Timer tickTimer;
    /**
     * Each Timer owns one background thread and is reused: cancelling a task leaves its Timer able
     * to schedule a new one, and only onDestroy cancels the Timers themselves.
     */
    private Timer timeLimitTimer;
    private Timer autoAdvanceTimer;
    /**
     * The latest task on each Timer. Every start method replaces the field with a new task, so
     * cancelTimers only reaches the newest one.
     */
    private TickTask tickTask;
    private QuestionTimerTask timeLimitTask;
    private AutoAdvanceTask autoAdvanceTask;
    private ProgressBar progressBar;
    private TextView timeText;
    private TextView cancelTimerText;
    /**
     * Group clock in seconds, shown in timeText. It counts down from getQuestionGroupTimeLimit()
     * when metadata.isTimeLimit(), otherwise it counts up, and it is stored as the time-left value
     * in HomeworkDao.
     */
    private int elapsedTime;
    /**
     * Seconds this screen has ticked, one per TickTask run. It is added to startTime to give total
     * used time; for example, startTime 120 after 15 ticks saves 135.
     */
    private long elapsedSeconds;
    /**
     * The limit for one question in milliseconds, and the time spent on the current question so
     * far. The passed value is copied into the YQQuestion with setTimePassed so it survives page
     * changes.
     */
    private int questionTimeLimitMs;
    private int questionTimePassed;
    /**
     * Set when a question's time runs out or an answer arrives through onJsPrompt; while true,
     * QuestionTimerTask adds nothing. Cleared on page selection, by the next-question message and
     * on return from the answer sheet.
     */
    public boolean timedOut;
    /**
     * True when the per-question timer is off. updateTimerUi derives it from
     * PREFERENCE_HAS_CLICK_CANCLE_TIMER, where a stored 1 means on and any other nonzero value
     * means off.
     */
    private boolean timerDisabled;
    /**
     * Set as soon as the cancel-timer control is clicked, before the confirm dialog, so it stays
     * set even if the dialog is cancelled. In updateTimerUi it keeps the progress bar visible on
     * an answered question.
     */
    private boolean timerCancelledByUser;
    
    // ============ Question Navigation State ============
    ViewPager pager;
    /**
     * Last pixel offset seen by onPageScrolled; comparing it with the next offset gives the scroll
     * direction.
     */
    private int lastScrollPosition = -1;
    private boolean isScrollingForward = true;
    /**
     * Any scroll state change sets this. onPageSelected collects answers and books time only while
     * it is true, and a jump back from the answer sheet clears it.
     */
    private boolean userScrolled = false;
    /**
     * Pager position from the last onPageSelected. The draft dialog and doubt marking use the
     * question at this index.
     */
    private int currentIndex;
    /**
     * Question to open first, from the CURRENT_INDEX extra. initViews resets currentQuestion to it
     * each time it runs, including after night-mode and font rebuilds.
     */
    private int initialIndex;
    public int pendingTarget = 0;
    
    // ============ Layout Params ============
    public RelativeLayout.LayoutParams[] centerParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] fullParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] matchParams = new RelativeLayout.LayoutParams[1];
    
    // ============ Exam State ============
    protected int homeworkId;
    private String titleName;
    private boolean isBought;
    private String giftDescription;
    /**
     * Whether the content counts as paid. It is forced true outside the test environment and for
     * VIP users; while it is false, refreshPaymentState loads VIP goods to build a gift text for
     * the adapter.
     */
    private boolean existencePaidAmount;
    private int homeworkType;
    private String homeworkEndTime = "";
    private int mockMakeUp;
    /**
     * Routes submitHomework to the scene-based submission instead of the object-homework endpoint.
     * It is also forwarded to the answer-sheet and result screens.
     */
    private boolean fromLessonPersonal = false;
    private boolean fromHomeworkSheet = false;
    
    // ============ UI State ============
    public boolean isPendingNavigation = false;
    public boolean isLandscape = false;
    private boolean hasAnswered = false;
    private boolean isFirstResume = true;
    private boolean paused;
    /**
     * True after the answer sheet opens, or once the group clock reaches zero. It stops the group
     * clock in MessageHandler and the automatic pause in onStop. The answer-sheet result clears it
     * again.
     */
    private boolean navigatedAway;
    /**
     * Count of doubted questions. fillUnansweredTimeouts adds to it on every call without
     * resetting it first.
     */
    private int doubtCount;
    
    // ============ UI Components ============
    private RelativeLayout challengeLayout;
    private TextView doubtSignView;
    private GifImageView doubtSignGif;
    private Button challengeButton;
    private Handler uiHandler;
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true; // Consume touches on the pause overlay
        }
    };
    /**
     * Posted for three seconds by showDoubtHintOnce. finish removes it so a pending run is dropped
     * when the screen closes.
     */
    Runnable hideDoubtGifRunnable = new Runnable() {
        @Override
        public void run() {
            doubtSignGif.setVisibility(View.GONE);
        }
    };
    
    // ============ Theme & Settings ============
    private int themeIndex = 0;
    private int fontIndex = 0;
    /**
     * Stays -1 until refreshPaymentState decides. It becomes 0 when the intent says paid, 1 when
     * the non-test environment makes the content paid, and 2 for VIP. It is passed to the
     * adapter's setPlaybackOptions.
     */
    private int payTypeFlag = -1;
    
    // ============ State Tracking ============
    private boolean draftDialogWasShowing = false;
    /**
     * onPause saves, dismisses and nulls an open draft dialog and sets draftDialogWasShowing, so
     * resumeFromPause can reopen it for the current question.
     */
    private YQDraftDialog draftDialog;
    private ArrayList<YQQuestion> questions;
    private int questionCount;
    private JSONObject resultJson;
    private YQExam exam;
    /**
     * One entry per question category, each a JSON object with myScore, totalScore, type and
     * subjective. initScoreMaps sums totalScore. The map is passed to AnswerRecorder with every
     * answer, and submitAnswers reads the scores from it.
     */
    private LinkedHashMap<String, JSONObject> categoryScores;
    /**
     * One answer JSON per question id. A later answer to the same question replaces the earlier
     * one, and LinkedHashMap keeps first-insert order, which becomes the order of the submitted
     * user_answer array.
     */
    private LinkedHashMap<String, JSONObject> answerMap;
    private YQQuestion currentQuestion;
    YQHomeworkExamExercisePagerTestAdapter pagerAdapter;
    
    // ============ Data ============
    public long lastTimestamp;
    /**
     * Device-clock seconds at load. The use_time and the answer lengths passed to later screens
     * are computed as now minus this value.
     */
    private long startTimeSeconds;
    
    // ============ Core Components ============
    private long startTime;
    /**
     * Persists answers, used time and time left per homework id. Used time is written either as
     * startTime (the START_TIME extra) plus elapsedSeconds, or as 0 when progress is reset or
     * submitted.
     */
    private HomeworkDao answerCache;
    private Handler messageHandler;
    /**
     * Created in loadQuestions only for a non-empty list. It loads cached subjective answers under
     * type 3, and those entries are deleted after a successful server submission.
     */
    private SubjectAnswerStore subjectiveScoreCache;
    private YQHomeworkMetadata metadata;
    public WatchTimeTracker dialogManager;
    private RotationObserver rotationObserver;
    public AutoRotateHelper orientationController;

    /**
     * Runs the Timer-driven work on the main thread. The handler is built in onCreate with the
     * no-argument constructor, so it uses the main looper, and it reaches the activity through a
     * WeakReference.
     */
    static class MessageHandler extends Handler {
        WeakReference<YQHomeworkExamExerciseTestActivity> activityRef;

        MessageHandler(YQHomeworkExamExerciseTestActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 0 scrolls to the question in arg1, code 1 counts used seconds, and code 2 moves
            // the group clock.
            switch (msg.what) {
                case 0: {
                    try {
                        // In single-and-explain-judge mode this message does nothing.
                        if (activityRef.get().metadata.isSingleAndExplainJudge()) {
                            break;
                        } else {
                            // scheduleNextQuestion has already switched currentQuestion to the
                            // target, so the bar shows the target question's saved time.
                            activityRef.get().refreshTimeProgress();
                            // Scrolls only while the pager still shows the question just answered
                            // (arg1 - 1), so a page the user has already left by hand is not
                            // overridden.
                            if (activityRef.get().pager.getCurrentItem() == msg.arg1 - 1) {
                                activityRef.get().scrollToQuestion(msg.arg1, true);
                            }
                            activityRef.get().timedOut = false;
                            // An open draft dialog belongs to the previous question, so its draft
                            // is saved and the dialog is closed.
                            if (activityRef.get().draftDialog != null && activityRef.get().draftDialog.isShowing()) {
                                activityRef.get().draftDialog.saveDraft();
                                activityRef.get().draftDialog.dismiss();
                                activityRef.get().draftDialog = null;
                            }
                            // obj carries the isAutoSubmit flag. The cancel-countdown hint appears
                            // once per preference, and never after an answer that came from the
                            // page itself.
                            if (PreferenceStore.getInstance().
                                    getBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", false) || (Boolean) msg.obj) {
                                break;
                            } else {
                                activityRef.get().showCancelCountdown();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                case 1: {
                    try {
                        // Every tenth tick (10, 20, 30, and so on) also persists used time;
                        // pausing and answering save it in between.
                        activityRef.get().elapsedSeconds++;
                        if (activityRef.get().elapsedSeconds % 10L == 0L) {
                            activityRef.get().answerCache.saveUsedTime
                                    (activityRef.get().homeworkId, activityRef.get().elapsedSeconds + activityRef.get().startTime);
                        }

                        break;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        break;
                    }
                }
                case 2: {
                    if (activityRef.get().metadata != null) {
                        if (activityRef.get().metadata.isTimeLimitClose()) {
                            break;
                        } else {
                            // The group clock holds while the current question is answered (except
                            // under origin judge), once the question has timed out, or after the
                            // screen has navigated away.
                            if ((!activityRef.get().metadata.isOriginJudge() &&
                                    !TextUtils.isEmpty(activityRef.get().currentQuestion.getUserAnswer()))
                                    || activityRef.get().currentQuestion.getUser_answer().
                                            isTimeout() || activityRef.get().navigatedAway) {
                                break;
                            } else {
                                if (activityRef.get().metadata.isTimeLimit()) {
                                    YQHomeworkExamExerciseTestActivity activity = activityRef.get();
                                    activity.elapsedTime--;
                                } else {
                                    YQHomeworkExamExerciseTestActivity activity2 = activityRef.get();
                                    activity2.elapsedTime++;
                                }
                                // Reaching zero ends the session. For example, with 1 second left
                                // the decrement gives 0, which stays clamped; navigatedAway then
                                // blocks further ticks, every task is cancelled, and the time-out
                                // dialog that submits is shown.
                                if (activityRef.get().metadata.isTimeLimit() && activityRef.get().elapsedTime < 1) {
                                    activityRef.get().elapsedTime = 0;
                                    activityRef.get().navigatedAway = true;
                                    activityRef.get().cancelTimers();
                                    activityRef.get().showTimeOutDialog();
                                    activityRef.get().hideCancelCountdown();
                                }
                                activityRef.get().timeText.setText(activityRef.get().
                                        getString(activityRef.get().metadata.isTimeLimit() ?
                                                        R.string.time_limit_left : R.string.time_used,
                                                StringUtils.getInstance().formatMinSecChinese(activityRef.get().elapsedTime)));
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Per-question timer, fired every 20 ms on the Timer thread; its work runs on the main thread.
     * It advances only when not paused, not timed out, the timer is enabled and the question is
     * unanswered. Origin-judge questions keep counting after an answer.
     */
    class QuestionTimerTask extends TimerTask {
        @Override
        public void run() {
            // The Timer thread only posts; tick runs on the main thread, where views and question
            // fields are changed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            });
        }

        private void tick() {
            if (!paused && !timedOut && !
                    currentQuestion.getUser_answer().isTimeout() && !
                    timerDisabled && (TextUtils.isEmpty(currentQuestion.getUserAnswer()) ||
                    metadata.isOriginJudge())) {
                // Inside [0, limit) the time is stored and shown; for example, 30000 ms of 60000
                // gives progress 1000.
                questionTimePassed += TIMER_PERIOD_MS;
                if (questionTimePassed < questionTimeLimitMs && 
                    questionTimePassed >= 0) {
                    currentQuestion.setTimePassed(questionTimePassed);
                    progressBar.setProgress
                        (((questionTimePassed * PROGRESS_MAX) / questionTimeLimitMs));
                    return;
                }
                // At the limit the bar is full, timedOut is set and questionTimePassed is reset to
                // 0, which is the value then stored on the question, and the answer is flagged as
                // timed out.
                progressBar.setProgress(PROGRESS_MAX);
                markQuestionTimedOut();
                currentQuestion.setTimePassed(questionTimePassed);
                currentQuestion.getUser_answer().setTimeout(1);
                // tick already runs on the main thread, so this post defers the submission until
                // after the current tick returns.
                runOnUiThread(new Runnable() { 
                    @Override
                    public void run() {
                        // An origin-judge question answered in time resubmits its own answer and
                        // correctness. Otherwise an empty answer with correctness 0 is recorded,
                        // which advances unless the mode is single-and-explain-judge.
                        if (metadata.isOriginJudge() && !
                                TextUtils.isEmpty(currentQuestion.getUserAnswer())) {
                            submitChoiceAnswer(currentQuestion.getUserAnswer(),
                                    currentQuestion.getCorrect(), false);
                        } else {
                            submitChoiceAnswer("", 0, false);
                        }
                    }});
            }
        }
    }

    /**
     * Sends both clock messages every second, so starting this task runs both clocks and
     * cancelling it stops both.
     */
    class TickTask extends TimerTask 
    {
        @Override
        public void run() {
            messageHandler.sendEmptyMessage(MSG_ELAPSED_TICK);
            messageHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
        }
    }
    /**
     * Scheduled two seconds after an answer when isSkipDelayedOpen(). It advances from
     * questionIndex without the auto flag, so the cancel-countdown hint may appear. onPageSelected
     * cancels it if the user moves first.
     */
    class AutoAdvanceTask extends TimerTask 
    {
        int questionIndex;

        AutoAdvanceTask(int index) {
            this.questionIndex = index;
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scheduleNextQuestion(questionIndex, false);
                }
            });
        }
    }

    /**
     * Opens the answer sheet with request code 9; onActivityResult handles its result codes 0, 3
     * and 4. IS_ANSWER_FINISHED is true only when the metadata is neither origin judge nor
     * not-set.
     */
    private void navigateToAnswerSheet(String submitJson, int mockGroupId, int mockExamId, long endTime, 
                                       long answerLength, String titleName, boolean isBought, 
                                       String courseName, long spentSeconds) {
        ARouter.getInstance().build("/explain/variety_answer_sheet").
                withInt("FROM_TYPE", 14).
                withBoolean("IS_ANSWER_FINISHED", !this.metadata.isOriginJudge()
                        && !this.metadata.isNotSet()).
                withString("INTENT_EXAM_SUBMIT", submitJson).
                withInt("MISSION_ID", 0).
                withString("INTENT_EXTRA_STRING", "").
                withInt("MOCK_GROUP_ID", mockGroupId).
                withInt("MOCK_EXAM_ID", mockExamId).
                withInt("INTENT_MOCK_MAKE_UP", this.mockMakeUp).
                withInt("UNANSWERED_COUNT", this.questionCount).
                withLong("END_TIME", endTime).
                withLong("ANSWER_LENGTH", answerLength).
                withString("TITLE_NAME", titleName).
                withInt("HOMEWORK_ID", this.homeworkId).
                withBoolean("INTENT_IS_BOUGHT", isBought).
                withBoolean("INTENT_HOMEWORK_DOING", true).
                withString("INTENT_COURSE_NAME", courseName).
                withBoolean("INTENT_ISFROM_HOMERESULT", true).
                withLong("INTENT_COURSE_NAME", spentSeconds).
                withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", this.fromHomeworkSheet).
                withString("COURSE_HOME_WORK_END_TIME", this.homeworkEndTime).
                withInt("COURSE_HOME_WORK_TYPE", this.homeworkType).
                withBoolean("INTENT_FROM_LESSON_PERSONAL", this.fromLessonPersonal).
                navigation(this, 9);
        // Marks the screen as away, so onStop skips the pause overlay and the group clock holds
        // until the sheet returns.
        this.navigatedAway = true;
    }

    /**
     * Hands the result over both as a parcel and through StudyDataManager, then finishes this
     * screen.
     */
    private void navigateToHomeworkResult(long answerLength, YQHomework homework) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOMEWORK_DETAIL", homework);
        StudyDataManager.getInstance().setHomework(homework);
        ARouter.getInstance().build("/homework/object_result").with(bundle).
                withInt("FROM_TYPE", 14).withLong("ANSWER_LENTH", answerLength).
                withBoolean("INTENT_FROM_FORWORD", true).
                withBoolean("INTENT_IS_BOUGHT", getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false)).
                withString("COURSE_HOME_WORK_END_TIME", this.homeworkEndTime).
                withInt("COURSE_HOME_WORK_TYPE", this.homeworkType).
                withBoolean("INTENT_FROM_LESSON_PERSONAL", this.fromLessonPersonal).
                navigation();
        finish();
    }

    /**
     * Drops the first and last characters when the text starts with a double quote, so a value
     * wrapped in quotes like "abc" becomes abc. Only the leading quote is checked; a lone quote
     * character throws, and the caller's catch absorbs it.
     */
    private String stripQuotes(String value) {
        return value.startsWith("\"") ?
                value.substring(1, value.length() - 1) : value;
    }

    /**
     * From the last question (questionCount - 1) it submits instead of advancing. Otherwise
     * currentQuestion moves to the next item at once, so timer ticks count for it, and message 0
     * performs the scroll 100 ms later.
     */
    private void scheduleNextQuestion(int questionIndex, boolean scheduleCountdown) {
        this.isPendingNavigation = false;
        if (questionIndex == this.questionCount - 1) {
            submitAnswers();
        } else {
            this.currentQuestion = this.questions.get(questionIndex + 1);
            Message scheduleNextMessage = Message.obtain();
            scheduleNextMessage.what = 0;
            scheduleNextMessage.arg1 = questionIndex + 1;
            scheduleNextMessage.obj = scheduleCountdown;
            this.messageHandler.sendMessageDelayed(scheduleNextMessage, 100L);
        }
    }

    /**
     * Records a blank-filling answer. The time since lastTimestamp is added to the question; for
     * example, 12 s passed plus 30 stored gives 42. State 1 marks an empty answer in the cache.
     */
    private void saveAnswer(String answer, int correctness, int questionIndex) {
        YQQuestion question = this.questions.get(questionIndex);
        long newAnswerTime = (TimeUtils.getInstance().getServerTimeSeconds() -
                this.lastTimestamp) + question.getAnswerTime();
        question.setAnswerTime(newAnswerTime);
        this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        this.answerMap.put(String.valueOf(question.getId()), AnswerRecorder.
                getInstance().buildBlankAnswer(question, correctness, this.lastTimestamp, answer, this.categoryScores, this.answerMap));
        recordAnswer(question, answer, correctness, newAnswerTime, TextUtils.isEmpty(answer) ? 1 : 0);
        this.answerCache.saveUsedTime(this.homeworkId, this.elapsedSeconds + this.startTime);
    }

    /**
     * Divides by questionTimeLimitMs, which startQuestionTimer must have set; a 0-second limit in
     * the metadata maps to the 60000 ms default.
     */
    private void refreshTimeProgress() {
        this.questionTimePassed = this.currentQuestion.getTimePassed();
        this.progressBar.setProgress(this.questionTimePassed * PROGRESS_MAX / this.questionTimeLimitMs);
    }

    /**
     * Ignores a null pager or question list and any index past the end. With smoothScroll false
     * the pager jumps without animation.
     */
    private void scrollToQuestion(int questionIndex, boolean smoothScroll) {
        if (this.pager == null || this.questions == null || questionIndex >= this.questions.size()) {
            return;
        }
        if (smoothScroll) {
            this.pager.setCurrentItem(questionIndex);
        } else {
            this.pager.setCurrentItem(questionIndex, false);
        }
    }

    /**
     * Stops the question timer while the text-render notice covers the page. Hiding the notice
     * does not restart the timer.
     */
    private void showChallengeLayout() {
        if (this.timeLimitTask != null) {
            this.timeLimitTask.cancel();
        }
        this.challengeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
    }

    /**
     * Resetting the passed time lets the next question start from zero, and timedOut makes further
     * ticks add nothing.
     */
    private void markQuestionTimedOut() {
        this.questionTimePassed = 0;
        this.timedOut = true;
    }

    /**
     * The positive button keeps cached progress and leaves; finish then stores the time left. The
     * negative button first clears answers, used time, time left, doubts and drafts.
     */
    private void showExitDialog() {
        showConfirmDialog(R.string.schedule_of_work,
                getString(R.string.save_homework_progress_then_continue),
                R.string.retain, R.string.without_retain,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerCache.clearAnswers(homeworkId);
                        answerCache.saveUsedTime(homeworkId, 0L);
                        answerCache.saveTimeLeft(homeworkId, 0);
                        QuestionStore.getInstance().clearDoubts(homeworkId);
                        DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homeworkId);
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Cancels only the tasks. The Timer threads stay alive, so the start methods can schedule
     * again.
     */
    private void cancelTimers() {
        if (this.tickTask != null) {
            this.tickTask.cancel();
        }
        if (this.timeLimitTask != null) {
            this.timeLimitTask.cancel();
        }
        if (this.autoAdvanceTask != null) {
            this.autoAdvanceTask.cancel();
        }
    }

    /**
     * A new dialog is created on each call, so the fragment-tag lookup is what stops a second one
     * from being added. The dialog's time-out callback submits through fetchMetaTimeAndSubmit.
     */
    private void showTimeOutDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        YQTimeOutDialog timeOutDialog = new YQTimeOutDialog();
        if (!timeOutDialog.isAdded() &&
                fragmentManager.findFragmentByTag("timeOutDialog") == null) {
            transaction.add(timeOutDialog, "timeOutDialog");
        }
        if (timeOutDialog.getDialog() != null &&
                timeOutDialog.getDialog().isShowing()) {
            return;
        }
        transaction.commitAllowingStateLoss();
        timeOutDialog.setCallback(new YQTimeOutDialog.TimeOutCallback() {
            @Override
            public void onTimeOut() {
                fetchMetaTimeAndSubmit();
            }
        });
    }

    /**
     * Converts the metadata limit from seconds; for example, 45 becomes 45000 ms and 0 becomes
     * 60000. Each call schedules another task, so the previous timeLimitTask is cancelled
     * beforehand (resetHomework and submitAnswers do this); otherwise two tasks would each add 20
     * ms per period.
     */
    private void startQuestionTimer() {
        int timeLimitSeconds = this.metadata.getQuestionTimeLimit();
        this.questionTimeLimitMs = timeLimitSeconds == 0 ? DEFAULT_TIME_LIMIT_MS : (timeLimitSeconds * 1000);
        if (this.timeLimitTimer == null) {
            this.timeLimitTimer = new Timer();
        }
        this.timeLimitTask = new QuestionTimerTask();
        this.timeLimitTimer.schedule(this.timeLimitTask, 0L, TIMER_PERIOD_MS);
    }

    /**
     * Requires a network connection. On confirm the timer setting flips and is stored (1 when
     * turned on, 2 when turned off), the drafts for every question are deleted, and resetHomework
     * restarts from the first question.
     */
    private void toggleTimerCancel() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        showConfirmDialog(R.string.restart,
                this.timerDisabled ? getString(R.string.restart_challenge_by_open_timer) : 
                    getString(R.string.restart_challenge_by_cancel_timer),
                R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
                    PreferenceStore.getInstance().putInt
                        ("PREFERENCE_HAS_CLICK_CANCLE_TIMER", timerDisabled ? 1 : 2);
                    timerDisabled = !timerDisabled;
                    for (YQQuestion question : questions) {
                        DraftRecordStore.getInstance().deleteDraft(
                            "DRAFT_TYPE_HOMEWORK" + homeworkId, String.valueOf(question.getId()));
                    }
                    updateTimerUi();
                    resetHomework();
                }
            }, null);
    }

    /**
     * Runs AutoAdvanceTask after 2000 ms. Only the newest task is kept in the field.
     */
    private void scheduleAutoAdvance(int questionIndex) {
        if (this.autoAdvanceTimer == null) {
            this.autoAdvanceTimer = new Timer();
        }
        this.autoAdvanceTask = new AutoAdvanceTask(questionIndex);
        this.autoAdvanceTimer.schedule(this.autoAdvanceTask, 2000L);
    }

    /**
     * Restarts the TickTask that pauseChallenge cancelled. QuestionTimerTask kept running and
     * counts again once paused is false. A draft dialog that onPause closed is reopened for the
     * current question.
     */
    private void resumeFromPause() {
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        this.paused = false;
        startTickTimer();
        if (this.draftDialog == null && this.draftDialogWasShowing) {
            this.draftDialog = new YQDraftDialog(this);
            this.draftDialog.setDraftIds
                (String.valueOf(this.questions.get(this.currentIndex).getId()), 
                "DRAFT_TYPE_HOMEWORK" + this.homeworkId);
            this.draftDialog.showWithAnimation();
        }
    }

    /**
     * Fires immediately and then every second.
     */
    private void startTickTimer() {
        if (this.tickTimer == null) {
            this.tickTimer = new Timer();
        }
        this.tickTask = new TickTask();
        this.tickTimer.schedule(this.tickTask, 0L, 1000L);
    }

    /**
     * Saves used time and time left, stops both clocks, shows the timer guide once unless the
     * timer is off, and books the elapsed time onto the current question.
     */
    private void pauseChallenge() {
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        
        this.paused = true;
        hideCancelCountdown();

        findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);

        // Update "exit and save" text if there is unsaved data
        if (this.answerCache.hasAnswers(this.homeworkId)) {
            updateExitText();
        }

        // Save elapsed time
        this.answerCache.saveUsedTime(this.homeworkId, (this.elapsedSeconds + this.startTime));
        this.answerCache.saveTimeLeft(this.homeworkId, this.elapsedTime);

        // Stop timer
        this.tickTask.cancel();

        // Show countdown guide for timer cancellation (only show once)
        if (this.timerDisabled || PreferenceStore.getInstance().getBoolean("PREFERENCE_CANCEL_COUNTDOWN", false)) {
            hideCancelTimerGuide();
        } else {
            showCancelTimerGuide();
        }

        // Record answer time
        long timeDiff = (TimeUtils.getInstance().getServerTimeSeconds() - this.lastTimestamp);
        long totalAnswerTime = currentQuestion.getAnswerTime() + timeDiff;
        currentQuestion.setAnswerTime(totalAnswerTime);
        currentQuestion.getUser_answer().setElapsedTime((int) totalAnswerTime);
        this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
    }

    /**
     * Scene-based submission for lesson-personal homework. The ids come from YQLessonPersonalUtil,
     * and the used time is computeElapsedSeconds(true), so a time-limited group reports its full
     * limit.
     */
    private void submitExamHomework(long endTime) {
        this.fillUnansweredTimeouts();
        YQLessonRepository repository = Injection.provideLessonRepository();
        YQLessonPersonalUtil util = YQLessonPersonalUtil.INSTANCE;
        repository.submitByScene(util.getSceneId(), util.getSceneKey(), this.questions, endTime,
                this.computeElapsedSeconds(true), util.getPlanDetailId(), new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework result) {
            	// On success the cached answers and both times are cleared, the result page opens
            	// with the seconds since load, and the cached subjective answers of type 3 are
            	// deleted.
            	result.setCourseName(getIntent().getStringExtra("INTENT_COURSE_NAME"));
                new HomeworkDao().clearAnswers(homeworkId);
                new HomeworkDao().saveUsedTime
                        (YQHomeworkExamExerciseTestActivity.this.homeworkId, 0L);
                new HomeworkDao().saveTimeLeft(YQHomeworkExamExerciseTestActivity.this.homeworkId, 0);
                navigateToHomeworkResult(System.currentTimeMillis() / 1000L
                        - YQHomeworkExamExerciseTestActivity.this.startTimeSeconds, result);
                for (int i = 0; i < YQHomeworkExamExerciseTestActivity.this.questions.size(); i++){
                    subjectiveScoreCache.deleteAnswer(questions.get(i).getId(), 3);
                }
            }
            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(YQHomeworkExamExerciseTestActivity.this, exception);
            }
        });
    }

    /**
     * Clears every question's answer, score, timeout, passed time and doubt, and wipes the cache.
     * It resets the group clock to its start value, rebuilds the score maps (which also empties
     * answerMap) and restarts both timers from question 0.
     */
    private void resetHomework() {
        for (YQQuestion question : this.questions) {
            question.setUserAnswer("");
            question.setUserScore(getString(R.string.decimal_format5));
            question.setCorrect(0);
            question.getUser_answer().setTimeout(0);
            question.setTimePassed(0);
            question.setHasDoubt(false);
        }
        this.questionTimePassed = 0;
        this.paused = false;
        cancelTimers();

        this.answerCache.clearAnswers(this.homeworkId);
        this.answerCache.saveUsedTime(this.homeworkId, 0L);
        QuestionStore.getInstance().clearDoubts(this.homeworkId);
        this.answerCache.saveTimeLeft(this.homeworkId, 0);
        updateTimeText(true);

        this.resultJson = new JSONObject();
        this.pagerAdapter.notifyDataSetChanged();
        scrollToQuestion(0, true);
        this.currentQuestion = this.questions.get(0);
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        initScoreMaps();
        this.elapsedSeconds = 0L;
        startTickTimer();
        startQuestionTimer();
    }

    /**
     * Collects the answer shown at questionIndex. While the text-render notice is visible, an
     * empty answer is saved. Otherwise the adapter returns the answer JSON through a callback,
     * quotes and backslashes are stripped, and the page's correct value is shifted by 1, so 0
     * becomes 1.
     */
    private void fetchAnswerForIndex(int questionIndex) {
        if (this.challengeLayout.getVisibility() == View.VISIBLE) {
            saveAnswer("", 0, questionIndex);
        } else {
            try {
                pagerAdapter.submitAnswers(questionIndex, new YQPagerAdapterError.AnswerCallback() {
                    @Override
                    public void onAnswer(String result) {
                        if (result != null) {
                            YQGapFilling requestBean = new YQGapFilling();
                            // If parsing throws, requestBean keeps its default new instance and is
                            // still saved; only a null result from fromJson skips saving.
                            try {
                                requestBean = YQGsonUtils.fromJson
                                        (YQHomeworkExamExerciseTestActivity.this.stripQuotes(result).replace("\\", ""), 
                                        YQGapFilling.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (requestBean != null) {
                                saveAnswer(YQGsonUtils.
                                        toJson(requestBean.getAnswer()), 
                                        requestBean.getCorrect() + 1, questionIndex);
                            }
                        }
                    }
                });
            } catch (Exception e) {}
        }
    }

    /**
     * Lesson-personal homework goes to submitExamHomework. Other homework goes to the
     * object-submit endpoint with the bought flag and computeElapsedSeconds(true).
     */
    private void submitHomework(long endTime) {
        if (fromLessonPersonal) {
            submitExamHomework(endTime);
            return;
        }
        fillUnansweredTimeouts();
        Injection.provideLessonRepository().
                setObjectHomeworkSubmit(homeworkId, questions, 
                        endTime, getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false), 
                        computeElapsedSeconds(true), new YQICourseCallback<YQHomework>() {
                @Override
                public void onSuccess(YQHomework result) {
                	result.setCourseName(getIntent().getStringExtra("INTENT_COURSE_NAME"));
                    new HomeworkDao().clearAnswers(homeworkId);
                    new HomeworkDao().saveUsedTime
                            (YQHomeworkExamExerciseTestActivity.this.homeworkId, 0L);
                    new HomeworkDao().saveTimeLeft(YQHomeworkExamExerciseTestActivity.this.homeworkId, 0);
                    navigateToHomeworkResult(System.currentTimeMillis() / 1000L
                            - YQHomeworkExamExerciseTestActivity.this.startTimeSeconds, result);
                    for (int i = 0; i < YQHomeworkExamExerciseTestActivity.this.questions.size(); i++){
                        subjectiveScoreCache.deleteAnswer(questions.get(i).getId(), 3);
                    }
                    // Of the two success paths, only this one publishes the homework event.
                    EventPublisher.getInstance().postHomework(result);
                }
                @Override
                public void onFailure(ApiException exception) {
                    handleRequestError(YQHomeworkExamExerciseTestActivity.this, exception);
                }
            });
    }

    /**
     * The title shows the position over the total, for example 3/10.
     */
    private void updateProgressText(int questionNumber) {
        try {
            setTextTitleText(questionNumber + "/" + this.questions.size());
        } catch (Exception e) { e.printStackTrace(); }
    }
    /**
     * Uses the server's meta time as the end time. If that request fails, the locally tracked
     * server time is used instead, so the submission goes ahead either way.
     */
    private void fetchMetaTimeAndSubmit(){
        showLoading();
        Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
            @Override
            public void onSuccess(Long metaTime) {
                submitHomework(metaTime);
            }
            @Override
            public void onFailure(ApiException exception) {
                submitHomework(TimeUtils.getInstance().getServerTimeSeconds());
            }
        });
    }
    private void recordAnswer(YQQuestion question, String answer, int correct, long answerTime, int state) {
        answerCache.saveAnswer(this.homeworkId, question.getId(), answer, correct, answerTime, state);
    }

    /**
     * Time reported on submit. With the time limit closed it is used seconds (startTime +
     * elapsedSeconds). With a limit it is the full group limit when isTimeout is true, otherwise
     * the limit minus time left (600 with 450 left gives 150). Without a limit it is the
     * counted-up elapsedTime.
     */
    private long computeElapsedSeconds(boolean isTimeout) {
        return metadata.isTimeLimitClose() ? this.startTime + this.elapsedSeconds : 
            metadata.isTimeLimit() ? isTimeout ?
                    metadata.getQuestionGroupTimeLimit() :
                (metadata.getQuestionGroupTimeLimit() - elapsedTime) : elapsedTime;
    }

    /**
     * Starts the sequential upload at item 0. An empty list starts no upload after the loading
     * indicator is shown.
     */
    private void uploadSelectedMedia(List<LocalMedia> mediaList) {
        showLoading();
        if (!mediaList.isEmpty()) {
            uploadMediaAt(0, mediaList.get(0), mediaList);
        }
    }
    /**
     * On the first resume: the paid extra gives flag 0; outside the test environment the flag is 1
     * and the content counts as paid; VIP gives 2 if it is still unpaid. Unpaid content loads VIP
     * goods, while paid content pushes the options to the adapter. Later resumes only upgrade to
     * VIP.
     */
    private void refreshPaymentState() {
        boolean isVip = StudyDataManager.getInstance().isVip();
        if (this.isFirstResume) {
            this.existencePaidAmount = getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
            if (existencePaidAmount) {
                payTypeFlag = 0;
            }
            if (!isTestEnv) {
                if (!existencePaidAmount) payTypeFlag = 1;
                existencePaidAmount = true;
            }
            if (isVip) {
                if (!existencePaidAmount) payTypeFlag = 2;
                existencePaidAmount = true;
            }
            if(!this.existencePaidAmount){
                loadVipGoods();
            }else{
                if (this.pagerAdapter != null) {
                    this.pagerAdapter.setPlaybackOptions(true, "", 
                            isVip, payTypeFlag, pager.getCurrentItem());
                }
            }
            this.isFirstResume = false;
        } else {
            if (isVip && this.pagerAdapter != null) {
                this.payTypeFlag = 2;
                this.pagerAdapter.setPlaybackOptions(true, "", 
                    true, payTypeFlag, pager.getCurrentItem());
            }
        }
    }
    /**
     * Items whose getCompressPath() already contains the "map/subjective/" folder are passed over. Others are
     * uploaded under that folder for the current page's question, using getCompressPath() when present and getAndroidQToPath()
     * otherwise.
     */
    public void uploadMediaAt(int index, LocalMedia currentMedia, List<LocalMedia> mediaList) {
        if (!TextUtils.isEmpty(currentMedia.getCompressPath()) &&
             (TextUtils.isEmpty(currentMedia.getCompressPath()) || currentMedia.getCompressPath().
                 contains("map/subjective/"))) {
            // Skipped items continue straight to the next one. After the last, the current page
            // receives the list and loading ends, which also covers a batch where every item was
            // skipped.
            if (index + 1 < mediaList.size()) {
                uploadMediaAt(index + 1, mediaList.get(index + 1), mediaList);
            } else {
                pagerAdapter.onPhotoSelected(pager.getCurrentItem(), mediaList);
                dismissLoading();
            }
        } else {
            // The result comes back through MediaUploadCallback, which continues the chain one
            // item at a time.
            OssUploader2.getInstance().uploadMediaFile(index, currentMedia,
                    questions.get(pager.getCurrentItem()).getId(),
                    TextUtils.isEmpty(currentMedia.getCompressPath()) ? currentMedia.getAndroidQToPath() : 
                    currentMedia.getCompressPath(), "map/subjective/", new MediaUploadCallback(this, mediaList));
        }
    }
    /**
     * Builds the gift label from getLength(), choosing one fixed suffix when getLengthType() is 0
     * and the other suffix otherwise; length 3 with type 0 gives the first form around 3.
     */
    private String formatGiftText(YQVipGoodsModel.VipGoods goods) {
        int lengthValue = goods.getLength();
        return goods.getLengthType() == 0 ? 
                "赠送" + lengthValue + "天" : "赠送" + lengthValue + "月";
    }

    /**
     * Fetches goods for the stored VIP detail. The first goods of type 2 sets giftDescription and
     * updates the adapter. An empty list updates the adapter with the current text, a list without
     * type 2 changes nothing, and a failure is ignored.
     */
    private void loadVipGoods() {
        if (this.existencePaidAmount) return;
        VipDetailBean vipDetailBean = StudyDataManager.getInstance().getVipDetail();
        if (vipDetailBean == null) return;
        Injection.providePrivilegeRepository().getVipGoods(vipDetailBean.getId(), new YQICourseCallback<YQVipGoodsModel>() {
            @Override
            public void onSuccess(YQVipGoodsModel vipGoodsModel) {
                if (vipGoodsModel != null && vipGoodsModel.getVipGoods() != null && !vipGoodsModel.getVipGoods().isEmpty()) {
                    for (YQVipGoodsModel.VipGoods goods : vipGoodsModel.getVipGoods()) {
                        if (goods.getType() == 2) {
                            giftDescription = formatGiftText(goods);
                            if (pagerAdapter != null) {
                                pagerAdapter.setPlaybackOptions(existencePaidAmount, 
                                    giftDescription, false, payTypeFlag, pager.getCurrentItem());
                            }
                            break;
                        }
                    }
                } else {
                    if (pagerAdapter != null) {
                        pagerAdapter.setPlaybackOptions(existencePaidAmount, 
                                giftDescription, false, payTypeFlag, pager.getCurrentItem());
                    }
                }
            }
            @Override
            public void onFailure(ApiException error) {}
        });
    }
    /**
     * Order matters: the timers and the cache exist before initViews, whose updateTimeText reads
     * answerCache, and the clocks start last, once the views and score maps are ready.
     */
    private void init() {
        this.questionCount = this.questions.size();
        this.tickTimer = new Timer();
        this.timeLimitTimer = new Timer();
        this.autoAdvanceTimer = new Timer();
        this.answerCache = new HomeworkDao();
        initViews();
        initScoreMaps();
        startTickTimer();
        startQuestionTimer();
    }
    /**
     * Collects the current page's answer, builds the submission JSON from answerMap and
     * categoryScores, books time, stops all tasks, saves used time and time left, and opens the
     * answer sheet.
     */
    private void submitAnswers() {
        fetchAnswerForIndex(this.pager.getCurrentItem());
        JSONObject submitAnswersJson = new JSONObject();
        this.resultJson = new JSONObject();
        JSONArray answersDetailJsonArray = new JSONArray();
        JSONArray answerJsonArray = new JSONArray();
        JSONObject statsJson = new JSONObject();
        try {
            // user_answer lists answers in answerMap order. stats gets the exam-scaled totals,
            // title and exam_id only when an exam was passed in.
            for (JSONObject singleAnswerJson : answerMap.values()) {
                answerJsonArray.put(singleAnswerJson);
            }
            double myScoreSum = 0.0d; // user score sum
            double subjectiveScoreSum = 0.0d; // subjective user score sum
            double objectiveScoreSum = 0.0d; // objective user score sum
            double fullScoreSum = 0.0d; // full score sum
            for (JSONObject item : this.categoryScores.values()) {
                double itemFullScore = item.optDouble("totalScore");
                double itemMyScore = item.optDouble("myScore");
                fullScoreSum += itemFullScore;
                myScoreSum += itemMyScore;
                // The subjective flag routes myScore to the subjective or objective sum; for
                // example, subjective 4 and objective 6 give myScore 10 before scaling.
                if (item.optBoolean("subjective")) {
                    subjectiveScoreSum += item.optDouble("myScore");
                } else {
                    objectiveScoreSum += item.optDouble("myScore");
                }
                NumberFormat itemFormat = new DecimalFormat(getString(R.string.decimal_format2), DecimalFormatSymbols.getInstance(Locale.ROOT));
                if (this.exam != null) {
                    // With an exam, a copy of each entry is scaled by scoreRate, so categoryScores
                    // keeps raw values (rate 0.5 with myScore 30 gives 15). User scores are
                    // rounded with decimal_format2; totals are not.
                    double itemScore = Double.parseDouble(itemFormat.format(this.exam.getScoreRate() * itemMyScore));
                    item = new JSONObject(item.toString());
                    item.put("totalScore", this.exam.getScoreRate() * itemFullScore);
                    item.put("myScore", itemScore);
                }
                answersDetailJsonArray.put(item);
            }
            NumberFormat floatFormat = new DecimalFormat(getString(R.string.decimal_format2), DecimalFormatSymbols.getInstance(Locale.ROOT));
            // Sums are scaled by scoreRate and rounded with decimal_format2 under Locale.ROOT, so
            // the decimal separator is a dot that Double.parseDouble accepts. Full totals are
            // scaled but not rounded.
            if (this.exam != null) {
                double scaledMyScore = Double.parseDouble(floatFormat.format(myScoreSum * this.exam.getScoreRate()));
                double scaledSubjectiveScore = Double.parseDouble(floatFormat.format(subjectiveScoreSum * this.exam.getScoreRate()));
                double scaledObjectiveScore = Double.parseDouble(floatFormat.format(this.exam.getScoreRate() * objectiveScoreSum));
                statsJson.put("totalScore", fullScoreSum * this.exam.getScoreRate());
                statsJson.put("total_score", this.exam.getTotalScore() * this.exam.getScoreRate());
                statsJson.put("title", this.exam.getName());
                submitAnswersJson.put("exam_id", this.exam.getId());
                statsJson.put("subjectiveScore", scaledSubjectiveScore);
                statsJson.put("objectiveScore", scaledObjectiveScore);
                statsJson.put("myScore", scaledMyScore);
            }
            // use_time is measured on the device clock from load.
            statsJson.put("scoreDetail", answersDetailJsonArray);
            statsJson.put("use_time", (System.currentTimeMillis() / 1000L) - this.startTimeSeconds);
            this.resultJson.put("user_answer", answerJsonArray);
            this.resultJson.put("stats", statsJson);
            submitAnswersJson.put("data", this.resultJson);
            submitAnswersJson.put("token", UserSession.getInstance().getToken());
        } catch (Exception e2) { e2.printStackTrace(); }
        // The current question gets the time since lastTimestamp before the questions are shared
        // through StudyDataManager.
        int currentPosition = this.pager.getCurrentItem();
        YQQuestion question = this.questions.get(currentPosition);
        long timeDiff = (TimeUtils.getInstance().getServerTimeSeconds() -
                this.lastTimestamp) + question.getAnswerTime();
        question.setAnswerTime(timeDiff);
        this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        StudyDataManager.getInstance().
                setExamQuestions(this.questions);
        // Stops both clocks and any pending auto-advance while the answer sheet is open;
        // onActivityResult restarts them.
        this.tickTask.cancel();
        this.timeLimitTask.cancel();
        if (this.autoAdvanceTask != null) {
            this.autoAdvanceTask.cancel();
        }
        this.answerCache.saveUsedTime(this.homeworkId, (this.elapsedSeconds + this.startTime));
        this.answerCache.saveTimeLeft(this.homeworkId, this.elapsedTime);
        navigateToAnswerSheet(submitAnswersJson.toString(), 
                getIntent().getIntExtra("MOCK_GROUP_ID", 0),
                getIntent().getIntExtra("MOCK_EXAM_ID", 0), 
                getIntent().getLongExtra("END_TIME", 0L), 
                (System.currentTimeMillis() / 1000L) - this.startTimeSeconds, 
                this.titleName, this.isBought, 
                getIntent().getStringExtra("INTENT_COURSE_NAME"), computeElapsedSeconds(false));
    }
    /**
     * On first use the stored choice is 0 and is seeded from the metadata flag (flag 0 means off,
     * stored as 2). After that, a stored 1 means on and any other value means off.
     */
    private void updateTimerUi() {
        cancelTimerText.setVisibility(View.VISIBLE);
        
        // Initialize timer state tracking
        int cancelTimerState = PreferenceStore.getInstance().getInt("PREFERENCE_HAS_CLICK_CANCLE_TIMER", 0);
        if (cancelTimerState == 0) {
            PreferenceStore.getInstance().putInt("PREFERENCE_HAS_CLICK_CANCLE_TIMER",
                    metadata.getQuestionTimeLimitFlag() == 0 ? 2 : 1);
            this.timerDisabled = metadata.getQuestionTimeLimitFlag() == 0;
        } else {
            this.timerDisabled = cancelTimerState != 1;
        }

        if (this.timerDisabled) {
            // Timer is cancelled - show "Start Timer" option
            this.cancelTimerText.setText(R.string.start_timer_task);
            progressBar.setVisibility(View.GONE);
        } else {
            // Timer is active - show "Cancel Timer" option
            this.cancelTimerText.setText(R.string.cancel_timer_task);
            // Show timer if there is no current question or it has no answer yet
            if (this.currentQuestion == null || TextUtils.isEmpty(this.currentQuestion.getUserAnswer())) {
                this.progressBar.setVisibility(View.VISIBLE);
                return;
            }
            // Hide timer if the user hasn't cancelled the timer and the question is answered
            if (this.currentQuestion != null &&
                    (!this.timerCancelledByUser &&
                            (!TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) ||
                                    this.metadata.isSingleAndExplainJudge()))) {
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With toggle false, only the icon and the question's flag are synced from QuestionStore. With
     * toggle true, the stored state flips, a toast is shown and the opposite icon is set.
     */
    private void toggleDoubtSign(boolean toggle) {
        YQQuestion question = this.questions.get(this.currentIndex);
        boolean hasDoubtNow = QuestionStore.getInstance().isDoubt(this.homeworkId, question.getId());
        int doubtSignedAttr = R.attr.act_doubt_signed_exam;
        if (!toggle) {
            ThemeViewHelper.getInstance().
                    applyAttrDrawable(this, this.doubtSignView, 
                            hasDoubtNow ? R.attr.act_doubt_signed_exam : R.attr.act_doubt_unsign_exam);
        }
        question.setHasDoubt(hasDoubtNow);
        if (toggle) {
            if (hasDoubtNow) {
                showToast(getString(R.string.doubt_sign_failure));
            } else {
                showToast(getString(R.string.doubt_sign_success));
            }
            ThemeViewHelper.getInstance().applyAttrDrawable(this, this.doubtSignView,
                    hasDoubtNow ? R.attr.act_doubt_unsign_exam : doubtSignedAttr);
            if (hasDoubtNow) {
                QuestionStore.getInstance().removeDoubt(this.homeworkId, question.getId());
                question.setHasDoubt(false);
            } else {
                QuestionStore.getInstance().addDoubt(this.homeworkId, question.getId());
                question.setHasDoubt(true);
            }
        }
    }

    /**
     * Shows the doubt-mark GIF once, guarded by a preference, and hides it after three seconds.
     */
    private void showDoubtHintOnce() {
        if (!(PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", false))) {
            doubtSignGif.setVisibility(View.VISIBLE);
            ((GifDrawable) this.doubtSignGif.getDrawable()).start();
            uiHandler.postDelayed(hideDoubtGifRunnable, 3000L);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
        }
    }

    /**
     * Before submission, unanswered questions get the timeout flag and an empty-string answer, and
     * doubted ones add to doubtCount.
     */
    private void fillUnansweredTimeouts() {
        for (int i = 0; i < this.questions.size(); i++) {
            YQQuestion question = this.questions.get(i);
            if (question.isHasDoubt()) doubtCount++;
            if (TextUtils.isEmpty(question.getUserAnswer())) {
                question.getUser_answer().setTimeout(1);
                question.setUserAnswer("");
            }
        }
    }

    /**
     * Sets the group clock's start. With a limit, forceReset gives the full limit; otherwise it
     * uses the cached time left, or the full limit when the cache holds 0 (limit 900 with 300
     * cached gives 300). Without a limit it uses 0 or the cached value. When the limit is closed
     * the label is hidden, and in every case the value is written back.
     */
    private void updateTimeText(boolean forceReset) {
        if (metadata.isTimeLimitClose()) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            int cachedTime = answerCache.getTimeLeft(homeworkId);
            if (metadata.isTimeLimit()) {
                if (forceReset) {
                    elapsedTime = metadata.getQuestionGroupTimeLimit();
                } else {
                    elapsedTime = cachedTime == 0 ? metadata.getQuestionGroupTimeLimit() : cachedTime;
                }
                timeText.setText(getString(R.string.time_limit_left, 
                        StringUtils.getInstance().formatMinSecChinese(elapsedTime)));
            } else {
                elapsedTime = forceReset ? 0 : cachedTime;
                timeText.setText(getString(R.string.time_used, 
                        StringUtils.getInstance().formatMinSecChinese(elapsedTime)));
            }
        }
        answerCache.saveTimeLeft(homeworkId, elapsedTime);
    }

    /**
     * Shortly after start, reapply the saved font size if it differs from the default.
     */
    private void listenFontSizeChange() {
        DelayedTrigger timer = new DelayedTrigger();
        timer.rescheduleDelayed(.25f);
        timer.setListener(new DelayedTrigger.TriggerListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTrigger() {
                // 0.95 is treated as the default and left alone. The trigger is cancelled only
                // after a non-default size has been applied.
                float cachedFontSize = PreferenceStore.getInstance().getFloat("CURRENT_FONT_SIZE", 0.95F);
                if (cachedFontSize == 0.95F) return;
                applyFontScale(true, String.valueOf(cachedFontSize));
                timer.cancel();
            }
        });
    }

    private void hideChallengeLayout() {
        this.challengeLayout.setVisibility(View.GONE);
    }

    /**
     * Questions come from the intent extra, or from StudyDataManager when the extra is absent. A
     * null or empty list shows an error and finishes.
     */
    private void loadQuestions() {
        ArrayList<YQQuestion> loadedQuestions = getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
        if (loadedQuestions == null) {
            loadedQuestions = StudyDataManager.getInstance().getExamQuestions();
        }
        this.questions = loadedQuestions;
        if (loadedQuestions != null && !loadedQuestions.isEmpty()) {
            this.subjectiveScoreCache = new SubjectAnswerStore();
            for (int i = 0; i < this.questions.size(); i++) {
                YQQuestion question = this.questions.get(i);
                // Restores doubt flags and cached subjective answers (type 3) before the views
                // read them.
                question.setHasDoubt(QuestionStore.getInstance().isDoubt(this.homeworkId, question.getId()));
                if (question.isSubjective()) {
                    this.subjectiveScoreCache.loadAnswerByType(question.getId(), 3, question);
                }
            }
            init();
            // Time booking starts after init, so setup time is not booked to any question.
            this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
            this.startTimeSeconds = System.currentTimeMillis() / 1000L;
            // The notice is shown when the question on screen uses text render mode.
            if (MissionQuestionPicker.getInstance().isTextRenderMode(this.questions.get(this.pager.getCurrentItem()))) {
                showChallengeLayout();
            } else {
                hideChallengeLayout();
            }
            return;
        }
        showToastRes(R.string.unknown_error);
        finish();
    }

    /**
     * Creates one entry per category the first time it appears and adds each question's score to
     * its totalScore, rounding the running total with decimal_format2 first; scores 2.5 and 1.5
     * give 4.0. It also empties answerMap. A score that fails to parse stops the loop, leaving
     * later questions unsummed.
     */
    private void initScoreMaps() {
        try {
            this.answerMap = new LinkedHashMap<>();
            this.categoryScores = new LinkedHashMap<>();
            LinkedHashMap<String, JSONObject> knowledgeScores = new LinkedHashMap<>();
            for (int i = 0; i < this.questions.size(); i++) {
                YQQuestion question = this.questions.get(i);
                JSONObject categoryJson = new JSONObject();
                if (!this.categoryScores.containsKey(question.getCategory())) {
                    categoryJson.put("myScore", 0.0);
                    categoryJson.put("totalScore", 0.0);
                    categoryJson.put("type", question.getCategory());
                    categoryJson.put("subjective", question.isSubjective());
                    this.categoryScores.put(question.getCategory(), categoryJson);
                }
                if (!TextUtils.isEmpty(question.getKnowledge()) && !knowledgeScores.containsKey(question.getKnowledge())) {
                    JSONObject knowledgeJson = new JSONObject();
                    knowledgeJson.put("score", 0);
                    knowledgeJson.put("type", question.getKnowledge());
                    knowledgeScores.put(question.getKnowledge(), categoryJson);
                }
                double categoryTotal = this.categoryScores.get(question.getCategory()).optDouble("totalScore");
                double roundedTotal = Double.parseDouble(new DecimalFormat(getString(R.string.decimal_format2))
                        .format(categoryTotal));
                this.categoryScores.get(question.getCategory())
                        .put("totalScore", roundedTotal + Double.parseDouble(question.getScore()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createHelpers starts observing and may start the controller, but both are stopped right
     * away, so rotation stays off until onRotationChanged runs updateOrientationLock.
     */
    private void setupOrientationHelpers() {
        createHelpers();
        this.orientationController.stop();
        this.rotationObserver.stopObserving();
    }

    /**
     * Binds every view field and creates a new adapter; it is also rerun after setContentView on
     * night-mode and font changes. The helpers and display settings come first because the adapter
     * takes them.
     */
    private void initViews() {
        setupOrientationHelpers();
        ExerciseCache.getInstance().clear();
        this.uiHandler = new Handler();
        this.challengeLayout = findViewById(R.id.rl_challenge_new_topic);
        this.challengeButton = findViewById(R.id.btn_challenge_new_topic);
        findViewById(R.id.layout_pause_info).setOnTouchListener(this.touchBlocker);
        this.doubtSignGif = findViewById(R.id.doubt_sign_image);
        this.timeText = findViewById(R.id.text_time);
        this.cancelTimerText = findViewById(R.id.cancel_timer_task);
        this.progressBar = findViewById(R.id.progress_timer);
        this.progressBar.setMax(PROGRESS_MAX);
        showDoubtHintOnce();
        this.doubtSignView = findViewById(R.id.doubt_sign);
        this.pager = findViewById(R.id.pager_exam_exercise);
        loadDisplaySettings();
        this.pagerAdapter = new YQHomeworkExamExercisePagerTestAdapter(this, this.questions, this.metadata,
                this.orientationController, this.rotationObserver, this.themeIndex, this.fontIndex);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(this);
        ((TextView) findViewById(R.id.pause_level_name)).setText(this.titleName);
        toggleDoubtSign(false);
        updateTimeText(false);
        this.timerCancelledByUser = false;
        updateTimerUi();
        // Restores the starting question. If it is not the first question, the bar hides when that
        // question has already timed out or has an answer.
        this.currentQuestion = this.questions.get(this.initialIndex);
        if (this.initialIndex > 0) {
            scrollToQuestion(this.initialIndex, true);
            if (this.currentQuestion.getUser_answer().isTimeout()
                    || !TextUtils.isEmpty(this.currentQuestion.getUserAnswer())) {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If auto-rotate is allowed, the sensor controller runs and the observer's enabled flag is
     * cleared. Otherwise orientation is locked to NOSENSOR and both helpers stop.
     */
    protected void updateOrientationLock() {
        if (this.orientationController != null && this.rotationObserver != null) {
            if (!isAutoRotateDisabled()) {
                this.orientationController.
                        start(this);
                this.rotationObserver.startObserving();
                if (this.rotationObserver.isEnabled()) {
                    this.rotationObserver.setEnabled(false);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                this.orientationController.stop();
                this.rotationObserver.stopObserving();
            }
        }
    }

    /**
     * choiceIndex 2 is sent as true. If the request fails, the feedback is stored in
     * QuestionDatabase.
     */
    public void reportParseFeedback(int questionId, int choiceIndex, int choiceSelected, int correct) {
        Injection.provideMapFunctionRepository().parseFeedback
                (questionId, choiceIndex == 2, choiceSelected, correct, new YQResponseCallback(){
            @Override
            public void onSuccess() {}
            @Override
            public void onFailure(ApiException e) {
                QuestionDatabase.getInstance().saveFeedback(questionId, choiceIndex, choiceSelected);
            }
        });
    }

    /**
     * If the request fails, the exposure is stored in QuestionDatabase.
     */
    public void reportFeedbackExposure(int questionId, int choiceIndex, int correct) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure
                (questionId, choiceIndex, correct, new YQResponseCallback(){
            @Override
            public void onSuccess() {}
            @Override
            public void onFailure(ApiException e) {
                QuestionDatabase.getInstance().saveExposure(questionId, choiceIndex, correct);
            }
        });
    }

    /**
     * Main answer path for page answers and time-outs. It books the time since lastTimestamp onto
     * the question on screen, stores the answer in answerMap and the cache (state 1 when empty),
     * then moves on according to the mode.
     */
    public void submitChoiceAnswer(String answer, int correct, boolean isAutoSubmit) {
        PushTagManager.getInstance().clear();
        int currentPos = pager.getCurrentItem();
        YQQuestion question = questions.get(currentPos);
        long timeElapsed = TimeUtils.getInstance().getServerTimeSeconds() - lastTimestamp;
        long totalTime = question.getAnswerTime() + timeElapsed;
        question.setAnswerTime(totalTime);
        question.getUser_answer().setElapsedTime((int) totalTime);
        lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        // Save answer to memory and cache; called on both auto-submit and manual submit
        answerMap.put(String.valueOf(question.getId()), AnswerRecorder.getInstance().buildChoiceAnswer(
                question, correct, lastTimestamp, answer, this.categoryScores, answerMap));
        recordAnswer(question, answer, correct, totalTime, TextUtils.isEmpty(answer) ? 1 : 0);
        pagerAdapter.notifyPageSelected(currentPos);
        // An empty answer refreshes every page and advances at once, unless the mode is
        // single-and-explain-judge.
        if (TextUtils.isEmpty(answer)) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.onPageChanged(currentPos);
            pagerAdapter.onPageShown(currentPos);
            if(!metadata.isSingleAndExplainJudge()) {
                this.scheduleNextQuestion(currentPos, isAutoSubmit);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // A real answer hides the bar. With delayed open, the move happens two seconds later
            // through AutoAdvanceTask.
            if (metadata.isSkipDelayedOpen()) {
                this.scheduleAutoAdvance(currentPos);
            } else if(!metadata.isSingleAndExplainJudge()) {
                this.scheduleNextQuestion(currentPos, isAutoSubmit);
            }
        }
        hasAnswered = true;
        answerCache.saveUsedTime(homeworkId, elapsedSeconds + startTime);
    }

    /**
     * A 4-character text is set plain. A longer one keeps its first 4 characters plain and styles
     * from index 4 to the end with the theme colour span.
     */
    public void updateExitText() {
        String saveHint = getString(R.string.exit_practice_save);
        if (saveHint.length() == 4) {
            ((TextView) (findViewById(R.id.exit))).setText(saveHint);
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute
                    (R.attr.color_9b9b9b_7c7c7c, typedValue, true);
            ((TextView) findViewById(R.id.exit)).
                    setText(StringUtils.getInstance().colorSmallSpan(this, saveHint, 4,
                            saveHint.length(), typedValue));
        }
    }

    @Override
    public void onRotationChanged() {
        updateOrientationLock();
    }

    /**
     * Keeps the current page across the rebuild: it inflates the layout again, rebinds the views,
     * refreshes that page and its neighbours, scrolls back, and then pauses.
     */
    protected void recreateInNightMode(boolean nightMode) {
        int currentIndex = pager.getCurrentItem();
        super.setNightMode(nightMode);
        AppConfig.getInstance().setNightModeSwitched(true);
        AppState.getInstance().setNightMode(this.isNightMode);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        setContentView(R.layout.activity_homework_exam_exercise_test);
        initViews();
        pagerAdapter.onPageChanged(currentIndex);
        pagerAdapter.onPageShown(currentIndex);
        pagerAdapter.onPageShown(currentIndex - 1);
        pagerAdapter.onPageShown(currentIndex + 1);
        pagerAdapter.notifyPageSelected(currentIndex);
        scrollToQuestion(currentIndex, true);
        updateProgressText(currentIndex + 1);
        pauseChallenge();
    }

    /**
     * Shows the cancel-countdown hint once, guarded by a preference, and hides it after 10
     * seconds.
     */
    void showCancelCountdown() {
        findViewById(R.id.ll_cancel_countdown)
                .setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", true);
        final DelayedTrigger timer = new DelayedTrigger();
        timer.rescheduleDelayed(10.0f);
        timer.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                timer.cancel();
                hideCancelCountdown();
            }
        });
    }

    /**
     * On tablets only, orientation is left unspecified and the full-screen flag is cleared.
     */
    @Override
    protected void restoreOrientation() {
        try {
            if (ScreenUtils2.getInstance().isPadDevice()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                getWindow().clearFlags
                        (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Hides the pause overlay. Each size selection is saved and applied with a full view rebuild,
     * and confirming resumes the challenge.
     */
    protected void showFontSizeDialog() {
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        YQChangeTextSizeDialog dialog = new YQChangeTextSizeDialog();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "changeTextSizeDialog");
        fragmentTransaction.commitAllowingStateLoss();
        dialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFontSizeSelected(float fontSize) {
                AppConfig.getInstance().setFontSizeDefault(false);
                PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", fontSize);
                applyFontScale(true, String.valueOf(fontSize));
            }

            @Override
            public void onConfirm() {
                resumeFromPause();
            }
        });
    }

    /**
     * When isPrivacyAgreed is true, the request is intercepted with code 1006 and no dialog opens;
     * otherwise the share dialog opens with empty listeners.
     */
    public void shareComment(YQCommentShareBean shareBean) {
        if(isPrivacyAgreed){
            interceptBasicWithActivity(this, 1006);
        }else {
            showCommentsShareDialog(getKnowledgeTitle(), shareBean, 
                    new YQCommentsShareDialog.ShareResultListener() {
                @Override
                public void onShareResult(boolean isEnterApp, 
                        String channel, 
                        int channelPosition, int shareState) {
                }
            }, new YQCommentsShareDialog.ShareCompleteListener() {
                @Override
                public void onShareComplete() {
                }
            });
        }

    }

    /**
     * When isPrivacyAgreed is true, the request is intercepted with code 997; otherwise the
     * parse-card dialog opens with empty listeners.
     */
    protected void showParseCard(YQQuestion question) {
        if(isPrivacyAgreed){
            interceptBasicWithActivity(this, 997);
        }else {
            showParseCardDialog(question, new YQGenerateParseCardDialog.ShareListener() {
                @Override
                public void onShared(boolean isEnterApp, 
                        String channel, 
                        int channelPosition, int shareState) {
                }
            }, new YQGenerateParseCardDialog.DismissListener() {
                @Override
                public void onDismissed() {
                }
            });
        }
    }

    /**
     * Marks the guide as shown so pauseChallenge displays it only once.
     */
    void showCancelTimerGuide() {
        findViewById(R.id.fl_cancel_timer_guide)
                .setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_CANCEL_COUNTDOWN", true);
    }

    /**
     * An empty size gives scale 1.0, and a size of 1.1 gives 1.1. With reloadUI true and an
     * adapter present, the layout is rebuilt and the pager returns to the same page.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontScale(boolean reloadUI, String fontSize) {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = !TextUtils.isEmpty(fontSize) ? Float.valueOf(fontSize) : 1.0f;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        if (!reloadUI) {
            return;
        } else if (this.pagerAdapter == null) {
            return;
        } else {
            int currentItem = this.pager.getCurrentItem();
            setContentView(R.layout.activity_homework_exam_exercise_test);
            initViews();
            this.pagerAdapter.
                    onPageChanged(currentItem);
            this.pagerAdapter.onPageShown(currentItem);
            this.pagerAdapter.onPageShown(currentItem - 1);
            this.pagerAdapter.onPageShown(currentItem + 1);
            scrollToQuestion(currentItem, true);
            updateProgressText(currentItem + 1);
        }
    }

    public String getKnowledgeTitle() {
        return getString(R.string.knowledge_name, this.titleName);
    }

    /**
     * Returns true when system auto-rotate is off while the observer is enabled, or when the
     * setting cannot be read; otherwise false.
     */
    protected boolean isAutoRotateDisabled() {
        try {
            boolean systemAutoRotateOff = 
                    Settings.System.getInt(getContentResolver(), "accelerometer_rotation") != 1;
            if (systemAutoRotateOff) {
                if (this.rotationObserver.isEnabled()) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Settings.SettingNotFoundException e) { e.printStackTrace(); }
        return true;
    }

    /**
     * Stops video and cancels the tasks and the pending GIF hide. Time left is stored only when
     * answers are cached, and 0 otherwise, so the next visit starts the group clock afresh.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.pagerAdapter != null) {
            this.pagerAdapter.stopVideoPlayback();
        }
        cancelTimers();
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacks(this.hideDoubtGifRunnable);
        }
        if (this.answerCache != null) {
            if (!this.answerCache.hasAnswers(this.homeworkId)) {
                this.answerCache.saveTimeLeft(this.homeworkId, 0);
            } else {
                this.answerCache.saveTimeLeft(this.homeworkId, this.elapsedTime);
            }
        }
    }

    /**
     * Page web views report back through JavaScript prompts. The message image opens the url from
     * the JSON default value; any other message carries answer and correct.
     */
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject promptJson = new JSONObject(defaultValue);
                    if ("image".equals(message)) {
                        String imageUrl = promptJson.optString("url");
                        navigateImage("YQExamExerciseActivity", imageUrl);
                        result.cancel();
                    } else {
                        // Setting timedOut first stops the question timer. correct is shifted by
                        // 1, as in fetchAnswerForIndex, and the answer is flagged as automatic,
                        // which skips the cancel-countdown hint.
                        timedOut = true;
                        String answer = promptJson.optString("answer");
                        int correct = promptJson.optInt("correct");
                        submitChoiceAnswer(answer, correct + 1, true);
                        result.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes every prompt, including ones whose JSON fails to parse.
                return true;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the answer sheet. No data finishes; code 0 passes the data up and finishes;
        // code 3 jumps to QUESTION_INDEX; code 4 resumes where it left off.
        if (requestCode == 9) {
            this.navigatedAway = false;
            if (data == null) {
                finish();
                return;
            }
            if (resultCode == 0) {
                setResult(0, data);
                finish();
            } else if (resultCode == 3) {
                // Returned from the answer sheet with a question to jump to
                this.userScrolled = false;
                this.timedOut = false;
                int questionIndex = data.getIntExtra("QUESTION_INDEX", -1);
                if (this.pagerAdapter != null) {
                    this.pagerAdapter.onPageChanged(questionIndex);
                    this.pagerAdapter.onPageShown(questionIndex);
                    this.pagerAdapter.notifyPageSelected(questionIndex);
                }
                // Only an index inside the adapter's range moves the pager and restores that
                // question's passed time.
                if (questionIndex >= 0 && questionIndex < this.pagerAdapter.getCount()) {
                    scrollToQuestion(questionIndex, false);
                    this.currentQuestion = this.questions.get(questionIndex);
                    this.questionTimePassed = this.currentQuestion.getTimePassed();
                }
                updateProgressVisibilityAfterReturn();
                // ENTER_LEFT_TIME seconds from the sheet are added to used time before both clocks
                // restart.
                long leftTime = data.getLongExtra("ENTER_LEFT_TIME", 0L);
                this.elapsedSeconds += leftTime;
                startTickTimer();
                startQuestionTimer();
                if (MissionQuestionPicker.getInstance().isTextRenderMode(this.questions.get(questionIndex))) {
                    showChallengeLayout();
                    return;
                }
                hideChallengeLayout();
            } else if (resultCode == 4) {
                // Returned from the answer sheet to continue answering
                this.timedOut = false;
                updateProgressVisibilityAfterReturn();
                startTickTimer();
                startQuestionTimer();
            }
        } else if (requestCode == 188 && resultCode == -1 && data != null) {
            // A picture-selector result (request 188 with RESULT_OK) starts uploading the chosen
            // media.
            try {
                uploadSelectedMedia(PictureSelector.obtainMultipleResult(data));
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Shows the bar when the timer is on, the question is still open or under origin judge, and it
     * has not timed out. Hides it when the timer is off, the question is answered, or it has timed
     * out.
     */
    private void updateProgressVisibilityAfterReturn() {
        if (!this.timerDisabled && (TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.metadata.isOriginJudge())
                && !this.currentQuestion.getUser_answer().isTimeout()) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else if (this.timerDisabled || !TextUtils.isEmpty(this.currentQuestion.getUserAnswer())
                || this.currentQuestion.getUser_answer().isTimeout()) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape video playback, leave full screen first instead of leaving the page
        if (this.pagerAdapter != null && this.isLandscape) {
            this.pagerAdapter.updateVideoPlayback(false, true);
            return;
        }
        // While paused with the overlay visible, back resumes; in every other case it pauses, so
        // back never leaves the page directly.
        if (paused) {
            if (findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
                // If paused state is already showing, resume
                resumeFromPause();
            } else {
                pauseChallenge();
            }
        } else {
            pauseChallenge();
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.button_pause) {
            pauseChallenge();
            if (this.answerCache.hasAnswers(this.homeworkId)) {
            	updateExitText();
            }
        } else if (id == R.id.continue_challenge) {

            resumeFromPause();
        } else if (id == R.id.restart) {
            // Restart asks for confirmation first; confirming resets all progress and deletes the
            // drafts.
            YQConfirmDialog.newInstance().setContent(getString(R.string.are_you_sure_to_start_again))
                    .setListener(new YQConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(YQBaseDialogFragment mFragment) {
                    mFragment.dismiss();
                }

                @Override
                public void onConfirm(YQBaseDialogFragment mFragment) {
                    mFragment.dismiss();
                    resetHomework();
                    DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homeworkId);
                }
            }).setMargin(30).setCancelOutside(false).showDialog(getSupportFragmentManager());
        } else if (id == R.id.exit) {


            // With cached answers, leaving asks whether to keep them. Without any, the drafts are
            // deleted and the page closes.
            if (this.answerCache.hasAnswers(this.homeworkId)) {
                updateExitText();
                showExitDialog();
            } else {
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + this.homeworkId);
                finish();
            }
        } else if (id == R.id.night_mode) {
            hideCancelTimerGuide();
            recreateInNightMode(!isNightMode);
        } else if (id == R.id.font_adjust) {
            hideCancelTimerGuide();
            // Device models on the pinch list get the pinch tutorial instead of the size dialog.
            if (AppMetaConfig.getInstance().getPinchDeviceModels().contains(ScreenUtils2.getDeviceModel())) {
                showPinchTutorial();
            } else {
                showFontSizeDialog();
            }
        } else if (id == R.id.sheet) {
            if (checkFastClick()) return;
            submitAnswers();
        } else if (id == R.id.doubt_sign) {
            if (checkFastClick()) return;
            toggleDoubtSign(true);
        } else if (id == R.id.cancel_timer_task) {
            // The flag is set before the confirm dialog, so it stays set if the user cancels.
            timerCancelledByUser = true;
            toggleTimerCancel();
        } else if (id == R.id.draft_paper) {
            // The draft dialog is keyed by the current question id and the homework id.
            if (this.draftDialog == null || !this.draftDialog.isShowing()) {
                this.draftDialog = new YQDraftDialog(this);
                this.draftDialog.setDraftIds
                    (String.valueOf(this.questions.get(currentIndex).getId()),
                    "DRAFT_TYPE_HOMEWORK" + homeworkId);
                this.draftDialog.showWithAnimation();
            }
        } else if (id == R.id.btn_cancel_countdown) {
            hideCancelCountdown();
        } else if (id == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        }
    }

    /**
     * Landscape sets isLandscape and switches the video to full screen, and portrait reverses
     * both; onBackPressed relies on the flag to leave full screen first.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.pagerAdapter != null) {
                this.isLandscape = true;
                this.pagerAdapter.
                        updateVideoPlayback(true, false);
            }
            return;
        }
        if (this.pagerAdapter != null) {
            this.isLandscape = false;
            this.pagerAdapter.updateVideoPlayback(false, false);
        }
    }

    /**
     * messageHandler is created before loadQuestions because init starts TickTask, which posts to
     * it. Outside the test environment, existencePaidAmount is forced true.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        trackPageEvent("page_id", 19900);
        setContentView(R.layout.activity_homework_exam_exercise_test);
        setStatusBarColorAttr(R.attr.color_f5f5f5_121212);
        this.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.messageHandler = new MessageHandler(this);
        this.homeworkId = getIntent().getIntExtra("HOMEWORK_ID", 0);
        this.titleName = getIntent().getStringExtra("TITLE_NAME");
        this.isBought = getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
        String examJson = getIntent().getStringExtra("INTENT_EXTRA_STRING");
        this.startTime = getIntent().getLongExtra("START_TIME", 0L);
        this.initialIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        this.mockMakeUp = getIntent().getIntExtra("INTENT_MOCK_MAKE_UP", 0);
        this.fromHomeworkSheet = getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        this.homeworkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        this.homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
        this.metadata = getIntent().getParcelableExtra("INTENT_MATADATA");
        this.existencePaidAmount = getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
        this.fromLessonPersonal = getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false);
        this.dialogManager = new WatchTimeTracker(this, 3);
        if (!isTestEnv) {
            this.existencePaidAmount = true;
        }
        try {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params3.height = AppConstants.HEADER_HEIGHT;
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.topMargin = AppConstants.HINT_TOP_MARGIN;
            params1.topMargin = params3.height;
            this.centerParams[0] = params2;
            this.fullParams[0] = params1;
            this.matchParams[0] = params3;
            // An empty extra means there is no exam, so scores are not scaled. Invalid JSON shows
            // an error and finishes.
            if (TextUtils.isEmpty(examJson)) {
            	this.exam = null;
            } else {
            	this.exam = YQGsonUtils.
                        fromJson(new JSONObject(examJson), YQExam.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToastRes(R.string.unknown_error);
            finish();
        }
    	loadQuestions();
        listenFontSizeChange();
        restoreOrientation();
    }

    @Override
    protected void onDestroy() {
        // An open draft dialog is dismissed before super.onDestroy.
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialog.dismiss();
            this.draftDialog = null;
        }
        super.onDestroy();
        if (this.pagerAdapter != null) {
            this.pagerAdapter.unregisterNetworkReceiver();
        }
        if (this.orientationController != null) {
            this.orientationController.stop();
            this.rotationObserver.stopObserving();
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.pauseVideo();
        }
        // Timer.cancel ends each timer's thread; cancelling the tasks alone does not.
        if (this.tickTimer != null) {
            this.tickTimer.cancel();
        }
        if (this.timeLimitTimer != null) {
            this.timeLimitTimer.cancel();
        }
        if (this.autoAdvanceTimer != null) {
            this.autoAdvanceTimer.cancel();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state change sets this, including the ones produced by animated setCurrentItem
        // calls.
        this.userScrolled = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A rising pixel offset means the next page is being pulled in, that is, forward. An
        // offset of 0 (settled) keeps the last direction.
        if (positionOffset != 0) {
            this.isScrollingForward = lastScrollPosition < positionOffsetPixels;
        }
        this.lastScrollPosition = positionOffsetPixels;
    }

    /**
     * On each new page the title, doubt icon and video are refreshed. After a scroll, the answer
     * of the page being left is collected, time is booked to it, and the bar is set for the new
     * question.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (this.pager != null && this.questions != null) {
                if (position >= this.questions.size()) return;
                YQQuestion nextQuestion;
                if (this.questions.get(position) == null) return;
                this.currentIndex = position;
                this.pagerAdapter.onPageChanged(position);
                this.pagerAdapter.onPageShown(position);
                updateProgressText(position + 1);
                this.timedOut = false;
                toggleDoubtSign(false);
                this.pagerAdapter.stopVideoPlayback();
                // Going forward collects from the previous page, or from index 1 when landing on
                // 0. Going backward collects from the next page, or from the landing page itself
                // at the last index. nextQuestion is the question that receives the booked time.
                if (this.userScrolled) {
                    if (this.isScrollingForward) {
                        if (position == this.questions.size() - 1) {
                            fetchAnswerForIndex(position - 1);
                            nextQuestion = this.questions.get(position - 1);
                        } else {
                            if (position == 0) {
                                fetchAnswerForIndex(1);
                                nextQuestion = this.questions.get(position);
                            } else {
                                fetchAnswerForIndex(position - 1);
                                nextQuestion = this.questions.get(position - 1);
                            }
                        }
                    } else {
                        if (position == 0) {
                            fetchAnswerForIndex(1);
                            nextQuestion = this.questions.get(position);
                        } else if (position == this.questions.size() - 1) {
                            fetchAnswerForIndex(position);
                            nextQuestion = this.questions.get(position);
                        } else {
                            fetchAnswerForIndex(position + 1);
                            nextQuestion = this.questions.get(position + 1);
                        }
                    }

                    this.currentQuestion = this.questions.get(position);
                    if (metadata.isSkipDelayedOpen() && this.autoAdvanceTask != null) {
                        this.autoAdvanceTask.cancel();
                    }
                    // A text-render question shows the notice and returns before time booking, the
                    // rotation stop and the video resume.
                    if (MissionQuestionPicker.getInstance().
                            isTextRenderMode(this.questions.get(position))) {
                        showChallengeLayout();
                        return;
                    }
                    hideChallengeLayout();
                    nextQuestion.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds()
                            - this.lastTimestamp + nextQuestion.getAnswerTime());
                    this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
                    // The bar shows only for a question that has not timed out and is unanswered
                    // or under origin judge, and only with the timer on; refreshTimeProgress
                    // restores its saved time.
                    if (!this.currentQuestion.getUser_answer().isTimeout() &&
                            (TextUtils.isEmpty(this.currentQuestion.getUserAnswer())
                                    || metadata.isOriginJudge())) {
                        if (!this.timerDisabled) {
                            this.progressBar.setVisibility(View.VISIBLE);
                        }
                        refreshTimeProgress();
                    } else {
                        this.progressBar.setVisibility(View.GONE);
                    }
                }
                if (this.orientationController != null) {
                    this.orientationController.stop();
                    this.rotationObserver.stopObserving();
                }
                if (this.pagerAdapter != null) {
                    this.pagerAdapter.resumeVideo();
                    this.pagerAdapter.notifyPageSelected(position);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves and closes an open draft dialog and remembers that it was open, so resumeFromPause
        // reopens it.
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialogWasShowing = true;
            this.draftDialog.saveDraft();
            this.draftDialog.dismiss();
            this.draftDialog = null;
            return;
        }
        this.draftDialogWasShowing = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reset timestamp when returning from other pages
        this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        this.isPendingNavigation = false;
        // Only while the text-render notice is visible: loading ends and the notice button shows
        // the update text.
        if (this.challengeLayout.getVisibility() != View.VISIBLE) return;
        dismissLoading();
        this.challengeButton.setText(R.string.new_topic_update);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPaymentState();
        showPostFirstCover();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.pager != null) {
            updateProgressText(this.pager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Going to the background pauses unless the activity is finishing, has navigated away or
        // has navigation pending. The current question then gets the time up to now.
        if (!isFinishing() && 
                !this.navigatedAway && 
                !this.isPendingNavigation) {
            pauseChallenge();
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.stopVideoPlayback();
        }
        if (this.pager != null && this.questions != null && 
                !this.questions.isEmpty()) {
            int currentPosition = this.pager.getCurrentItem();
            YQQuestion question = this.questions.get(currentPosition);
            long timeDiff = (TimeUtils.getInstance().getServerTimeSeconds() - 
                    this.lastTimestamp) + question.getAnswerTime();
            question.setAnswerTime(timeDiff);
            question.getUser_answer().setElapsedTime((int) timeDiff);
            this.lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        }
    }

    void hideCancelCountdown() {
        findViewById(R.id.ll_cancel_countdown)
                .setVisibility(View.GONE);
    }

    void hideCancelTimerGuide() {
        findViewById(R.id.fl_cancel_timer_guide)
                .setVisibility(View.GONE);
    }

    public void loadDisplaySettings() {
        this.themeIndex = ExerciseDisplaySettings.getInstance().getThemeIndex();
        // The adapter receives the font index one higher than the stored setting.
        this.fontIndex = ExerciseDisplaySettings.getInstance().getFontIndex() + 1;
    }

    protected void createHelpers() {
        // The observer uses a main-thread Handler, and updateOrientationLock then applies the
        // current system setting.
        this.rotationObserver = new RotationObserver(this, new Handler());
        this.orientationController = new 
                AutoRotateHelper(getApplicationContext(), this);
        this.rotationObserver.startObserving();
        this.rotationObserver.setRotationListener(this);
        updateOrientationLock();
    }

    @Override
    public void refreshAdjacentPages() {
        // Refreshes the pages on either side; at the edges the adapter receives -1 or the page
        // count, and any error is swallowed.
        try {
            this.pagerAdapter.onPageShown(this.pager.getCurrentItem() - 1);
            this.pagerAdapter.onPageShown(this.pager.getCurrentItem() + 1);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onOrientationResolved(int i) {
    }
}
