/*
 * Runs a timed homework exercise. Questions come from the intent or StudyDataManager and are shown
 * one per page in a ViewPager. Answers arrive from page web views through onJsPrompt, or from the
 * adapter's submitAnswers callback. Each answer is scored into answersByQuestion and
 * categoryScores and written to HomeworkDao as a pending record, so a later launch can resume.
 * Three java.util.Timer threads drive the clocks: a one-second ticker that posts to
 * ActivityHandler for the total and group time, a 20 ms task for each question's limit, and a
 * one-shot two-second auto-advance. Finishing opens the answer sheet with request code 9, whose
 * result either restarts the timers or closes the screen; a group time-out instead submits through
 * the lesson repository and opens the result page.
 */
package com.zalravia.lessonlist.homework;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQTimeOutDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.QuestionStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.course.YQLessonPersonalUtil;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQGapFilling;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * JavaScript is enabled for the question web views; their prompts are routed back through
 * createWebChromeClient.
 */
@SuppressLint({"SetJavaScriptEnabled"})
@Route(
        path = "/homework/exercise"
)
public class YQHomeworkExamExerciseActivity extends YQBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener {
    // Posted by advanceToQuestion with arg1 set to the target page and obj set to a Boolean; a
    // true obj suppresses the cancel-countdown banner.
    private final static int MSG_NEXT_QUESTION = 0;
    // Posted each second by SecondTickTask to count elapsedSeconds for the homework as a whole.
    private final static int MSG_TICK_SECOND = 1;
    // Posted right after MSG_TICK_SECOND to move the displayed group timer by one second.
    private final static int MSG_UPDATE_TIME = 2;
    private final static int SAVE_INTERVAL_SECONDS = 10;
    // Scale of the per-question progress bar: progress = elapsed ms * 2000 / limit ms, so 15000 ms
    // of a 60000 ms limit gives 500.
    private static final int PROGRESS_MAX = 2000;
    // Fallback per-question limit used when the metadata limit is 0 seconds.
    private static final int DEFAULT_TIME_LIMIT_MS = 60 * 1000;
    // Period of ProgressTimerTask; its run adds a literal 20 each time, so the two must match for
    // the bar to follow real time.
    private static final int PROGRESS_STEP_MS = 20;
    // Single-slot holders that onCreate fills with the time label, pager and content layout
    // params.
    public RelativeLayout.LayoutParams[] titleParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] pagerParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] contentParams = new RelativeLayout.LayoutParams[1];
    protected int homeworkId;
    // Pixel offset from the previous onPageScrolled call; the initial -1 makes the first non-zero
    // offset count as forward.
    private int lastPageOffset = -1;
    // Decides which neighbouring page onPageSelected treats as the page being left.
    private boolean scrollingForward = true;
    // Set by any scroll state change; onPageSelected saves the left page's answer only while it is
    // true, and result 3 from the answer sheet clears it.
    private boolean userScrolling = false;
    public int pendingPage = 0;
    // True while the pause overlay is up; ProgressTimerTask does nothing while it is set, and
    // onBackPressed uses it to toggle the overlay.
    private boolean paused;
    private ArrayList<YQQuestion> questions;
    private int startIndex;
    private int homeworkType;
    // Keyed by the question id as a string; insertion order fixes the order of the submitted
    // user_answer array.
    private LinkedHashMap<String, JSONObject> answersByQuestion;
    // One entry per question category, holding myScore, totalScore, type and subjective;
    // buildScoreStats seeds it and AnswerRecorder updates it.
    private LinkedHashMap<String, JSONObject> categoryScores;
    private ViewPager pager;
    private String titleName;
    private boolean isBought;
    // Seconds already spent in earlier sessions, from START_TIME; added to elapsedSeconds whenever
    // the total is persisted.
    private long startTime;
    // Seconds counted by the ticker in this session only.
    private long elapsedSeconds;
    // Parsed from INTENT_EXTRA_STRING; when it is null, submitExam leaves out exam_id and the
    // scaled score totals.
    private YQExam exam;
    private JSONObject submitJson;
    // Server-time seconds when the last answer or page change was charged; the next charge adds
    // the difference to that question's answer time.
    private long lastTimestamp;
    // Fixed in init from questions.size(); advanceToQuestion submits once the index reaches
    // questionCount - 1.
    private int questionCount;
    // The question that the handler and ProgressTimerTask check; it is switched as soon as a move
    // to another page is decided.
    private YQQuestion currentQuestion;
    private HomeworkDao answerCache;
    // Wall-clock seconds at load time; use_time and the time passed to the sheet and result page
    // are measured from it.
    private long startTimeSeconds2;
    // Last selected page; chooses the question for the doubt sign and the draft dialog.
    private int currentPage;
    // Group timer in seconds shown in timeText; it counts down from the group limit in time-limit
    // mode and counts up otherwise.
    private int elapsedTime;
    private boolean hasAnswered = false;
    private int mockMakeUp;
    private boolean fromHomeworkSheet = false;
    private String homeworkEndTime = "";
    // ActivityHandler created in onCreate; timer threads post to it so that view updates run on
    // the main thread.
    private Handler handler;

    // Runs on secondTimer's thread and sends both messages back to back, so each second is counted
    // before the label is updated.
    class SecondTickTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_TICK_SECOND);
            handler.sendEmptyMessage(MSG_UPDATE_TIME);
        }
    }

    // Holds the activity through a WeakReference so that queued messages do not keep a closed
    // screen alive; the first two cases print and swallow any exception.
    static class ActivityHandler extends Handler {
        WeakReference<YQHomeworkExamExerciseActivity> activityRef;

        ActivityHandler(YQHomeworkExamExerciseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // In single-and-explain judge mode the handler returns at once, leaving
                // answerPending and the pager untouched.
                case MSG_NEXT_QUESTION:
                    try {
                        if (activityRef.get().metadata.isSingleAndExplainJudge()) {
                            return;
                        }
                        activityRef.get().updateQuestionProgress();
                        // Moves only if the pager still shows the page before arg1, so a message
                        // that arrives after the user swiped elsewhere does not jump the pager.
                        if ((activityRef.get().pager.getCurrentItem() == msg.arg1 - 1)) {
                            activityRef.get().setPagerItem(msg.arg1, true);
                        }
                        // Lets ProgressTimerTask start counting for the new question.
                        activityRef.get().answerPending = false;
                        // The open draft belongs to the previous question, so it is saved and
                        // closed before the new page is used.
                        if (activityRef.get().draftDialog != null && activityRef.get().draftDialog.isShowing()) {
                            activityRef.get().draftDialog.saveAndDismiss();
                            activityRef.get().draftDialog.dismiss();
                            activityRef.get().draftDialog = null;
                        }
                        // Shows the banner at most until showCancelCountdown stores its flag, and
                        // only for non-forced moves: answers from onJsPrompt pass true, while
                        // time-outs and auto-advance pass false.
                        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_CANCEL_COUNTDOWN", false) && !(Boolean) msg.obj) {
                            activityRef.get().showCancelCountdown();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case MSG_TICK_SECOND:
                    try {
                        // No ticks arrive while paused, because pauseExercise cancels the ticker
                        // task.
                        activityRef.get().elapsedSeconds++;
                        // Persist the elapsed time every ten seconds
                        if ((activityRef.get().elapsedSeconds % 10) == 0) {
                            // Stores the total across sessions, for example startTime 120 and
                            // elapsedSeconds 30 stores 150.
                            activityRef.get().answerCache.updateElapsedTime(activityRef.get().homeworkId, activityRef.get().elapsedSeconds + activityRef.get().startTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_TIME:
                    // Works only with metadata present and the group limit not closed; otherwise
                    // the case falls into default, which does nothing.
                    if (!(activityRef.get().metadata == null || activityRef.get().metadata.isTimeLimitClose())) {
                        // The group clock stands still while the current question is answered
                        // (except in origin-judge mode, where answers can still change), timed
                        // out, or while leaving for the sheet or a time-out.
                        if (!activityRef.get().metadata.isOriginJudge() && !TextUtils.isEmpty(activityRef.get().currentQuestion.getUserAnswer())) {
                            return;
                        }
                        if (activityRef.get().currentQuestion.getUser_answer().isTimeout() || activityRef.get().navigatingToResult) {
                            return;
                        }
                        if (activityRef.get().metadata.isTimeLimit()) {
                            activityRef.get().elapsedTime--;
                        } else {
                            activityRef.get().elapsedTime++;
                        }
                        // When the countdown drops below 1, for example from 1 to 0, the value is
                        // clamped at 0 and navigatingToResult is set so that later ticks return
                        // early and onStop does not pause; then all tasks are cancelled and the
                        // time-out dialog opens.
                        if (activityRef.get().metadata.isTimeLimit() && activityRef.get().elapsedTime < 1) {
                            activityRef.get().elapsedTime = 0;
                            activityRef.get().navigatingToResult = true;
                            activityRef.get().cancelTimers();
                            activityRef.get().showTimeOutDialog();
                            activityRef.get().hideCancelCountdown();
                        }
                        activityRef.get().timeText.setText(activityRef.get().getString(activityRef.get().metadata.isTimeLimit() ? R.string.time_limit_left : R.string.time_used, StringUtils.getInstance().formatMinSecChinese(activityRef.get().elapsedTime)));
                        return;
                    }
                default:
            }
        }
    }

    private TextView timeText;
    private TextView doubtSignView;
    private GifImageView doubtHintImage;
    private RelativeLayout challengeLayout;
    private Button challengeButton;
    private YQHomeworkExamExercisePagerAdapter pagerAdapter;
    private Timer secondTimer;
    private Timer progressTimer;
    private Timer autoAdvanceTimer;
    private SecondTickTask secondTicker;
    private ProgressTimerTask progressTask;
    private AutoAdvanceTask autoAdvanceTask;
    private int doubtCount;
    private YQHomeworkMetadata metadata;
    private Handler uiHandler;

    private YQDraftDialog draftDialog;

    private boolean draftWasShowing = false;
    private TextView cancelTimerText;
    private ProgressBar progressBar;
    private boolean answerPending;
    private int questionElapsed;
    private boolean navigatingToResult;
    private int questionTimeLimitMs;

    // The stored choice has three states: 0 means never set, 1 means the timer is on, and any
    // other value means it is off. On a first run it stores 2 when the metadata flag is 0 and 1
    // otherwise, and for this call it leaves the timer off.
    private void updateTimerButton() {
        cancelTimerText.setVisibility(View.VISIBLE);
        int timerOptionSelected = PreferenceStore.getInstance()
                .getInt2("PREFERENCE_HAS_CLICK_CANCLE_TIMER", 0);
        switch (timerOptionSelected) {
            case 0:
                PreferenceStore.getInstance()
                        .putInt("PREFERENCE_HAS_CLICK_CANCLE_TIMER", metadata.getQuestionTimeLimitFlag() == 0 ? 2 : 1);
                timerCancelled = true;
                break;
            case 1:
                timerCancelled = false;
                break;
            default:
                timerCancelled = true;
                break;
        }
        // The label offers the opposite action, and the progress bar is shown only while the timer
        // runs.
        if (timerCancelled) {
            cancelTimerText.setText(R.string.start_timer_task);
            progressBar.setVisibility(View.GONE);
        } else {
            cancelTimerText.setText(R.string.cancel_timer_task);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // With clicked false, the icon and the question's flag are synced from QuestionStore. With
    // clicked true, the stored sign is toggled; the toast and icon are chosen from the state
    // before the toggle, so an already signed question gets the failure text and the unsigned
    // icon.
    private void refreshDoubtSign(boolean clicked) {
        YQQuestion question = questions.get(currentPage);
        boolean signed = QuestionStore.getInstance().hasDoubtSign(homeworkId, question.getId());
        if (!clicked) {
            AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(this, doubtSignView,
                    signed ?
                            R.attr.act_doubt_signed_exam :
                            R.attr.act_doubt_unsign_exam);
        }
        question.setHasDoubt(signed);
        if (clicked) {
            showToast(signed ? getString(R.string.doubt_sign_failure) : getString(R.string.doubt_sign_success));
            AttrResolver.getInstance().setTopDrawableOfTextViewByAttr(this, doubtSignView,
                    signed ?
                            R.attr.act_doubt_unsign_exam :
                            R.attr.act_doubt_signed_exam);
            if (signed) {
                QuestionStore.getInstance().deleteDoubtSign(homeworkId, question.getId());
                question.setHasDoubt(false);
            } else {
                QuestionStore.getInstance().saveDoubtSign(homeworkId, question.getId());
                question.setHasDoubt(true);
            }
        }
    }

    // Plays the gif hint only while the stored flag is unset, and hides it after 3000 ms through
    // hideDoubtHintTask; finish removes that pending callback.
    private void showDoubtGuideOnce() {
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_DOUBT_SIGN", false)) {
            doubtHintImage.setVisibility(View.VISIBLE);
            GifDrawable drawable = (GifDrawable) doubtHintImage.getDrawable();
            drawable.start();
            uiHandler.postDelayed(hideDoubtHintTask, 3000L);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
        }
    }

    // Posted on uiHandler; finish removes it so that it does not run after the screen closes.
    Runnable hideDoubtHintTask = new Runnable() {
        @Override
        public void run() {
            doubtHintImage.setVisibility(View.GONE);
        }
    };

    // Called just before the repository submit. It adds every doubted question to doubtCount and
    // marks every unanswered question as timed out with an empty answer, so the submitted list
    // states each question's outcome.
    private void prepareQuestionsForSubmit() {
        for (int i = 0; i < questions.size(); i++) {
            YQQuestion question = questions.get(i);
            if (question.isHasDoubt()) {
                doubtCount++;
            }
            if (TextUtils.isEmpty(question.getUserAnswer())) {
                question.getUser_answer().setTimeout(1);
                question.setUserAnswer("");
            }
        }
    }

    // With fromReset the saved value is ignored. Otherwise a saved 0 means no saved time in limit
    // mode: a 1800 s limit with saved 0 gives 1800, and saved 950 gives 950. In count-up mode the
    // saved value is used as it stands, and the result is always written back to the cache.
    private void refreshTimeLabel(boolean fromReset) {
        if (metadata.isTimeLimitClose()) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            int saved = answerCache.getLimitTime(homeworkId);
            if (metadata.isTimeLimit()) {
                if (fromReset) {
                    elapsedTime = metadata.getQuestionGroupTimeLimit();
                } else {
                    elapsedTime = saved == 0 ? metadata.getQuestionGroupTimeLimit() : saved;
                }
                timeText.setText(getString(R.string.time_limit_left, StringUtils.getInstance().formatMinSecChinese(elapsedTime)));
            } else {
                if (fromReset) {
                    elapsedTime = 0;
                } else {
                    elapsedTime = saved;
                }
                timeText.setText(getString(R.string.time_used, StringUtils.getInstance().formatMinSecChinese(elapsedTime)));
            }
        }
        answerCache.updateLimitTime(homeworkId, elapsedTime);
    }

    private void hideChallengeLayout() {
        challengeLayout.setVisibility(View.GONE);
    }

    // The intent list takes priority over StudyDataManager's filtered list, and an empty result
    // closes the screen. Doubt flags are restored before init so that the adapter sees them. The
    // timestamps are taken after init, so answer time starts once the views exist.
    private void loadQuestionsFromIntent() {
        ArrayList<YQQuestion> questionsFromIntent = getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
        if (questionsFromIntent == null) {
            questionsFromIntent = StudyDataManager.getInstance().getFilteredQuestions();
        }
        questions = questionsFromIntent;
        if (questions == null || questions.isEmpty()) {
            showToastById(R.string.unknown_error);
            finish();
            return;
        }
        for (int i = 0; i < questions.size(); i++) {
            YQQuestion question = questions.get(i);
            question.setHasDoubt(QuestionStore.getInstance().hasDoubtSign(homeworkId, question.getId()));
        }
        init();
        lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        startTimeSeconds2 = System.currentTimeMillis() / 1000L;
        // pager.getCurrentItem() already reflects the jump to startIndex made in initViews.
        if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(pager.getCurrentItem()))) {
            showChallengeLayout();
        } else {
            hideChallengeLayout();
        }
    }

    // Rebuilds one score entry per category in first-seen order, with myScore 0 and totalScore the
    // sum of that category's question scores. For two questions scored "2.5" and "3", totalScore
    // goes 0, 2.5, 5.5. A score string that is not numeric throws, and the catch leaves the maps
    // partly filled.
    private void buildScoreStats() {
        try {
            answersByQuestion = new LinkedHashMap<>();
            categoryScores = new LinkedHashMap<>();
            LinkedHashMap<String, JSONObject> knowledgeScores = new LinkedHashMap<>();
            for (int i = 0; i < questions.size(); i++) {
                YQQuestion question = questions.get(i);
                JSONObject scoreItem = new JSONObject();

                if (!categoryScores.containsKey(question.getCategory())) {
                    scoreItem.put("myScore", 0.0D);
                    scoreItem.put("totalScore", 0.0D);
                    scoreItem.put("type", question.getCategory());
                    scoreItem.put("subjective", question.isSubjective());
                    categoryScores.put(question.getCategory(), scoreItem);
                }

                if (!TextUtils.isEmpty(question.getKnowledge())) {
                    if (!knowledgeScores.containsKey(question.getKnowledge())) {
                        JSONObject knowledgeItem = new JSONObject();
                        knowledgeItem.put("score", 0);
                        knowledgeItem.put("type", question.getKnowledge());
                        knowledgeScores.put(question.getKnowledge(), scoreItem);
                    }
                }

                double totalScore = categoryScores.get(question.getCategory()).optDouble("totalScore");
                // The running total is passed through the resource's decimal pattern before the
                // next score is added.
                DecimalFormat df = new DecimalFormat(getString(R.string.decimal_format2));
                double parsedTotal = Double.parseDouble(df.format(totalScore));
                categoryScores.get(question.getCategory()).put("totalScore", parsedTotal + Double.parseDouble(question.getScore()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs from init and again from switchNightMode after setContentView, so it must rebind every
    // view and rebuild the adapter and uiHandler. It needs answerCache and metadata to be set
    // already, because refreshTimeLabel reads them.
    private void initViews() {
        uiHandler = new Handler();
        challengeLayout = findViewById(R.id.rl_challenge_new_topic);
        challengeButton = findViewById(R.id.btn_challenge_new_topic);
        findViewById(R.id.layout_pause_info)
                .setOnTouchListener(touchBlocker);
        doubtHintImage = findViewById(R.id.doubt_sign_image);
        timeText = findViewById(R.id.text_time);
        cancelTimerText = findViewById(R.id.cancel_timer_task);
        progressBar = findViewById(R.id.progress_timer);
        // Must be set before any setProgress call, because progress values are computed against
        // 2000.
        progressBar.setMax(PROGRESS_MAX);
        showDoubtGuideOnce();
        doubtSignView = findViewById(R.id.doubt_sign);
        pager = (ViewPager) findViewById(R.id.pager_exam_exercise);
        pagerAdapter = new YQHomeworkExamExercisePagerAdapter(this, questions, metadata);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        ((TextView) findViewById(R.id.pause_level_name)).setText(titleName);
        refreshDoubtSign(false);
        refreshTimeLabel(false);
        updateTimerButton();
        currentQuestion = questions.get(startIndex);
        // When resuming at a later question it jumps there, and hides the bar if that question was
        // already answered or timed out.
        if (startIndex > 0) {
            setPagerItem(startIndex, true);

            if (currentQuestion.getUser_answer().isTimeout() || !TextUtils.isEmpty(currentQuestion.getUserAnswer())) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private boolean timerCancelled;

    // Launches the sheet with request code 9, which onActivityResult handles. IS_ANSWER_FINISHED
    // is true only when the mode is neither origin-judge nor not-set. submitExam passes
    // computeRemainingTime(false) as courseId.
    private void openAnswerSheet(String userAnswer, int groupId, int examId,
                                 long endTime, long timeUsed, String name,
                                 boolean isBought, String courseName, long courseId) {
        ARouter
                .getInstance()
                .build("/explain/variety_answer_sheet")
                .withInt("FROM_TYPE", 14)
                .withBoolean("IS_ANSWER_FINISHED", !metadata.isOriginJudge() && !metadata.isNotSet())
                .withString("INTENT_EXAM_SUBMIT", userAnswer)
                .withInt("MISSION_ID", 0)
                .withString("INTENT_EXTRA_STRING", "")
                .withInt("MOCK_GROUP_ID", groupId)
                .withInt("MOCK_EXAM_ID", examId)
                .withInt("INTENT_MOCK_MAKE_UP", mockMakeUp)
                .withInt("UNANSWERED_COUNT", questionCount)
                .withLong("END_TIME", endTime)
                .withLong("ANSWER_LENGTH", timeUsed)
                .withString("TITLE_NAME", name)
                .withInt("HOMEWORK_ID", homeworkId)
                .withBoolean("INTENT_IS_BOUGHT", isBought)
                .withBoolean("INTENT_HOMEWORK_DOING", true)
                .withString("INTENT_COURSE_NAME", courseName)
                .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                .withLong("INTENT_COURSE_NAME", courseId)
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", fromHomeworkSheet)
                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal)
                .navigation(this, 9);
        // Stops onStop from pausing and freezes MSG_UPDATE_TIME while the sheet is in front.
        navigatingToResult = true;
    }

    // Called only after a successful submit; it finishes the screen so that Back does not return
    // to the finished exercise.
    private void openResultPage(long timeUsed, YQHomework homework) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOMEWORK_DETAIL", homework);
        ARouter
                .getInstance()
                .build("/homework/object_result")
                .with(bundle)
                .withInt("FROM_TYPE", 14)
                .withLong("ANSWER_LENTH", timeUsed)
                .withBoolean("INTENT_FROM_FORWORD", true)
                .withBoolean("INTENT_IS_BOUGHT", getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false))
                .withString("COURSE_HOME_WORK_END_TIME", homeworkEndTime)
                .withInt("COURSE_HOME_WORK_TYPE", homeworkType)
                .withBoolean("INTENT_FROM_LESSON_PERSONAL", fromLessonPersonal)
                .navigation();
        finish();
    }

    // Equal to PROGRESS_MAX; all progress arithmetic in this class scales by this value.
    private static final int PROGRESS_FULL = 2000;

    // Drops the first and last characters when the text begins with a quote, so "\"{...}\""
    // becomes {...}.
    private String stripQuotes(String raw) {
        if (raw.startsWith("\"")) {
            return raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    // From the last index this submits instead of moving. Otherwise the target is currentIndex + 1
    // (held in previousIndex), and currentQuestion switches at once so the timers check the new
    // question; the page change follows 100 ms later through the handler. With 5 questions, index
    // 3 posts arg1 4, and index 4 calls submitExam.
    private void advanceToQuestion(int currentIndex, boolean force) {
        if (currentIndex == questionCount - 1) {
            submitExam();
            return;
        }
        int previousIndex = currentIndex + 1;
        currentQuestion = questions.get(previousIndex);
        Message message = Message.obtain();
        message.what = MSG_NEXT_QUESTION;
        message.arg1 = previousIndex;
        message.obj = force;
        handler.sendMessageDelayed(message, 100L);
    }

    // Charges the time since lastTimestamp to the current page's question: answer time 12,
    // lastTimestamp 1000 and now 1007 give 19. It then scores the answer, stores the result and
    // writes a pending record whose last flag is 1 for an empty answer.
    private void submitAnswer(String userInput, int correctResult, boolean noDelay) {
        PushTagManager.getInstance().addExerciseTagIfNeeded();

        int pageIndex = pager.getCurrentItem();
        YQQuestion question = questions.get(pageIndex);
        long timeSpent = TimeUtils.getInstance().getServerTimeSeconds() - lastTimestamp + question.getAnswerTime();
        question.setAnswerTime(timeSpent);
        lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        JSONObject result = AnswerRecorder.getInstance().scoreObjectiveAnswer(question, correctResult, lastTimestamp, userInput, categoryScores, answersByQuestion);
        answersByQuestion.put(String.valueOf(question.getId()), result);
        saveAnswerToCache(question, userInput, correctResult, timeSpent, TextUtils.isEmpty(userInput) ? 1 : 0);
        // An empty answer comes from a time-out. The page is redrawn to show that state and the
        // exercise moves on, unless the mode is single-and-explain judge or the input contains the
        // correct or error text.
        if (TextUtils.isEmpty(userInput)) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.onPageShown(pageIndex);
            if (!metadata.isSingleAndExplainJudge() &&
                    !userInput.contains(getString(R.string.homework_correct)) &&
                    !userInput.contains(getString(R.string.error))) {
                advanceToQuestion(pageIndex, noDelay);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // In skip-delayed-open mode the next question follows after two seconds, so the
            // feedback stays visible; otherwise it moves on at once under the same mode and text
            // checks.
            if (metadata.isSkipDelayedOpen()) {
                scheduleAutoAdvance(pageIndex);
            } else if (!metadata.isSingleAndExplainJudge() &&
                    !userInput.contains(getString(R.string.homework_correct)) &&
                    !userInput.contains(getString(R.string.error))) {
                advanceToQuestion(pageIndex, noDelay);
            }
        }
        hasAnswered = true;
        answerCache.updateElapsedTime(homeworkId, elapsedSeconds + startTime);
    }

    // Does the same timing, scoring and caching as submitAnswer, but for any page and with no
    // paging or view changes. It is used for the page being left and scores through scoreAnswer
    // rather than scoreObjectiveAnswer.
    private void saveAnswerForPage(String userInput, int correctResult, int page) {
        YQQuestion question = questions.get(page);
        long timeSpent = TimeUtils.getInstance().getServerTimeSeconds() - lastTimestamp + question.getAnswerTime();
        question.setAnswerTime(timeSpent);
        lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        JSONObject result = AnswerRecorder.getInstance().scoreAnswer(question, correctResult, lastTimestamp, userInput, categoryScores, answersByQuestion);
        answersByQuestion.put(String.valueOf(question.getId()), result);
        saveAnswerToCache(question, userInput, correctResult, timeSpent, TextUtils.isEmpty(userInput) ? 1 : 0);

        answerCache.updateElapsedTime(homeworkId, elapsedSeconds + startTime);
    }

    // Restores the bar from the question's saved milliseconds, for example 30000 of 60000 gives
    // 1000. It must run after startProgressTimer has set questionTimeLimitMs, which is the
    // divisor.
    private void updateQuestionProgress() {
        questionElapsed = currentQuestion.getTimePassed();
        progressBar.setProgress(questionElapsed * PROGRESS_FULL / questionTimeLimitMs);
    }

    // Ignores indices at or past the end, so an advance beyond the last page or a stale index does
    // nothing.
    private void setPagerItem(int questionIndex, boolean smooth) {
        if (pager != null && questions != null) {
            if (questionIndex >= questions.size()) {
                return;
            }
            if (smooth) {
                pager.setCurrentItem(questionIndex);
            } else {
                pager.setCurrentItem(questionIndex, false);
            }
        }
    }

    // Cancels the per-question task while the overlay covers the page; only a later
    // startProgressTimer call starts a new one.
    private void showChallengeLayout() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        challengeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_challenge_new_topic_continue)
                .setVisibility(View.GONE);
    }

    // Retain just finishes, keeping the pending records and both stored times for a resume. The
    // other choice wipes those, the doubt signs and the drafts first, so finish then finds no
    // pending records and stores a limit time of 0.
    private void confirmSaveProgressDialog() {
        showConfirmDialog(R.string.schedule_of_work,
                getString(R.string.save_homework_progress_then_continue), R.string.retain, R.string.without_retain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerCache.deletePendingRecords(homeworkId);
                        answerCache.updateElapsedTime(homeworkId, 0L);
                        answerCache.updateLimitTime(homeworkId, 0);
                        QuestionStore.getInstance().deleteDoubtSigns(homeworkId);
                        DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homeworkId);
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    // A new dialog is created on every call, and the tag lookup stops a second one from being
    // added; if one is already present, the transaction commits with nothing in it.
    // commitAllowingStateLoss is used because this runs from a timer tick that can come after the
    // state has been saved.
    private void showTimeOutDialog() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        YQTimeOutDialog dialog = new YQTimeOutDialog();
        if (!dialog.isAdded() && manager.findFragmentByTag("timeOutDialog") == null) {
            ft.add(dialog, "timeOutDialog");
        }
        if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            return;
        }
        ft.commitAllowingStateLoss();
        dialog.setCallback(new YQTimeOutDialog.TimeOutCallback() {
            @Override
            public void onTimeOut() {
                // A time-out submits with server time through the repository, not through the
                // answer sheet.
                requestServerTimeAndSubmit();
            }
        });
    }

    // Converts the limit from seconds to ms, so 45 gives 45000 and 0 gives 60000. Each call
    // schedules a new task on the shared Timer, and a previous task that was not cancelled keeps
    // running beside it.
    private void startProgressTimer() {
        int timeLimitSeconds = metadata.getQuestionTimeLimit();
        questionTimeLimitMs = timeLimitSeconds == 0 ? DEFAULT_TIME_LIMIT_MS : timeLimitSeconds * 1000;
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0L, PROGRESS_STEP_MS);
    }

    // One-shot move to the next question after 2000 ms; onPageSelected cancels it in
    // skip-delayed-open mode when the user swipes first.
    private void scheduleAutoAdvance(int questionIndex) {
        if (autoAdvanceTimer == null) {
            autoAdvanceTimer = new Timer();
        }
        autoAdvanceTask = new AutoAdvanceTask(questionIndex);
        autoAdvanceTimer.schedule(autoAdvanceTask, 2000L);
    }

    // The first run has no delay, so resuming counts a second at once.
    private void startSecondTicker() {
        if (secondTimer == null) {
            secondTimer = new Timer();
        }
        secondTicker = new SecondTickTask();
        secondTimer.schedule(secondTicker, 0L, 1000L);
    }

    // Path for launches with INTENT_FROM_LESSON_PERSONAL. It sends the scene ids from
    // YQLessonPersonalUtil along with remainingSeconds, which requestServerTimeAndSubmit fills
    // with server time. On success it clears the stored progress through new HomeworkDao instances
    // and opens the result page; on failure it hands the error to handleRequestError.
    private void submitToLesson(long remainingSeconds) {
        prepareQuestionsForSubmit();
        YQICourseCallback<YQHomework> callback = new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework homework) {
                homework.setCourseName(getIntent().getStringExtra("INTENT_COURSE_NAME"));
                new HomeworkDao().deletePendingRecords(homeworkId);
                new HomeworkDao().updateElapsedTime(homeworkId, 0L);
                new HomeworkDao().updateLimitTime(homeworkId, 0);
                openResultPage(System.currentTimeMillis() / 1000L - startTimeSeconds2, homework);
            }

            @Override
            public void onFailure(ApiException exception) {
                handleRequestError(YQHomeworkExamExerciseActivity.this, exception);
            }
        };
        YQLessonPersonalUtil lessonUtil = YQLessonPersonalUtil.INSTANCE;
        Injection.provideLessonRepository().submitByScene(
                lessonUtil.getSceneId(),
                lessonUtil.getSceneKey(),
                questions,
                remainingSeconds,
                computeRemainingTime(true),
                lessonUtil.getPlanDetailId(),
                callback);
    }

    // While the challenge overlay is visible the page cannot answer, so an empty answer is
    // recorded. Otherwise the adapter returns the page's answer JSON. Any wrapping quotes and all
    // backslashes are removed, so escaped text such as \"{\\\"correct\\\":0}\" becomes
    // {"correct":0}. correct is shifted by one, as in onJsPrompt.
    private void fetchGapFillingAnswer(int index) {
        if (challengeLayout.getVisibility() == View.VISIBLE) {
            saveAnswerForPage("", 0, index);
            return;
        }
        try {
            pagerAdapter.submitAnswers(index, new YQPagerAdapterError.AnswerCallback() {
                @Override
                public void onAnswer(String answerJson) {
                    if (answerJson == null) {
                        return;
                    }
                    YQGapFilling answer = new YQGapFilling();
                    try {
                        // If parsing throws, the freshly built YQGapFilling stays in place and is
                        // saved with its default fields.
                        answer = YQGsonUtils.fromJson(stripQuotes(answerJson).replace("\\", ""), YQGapFilling.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (answer != null) {
                        saveAnswerForPage(YQGsonUtils.toJson(answer.getAnswer()), answer.getCorrect() + 1, index);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    // Both paths first run prepareQuestionsForSubmit and clear the stored progress on success;
    // they differ only in the repository call.
    private void submitHomework(long remainingSeconds) {
        if (fromLessonPersonal) {
            submitToLesson(remainingSeconds);
        } else {
            prepareQuestionsForSubmit();
            YQICourseCallback<YQHomework> callback = new YQICourseCallback<YQHomework>() {
                @Override
                public void onSuccess(YQHomework homework) {
                    homework.setCourseName(getIntent().getStringExtra("INTENT_COURSE_NAME"));
                    new HomeworkDao().deletePendingRecords(homeworkId);
                    new HomeworkDao().updateElapsedTime(homeworkId, 0L);
                    new HomeworkDao().updateLimitTime(homeworkId, 0);
                    openResultPage(System.currentTimeMillis() / 1000L - startTimeSeconds2, homework);
                }

                @Override
                public void onFailure(ApiException exception) {
                    handleRequestError(YQHomeworkExamExerciseActivity.this, exception);
                }
            };
            Injection.provideLessonRepository().setObjectHomeworkSubmit(
                    homeworkId,
                    questions,
                    remainingSeconds,
                    getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false),
                    computeRemainingTime(true),
                    callback);
        }
    }

    // Callers pass a 1-based number, so page 0 of 8 shows "1/8".
    private void updateQuestionCounter(int currentPosition) {
        try {
            setTextTitleText(currentPosition + "/" + questions.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The last argument is 1 for an empty answer, as both callers compute it.
    private void saveAnswerToCache(YQQuestion question, String answer, int correct, long timeUsed, int isRandom) {
        answerCache.savePendingRecord(homeworkId, question.getId(), answer, correct, timeUsed, isRandom);
    }

    // The order matters here. answerCache must exist before initViews, since refreshTimeLabel
    // reads it, and the timers start last, so their first tick finds the handler, currentQuestion
    // and cache in place.
    private void init() {
        questionCount = questions.size();
        secondTimer = new Timer();
        progressTimer = new Timer();
        autoAdvanceTimer = new Timer();
        answerCache = new HomeworkDao();
        initViews();
        buildScoreStats();
        startSecondTicker();
        startProgressTimer();
    }

    // Setting answerPending stops ProgressTimerTask from counting until MSG_NEXT_QUESTION or a
    // page change clears it.
    private void resetQuestionElapsed() {
        questionElapsed = 0;
        answerPending = true;
    }

    // Cancels only the scheduled tasks; the Timer threads stay alive so that the start methods can
    // reuse them, and onDestroy stops the threads.
    private void cancelTimers() {
        if (secondTicker != null) {
            secondTicker.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (autoAdvanceTask != null) {
            autoAdvanceTask.cancel();
        }
    }

    // Switching the per-question timer restarts the whole exercise, and a network check runs
    // first. The stored value becomes 1 (on) when the timer is currently off and 2 (off) when it
    // is on, so updateTimerButton reads back the flipped state.
    private void confirmRestart() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        showConfirmDialog(R.string.restart,
                timerCancelled
                        ? getString(R.string.restart_challenge_by_open_timer)
                        : getString(R.string.restart_challenge_by_cancel_timer),
                R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
                        PreferenceStore.getInstance().putInt("PREFERENCE_HAS_CLICK_CANCLE_TIMER", timerCancelled ? 1 : 2);
                        timerCancelled = !timerCancelled;
                        updateTimerButton();
                        resetExercise();
                    }
                }, null);
    }

    // Only the ticker needs restarting, because pausing leaves the progress task scheduled and it
    // merely skips while paused. A draft that onPause closed is reopened for the current page.
    private void resumeExercise() {
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        paused = false;
        startSecondTicker();

        if (draftDialog == null && draftWasShowing) {
            draftDialog = new YQDraftDialog(this);
            draftDialog.setDraftIds(String.valueOf(questions.get(currentPage).getId()), "DRAFT_TYPE_HOMEWORK" + homeworkId);
            draftDialog.showWithAnimation();
        }
    }

    // Saves the total and the group time, so a process death during the pause resumes from here.
    // The cancel-timer guide appears only while the timer is on and its stored flag is unset.
    private void pauseExercise() {
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        paused = true;
        hideCancelCountdown();
        findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);
        answerCache.updateElapsedTime(homeworkId, elapsedSeconds + startTime);
        answerCache.updateLimitTime(homeworkId, elapsedTime);
        secondTicker.cancel();

        if (!timerCancelled && !PreferenceStore.getInstance()
                .getBoolean2("PREFERENCE_CANCEL_COUNTDOWN", false)) {
            showCancelTimerGuide();
        } else {
            hideCancelTimerGuide();
        }
    }

    // Clears every question before notifyDataSetChanged, so the pages redraw blank, and cancels
    // the old tasks before new ones start, so none run twice. refreshTimeLabel(true) restores the
    // full group limit, or 0 in count-up mode.
    private void resetExercise() {
        for (YQQuestion question : questions) {
            question.setUserAnswer("");
            question.setUserScore(getString(R.string.decimal_format5));
            question.setCorrect(0);
            question.getUser_answer().setTimeout(0);
            question.setTimePassed(0);
            question.setHasDoubt(false);
        }
        questionElapsed = 0;
        paused = false;
        cancelTimers();
        answerCache.deletePendingRecords(homeworkId);
        answerCache.updateElapsedTime(homeworkId, 0L);
        QuestionStore.getInstance().deleteDoubtSigns(homeworkId);
        answerCache.updateLimitTime(homeworkId, 0);
        refreshTimeLabel(true);
        submitJson = new JSONObject();
        pagerAdapter.notifyDataSetChanged();
        setPagerItem(0, true);
        currentQuestion = questions.get(0);
        findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        buildScoreStats();
        elapsedSeconds = 0L;
        startSecondTicker();
        startProgressTimer();
    }

    // If the server time cannot be fetched, TimeUtils' own server-time value is used instead, so
    // the submit still goes ahead.
    private void requestServerTimeAndSubmit() {
        showLoading();
        YQICourseCallback<Long> callback = new YQICourseCallback<Long>() {
            @Override
            public void onSuccess(Long serverTime) {
                submitHomework(serverTime);
            }

            @Override
            public void onFailure(ApiException exception) {
                submitHomework(TimeUtils.getInstance().getServerTimeSeconds());
            }
        };
        Injection.provideConfigRepository().metaTime(callback);
    }

    // With the group limit closed it returns total seconds, startTime + elapsedSeconds. In limit
    // mode, true returns the whole limit and false returns the time used, so limit 1800 with 600
    // left gives 1200. In count-up mode it returns elapsedTime.
    private long computeRemainingTime(boolean isTimeout) {
        if (metadata.isTimeLimitClose()) {
            return startTime + elapsedSeconds;
        }
        if (metadata.isTimeLimit()) {
            return isTimeout ? metadata.getQuestionGroupTimeLimit() : metadata.getQuestionGroupTimeLimit() - elapsedTime;
        }
        return elapsedTime;
    }

    // Reached from the sheet button and after the last question. It first saves the current page's
    // gap-filling answer, then builds a submission from answersByQuestion as it stands when the
    // loop below runs.
    private void submitExam() {
        fetchGapFillingAnswer(pager.getCurrentItem());
        JSONObject submitRoot = new JSONObject();
        submitJson = new JSONObject();
        JSONArray scoreDetails = new JSONArray();
        JSONArray userAnswers = new JSONArray();
        JSONObject statsJson = new JSONObject();
        try {
            for (JSONObject answer : answersByQuestion.values()) {
                userAnswers.put(answer);
            }
            double totalScore2 = 0.0D;
            double totalMyScore2 = 0.0D;
            double totalObjectiveScore2 = 0.0D;
            double totalSubjectiveScore2 = 0.0D;
            for (JSONObject scoreEntry : categoryScores.values()) {
                double categoryTotal = scoreEntry.optDouble("totalScore");
                double categoryScore = scoreEntry.optDouble("myScore");
                // The totals are summed from the unscaled values; a copy of the entry is scaled
                // below.
                totalScore2 += categoryTotal;
                totalMyScore2 += categoryScore;
                if (scoreEntry.optBoolean("subjective")) {
                    totalSubjectiveScore2 += scoreEntry.optDouble("myScore");
                } else {
                    totalObjectiveScore2 += scoreEntry.optDouble("myScore");
                }
                DecimalFormat two = new DecimalFormat(getString(R.string.decimal_format2));
                // Scale each category by the exam's score rate
                if (exam != null) {
                    double scaledScore = Double.parseDouble(two.format(exam.getScoreRate() * categoryScore));
                    // Because the scaling is applied to a copy, categoryScores keeps unscaled
                    // values, and a later submitExam call scales again from them instead of
                    // compounding.
                    scoreEntry = new JSONObject(scoreEntry.toString());
                    scoreEntry.put("totalScore", exam.getScoreRate() * categoryTotal);
                    scoreEntry.put("myScore", scaledScore);
                }
                scoreDetails.put(scoreEntry);
            }
            DecimalFormat two2 = new DecimalFormat(getString(R.string.decimal_format2));
            if (exam != null) {
                // The summed scores are rounded to the decimal pattern before being stored, but
                // the total at 920 is not rounded.
                double scaledMyScore = Double.parseDouble(two2.format(totalMyScore2 * exam.getScoreRate()));
                double scaledSubjective = Double.parseDouble(two2.format(totalSubjectiveScore2 * exam.getScoreRate()));
                double scaledObjective = Double.parseDouble(two2.format(exam.getScoreRate() * totalObjectiveScore2));
                double scaledTotal = totalScore2 * exam.getScoreRate();
                statsJson.put("totalScore", scaledTotal);
                // total_score comes from the exam's own stated total, not from the sum of the
                // question scores.
                statsJson.put("total_score", exam.getTotalScore() * exam.getScoreRate());
                statsJson.put("title", exam.getName());
                submitRoot.put("exam_id", exam.getId());
                statsJson.put("subjectiveScore", scaledSubjective);
                statsJson.put("objectiveScore", scaledObjective);
                statsJson.put("myScore", scaledMyScore);
            }
            statsJson.put("scoreDetail", scoreDetails);
            statsJson.put("use_time", (System.currentTimeMillis() / 1000) - startTimeSeconds2);
            submitJson.put("user_answer", userAnswers);
            submitJson.put("stats", statsJson);
            submitRoot.put("data", submitJson);
            submitRoot.put("token", UserSession.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int currentIndex = pager.getCurrentItem();
        YQQuestion question = questions.get(currentIndex);
        // Charges the time spent on the current question before the question list is handed to
        // StudyDataManager.
        question.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - lastTimestamp + question.getAnswerTime());
        lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        // These direct calls need init to have run; onActivityResult restarts the tasks for
        // results 3 and 4.
        secondTicker.cancel();
        progressTask.cancel();
        if (autoAdvanceTask != null) {
            autoAdvanceTask.cancel();
        }
        answerCache.updateElapsedTime(homeworkId, elapsedSeconds + startTime);
        answerCache.updateLimitTime(homeworkId, elapsedTime);
        openAnswerSheet(submitRoot.toString(), getIntent().getIntExtra("MOCK_GROUP_ID", 0), getIntent().getIntExtra("MOCK_EXAM_ID", 0), getIntent().getLongExtra("END_TIME", 0L), (System.currentTimeMillis() / 1000) - startTimeSeconds2, titleName, isBought, getIntent().getStringExtra("INTENT_COURSE_NAME"), computeRemainingTime(false));
    }

    private boolean fromLessonPersonal = false;

    // Consumes every touch on the view it is attached to.
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    void hideCancelCountdown() {
        findViewById(R.id.ll_cancel_countdown).setVisibility(View.GONE);
    }

    void hideCancelTimerGuide() {
        findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.GONE);
    }

    // A title of exactly 4 characters is shown plainly; in a longer one, characters from index 4
    // to the end take the themed grey colour, so a 10-character title greys characters 4 to 9.
    public void updateExitText() {
        String title = getString(R.string.exit_practice_save);
        int specialLength = 4;
        if (title.length() == specialLength) {
            ((TextView) findViewById(R.id.exit)).setText(title);
        } else {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
            ((TextView) findViewById(R.id.exit))
                    .setText(StringUtils.getInstance().colorSmallSpan(this, title, specialLength, title.length(), typedValue));
        }
    }

    // Rebuilds the whole screen in the new theme. setContentView replaces every view, initViews
    // rebinds them and builds a new adapter, the pages around the current one are refreshed, and
    // the screen ends in the paused state.
    protected void switchNightMode(boolean isNight) {
        int current = pager.getCurrentItem();
        super.setNightMode(isNight);
        AppConfig.getInstance().setSoundOn(true);
        AppState.getInstance().setNightMode(isNightMode);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        setContentView(R.layout.activity_homework_exam_exercise);
        initViews();
        pagerAdapter.onPageShown(current);
        pagerAdapter.onPageShown(current - 1);
        pagerAdapter.onPageShown(current + 1);
        setPagerItem(current, true);
        updateQuestionCounter(current + 1);
        pauseExercise();
    }

    // Shows the banner and stores the flag that keeps MSG_NEXT_QUESTION from showing it again;
    // DelayedTrigger hides it after its delay of 10.0.
    void showCancelCountdown() {
        findViewById(R.id.ll_cancel_countdown).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", true);
        final DelayedTrigger d = new DelayedTrigger();
        d.rescheduleDelayed(10.0F);
        d.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                d.cancel();
                hideCancelCountdown();
            }
        });
    }

    void showCancelTimerGuide() {
        findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_CANCEL_COUNTDOWN", true);
    }

    // After closing, the stored group time is kept only when pending answers exist; otherwise it
    // is zeroed, so leaving without answering starts fresh next time.
    @Override
    public void finish() {
        super.finish();
        cancelTimers();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideDoubtHintTask);
        }
        if (answerCache != null) {
            if (answerCache.hasPendingRecords(homeworkId)) {
                answerCache.updateLimitTime(homeworkId, elapsedTime);
            } else {
                answerCache.updateLimitTime(homeworkId, 0);
            }
        }
    }

    // Request code 9 is the answer sheet. A null intent or RESULT_CANCELED closes the screen.
    // Result 3 jumps to the chosen QUESTION_INDEX, result 4 returns to the same page, and any
    // other code leaves the tasks that submitExam cancelled stopped.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9) {
            navigatingToResult = false;
            if (data == null) {
                finish();
                return;
            }
            switch(resultCode) {
                case RESULT_CANCELED:
                    setResult(RESULT_CANCELED, data);
                    finish();
                    break;
                case 3:
                    userScrolling = false;
                    answerPending = false;
                    int examIndex = data.getIntExtra("QUESTION_INDEX", -1);
                    if (pagerAdapter != null) {
                        pagerAdapter.onPageShown(examIndex);
                    }
                    if (examIndex >= 0 && examIndex < pagerAdapter.getCount()) {
                        setPagerItem(examIndex, false);
                        currentQuestion = questions.get(examIndex);
                        questionElapsed = currentQuestion.getTimePassed();
                    }
                    // The bar shows only while the timer is on, the question is still open
                    // (unanswered, or in origin-judge mode) and it has not timed out.
                    if (!timerCancelled && (TextUtils.isEmpty(currentQuestion.getUserAnswer()) || metadata.isOriginJudge()) && !currentQuestion.getUser_answer().isTimeout()) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (timerCancelled || !TextUtils.isEmpty(currentQuestion.getUserAnswer()) || currentQuestion.getUser_answer().isTimeout()) {
                        progressBar.setVisibility(View.GONE);
                    }
                    long spentTime = data.getLongExtra("ENTER_LEFT_TIME", 0L);
                    // Time reported by the sheet is added, so the persisted total includes the
                    // time spent there.
                    elapsedSeconds += spentTime;
                    startSecondTicker();
                    startProgressTimer();
                    if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(pager.getCurrentItem()))) {
                        showChallengeLayout();
                    } else {
                        hideChallengeLayout();
                    }
                    break;
                case 4:
                    answerPending = false;
                    if (timerCancelled || !TextUtils.isEmpty(currentQuestion.getUserAnswer()) && !metadata.isOriginJudge() || currentQuestion.getUser_answer().isTimeout()) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    startSecondTicker();
                    startProgressTimer();
                    break;
            }
        }
    }

    // Back only toggles the pause overlay and never leaves directly; leaving goes through the exit
    // button.
    @Override
    public void onBackPressed() {
        if (paused) {
            if (findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
                resumeExercise();
            } else {
                pauseExercise();
            }
        } else {
            pauseExercise();
        }
    }

    // The sheet and doubt buttons are guarded by checkFastClick, so quick repeat taps do not
    // submit twice or toggle twice. Restart wipes the drafts after the reset, and exit asks to
    // keep progress only when pending answers exist.
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_pause) {
            pauseExercise();
            if (answerCache.hasPendingRecords(homeworkId)) {
                updateExitText();
            }
        } else if (id == R.id.continue_challenge) {
            resumeExercise();
        } else if (id == R.id.restart) {
            YQConfirmDialog.newInstance().setContentText(getString(R.string.are_you_sure_to_start_again))
                    .setListener(new YQConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(YQBaseDialogFragment fragment) {
                            fragment.dismiss();
                        }

                        @Override
                        public void onConfirm(YQBaseDialogFragment fragment) {
                            fragment.dismiss();
                            resetExercise();
                            DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homeworkId);
                        }
                    }).setWidthMarginDp(30)
                    .setCanceledOnTouchOutside2(false)
                    .showDirect(getSupportFragmentManager());
        } else if (id == R.id.exit) {
            if (answerCache.hasPendingRecords(homeworkId)) {
                updateExitText();
                confirmSaveProgressDialog();
            } else {
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homeworkId);
                finish();
            }
        } else if (id == R.id.night_mode) {
            hideCancelTimerGuide();
            switchNightMode(!isNightMode);
        } else if (id == R.id.font_adjust) {
            hideCancelTimerGuide();
            showPinchTutorial();
        } else if (id == R.id.sheet) {
            if (checkFastClick()) {
                return;
            }
            submitExam();
        } else if (id == R.id.doubt_sign) {
            if (checkFastClick()) {
                return;
            }
            refreshDoubtSign(true);
        } else if (id == R.id.cancel_timer_task) {
            confirmRestart();
        } else if (id == R.id.draft_paper) {
            if (draftDialog == null || !draftDialog.isShowing()) {
                draftDialog = new YQDraftDialog(this);
                draftDialog.setDraftIds(String.valueOf(questions.get(currentPage).getId()), "DRAFT_TYPE_HOMEWORK" + homeworkId);
                draftDialog.showWithAnimation();
            }
        } else if (id == R.id.btn_cancel_countdown) {
            hideCancelCountdown();
        } else if (id == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the screen awake
        // during the timed exercise.
        getWindow().addFlags(128);
        setContentView(R.layout.activity_homework_exam_exercise);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        // The handler and metadata must be set before loadQuestionsFromIntent, because init starts
        // the ticker and initViews reads metadata.
        handler = new ActivityHandler(this);
        homeworkId = getIntent().getIntExtra("HOMEWORK_ID", 0);
        titleName = getIntent().getStringExtra("TITLE_NAME");
        isBought = getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false);
        String extraString = getIntent().getStringExtra("INTENT_EXTRA_STRING");
        startTime = getIntent().getLongExtra("START_TIME", 0L);
        startIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
        mockMakeUp = getIntent().getIntExtra("INTENT_MOCK_MAKE_UP", 0);

        fromHomeworkSheet = getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        homeworkEndTime = getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME");
        homeworkType = getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
        metadata = (YQHomeworkMetadata) getIntent().getParcelableExtra("INTENT_MATADATA");
        fromLessonPersonal = getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false);
        try {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 14 is CENTER_HORIZONTAL; the
            // pager's top margin equals the content height.
            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(-2, -2);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
            contentParams.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            timeParams.addRule(14);
            timeParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            pagerParams.topMargin = contentParams.height;
            titleParams[0] = timeParams;
            this.pagerParams[0] = pagerParams;
            this.contentParams[0] = contentParams;
            // An empty extra leaves exam null; bad JSON shows an error and finishes.
            if (TextUtils.isEmpty(extraString)) {
                exam = null;
            } else {
                JSONObject json = new JSONObject(extraString);
                exam = YQGsonUtils.fromJson(json, YQExam.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToastById(R.string.unknown_error);
            finish();
        }
        loadQuestionsFromIntent();
    }

    // Stops the Timer threads themselves, which cancelTimers leaves running, and closes any open
    // draft.
    @Override
    protected void onDestroy() {
        if (secondTimer != null) {
            secondTimer.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (autoAdvanceTimer != null) {
            autoAdvanceTimer.cancel();
        }
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Set by every state change, including settling after a scroll made in code.
        userScrolling = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Remember the swipe direction from the change of the pixel offset
        if (positionOffset != 0.0F) {
            // Offsets of 120 and then 300 count as forward, and 300 then 120 as backward; a zero
            // offset is skipped, so the settle does not erase the swipe's direction.
            scrollingForward = lastPageOffset < positionOffsetPixels;
        }
        lastPageOffset = positionOffsetPixels;
    }

    // Keeps the page, counter and doubt icon in sync. After a user scroll it saves the gap-filling
    // answer of the page being left and charges that question's time.
    @Override
    public void onPageSelected(int position) {
        try {
            if (pager == null || questions == null) {
                return;
            }
            if (position >= questions.size()) {
                return;
            }
            if (questions.get(position) == null) {
                return;
            }
            currentPage = position;
            pagerAdapter.onPageShown(position);
            int questionNumber = position + 1;
            updateQuestionCounter(questionNumber);
            answerPending = false;
            refreshDoubtSign(false);
            if (userScrolling) {
                // Save the answer of the page that was left
                YQQuestion question;
                // Forward normally saves position - 1, for example 3 saves 2; at position 0 it
                // saves page 1. Backward saves position + 1, but at the last page it saves the
                // current page.
                if (scrollingForward) {
                    if (position == questions.size() - 1) {
                        fetchGapFillingAnswer(position - 1);
                        question = questions.get(position - 1);
                    } else if (position == 0) {
                        fetchGapFillingAnswer(1);
                        question = questions.get(position);
                    } else {
                        fetchGapFillingAnswer(position - 1);
                        question = questions.get(position - 1);
                    }
                } else if (position == 0) {
                    fetchGapFillingAnswer(1);
                    question = questions.get(position);
                } else if (position == questions.size() - 1) {
                    fetchGapFillingAnswer(position);
                    question = questions.get(position);
                } else {
                    fetchGapFillingAnswer(position + 1);
                    question = questions.get(position + 1);
                }
                currentQuestion = questions.get(position);
                // A manual swipe cancels a pending auto-advance, so it does not move the pager a
                // second time.
                if (metadata.isSkipDelayedOpen() && autoAdvanceTask != null) {
                    autoAdvanceTask.cancel();
                }
                if (MissionQuestionPicker.getInstance().isTextRenderMode(questions.get(position))) {
                    showChallengeLayout();
                    // Returns before the time charge and bar update, since the overlay page cannot
                    // be answered.
                    return;
                }
                hideChallengeLayout();
                question.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - lastTimestamp + question.getAnswerTime());
                lastTimestamp = TimeUtils.getInstance().getServerTimeSeconds();
                if (!currentQuestion.getUser_answer().isTimeout() && (TextUtils.isEmpty(currentQuestion.getUserAnswer()) || metadata.isOriginJudge())) {
                    if (!timerCancelled) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    updateQuestionProgress();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves and closes an open draft, and records that it was open so resumeExercise can reopen
    // it.
    @Override
    public void onPause() {
        super.onPause();
        if (draftDialog != null && draftDialog.isShowing()) {
            draftWasShowing = true;
            draftDialog.saveAndDismiss();
            draftDialog.dismiss();
            draftDialog = null;
        } else {
            draftWasShowing = false;
        }
    }

    // When the challenge overlay is still up on return, it checks for an update again and relabels
    // the button.
    @Override
    protected void onRestart() {
        super.onRestart();
        if (challengeLayout.getVisibility() == View.VISIBLE) {
            checkVersionUpdate();
            challengeButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pager != null) {
            updateQuestionCounter(pager.getCurrentItem() + 1);
        }
    }

    // Pauses on leaving the screen, except when finishing or when moving to the sheet or the
    // time-out flow.
    @Override
    public void onStop() {
        super.onStop();
        if (!isFinishing() && !navigatingToResult) {
            pauseExercise();
        }
    }

    // Errors such as a neighbour index of -1 are printed and ignored.
    @Override
    public void refreshAdjacentPages() {
        try {
            pagerAdapter.onPageShown(pager.getCurrentItem() - 1);
            pagerAdapter.onPageShown(pager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The poster falls back to the app logo when the framework supplies none. Prompts serve as the
    // page's messages: "image" opens the image viewer with the given url, and any other message
    // carries an answer JSON with answer and correct fields.
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(YQHomeworkExamExerciseActivity.this.getResources(), R.drawable.logo);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject root = new JSONObject(defaultValue);
                    if ("image".equals(message)) {
                        String imageUrl = root.optString("url");
                        navigateImage("YQExamExerciseActivity", imageUrl);
                        result.cancel();
                    } else {
                        answerPending = true;
                        String answerValue = root.optString("answer");
                        int correctValue = root.optInt("correct");
                        submitAnswer(answerValue, correctValue + 1, true);
                        result.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    // Fires on the timer thread and moves to the UI thread before advancing, since advancing
    // touches the pager and handler.
    class AutoAdvanceTask extends TimerTask {
        int questionIndex;

        AutoAdvanceTask(int idx) {
            questionIndex = idx;
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    advanceToQuestion(questionIndex, false);
                }
            });
        }
    }

    // Runs every 20 ms on progressTimer's thread and skips when paused, waiting, timed out,
    // cancelled, or already answered outside origin-judge mode. With a 60000 ms limit, 2999 runs
    // reach 59980 ms (progress 1999), and the next run reaches 60000, which is no longer below the
    // limit and so times out.
    class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (paused || answerPending || currentQuestion.getUser_answer().isTimeout() || timerCancelled || (!TextUtils.isEmpty(currentQuestion.getUserAnswer()) && !metadata.isOriginJudge())) {
                return;
            }
            questionElapsed += 20;
            if (questionElapsed < questionTimeLimitMs && questionElapsed >= 0) {
                currentQuestion.setTimePassed(questionElapsed);
                progressBar.setProgress(questionElapsed * PROGRESS_FULL / questionTimeLimitMs);
            } else {
                progressBar.setProgress(PROGRESS_FULL);
                // Zeroes the count and sets answerPending, so later runs return until a new
                // question clears it; the stored time passed for this question becomes 0.
                resetQuestionElapsed();
                currentQuestion.setTimePassed(questionElapsed);
                currentQuestion.getUser_answer().setTimeout(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In origin-judge mode an existing answer is submitted as the final
                        // answer; otherwise the time-out is recorded as an empty answer.
                        if (metadata.isOriginJudge() && !TextUtils.isEmpty(currentQuestion.getUserAnswer())) {
                            submitAnswer(currentQuestion.getUserAnswer(), currentQuestion.getCorrect(), false);
                        } else {
                            submitAnswer("", 0, false);
                        }
                    }
                });
            }
        }
    }
}
