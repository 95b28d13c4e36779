/*
 * Runs a timed random practice session: questions come from the intent or StudyDataManager, are
 * shown in a ViewPager through YQRandomExercisePagerTestAdapter, and each answer is timed, scored
 * into answerMap and categoryScores, kept in answersJson and saved to QuestionDatabase. Timers
 * drive the session: a one-second task posts messages 1 and 2 to ExerciseHandler for the clock, a
 * 20 ms task advances the per-question bar and submits at the limit, a 20 ms task runs the intro
 * count-down, and a delayed task can move to the next page. Answers move the pager through delayed
 * handler messages, and the last question opens the answer sheet with request code 9, whose result
 * resumes at a chosen page or finishes. Pause, restart, night mode, font scaling, doubt marks,
 * drafts and picked-image uploads all work on the same shared fields, with lastTickTime as the
 * mark from which each stretch of answer time is credited.
 */
package com.zalravia.map.missionmap;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQCoverDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQTimeOutDialog;
import com.zalravia.base.fragment.YQGenerateParseCardDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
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
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.lessonlist.homework.YQPagerAdapterError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.YQHomeworkMetadata;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQGapFilling;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeRandomSetBean;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@Route(path = "/exercise/random_detail")
public class YQRandomExerciseTestActivity
        extends ShareBaseActivity
        implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        EntryPagerListeners.EntryPagerListener,
        RotationObserver.RotationListener,
        AutoRotateHelper.OrientationCallback {
    /**
     * NONE, ONE and TWO double as timeout flags, handler message codes sent by TimeTickTask,
     * count-down step ids and, for NONE, the first page index.
     */
    private static final int NONE = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int CANCEL_COUNTDOWN_SECONDS = 10;
    private static final int PROGRESS_MAX = 2000;
    /**
     * Per-question limit in ms used by startQuestionTimer when the metadata reports 0 seconds;
     * QuestionTimerTask adds 20 ms per tick, so 60000 ms takes 3000 ticks.
     */
    private static final int DEFAULT_TIME_LIMIT_MS = 60000;
    private static final int TICK_STEP_MS = 20;
    private static final int COUNTDOWN_PROGRESS_MAX = 2000;
    /**
     * STATE_THREE and STATE_FOUR are also the answer sheet result codes handled in
     * onActivityResult and the last two steps in getCountDownIcon.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    /**
     * Set when the user taps the cancel-timer button and cleared by initViews; updateTimerViews
     * reads it to decide whether an answered question still shows the progress bar.
     */
    private boolean timerCancelledByUser;
    private View countDownLayout;
    private YQExam exam;
    private ArrayList<YQQuestion> questions;
    private QuestionTimerTask questionTimerTask;
    private Timer questionTimerDriver;
    private int startIndex;
    private String titleName;
    private Timer questionTimer;
    /**
     * Server-time mark, in seconds, from which the next stretch of answer time is counted; every
     * crediting step adds now minus this value to a question and then moves the mark to now.
     */
    public long lastTickTime;
    /**
     * Seconds shown in timeText: message 2 counts it down when the metadata is time-limited and up
     * otherwise.
     */
    private int elapsedSeconds;
    /**
     * Milliseconds of the intro count-down, raised by 20 for each message 102 until it reaches
     * 2000.
     */
    private int introCounter;
    private int[] countDownIcons;
    /**
     * When true, QuestionTimerTask stops advancing, the progress bar stays hidden and the restart
     * dialog offers to turn the timer back on; showRestartDialog flips it.
     */
    private boolean timerCancelled;
    private JSONObject resultJson;
    private YQMap map;
    private Timer countDownTimer;
    private CountDownTickTask countDownTask;
    /**
     * Sum of the answer times passed through submitAnswer, sent to the answer sheet as
     * INTENT_ALL_ANSWER_TIME.
     */
    private int totalAnswerTime = 0;
    /**
     * True while the pause panel or the intro count-down is up; QuestionTimerTask does not count
     * while it is set.
     */
    private boolean isPaused;
    /**
     * Set to the question count; goToNextQuestion treats index unansweredCount - 1 as the last
     * question and opens the sheet there.
     */
    private int unansweredCount;
    private RelativeLayout newTopicLayout;
    private Button newTopicButton;
    private ImageView countDownImage;
    private RelativeLayout readyLayout;
    private TimeTickTask tickTask;
    /**
     * Submission id from the intent, replaced by the one returned with each new question set and
     * passed to userSubmitStatus on restart or discard.
     */
    private int submitId;
    private int missionId;
    /**
     * Per-question limit in ms and the divisor for progress, which is passed ms times 2000 over
     * this value.
     */
    private int questionTimeLimitMs;
    private AutoNextTask autoNextTask;
    /**
     * One answer object per question, found again by its id field so a second answer updates the
     * entry instead of adding one; sent as INTENT_RANDOM_SUBMIT and to getRandomPracticeSubmit.
     */
    private JSONArray answersJson;
    private YQHomeworkMetadata homeworkMetadata;
    /**
     * Milliseconds spent on the current question, copied into the question's timePassed on each
     * tick so the count survives page changes.
     */
    private int questionTimePassed;
    /**
     * While true, QuestionTimerTask does not count; set on a web answer and on timeout, cleared on
     * page selection, by message 0 and on return from the sheet.
     */
    public boolean answerLocked;
    /**
     * Question id as a string mapped to the score object built for that question's latest answer;
     * insertion order gives the order of user_answer in the sheet payload.
     */
    private LinkedHashMap<String, JSONObject> answerMap;
    /**
     * One score object per question category with myScore, totalScore, type and subjective keys;
     * totals are filled by initScoreStats and myScore by the AnswerRecorder scoring calls.
     */
    private LinkedHashMap<String, JSONObject> categoryScores;
    /**
     * True while the answer sheet is open or after the group limit runs out; it stops the clock in
     * message 2 and keeps onStop from pausing.
     */
    private boolean answerSheetOpen;
    private int homeworkType;
    private boolean fromHomeworkSheet = false;
    private int mockMakeUp;
    private Timer autoNextTimer;
    private int doubtCount;
    /**
     * Seconds counted by message 1 and raised by ENTER_LEFT_TIME on return from the sheet; when
     * the time limit is closed, getRemainingTime returns startTime plus this value.
     */
    private long extraTime;
    private SubjectAnswerStore questionStore;
    private HomeworkDao homeworkDao;
    public WatchTimeTracker watchTimeTracker;
    /**
     * When true, onStop does not pause the exercise; goToNextQuestion and onRestart clear it.
     */
    public boolean pageChangeLock = false;
    /**
     * Tracks the last orientation reported to onConfigurationChanged; while it is true, back only
     * resets the adapter's video state.
     */
    public boolean isLandscape = false;
    /**
     * Audition values read by loadTrainingIds and handed to the adapter constructor in initViews,
     * so they are loaded just before the adapter is built.
     */
    private int auditionRecordCount = 0;
    private int auditionNextIndex = 0;

    /**
     * Runs only while the stored flag is unset: the GIF starts, hideDoubtSignRunnable hides it
     * after 3000 ms, and the flag is written so later calls do nothing.
     */
    private void showDoubtSignHint() {
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_DOUBT_SIGN", false)) {
            this.doubtSignImage.setVisibility(View.VISIBLE);
            ((GifDrawable) this.doubtSignImage.getDrawable()).start();
            this.uiHandler.postDelayed(this.hideDoubtSignRunnable, 3000L);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_DOUBT_SIGN", true);
        }
    }

    /**
     * Runs before submission: counts doubt-marked questions into doubtCount and marks every
     * unanswered question as timed out with an empty answer, so a null answer also becomes an
     * empty string.
     */
    private void prepareAnswersForSubmit() {
        for (int questionIndex = 0; questionIndex < this.questions.size(); ++questionIndex) {
            YQQuestion question = this.questions.get(questionIndex);
            if (question.isHasDoubt()) {
                this.doubtCount += 1;
            }
            if (TextUtils.isEmpty(question.getUserAnswer())) {
                question.getUser_answer().setTimeout(1);
                question.setUserAnswer("");
            }
        }
    }

    /**
     * Hides the elapsed-time text in every case.
     */
    private void hideTimeText(boolean dimBackground) {
        this.timeText.setVisibility(View.GONE);
    }

    /**
     * When the DelayedTrigger fires, a stored font size other than the 0.95 default is reapplied
     * through applyFontScale, which rebuilds the views; at exactly 0.95 nothing changes.
     */
    private void setupFontSizeListener() {
       final DelayedTrigger trigger = new DelayedTrigger();
       trigger.rescheduleDelayed(0.25F);
       trigger.setListener(new DelayedTrigger.TriggerListener() {
           @Override
           @RequiresApi(api=21)
           public void onTrigger() {
              float size = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95F);
              if (size == 0.95F) {
                 return;
              }

              YQRandomExerciseTestActivity.this.applyFontScale(true, String.valueOf(size));
              trigger.cancel();
           }
       });
    }

    /**
     * Writes the title as a number over the question count; callers pass the 1-based number, so
     * page index 2 of 10 shows 3/10. Failures, such as questions still being null, are caught.
     */
    private void updateQuestionCounter(int position) {
        try {
            this.setTextTitleText(position + "/" + this.questions.size());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Creates the rotation observer and sensor helper and registers this activity as listener;
     * initViews calls it and then stops both again.
     */
    protected void initHelpers() {
        this.orientationHelper = new RotationObserver(this, new Handler());
        this.orientationSensor = new AutoRotateHelper(this.getApplicationContext(), this);
        this.orientationHelper.register();
        this.orientationHelper.setListener(this);
        this.updateOrientation();
    }

    @Override
    public void onRotationChanged() {
        this.updateOrientation();
    }

    @Override
    protected void restoreOrientation() {
        // Tablets only: orientation request -1 leaves orientation unspecified and flag 1024 clears
        // full-screen mode.
        try {
            if (ScreenUtils2.getInstance().isTablet()) {
                this.setRequestedOrientation(-1);
                this.getWindow().clearFlags(1024);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Acts only once both helpers exist. When auto-rotate is not reported off, the sensor runs and
     * the observer is registered with its own flag cleared; otherwise orientation 5 locks to the
     * no-sensor orientation and both helpers stop.
     */
    protected void updateOrientation() {
        if (this.orientationSensor != null && this.orientationHelper != null) {
            if (!this.isAutoRotateOff()) {
                this.orientationSensor.start(this);
                this.orientationHelper.register();
                if (this.orientationHelper.isAutoRotateEnabled()) {
                    this.orientationHelper.setAutoRotateEnabled(false);
                }
            } else {
                this.setRequestedOrientation(5);
                this.orientationSensor.stop();
                this.orientationHelper.unregister();
            }
        }
    }

    @Override
    public void onOrientationResolved(int orientation) {
    }

    /**
     * Sends question feedback, passing feedbackType 2 as true and any other type as false; a
     * failed request saves the same values in QuestionDatabase, and success does nothing.
     */
    public void sendFeedback(final int questionId, final int feedbackType, final int reasonCode, int source) {
        Injection.provideMapFunctionRepository().parseFeedback(questionId, feedbackType == 2, reasonCode, source, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiError) {
                QuestionDatabase.getInstance().saveQuestionFeed(questionId, feedbackType, reasonCode);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Reports a feedback exposure and, if the request fails, saves it in QuestionDatabase instead.
     */
    public void sendFeedbackExposure(final int questionId, final int feedbackType, int exposure) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(questionId, feedbackType, exposure, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiError) {
                QuestionDatabase.getInstance().saveExposure(questionId, feedbackType, exposure);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Records the answer on the current page and moves on. It credits the time since lastTickTime,
     * adds or updates the question's entry in answersJson, stores the score in answerMap, saves
     * locally, then either goes to the next question or waits for the auto-next task. With a null
     * or empty list nothing happens.
     */
    public void submitAnswer(String userAnswer, int correctAnswerIndex, boolean isScreenTouch) {
        if (this.questions != null && !this.questions.isEmpty()) {
            PushTagManager.getInstance().addExerciseTagIfNeeded();
            int currentIndex = this.pager.getCurrentItem();
            YQQuestion question = this.questions.get(currentIndex);
            // Time is cumulative: with lastTickTime 100, server time 130 and 12 seconds already
            // stored, the question holds 42 and the mark moves to 130.
            long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - this.lastTickTime + question.getAnswerTime();
            question.setAnswerTime(answerTime);
            question.getUser_answer().setElapsedTime((int) answerTime);
            this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
            // answerMap has no entry for a first answer, so a new object is appended; later
            // answers find the entry by id instead of adding a duplicate.
            if (this.answerMap.get(String.valueOf(question.getId())) == null) {
                this.answersJson.put(AnswerRecorder.getInstance().recordAnswer(question, null, userAnswer, (int) answerTime, correctAnswerIndex));
            } else {
                for (int i = 0; i < this.answersJson.length(); ++i) {
                    try {
                        if (this.answersJson.getJSONObject(i).optInt("id") == question.getId()) {
                            // Updates the existing entry in place
                            AnswerRecorder.getInstance().recordAnswer(question, this.answersJson.getJSONObject(i), userAnswer, (int) answerTime, correctAnswerIndex);
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                    }
                }
            }

            // The score object replaces any earlier one for this id; it uses the new lastTickTime
            // and updates categoryScores through AnswerRecorder.
            this.answerMap.put(String.valueOf(question.getId()), AnswerRecorder.getInstance().scoreObjectiveAnswer(question, correctAnswerIndex, this.lastTickTime, userAnswer, this.categoryScores, this.answerMap));
            this.totalAnswerTime += (int) answerTime;

            // The last value saved is 1 for an empty answer, as from a timeout, and 0 otherwise.
            int value = TextUtils.isEmpty(userAnswer) ? 1 : 0;
            saveAnswerLocal(question, userAnswer, correctAnswerIndex, answerTime, value);
            this.pagerAdapter.notifyPageSelected(currentIndex);
            // An empty answer refreshes the adapter and the current page, then moves on at once
            // unless the metadata is single-and-explain judging.
            if (TextUtils.isEmpty(userAnswer)) {
                this.pagerAdapter.notifyDataSetChanged();
                this.pagerAdapter.onPageChanged(currentIndex);
                this.pagerAdapter.onPageShown(currentIndex);
                if (!this.homeworkMetadata.isSingleAndExplainJudge()) {
                    this.goToNextQuestion(currentIndex, isScreenTouch);
                }
            } else {
                // With an answer the per-question bar is hidden; skip-delayed-open waits 2000 ms
                // through scheduleAutoNext, otherwise the move is immediate unless
                // single-and-explain judging keeps the user on the page.
                this.progressBar.setVisibility(View.GONE);
                if (this.homeworkMetadata.isSkipDelayedOpen()) {
                    this.scheduleAutoNext(currentIndex);
                } else if (!this.homeworkMetadata.isSingleAndExplainJudge()) {
                    this.goToNextQuestion(currentIndex, isScreenTouch);
                }
            }
            this.answerSubmitted = true;
        }
    }

    /**
     * A 4-character string is used as is; a longer one keeps its first four characters plain and
     * colors the rest, from index 4 to the end, with the theme color attribute.
     */
    public void updateExitText() {
        String text = this.getString(R.string.exit_practice_save);
        if (text.length() == 4) {
            ((TextView) this.findViewById(R.id.exit)).setText(text);
        } else {
            TypedValue value = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, value, true);
            ((TextView) this.findViewById(R.id.exit)).setText(StringUtils.getInstance().buildColoredText(this, text, 4, text.length(), value));
        }
    }

    /**
     * Switches the theme and rebuilds the whole screen: the layout is set again and initViews
     * creates a new pager and adapter, so the page index is read first and then restored with its
     * neighbours and the counter.
     */
    protected void switchNightModeInternal(boolean enabled) {
        int currentPage = this.pager.getCurrentItem();
        super.setNightMode(enabled);
        AppConfig.getInstance().setNightModeSwitched(true);
        AppState.getInstance().setNightMode(isNightMode);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
        PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        this.setContentView(R.layout.activity_homework_exam_exercise);
        this.initViews();
        this.pagerAdapter.onPageChanged(currentPage);
        this.pagerAdapter.onPageShown(currentPage);
        this.pagerAdapter.onPageShown(currentPage - 1);
        this.pagerAdapter.onPageShown(currentPage + 1);
        this.pagerAdapter.notifyPageSelected(currentPage);
        this.setCurrentQuestion(currentPage, true);
        this.updateQuestionCounter(currentPage + 1);
        // The rebuilt screen starts paused, so the pause panel shows over it and the tick task is
        // cancelled.
        this.pauseExercise();
    }

    /**
     * The pause panel is hidden while the dialog is open; onConfirm resumes the exercise.
     * commitAllowingStateLoss lets the dialog be added even after state has been saved.
     */
    protected void showTextSizeDialog() {
        this.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        YQChangeTextSizeDialog dialog = new YQChangeTextSizeDialog();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.add(dialog, "changeTextSizeDialog");
        transaction.commitAllowingStateLoss();
        // The listener is attached after the commit; onFontSizeSelected stores the size and
        // applies it at once, rebuilding the views.
        dialog.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
            @Override
            @RequiresApi(api=21)
            public void onFontSizeSelected(float size) {
                AppConfig.getInstance().setFontScaleDefault(false);
                PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", size);
                YQRandomExerciseTestActivity.this.applyFontScale(true, String.valueOf(size));
            }

            @Override
            public void onConfirm() {
                YQRandomExerciseTestActivity.this.resumeExercise();
            }
        });
    }

    /**
     * Chrome client for the question WebViews: it supplies a fallback video poster and takes
     * JavaScript prompts as the channel for image taps and answers.
     */
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            @Nullable
            public Bitmap getDefaultVideoPoster() {
                // When the platform gives no default poster, the app logo is decoded and returned
                // instead.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(YQRandomExerciseTestActivity.this.getResources(), R.drawable.logo);
                }
                return super.getDefaultVideoPoster();
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject prompt = new JSONObject(defaultValue);
                    if ("image".equals(message)) {
                        String imageUrl = prompt.optString("url");
                        YQRandomExerciseTestActivity.this.navigateImage("YQExamExerciseActivity", imageUrl);
                        // Cancelling the result and returning true marks the prompt as handled, so
                        // the WebView shows no prompt dialog.
                        result.cancel();
                    } else {
                        // Locking stops the per-question timer from counting before submitAnswer
                        // runs for this page.
                        YQRandomExerciseTestActivity.this.answerLocked = true;
                        String answer = prompt.optString("answer");
                        int correct = prompt.optInt("correct");
                        YQRandomExerciseTestActivity.this.submitAnswer(answer, correct + 1, true);
                        result.cancel();
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
                return true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only calls setVideoMuted(false, true) on the adapter and stops there.
        if (this.pagerAdapter != null && this.isLandscape) {
            this.pagerAdapter.setVideoMuted(false, true);
            return;
        }
        // While paused, back closes a visible pause panel by resuming; otherwise, such as during
        // the intro, it pauses.
        if (this.isPaused) {
            if (this.findViewById(R.id.layout_pause_info).getVisibility() == View.VISIBLE) {
                this.resumeExercise();
            } else {
                this.pauseExercise();
            }
        } else {
            this.pauseExercise();
        }
    }

    @Override
    public void onClick(View view) {
        // One listener handles every button on the screen by view id.
        int id = view.getId();
        if (id == R.id.button_pause) {
            this.pauseExercise();
            // When saved answers exist for this mission, the exit label is rebuilt by
            // updateExitText.
            if (QuestionDatabase.getInstance().hasAnswerRecord(this.missionId)) {
                this.updateExitText();
            }
        } else if (id == R.id.continue_challenge) {
            this.resumeExercise();
        } else if (id == R.id.restart) {
            // Restart asks for confirmation; on confirm it calls userSubmitStatus for the current
            // submitId, loads a fresh question set, which resets answers and timers, and deletes
            // this mission's drafts.
            YQConfirmDialog.newInstance().setMessage(this.getString(R.string.are_you_sure_to_start_again))
                    .setListener(new YQConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(YQBaseDialogFragment fragment) {
                    fragment.dismiss();
                }

                @Override
                public void onConfirm(YQBaseDialogFragment fragment) {
                    fragment.dismiss();
                    YQRandomExerciseTestActivity.this.mapRepository.userSubmitStatus(YQRandomExerciseTestActivity.this.submitId);
                    YQRandomExerciseTestActivity.this.loadQuestionsFromServer();
                    DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_RANDOM" + YQRandomExerciseTestActivity.this.missionId);
                }
            }).setWidthMarginDp(30).setCanceledOnTouchOutside2(false).showDirect(this.getSupportFragmentManager());
        } else if (id == R.id.exit) {
            // Exit with saved answers offers the save dialog; without any, drafts are deleted and
            // the activity finishes.
            if (QuestionDatabase.getInstance().hasAnswerRecord(this.missionId)) {
                this.updateExitText();
                this.showSaveRecordDialog();
            } else {
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_RANDOM" + this.missionId);
                this.finish();
            }
        } else if (id == R.id.night_mode) {
            // The cancel-timer guide is hidden before the night mode switch or the font change.
            this.hideCancelTimerGuide();
            this.switchNightModeInternal(!isNightMode);
        } else if (id == R.id.font_adjust) {
            this.hideCancelTimerGuide();
            // Channels listed in the app meta config get the pinch tutorial instead of the in-app
            // size dialog.
            if (AppMetaConfig.getInstance().getChannelList().contains(ScreenUtils2.getChannel())) {
                this.showPinchTutorial();
            } else {
                this.showTextSizeDialog();
            }
        } else if (id == R.id.sheet) {
            // Fast repeated taps are ignored for the sheet and doubt buttons.
            if (this.checkFastClick()) {
                return;
            }
            this.submitAnswerSheet();
        } else if (id == R.id.doubt_sign) {
            if (this.checkFastClick()) {
                return;
            }
            this.toggleDoubtSign(true);
        } else if (id == R.id.cancel_timer_task) {
            // Marks the cancel as user-initiated before the restart dialog, which toggles the
            // timer and reloads questions.
            this.timerCancelledByUser = true;
            this.showRestartDialog();
        } else if (id == R.id.draft_paper) {
            // Only one draft dialog at a time; it is keyed by the current question id and this
            // mission's draft type.
            if (this.draftDialog == null || !this.draftDialog.isShowing()) {
                this.draftDialog = new YQDraftDialog(this);
                this.draftDialog.setDraftIds(String.valueOf(this.questions.get(this.currentIndex).getId()), "DRAFT_TYPE_FROM_RANDOM" + this.missionId);
                this.draftDialog.showWithAnimation();
            }
        } else if (id == R.id.btn_cancel_countdown) {
            this.hideCancelCountdown();
        } else if (id == R.id.btn_challenge_new_topic) {
            this.checkVersionUpdate();
        }
    }

    @Override
    @RequiresApi(api=16)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape: the adapter gets setVideoMuted(true, false) there and
        // setVideoMuted(false, false) otherwise; with no adapter yet, isLandscape is left
        // unchanged.
        if (newConfig.orientation == 2) {
            if (this.pagerAdapter != null) {
                this.isLandscape = true;
                this.pagerAdapter.setVideoMuted(true, false);
            }
        } else {
            if (this.pagerAdapter != null) {
                this.isLandscape = false;
                this.pagerAdapter.setVideoMuted(false, false);
            }
        }
    }

    @Override
    @RequiresApi(api=21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag 128 keeps the screen on during the exercise.
        this.getWindow().addFlags(128);
        trackPageEvent("page_id", 19900);
        this.setContentView(R.layout.activity_random_exercise_test);
        this.mapRepository = Injection.provideMapLevelRepository();
        // Reads launch extras; startIndex must be a valid page for the chosen question list, since
        // initViews reads questions.get(startIndex).
        this.pageTitle = this.getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.messageHandler = new ExerciseHandler(this);
        this.titleName = this.getIntent().getStringExtra("TITLE_NAME");
        String examJson = this.getIntent().getStringExtra("INTENT_EXTRA_STRING");
        this.startTime = this.getIntent().getLongExtra("START_TIME", 0L);
        this.startIndex = this.getIntent().getIntExtra("CURRENT_INDEX", 0);
        this.mockMakeUp = this.getIntent().getIntExtra("INTENT_MOCK_MAKE_UP", 0);

        this.fromHomeworkSheet = this.getIntent().getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE", false);
        this.homeworkType = this.getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0);
        this.missionId = this.getIntent().getIntExtra("MISSION_ID", 0);
        this.map = YQUserMaps.getInstance().getMapById(this.missionId);
        this.submitId = this.getIntent().getIntExtra("INTENT_SUBMIT_ID", 0);
        // The submit id is also shared through StudyDataManager.
        StudyDataManager.getInstance().setSubmitId(this.submitId);
        YQUserRepository.getInstance().channelExercise(this);
        // The metadata is built locally rather than read from the intent, with 60 seconds per
        // question and the other fields from createHomeworkMetadata.
        this.homeworkMetadata = this.createHomeworkMetadata();
        this.hasPaidAmount = this.getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
        this.watchTimeTracker = new WatchTimeTracker(this, 3);

        // Outside the test environment hasPaidAmount is forced true; refreshPagerState repeats
        // this on the first resume.
        if (!isTestEnv) {
            this.hasPaidAmount = true;
        }

        try {
            // Match-parent params with a top margin equal to the shortened height go into
            // topParams, the shortened match-parent params into fullParams, and the wrap-content
            // params centered horizontally by rule 14 into centeredParams.
            RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams centeredParams = new RelativeLayout.LayoutParams(-2, -2);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-1, -1);
            topParams.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            centeredParams.addRule(14);
            centeredParams.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            fullParams.topMargin = topParams.height;
            this.centeredParams[0] = centeredParams;
            this.topParams[0] = fullParams;
            this.fullParams[0] = topParams;
            // An empty exam extra leaves exam null, which turns off score scaling in
            // submitAnswerSheet; bad JSON shows an error toast and finishes.
            if (TextUtils.isEmpty(examJson)) {
                this.exam = null;
            } else {
                this.exam = YQGsonUtils.fromJson(new JSONObject(examJson), YQExam.class);
            }
        } catch (JSONException parseError) {
            parseError.printStackTrace();
            this.showToast(R.string.unknown_error);
            this.finish();
        }

        // Questions load before the font listener and orientation restore; loadExamQuestions runs
        // init, which builds the views and starts the timers.
        this.loadExamQuestions();
        this.setupFontSizeListener();
        this.restoreOrientation();
    }

    @Override
    protected void onDestroy() {
        // An open draft dialog is dismissed and dropped before the activity is torn down.
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialog.dismiss();
            this.draftDialog = null;
        }

        super.onDestroy();
        if (this.pagerAdapter != null) {
            this.pagerAdapter.unregisterNetworkReceiver();
        }

        if (this.orientationSensor != null) {
            this.orientationSensor.stop();
            this.orientationHelper.unregister();
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.stopAnalysisPlayer();
        }
        // Unlike finish, which cancels only tasks, each Timer is cancelled here, which ends its
        // background thread.
        Timer[] timers = {this.questionTimerDriver, this.questionTimer, this.countDownTimer, this.autoNextTimer};
        for (Timer timer : timers) {
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change marks the next selection as a swipe; only onActivityResult
        // clears it.
        this.isScrolling = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Between scroll callbacks a growing pixel offset counts as moving forward; a zero offset
        // keeps the last direction.
        if (positionOffset != 0.0F) {
            this.scrollForward = this.lastPageIndex < positionOffsetPixels;
        }

        this.lastPageIndex = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (this.pager != null && this.questions != null) {
                // Positions past the list, or holding a null question, are ignored.
                if (position >= this.questions.size() || this.questions.get(position) == null) {
                    return;
                }
                // currentIndex drives the doubt sign and draft dialog, so it is updated before
                // toggleDoubtSign(false) refreshes the icon for this page.
                this.currentIndex = position;
                this.pagerAdapter.onPageChanged(position);
                this.pagerAdapter.onPageShown(position);
                this.updateQuestionCounter(position + 1);
                // A new page starts unlocked so the timer can count for it.
                this.answerLocked = false;
                this.toggleDoubtSign(false);
                this.pagerAdapter.stopVideoTracking();
                YQQuestion otherQuestion;
                // Collect the answer of the page just left: the previous one when moving forward,
                // the next one when moving back. At the first page, or backward at the last, the
                // index is kept in range, and the time is then credited to the current page.
                if (this.isScrolling) {
                    if (this.scrollForward) {
                        if (position == this.questions.size() - 1) {
                            this.fetchAnswerForQuestion(position - 1);
                            otherQuestion = this.questions.get(position - 1);
                        } else if (position == 0) {
                            this.fetchAnswerForQuestion(1);
                            otherQuestion = this.questions.get(position);
                        } else {
                            this.fetchAnswerForQuestion(position - 1);
                            otherQuestion = this.questions.get(position - 1);
                        }
                    } else if (position == 0) {
                        this.fetchAnswerForQuestion(1);
                        otherQuestion = this.questions.get(position);
                    } else if (position == this.questions.size() - 1) {
                        this.fetchAnswerForQuestion(position);
                        otherQuestion = this.questions.get(position);
                    } else {
                        this.fetchAnswerForQuestion(position + 1);
                        otherQuestion = this.questions.get(position + 1);
                    }

                    // A pending auto-next from the page just left is cancelled when
                    // skip-delayed-open is on, so it does not move the pager a second time.
                    this.currentQuestion = this.questions.get(position);
                    if (this.homeworkMetadata.isSkipDelayedOpen() && this.autoNextTask != null) {
                        this.autoNextTask.cancel();
                    }

                    // Text-render pages show the new-topic panel, which cancels the question
                    // timer, and return before time is credited or the rotation and video steps
                    // below run.
                    if (MissionQuestionPicker.getInstance().isTextRenderMode(this.questions.get(position))) {
                        this.showNewTopicLayout();
                        return;
                    }

                    this.hideNewTopicLayout();
                    // Credits time since lastTickTime to the page chosen above: with the mark at
                    // 500 and server time 520, 20 seconds are added and the mark moves to 520.
                    otherQuestion.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - this.lastTickTime + otherQuestion.getAnswerTime());
                    this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
                    // The bar shows while the new page has not timed out and is unanswered, or may
                    // be answered again under origin judging, unless the timer is cancelled.
                    if (!this.currentQuestion.getUser_answer().isTimeout() && (TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.homeworkMetadata.isOriginJudge())) {
                        if (!this.timerCancelled) {
                            this.progressBar.setVisibility(View.VISIBLE);
                        }

                        this.updateProgressBar();
                    } else {
                        this.progressBar.setVisibility(View.GONE);
                    }
                }

                // Rotation helpers are stopped on every page change.
                if (this.orientationSensor != null) {
                    this.orientationSensor.stop();
                    this.orientationHelper.unregister();
                }

                // The adapter resumes its last video and is told the selected page.
                if (this.pagerAdapter != null) {
                    this.pagerAdapter.resumeLastVideo();
                    this.pagerAdapter.notifyPageSelected(position);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // An open draft dialog is saved and closed, and the flag lets resumeExercise reopen it.
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialogWasShowing = true;
            this.draftDialog.saveAndDismiss();
            this.draftDialog.dismiss();
            this.draftDialog = null;
        } else {
            this.draftDialogWasShowing = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop credited time up to the stop, so the mark restarts now and the time away is not
        // counted.
        this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
        this.pageChangeLock = false;
        // If the new-topic panel is up, loading is hidden and the button text is set to
        // new_topic_update.
        if (this.newTopicLayout.getVisibility() == View.VISIBLE) {
            this.hideLoading();
            this.newTopicButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rechecks video access, then showPostFirstCover runs.
        this.refreshPagerState();
        this.showPostFirstCover();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the counter with the 1-based page number.
        if (this.pager != null) {
            this.updateQuestionCounter(this.pager.getCurrentItem() + 1);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The exercise pauses when the activity stops, unless it is finishing, the answer sheet is
        // open or pageChangeLock is set.
        if (!this.isFinishing() && !this.answerSheetOpen && !this.pageChangeLock) {
            this.pauseExercise();
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.stopVideoTracking();
        }

        if (this.pager != null && this.questions != null && !this.questions.isEmpty()) {
            // Time up to the stop is credited to the current page and the mark moves to now.
            long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - this.lastTickTime + (this.questions.get(this.pager.getCurrentItem())).getAnswerTime();
            (this.questions.get(this.pager.getCurrentItem())).setAnswerTime(answerTime);
            (this.questions.get(this.pager.getCurrentItem())).getUser_answer().setElapsedTime((int)answerTime);
            this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
        }
    }

    protected boolean isAutoRotateOff() {
        try {
            // Reports auto-rotate as off when the system rotation setting is not 1 while the
            // observer's own flag is set, and also when the setting cannot be read.
            return Settings.System.getInt(this.getContentResolver(), "accelerometer_rotation") != 1 && this.orientationHelper.isAutoRotateEnabled();
        } catch (Settings.SettingNotFoundException notFound) {
            notFound.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 is the answer sheet opened by openAnswerSheet. No data finishes; result 0
        // passes the data back and finishes; STATE_THREE jumps to the page in QUESTION_INDEX and
        // STATE_FOUR stays on the current one, both scheduling new tick and question tasks.
        if (requestCode == 9) {
            this.answerSheetOpen = false;
            if (data == null) {
                this.finish();
            } else if (resultCode != 0) {
                if (resultCode == STATE_THREE) {
                    // Cleared so the jump to the chosen page skips the answer-collection branch of
                    // onPageSelected unless a scroll state change is reported first.
                    this.isScrolling = false;
                    this.answerLocked = false;
                    int position = data.getIntExtra("QUESTION_INDEX", -1);
                    if (this.pagerAdapter != null) {
                        this.pagerAdapter.onPageChanged(position);
                        this.pagerAdapter.onPageShown(position);
                        this.pagerAdapter.notifyPageSelected(position);
                    }
                    // The pager and currentQuestion change only for an index inside the adapter;
                    // -1 from a missing extra leaves the current question.
                    if (position >= 0 && position < this.pagerAdapter.getCount()) {
                        this.setCurrentQuestion(position, false);
                        this.currentQuestion = this.questions.get(position);
                        this.questionTimePassed = this.currentQuestion.getTimePassed();
                    }

                    // Same bar rule as in onPageSelected, with the timer-cancelled case tested
                    // first.
                    if (!this.timerCancelled && (TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.homeworkMetadata.isOriginJudge()) && !this.currentQuestion.getUser_answer().isTimeout()) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    } else if (this.timerCancelled || !TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.currentQuestion.getUser_answer().isTimeout()) {
                        this.progressBar.setVisibility(View.GONE);
                    }
                    // Time left on the sheet is added to extraTime.
                    long enterLeftTime = data.getLongExtra("ENTER_LEFT_TIME", 0L);
                    this.extraTime += enterLeftTime;
                    // New tick and question tasks are needed because submitAnswerSheet cancelled
                    // the old ones, and a cancelled TimerTask cannot be scheduled again.
                    this.startTimeTicker();
                    this.startQuestionTimer();
                    if (MissionQuestionPicker.getInstance().isTextRenderMode(this.questions.get(position))) {
                        this.showNewTopicLayout();
                    } else {
                        this.hideNewTopicLayout();
                    }
                } else if (resultCode == STATE_FOUR) {
                    this.answerLocked = false;
                    if (!this.timerCancelled && (TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.homeworkMetadata.isOriginJudge()) && !this.currentQuestion.getUser_answer().isTimeout()) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    } else if (this.timerCancelled || !TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.currentQuestion.getUser_answer().isTimeout()) {
                        this.progressBar.setVisibility(View.GONE);
                    }

                    this.startTimeTicker();
                    this.startQuestionTimer();
                }
            } else {
                this.setResult(0, data);
                this.finish();
            }
        } else if (requestCode == 188 && resultCode == -1 && data != null) {
            try {
                this.uploadPickedMedia(PictureSelector.obtainMultipleResult(data));
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // After super.finish the video tracking stops, the tick, question and auto-next tasks are
        // cancelled and the pending doubt-hint hide is removed; the Timer threads themselves end
        // in onDestroy.
        super.finish();
        if (this.pagerAdapter != null) {
            this.pagerAdapter.stopVideoTracking();
        }

        this.cancelTimers();
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacks(this.hideDoubtSignRunnable);
        }

    }

    @Override
    public void preloadAdjacentPages() {
        try {
            // Shows both neighbours of the current page; any exception is printed only.
            this.pagerAdapter.onPageShown(this.pager.getCurrentItem() - 1);
            this.pagerAdapter.onPageShown(this.pager.getCurrentItem() + 1);
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    public void shareResult(YQCommentShareBean data) {
        // With isPrivacyAgreed set the request goes to interceptBasicWithActivity with code 1006;
        // otherwise the share dialog opens with empty result and dismiss callbacks.
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 1006);
            return;
        }
        this.showCommentsShareDialog(this.getKnowledgeTitle(), data, (result, reason, code, level) -> {}, () -> {});
    }

    @RequiresApi(api=21)
    protected void applyFontScale(boolean animated, String fontScale) {
        Configuration configuration = this.getResources().getConfiguration();
        // An empty scale resets to 1.0; otherwise the string is parsed with Float.valueOf, so a
        // non-numeric value throws NumberFormatException.
        configuration.fontScale = !TextUtils.isEmpty(fontScale) ? Float.valueOf(fontScale) : 1.0F;
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
        if (animated) {
            // Without an adapter, as before initViews has run, the configuration is updated but no
            // views are rebuilt.
            if (pagerAdapter == null) {
                return;
            }

            // The page index is read before the layout is set again, since initViews replaces the
            // pager and adapter.
            final int currentPage = this.pager.getCurrentItem();
            this.setContentView(R.layout.activity_homework_exam_exercise_test);
            this.initViews();
            this.pagerAdapter.onPageChanged(currentPage);
            this.pagerAdapter.onPageShown(currentPage);
            this.pagerAdapter.onPageShown(currentPage - 1);
            this.pagerAdapter.onPageShown(currentPage + 1);
            this.setCurrentQuestion(currentPage, true);
            this.updateQuestionCounter(currentPage + 1);

        }
    }

    protected void showParseCard(YQQuestion question) {
        // Same gate as shareResult, with code 997; otherwise the parse card dialog opens with
        // empty callbacks.
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 997);
        } else {
            this.showParseCardDialog(question, new YQGenerateParseCardDialog.ShareListener() {
                @Override
                public void onShared(boolean result, String reason, int code, int level) {
                }
            }, new YQGenerateParseCardDialog.DismissListener() {
                @Override
                public void onDismissed() {
                }
            });
        }
    }

    public String getKnowledgeTitle() {
        // Formats the knowledge_name string with the title from the intent.
        return this.getString(R.string.knowledge_name, this.titleName);
    }

    /**
     * Pixel offset from the previous onPageScrolled call, compared against the new one to set
     * scrollForward.
     */
    private int lastPageIndex = -1;
    ViewPager pager;
    YQRandomExercisePagerTestAdapter pagerAdapter;
    public AutoRotateHelper orientationSensor;
    private RotationObserver orientationHelper;
    private YQQuestion currentQuestion;
    private ProgressBar progressBar;
    private TextView timeText;
    private TextView cancelTimerButton;
    private TextView doubtSignButton;
    private GifImageView doubtSignImage;
    private Handler uiHandler;
    /**
     * Direction of the last swipe, used by onPageSelected to decide which neighbour's answer to
     * collect.
     */
    private boolean scrollForward = true;
    private boolean isScrolling = false;
    public int currentMaterialId = 0;
    /**
     * Shows the panel for text-render questions; the question timer task is cancelled so the page
     * does not time out, and the continue button is hidden.
     */
    private void showNewTopicLayout() {
        if (this.questionTimerTask != null) {
            this.questionTimerTask.cancel();
        }

        this.newTopicLayout.setVisibility(View.VISIBLE);
        this.findViewById(R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
    }

    private void hideNewTopicLayout() {
        this.newTopicLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the doubt-sign animation; posted 3000 ms after it starts and removed in finish.
     */
    Runnable hideDoubtSignRunnable = new Runnable() {
        @Override
        public void run() {
            YQRandomExerciseTestActivity.this.doubtSignImage.setVisibility(View.GONE);
        }
    };
    /**
     * One-element holders for the layout params built in onCreate.
     */
    public RelativeLayout.LayoutParams[] centeredParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] topParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] fullParams = new RelativeLayout.LayoutParams[1];
    /**
     * Remembers across onPause whether the draft dialog was open, so resumeExercise can reopen it.
     */
    private boolean draftDialogWasShowing = false;
    private YQDraftDialog draftDialog;
    /**
     * Set once submitAnswer has run for any question.
     */
    private boolean answerSubmitted = false;
    private YQMapLevelRepository mapRepository;
    /**
     * Wall-clock seconds at load, the base for use_time in the payload and the result page.
     */
    private long startTimeSec;
    /**
     * START_TIME extra; getRemainingTime returns it plus extraTime when the time limit is closed.
     */
    private long startTime;
    /**
     * Builds the screen for the current layout and runs again on night mode and font changes. The
     * rotation helpers are created and then stopped, audition values are loaded before the adapter
     * that takes them, and the pager opens on startIndex.
     */
    private void initViews() {
        YQRandomExerciseTestActivity.this.initHelpers();
        this.orientationSensor.stop();
        this.orientationHelper.unregister();
        VideoEvaluationCache.getInstance().clearAll();
        this.uiHandler = new Handler();
        this.newTopicLayout = (RelativeLayout) this.findViewById(R.id.rl_challenge_new_topic);
        this.newTopicButton = (Button) this.findViewById(R.id.btn_challenge_new_topic);
        // The pause panel consumes every touch so the pages beneath it cannot be used while it
        // shows.
        this.findViewById(R.id.layout_pause_info).setOnTouchListener(this.blockTouchListener);
        this.doubtSignImage = (GifImageView) this.findViewById(R.id.doubt_sign_image);
        this.timeText = (TextView) this.findViewById(R.id.text_time);
        this.cancelTimerButton = (TextView) this.findViewById(R.id.cancel_timer_task);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_timer);
        // The bar's range matches the 2000 used in the timer's progress formula.
        this.progressBar.setMax(2000);
        this.showDoubtSignHint();
        this.doubtSignButton = (TextView) this.findViewById(R.id.doubt_sign);
        this.pager = (ViewPager) this.findViewById(R.id.pager_exam_exercise);
        this.loadTrainingIds();
        this.pagerAdapter = new YQRandomExercisePagerTestAdapter(this, this.questions, this.homeworkMetadata, this.orientationSensor, this.orientationHelper, this.auditionRecordCount, this.auditionNextIndex);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(this);
        this.countDownLayout = this.findViewById(R.id.layout_count_down);
        this.loadCountDownIcons();
        ((TextView) this.findViewById(R.id.pause_level_name)).setText(R.string.random_practice);
        this.toggleDoubtSign(false);
        this.hideTimeText(false);
        this.timerCancelledByUser = false;
        this.updateTimerViews();
        // startIndex must be below the question count; when it is above 0 the pager jumps there,
        // and a page that timed out or has an answer starts with the bar hidden.
        this.currentQuestion = this.questions.get(this.startIndex);
        if (this.startIndex > 0) {
            this.setCurrentQuestion(this.startIndex, true);
            if (this.currentQuestion.getUser_answer().isTimeout() || !TextUtils.isEmpty(this.currentQuestion.getUserAnswer())) {
                this.progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens the answer sheet with request code 9, handled in onActivityResult. IS_ANSWER_FINISHED
     * is true unless origin judging or the not-set mode applies. answerSheetOpen is set so onStop
     * does not pause and the clock stops.
     */
    private void openAnswerSheet(String submitJson, int mockGroupId, int mockExamId, long endTime, long totalTime, String levelName, String courseName, long leftTime) {
        ARouter.getInstance().build("/explain/variety_answer_sheet").withInt("FROM_TYPE", 27).withBoolean("IS_ANSWER_FINISHED", !this.homeworkMetadata.isOriginJudge() && !this.homeworkMetadata.isNotSet()).withString("INTENT_EXAM_SUBMIT", submitJson).withInt("MISSION_ID", this.missionId).withString("INTENT_EXTRA_STRING", "").withInt("MOCK_GROUP_ID", mockGroupId).withInt("MOCK_EXAM_ID", mockExamId).withInt("INTENT_MOCK_MAKE_UP", this.mockMakeUp).withInt("UNANSWERED_COUNT", this.unansweredCount).withLong("END_TIME", endTime).withLong("ANSWER_LENGTH", totalTime).withString("TITLE_NAME", levelName).withString("INTENT_RANDOM_SUBMIT", this.answersJson.toString()).withInt("INTENT_SUBMIT_ID", this.submitId).withString("INTENT_COURSE_NAME", courseName).withLong("INTENT_COURSE_NAME", leftTime).withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", this.fromHomeworkSheet).withInt("COURSE_HOME_WORK_TYPE", this.homeworkType).withInt("INTENT_ALL_ANSWER_TIME", this.totalAnswerTime).navigation(this, 9);
        this.answerSheetOpen = true;
    }

    /**
     * Opens the result page with the set's limit and flags, the use time in seconds and the
     * correct count from answersJson, then finishes.
     */
    private void showResultPage(long useTime, YQKnowledgeRandomSetBean config) {
        ARouter.getInstance().build("/random/result_plan_b").withInt("MISSION_ID", this.missionId).withInt("QUESTION_COUNT", config.getLimit()).withInt("INTENT_ONLY_NEW_QUESTION", config.getOnlyNewQuestion()).withInt("INTENT_IS_ALL_LEVEL", config.getPartKnowledge()).withInt("use_time", (int)useTime).withInt("CORRECT_COUNT", AnswerRecorder.getInstance().countCorrectFlags(this.answersJson)).navigation();
        this.finish();
    }

    /**
     * Moves on 2000 ms after an answer; the task is kept in autoNextTask so a page change or the
     * sheet can cancel it, and the Timer is created once and reused.
     */
    private void scheduleAutoNext(int question) {
        if (this.autoNextTimer == null) {
            this.autoNextTimer = new Timer();
        }
        this.autoNextTask = new AutoNextTask(question);
        this.autoNextTimer.schedule(this.autoNextTask, 2000L);
    }

    /**
     * Drops the first and last characters when the value starts with a quote, so a quoted "abc"
     * becomes abc; the last character is removed without being checked.
     */
    private String stripQuotes(String value) {
        return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    /**
     * The last index, such as 9 of 10 questions, opens the answer sheet; any other index posts
     * message 0 with the next index after 300 ms and the boolean in obj, which decides whether the
     * cancel-countdown hint may show.
     */
    private void goToNextQuestion(int questionIndex, boolean fromAnswerSheet) {
        this.pageChangeLock = false;
        if (questionIndex == this.unansweredCount - 1) {
            this.submitAnswerSheet();
        } else {
            this.currentQuestion = this.questions.get(questionIndex + 1);
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = questionIndex + 1;
            message.obj = fromAnswerSheet;
            this.messageHandler.sendMessageDelayed(message, 300L);
        }

    }

    /**
     * Replaces the set after a new server load: old answers go, the new list is sorted by
     * material, persisted and counted, and resetExercise restarts the session. Failures show an
     * error and finish.
     */
    private void replaceQuestions(ArrayList<YQQuestion> questions) {
        try {
            this.answersJson = new JSONArray();
            this.answerMap.clear();
            this.questions.clear();
            this.questions = StudyDataManager.getInstance().sortByMaterial(questions);
            this.unansweredCount = this.questions.size();
            StudyDataManager.getInstance().setAndPersistQuestions(this.questions);
            this.resetExercise();
        } catch (Exception error) {
            error.printStackTrace();
            this.showToast(R.string.unknown_error);
            this.finish();
        }

    }

    /**
     * Scores an answer collected from a page without moving the pager: time is credited and the
     * score stored in answerMap and locally, but answersJson and totalAnswerTime are left as they
     * are.
     */
    private void recordAnswer(String userAnswer, int correctAnswerIndex, int currentPage) {
        YQQuestion question = this.questions.get(currentPage);
        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - this.lastTickTime + question.getAnswerTime();
        question.setAnswerTime(answerTime);
        this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
        this.answerMap.put(String.valueOf(question.getId()), AnswerRecorder.getInstance().scoreAnswer(question, correctAnswerIndex, this.lastTickTime, userAnswer, this.categoryScores, this.answerMap));
        saveAnswerLocal(question, userAnswer, correctAnswerIndex, answerTime, TextUtils.isEmpty(userAnswer) ? 1 : 0);
    }

    /**
     * Lazily creates the Timer that runs the intro count-down.
     */
    private Timer getRandomTimer() {
        if (this.countDownTimer == null) {
            this.countDownTimer = new Timer();
        }

        return this.countDownTimer;
    }

    /**
     * Schedules a new TimeTickTask now and then every second, which posts messages 1 and 2. Only
     * the newest task is kept in tickTask, so an earlier one that was not cancelled keeps ticking.
     */
    private void startTimeTicker() {
        if (this.questionTimer == null) {
            this.questionTimer = new Timer();
        }

        this.tickTask = new TimeTickTask();
        this.questionTimer.schedule(this.tickTask, 0L, 1000L);
    }

    /**
     * With the time limit closed this is startTime plus extraTime; with a group limit it is the
     * full limit for a count-down or the limit minus elapsedSeconds, for example 600 - 150 = 450;
     * otherwise it is elapsedSeconds.
     */
    private long getRemainingTime(boolean countDown) {
        if (this.homeworkMetadata.isTimeLimitClose()) {
            return this.startTime + this.extraTime;
        } else if (this.homeworkMetadata.isTimeLimit()) {
            return countDown ? (long)this.homeworkMetadata.getQuestionGroupTimeLimit() : (long)(this.homeworkMetadata.getQuestionGroupTimeLimit() - this.elapsedSeconds);
        } else {
            return (long)this.elapsedSeconds;
        }
    }

    /**
     * Normalizes answers, then sends answersJson with the stored set's level and flags. On success
     * the saved answers and each question's type-3 subjective answer are deleted, the result page
     * opens and the finish event is posted; failures go to handleApiError.
     */
    private void submitExercise(final long submitTime) {
        this.prepareAnswersForSubmit();
        final YQKnowledgeRandomSetBean config = QuestionDatabase.getInstance().loadRandomExerciseSet(this.missionId);
        Injection.provideMapLevelRepository().getRandomPracticeSubmit(this.missionId, config.getRealLevelId(), this.answersJson, this.submitId, config.getOnlyNewQuestion(), config.getPartKnowledge(), new YQMapLevelDataSource.GetUserSubmit2Callback() {
            @Override
            public void onUserSubmit2Loaded(YQMap map) {
                QuestionDatabase.getInstance().deleteRandomExerciseAnswers(YQRandomExerciseTestActivity.this.missionId);
                // Use time is wall-clock seconds since startTimeSec; showResultPage calls finish
                // before the loop below runs.
                YQRandomExerciseTestActivity.this.showResultPage(System.currentTimeMillis() / 1000L - YQRandomExerciseTestActivity.this.startTimeSec, config);
                for (int i = 0; i < YQRandomExerciseTestActivity.this.questions.size(); ++i) {
                    YQRandomExerciseTestActivity.this.questionStore.deleteAnswer(YQRandomExerciseTestActivity.this.questions.get(i).getId(), 3);
                }

                EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_CHALLENGE");
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                YQRandomExerciseTestActivity.this.handleApiError(YQRandomExerciseTestActivity.this, error);
            }
        });
    }

    /**
     * Consumes every touch on the view it is attached to.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    private int currentIndex;
    private boolean firstResume = true;
    private boolean hasPaidAmount;

    /**
     * Decides video access on the first resume: vipPriceType is 0 when the intent says paid, 1
     * outside the test environment without payment, and 2 for an active VIP only if still unpaid,
     * which only the test environment allows since the step before forces payment. Unpaid users
     * load VIP goods; later resumes switch to type 2 only when VIP is active.
     */
    private void refreshPagerState() {
        boolean vipActive = StudyDataManager.getInstance().hasValidVip();
        if (this.firstResume) {
            this.hasPaidAmount = this.getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
            if (this.hasPaidAmount) {
                this.vipPriceType = 0;
            }

            if (!isTestEnv) {
                if (!this.hasPaidAmount) {
                    this.vipPriceType = 1;
                }

                this.hasPaidAmount = true;
            }

            if (vipActive) {
                if (!this.hasPaidAmount) {
                    this.vipPriceType = 2;
                }

                this.hasPaidAmount = true;
            }

            if (!this.hasPaidAmount) {
                this.loadVipGoods();
            } else if (this.pagerAdapter != null) {
                this.pagerAdapter.setPlayState(true, "", vipActive, this.vipPriceType, this.pager.getCurrentItem());
            }

            this.firstResume = false;
        } else if (vipActive && this.pagerAdapter != null) {
            this.vipPriceType = 2;
            this.pagerAdapter.setPlayState(true, "", true, 2, this.pager.getCurrentItem());
        }
    }

    /**
     * The next index is the stored variable plus one; initViews passes both values to the adapter.
     */
    public void loadTrainingIds() {
        this.auditionRecordCount = VideoAuditionCache.getInstance().countRecords();
        this.auditionNextIndex = VideoAuditionCache.getInstance().getVariable() + 1;
    }

    /**
     * The last argument is the empty-answer flag, 1 or 0.
     */
    private void saveAnswerLocal(YQQuestion question, String userAnswer, int correctAnswerIndex, long answerTime, int userAnswer2) {
        QuestionDatabase.getInstance().saveAnswerRecord(this.missionId, question.getId(), userAnswer, correctAnswerIndex, answerTime, userAnswer2);
    }

    /**
     * Price type for the adapter's play state; -1 until refreshPagerState sets it.
     */
    private int vipPriceType = -1;
    private String vipGiftText;
    /**
     * Runs only for unpaid users with a current VIP: the first goods entry of type 2 sets
     * vipGiftText and updates the adapter, an empty list updates it with the existing text, and
     * failures are ignored.
     */
    private void loadVipGoods() {
        if (!this.hasPaidAmount) {
            final VipDetailBean vipDetail = StudyDataManager.getInstance().getCurrentVip();
            if (vipDetail != null) {
                Injection.providePrivilegeRepository().getVipGoods(vipDetail.getId(), new YQICourseCallback<YQVipGoodsModel>() {
                    @Override
                    public void onSuccess(YQVipGoodsModel data) {
                        if (data != null && data.getVipGoods() != null && !data.getVipGoods().isEmpty()) {
                            Iterator<YQVipGoodsModel.VipGoods> iterator = data.getVipGoods().iterator();

                            while(iterator.hasNext()) {
                                YQVipGoodsModel.VipGoods goods = iterator.next();
                                if (goods.getType() == 2) {
                                    YQRandomExerciseTestActivity.this.vipGiftText = YQRandomExerciseTestActivity.this.formatVipGift(goods);
                                    if (YQRandomExerciseTestActivity.this.pagerAdapter != null) {
                                        YQRandomExerciseTestActivity.this.pagerAdapter.setPlayState(YQRandomExerciseTestActivity.this.hasPaidAmount, YQRandomExerciseTestActivity.this.vipGiftText, false, YQRandomExerciseTestActivity.this.vipPriceType, YQRandomExerciseTestActivity.this.pager.getCurrentItem());
                                    }
                                    break;
                                }
                            }

                        } else {
                            if (YQRandomExerciseTestActivity.this.pagerAdapter != null) {
                                YQRandomExerciseTestActivity.this.pagerAdapter.setPlayState(YQRandomExerciseTestActivity.this.hasPaidAmount, YQRandomExerciseTestActivity.this.vipGiftText, false, YQRandomExerciseTestActivity.this.vipPriceType, YQRandomExerciseTestActivity.this.pager.getCurrentItem());
                            }

                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                    }
                });
            }
        }
    }

    /**
     * Builds the gift text from the length, with one unit suffix for length type 0 and another for
     * any other type.
     */
    private String formatVipGift(YQVipGoodsModel.VipGoods goods) {
        int length = goods.getLength();
        return goods.getLengthType() == 0 ? "赠送" + length + "天" : "赠送" + length + "月";
    }

    public void uploadMediaAt(int index, LocalMedia media, List<LocalMedia> mediaList) {
        // Files already stored under the upload folder are skipped
        if (!TextUtils.isEmpty(media.getCompressPath()) && (TextUtils.isEmpty(media.getCompressPath()) || media.getCompressPath().contains("map/subjective/"))) {
            // Consecutive skipped items recurse; after the last one the adapter gets the list and
            // loading is hidden.
            if (index + 1 < mediaList.size()) {
                this.uploadMediaAt(index + 1, mediaList.get(index + 1), mediaList);
            } else {
                this.pagerAdapter.updateSelectedPhotos(this.pager.getCurrentItem(), mediaList);
                hideLoading();
            }
        } else {
            // Uploads the compressed file, or the Android Q path when there is none, under
            // map/subjective/ for the current question; the callback continues the chain from this
            // index.
            OssUploader2.getInstance().uploadMediaFile(index, media, this.questions.get(this.pager.getCurrentItem()).getId(), TextUtils.isEmpty(media.getCompressPath()) ? media.getAndroidQToPath() : media.getCompressPath(), "map/subjective/", new ExerciseUploadCallback(this, mediaList));
        }
    }

    /**
     * Shows loading and starts the chain at item 0; with an empty list nothing uploads and loading
     * stays shown.
     */
    private void uploadPickedMedia(List<LocalMedia> mediaList) {
        this.showLoading();
        if (!mediaList.isEmpty()) {
            this.uploadMediaAt(0, mediaList.get(0), mediaList);
        }
    }

    /**
     * Collects the current page's answer, builds the sheet payload from answerMap and
     * categoryScores, credits time, persists the questions, cancels the tasks and opens the sheet.
     * tickTask and questionTimerTask must already exist, which init ensures.
     */
    private void submitAnswerSheet() {
        this.fetchAnswerForQuestion(this.pager.getCurrentItem());
        JSONObject payload = new JSONObject();
        this.resultJson = new JSONObject();
        JSONArray scoreDetailArray = new JSONArray();
        JSONArray userAnswerArray = new JSONArray();
        JSONObject scoreJson = new JSONObject();

        try {
            for (JSONObject scoreItem : this.answerMap.values()) {
                userAnswerArray.put(scoreItem);
            }

            Iterator<JSONObject> categoryIterator = this.categoryScores.values().iterator();
            // Sums all categories into total, earned, subjective and objective scores.
            double myScore = 0.0D;
            double totalScore = 0.0D;
            double subjectiveScore = 0.0D;
            double objectiveScore = 0.0D;

            while (categoryIterator.hasNext()) {
                JSONObject categoryScore = categoryIterator.next();
                double scoreTotal = categoryScore.optDouble("totalScore");
                double scoreMy = categoryScore.optDouble("myScore");
                totalScore += scoreTotal;
                myScore += scoreMy;
                if (categoryScore.optBoolean("subjective")) {
                    subjectiveScore += categoryScore.optDouble("myScore");
                } else {
                    objectiveScore += categoryScore.optDouble("myScore");
                }
                DecimalFormat formatter = new DecimalFormat(this.getString(R.string.decimal_format2));
                // With an exam, a copy of the category object gets values scaled by the score
                // rate, so categoryScores keeps raw values. Rate 1.5 and myScore 12 give 18.
                // myScore is rounded with the decimal_format2 pattern; totalScore is not.
                if (this.exam != null) {
                    double scaledMyScore = Double.parseDouble(formatter.format((double) this.exam.getScoreRate() * scoreMy));
                    categoryScore = new JSONObject(categoryScore.toString());
                    categoryScore.put("totalScore", (double) this.exam.getScoreRate() * scoreTotal);
                    categoryScore.put("myScore", scaledMyScore);
                }

                scoreDetailArray.put(categoryScore);
            }

            DecimalFormat totalFormatter = new DecimalFormat(this.getString(R.string.decimal_format2));
            // With an exam, totals are scaled by the score rate and the three earned sums are
            // rounded with decimal_format2: rate 1.5 and myScore 20 give 30. Without an exam,
            // stats hold only scoreDetail and use_time.
            if (this.exam != null) {
                double finalMyScore = Double.parseDouble(totalFormatter.format(myScore * (double) this.exam.getScoreRate()));
                double finalSubjectiveScore = Double.parseDouble(totalFormatter.format(subjectiveScore * (double) this.exam.getScoreRate()));
                double finalObjectiveScore = Double.parseDouble(totalFormatter.format(objectiveScore * (double) this.exam.getScoreRate()));
                scoreJson.put("totalScore", totalScore * (double) this.exam.getScoreRate());
                scoreJson.put("total_score", this.exam.getTotalScore() * this.exam.getScoreRate());
                scoreJson.put("title", this.exam.getName());
                payload.put("exam_id", this.exam.getId());
                scoreJson.put("subjectiveScore", finalSubjectiveScore);
                scoreJson.put("objectiveScore", finalObjectiveScore);
                scoreJson.put("myScore", finalMyScore);
            }

            scoreJson.put("scoreDetail", scoreDetailArray);
            // use_time is wall-clock seconds since startTimeSec.
            scoreJson.put("use_time", System.currentTimeMillis() / 1000L - this.startTimeSec);
            this.resultJson.put("user_answer", userAnswerArray);
            this.resultJson.put("stats", scoreJson);
            payload.put("data", this.resultJson);
            payload.put("token", UserSession.getInstance().getToken());
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Time on the current page is credited and saved with the questions before leaving for the
        // sheet.
        YQQuestion question = this.questions.get(this.pager.getCurrentItem());
        question.setAnswerTime(TimeUtils.getInstance().getServerTimeSeconds() - this.lastTickTime + question.getAnswerTime());
        this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
        StudyDataManager.getInstance().setAndPersistQuestions(this.questions);
        // Cancelling stops the clock and the per-question count while the sheet is open;
        // onActivityResult schedules new tasks.
        this.tickTask.cancel();
        this.questionTimerTask.cancel();
        if (this.autoNextTask != null) {
            this.autoNextTask.cancel();
        }

        // Mock ids, end time and course name come from the launch intent, and remaining time from
        // getRemainingTime(false).
        this.openAnswerSheet(payload.toString(), this.getIntent().getIntExtra("MOCK_GROUP_ID", 0), this.getIntent().getIntExtra("MOCK_EXAM_ID", 0), this.getIntent().getLongExtra("END_TIME", 0L), System.currentTimeMillis() / 1000L - this.startTimeSec, this.titleName, this.getIntent().getStringExtra("INTENT_COURSE_NAME"), this.getRemainingTime(false));
    }

    /**
     * Sets the cancel-timer button and bar: a cancelled timer shows the start text and hides the
     * bar; otherwise the bar shows with no current question or no answer, hides for an answered
     * question unless the user tapped cancel, and shows in that remaining case.
     */
    private void updateTimerViews() {
        this.cancelTimerButton.setVisibility(View.VISIBLE);
        if (this.timerCancelled) {
            this.cancelTimerButton.setText(R.string.start_timer_task);
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.cancelTimerButton.setText(R.string.cancel_timer_task);
            if (this.currentQuestion == null || TextUtils.isEmpty(this.currentQuestion.getUserAnswer())) {
                this.progressBar.setVisibility(View.VISIBLE);
                return;
            }
            if (this.currentQuestion != null && !this.timerCancelledByUser && (!TextUtils.isEmpty(this.currentQuestion.getUserAnswer()) || this.homeworkMetadata.isSingleAndExplainJudge())) {
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * With fromClick false only the icon is synced with the stored mark. With fromClick true the
     * stored mark flips: a signed question shows doubt_sign_failure, loses the mark and gets the
     * unsigned icon, and an unsigned one the reverse.
     */
    private void toggleDoubtSign(boolean fromClick) {
        YQQuestion question = this.questions.get(this.currentIndex);
        boolean signed = QuestionDatabase.getInstance().hasDoubtSign(this.missionId, question.getId());
        int signedAttr = R.attr.act_doubt_signed_exam;
        if (!fromClick) {
            ThemeViewHelper.getInstance().applyDrawableAttr(this, this.doubtSignButton, signed ? R.attr.act_doubt_signed_exam : R.attr.act_doubt_unsign_exam);
        }
        question.setHasDoubt(signed);
        if (fromClick) {
            this.showToastText(signed ? this.getString(R.string.doubt_sign_failure) : this.getString(R.string.doubt_sign_success));
            ThemeViewHelper.getInstance().applyDrawableAttr(this, this.doubtSignButton, signed ? R.attr.act_doubt_unsign_exam : signedAttr);
            if (signed) {
                QuestionDatabase.getInstance().deleteDoubtSign(this.missionId, question.getId());
                question.setHasDoubt(false);
            } else {
                QuestionDatabase.getInstance().saveDoubtSign(this.missionId, question.getId());
                question.setHasDoubt(true);
            }
        }
    }

    /**
     * A new-topic page records an empty answer at once; otherwise the adapter is asked for the
     * page's answer and the callback records it. Errors from the adapter call are swallowed.
     */
    private void fetchAnswerForQuestion(final int question) {
        if (this.newTopicLayout.getVisibility() == View.VISIBLE) {
            this.recordAnswer("", 0, question);
        } else {
            try {
                this.pagerAdapter.submitAnswers(question, new YQPagerAdapterError.AnswerCallback() {
                    @Override
                    public void onAnswer(String result) {
                        if (result != null) {
                            YQGapFilling gapFilling = new YQGapFilling();

                            try {
                                // The result may arrive quoted and escaped, so the outer quotes
                                // and every backslash are removed before parsing; on a parse error
                                // the empty default object is recorded.
                                gapFilling = YQGsonUtils.fromJson(YQRandomExerciseTestActivity.this.stripQuotes(result).replace("\\", ""), YQGapFilling.class);
                            } catch (Exception error) {
                                error.printStackTrace();
                            }

                            if (gapFilling != null) {
                                // The 0-based correct index is shifted by one, as in onJsPrompt.
                                int answerIndex = gapFilling.getCorrect() + 1;
                                YQRandomExerciseTestActivity.this.recordAnswer(YQGsonUtils.toJson(gapFilling.getAnswer()), answerIndex, question);
                            }

                        }
                    }
                });
            } catch (Exception error) {
            }

        }
    }

    /**
     * Maps steps 1 to 4 to the go, one, two and three icon attributes; any other step gives an
     * empty TypedValue with resource id 0.
     */
    private TypedValue getCountDownIcon(int step) {
        switch(step) {
            case ONE:
                return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_go_icon);
            case TWO:
                return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_one_icon);
            case STATE_THREE:
                return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_two_icon);
            case STATE_FOUR:
                return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_three_icon);
            default:
                return new TypedValue();
        }
    }
    /**
     * Shows the ready panel and starts the intro: isPaused stays true so no time counts, and a 20
     * ms task posts message 102 until 2000 ms have passed, about 100 ticks. Any earlier intro task
     * is cancelled first.
     */
    private void startCountDown() {
        this.isPaused = true;
        this.introCounter = 0;
        this.countDownImage = (ImageView)this.findViewById(R.id.image_number);
        this.readyLayout = (RelativeLayout)this.findViewById(R.id.layout_ready);
        this.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        ((TextView)this.findViewById(R.id.question_pass_through)).setText(R.string.random_practice);
        this.findViewById(R.id.layout_ready).setVisibility(View.VISIBLE);
        this.findViewById(R.id.question_pass_through).setVisibility(View.VISIBLE);
        this.findViewById(R.id.text_encourage_word).setVisibility(View.GONE);
        this.countDownLayout.setVisibility(View.VISIBLE);
        this.countDownImage.setImageResource(this.countDownIcons[3]);
        if (this.countDownTask != null) {
            this.countDownTask.cancel();
        }

        this.countDownTask = new CountDownTickTask();
        this.getRandomTimer().schedule(this.countDownTask, 0L, 20L);
    }

    void hideCancelCountdown() {
        this.findViewById(R.id.ll_cancel_countdown).setVisibility(View.GONE);
    }

    /**
     * Shows the cancel-countdown panel, stores the flag so message 0 does not show it again, and
     * hides it when the DelayedTrigger fires.
     */
    void showCancelCountdown() {
        this.findViewById(R.id.ll_cancel_countdown).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", true);
        final DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(10.0F);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                trigger.cancel();
                YQRandomExerciseTestActivity.this.hideCancelCountdown();
            }
        });
    }
    /**
     * Requests a new question set with the stored limit and only-new flag. Success takes the new
     * submit id, hides loading and replaces the questions; code 689 shows
     * number_of_questions_is_insufficient centered by gravity 17, and other errors go to
     * handleApiError.
     */
    private void loadQuestionsFromServer() {
        this.showLoading();
        final YQKnowledgeRandomSetBean config = QuestionDatabase.getInstance().loadRandomExerciseSet(this.missionId);
        Injection.provideMapLevelRepository().getRandomQuestionExercise(this.missionId, config.getRealLevelId(), 1, 2, config.getLimit(), config.getOnlyNewQuestion(), new YQMapLevelDataSource.GetQuestionQueryCallback() {
            @Override
            public void onQuestionQueryLoaded(YQQuestionQueryModel model) {
                YQRandomExerciseTestActivity.this.submitId = model.getSubmitId();
                StudyDataManager.getInstance().setSubmitId(YQRandomExerciseTestActivity.this.submitId);
                YQRandomExerciseTestActivity.this.hideLoading();
                YQRandomExerciseTestActivity.this.replaceQuestions(model.getQuestions());
            }

            @Override
            public void onDataNotAvailable(ApiException error) {
                if (error.getCode() == 689) {
                    YQRandomExerciseTestActivity.this.showToastWithGravity(R.string.number_of_questions_is_insufficient, 17);
                } else {
                    YQRandomExerciseTestActivity.this.handleApiError(YQRandomExerciseTestActivity.this, error);
                }
            }
        });
    }

    void hideCancelTimerGuide() {
        this.findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.GONE);
    }

    /**
     * Shows the guide and stores the flag that makes pauseExercise skip it afterwards.
     */
    void showCancelTimerGuide() {
        this.findViewById(R.id.fl_cancel_timer_guide).setVisibility(View.VISIBLE);
        PreferenceStore.getInstance().putBoolean("PREFERENCE_CANCEL_COUNTDOWN", true);
    }

    /**
     * Takes questions from INTENT_EXAM_QUESTIONS or else StudyDataManager's filtered list; a null
     * or empty list shows an error and finishes.
     */
    private void loadExamQuestions() {
        ArrayList<YQQuestion> sharedQuestions = this.getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
        this.questions = sharedQuestions == null ? StudyDataManager.getInstance().getFilteredQuestions() : sharedQuestions;
        if (this.questions != null && !this.questions.isEmpty()) {
            this.questionStore = new SubjectAnswerStore();
            this.answersJson = new JSONArray();

            for (int i = 0; i < this.questions.size(); i++) {
                YQQuestion question = this.questions.get(i);
                question.setHasDoubt(QuestionDatabase.getInstance().hasDoubtSign(this.missionId, question.getId()));
                // Questions already answered or timed out are written into answersJson from their
                // stored answer, time and correct index.
                boolean answered = !TextUtils.isEmpty(question.getUser_answer().getUser_answer()) || question.getUser_answer().isTimeout();
                if (answered) {
                    this.answersJson.put(AnswerRecorder.getInstance().recordAnswer(question, null, question.getUser_answer().getUser_answer(), question.getUser_answer().getElapsedTime(), question.getUser_answer().getCorrect()));
                }

                // Subjective questions reload their stored answer of type 3, the type
                // submitExercise deletes.
                if (question.isSubjective()) {
                    this.questionStore.loadAnswerByType(question.getId(), 3, question);
                }
            }

            // init builds the views and starts the timers and intro; the time marks are taken
            // afterwards.
            this.init();
            this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
            this.startTimeSec = System.currentTimeMillis() / 1000L;
            // The first page shown decides whether the new-topic panel shows.
            if (MissionQuestionPicker.getInstance().isTextRenderMode(this.questions.get(this.pager.getCurrentItem()))) {
                this.showNewTopicLayout();
            } else {
                this.hideNewTopicLayout();
            }

        } else {
            this.showToast(R.string.unknown_error);
            this.finish();
        }
    }

    /**
     * Rebuilds answerMap and categoryScores; each category's totalScore is the sum of its
     * questions' scores, so scores 2 and 3.5 in one category give 5.5. A score that does not parse
     * ends the loop, leaving later questions out.
     */
    private void initScoreStats() {
        try {
            this.answerMap = new LinkedHashMap<>();
            this.categoryScores = new LinkedHashMap<>();
            LinkedHashMap<String, JSONObject> knowledgeScores = new LinkedHashMap<>();
            for (int i = 0; i < this.questions.size(); i++) {
                YQQuestion question = this.questions.get(i);
                JSONObject categoryScore = new JSONObject();
                if (!this.categoryScores.containsKey(question.getCategory())) {
                    categoryScore.put("myScore", 0.0);
                    categoryScore.put("totalScore", 0.0);
                    categoryScore.put("type", question.getCategory());
                    categoryScore.put("subjective", question.isSubjective());
                    this.categoryScores.put(question.getCategory(), categoryScore);
                }
                if (!TextUtils.isEmpty(question.getKnowledge()) && !knowledgeScores.containsKey(question.getKnowledge())) {
                    JSONObject knowledgeScore = new JSONObject();
                    knowledgeScore.put("score", 0);
                    knowledgeScore.put("type", question.getKnowledge());
                    knowledgeScores.put(question.getKnowledge(), categoryScore);
                }
                double totalScore = this.categoryScores.get(question.getCategory()).optDouble("totalScore");
                // The running total is rounded with decimal_format2 before each question's score
                // is added.
                double roundedTotal = Double.parseDouble(new DecimalFormat(this.getString(R.string.decimal_format2)).format(totalScore));
                this.categoryScores.get(question.getCategory()).put("totalScore", roundedTotal + Double.parseDouble(question.getScore()));
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Sets the limit from the metadata, 0 meaning 60000 ms and any other value seconds times 1000,
     * then schedules a new QuestionTimerTask every 20 ms on a reused Timer.
     */
    private void startQuestionTimer() {
        if (this.homeworkMetadata.getQuestionTimeLimit() == 0) {
            this.questionTimeLimitMs = DEFAULT_TIME_LIMIT_MS;
        } else {
            this.questionTimeLimitMs = this.homeworkMetadata.getQuestionTimeLimit() * 1000;
        }

        if (this.questionTimerDriver == null) {
            this.questionTimerDriver = new Timer();
        }

        this.questionTimerTask = new QuestionTimerTask();
        this.questionTimerDriver.schedule(this.questionTimerTask, 0L, 20L);
    }

    /**
     * Cancels the tick, question and auto-next tasks but keeps the Timers, so new tasks can be
     * scheduled on them.
     */
    private void cancelTimers() {
        if (this.tickTask != null) {
            this.tickTask.cancel();
        }

        if (this.questionTimerTask != null) {
            this.questionTimerTask.cancel();
        }

        if (this.autoNextTask != null) {
            this.autoNextTask.cancel();
        }

    }

    /**
     * Fixed settings for random practice: judge dimension 3, 60 seconds per question, no group
     * limit and time limit flag 1.
     */
    private YQHomeworkMetadata createHomeworkMetadata() {
        YQHomeworkMetadata metadata = new YQHomeworkMetadata();
        metadata.setJudgeDimension(3);
        metadata.setQuestionTimeLimit(60);
        metadata.setQuestionGroupTimeLimit(0);
        metadata.setQuestionTimeLimitFlag(0);
        metadata.setSkipQuestionDelay(0);
        metadata.setSubmitHomeworkType(0);
        metadata.setTimeLimit(1);
        metadata.setTimeUsed(0);
        return metadata;
    }

    /**
     * Zeroes the count and locks the timer so it stays stopped until a page change or message 0
     * unlocks it.
     */
    private void resetTimeout() {
        this.questionTimePassed = 0;
        this.answerLocked = true;
    }

    private Handler messageHandler;


    /**
     * Adds the time-out dialog unless one tagged timeOutDialog exists; commitAllowingStateLoss
     * lets it run from the handler after state is saved. Its callback submits the exercise.
     */
    private void showTimeOutDialog() {
        FragmentManager manager = this.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        YQTimeOutDialog dialog = new YQTimeOutDialog();
        if (!dialog.isAdded() && manager.findFragmentByTag("timeOutDialog") == null) {
            transaction.add(dialog, "timeOutDialog");
        }

        if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            return;
        }
        transaction.commitAllowingStateLoss();
        dialog.setCallback(new YQTimeOutDialog.TimeOutCallback() {
            @Override
            public void onTimeOut() {
                YQRandomExerciseTestActivity.this.submitAfterTimeout();
            }
        });
    }

    /**
     * Fetches server time and submits with it, falling back to TimeUtils' server time when the
     * request fails.
     */
    private void submitAfterTimeout() {
        this.showLoading();
        Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
            @Override
            public void onSuccess(Long timeSec) {
                YQRandomExerciseTestActivity.this.submitExercise(timeSec);
            }

            @Override
            public void onFailure(ApiException apiError) {
                YQRandomExerciseTestActivity.this.submitExercise(TimeUtils.getInstance().getServerTimeSeconds());
            }
        });
    }

    /**
     * Message 0 moves to the next question, 1 counts the extra time, 2 updates the exercise clock
     * and 102 drives the start countdown.
     */
    static class ExerciseHandler extends Handler {
        /**
         * Weak so queued messages do not keep a destroyed activity in memory.
         */
        WeakReference<YQRandomExerciseTestActivity> activityRef;

        ExerciseHandler(YQRandomExerciseTestActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Message 0 does nothing under single-and-explain judging.
                case 0:
                    try {
                        if (((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata.isSingleAndExplainJudge()) {
                            return;
                        }

                        ((YQRandomExerciseTestActivity)this.activityRef.get()).updateProgressBar();
                        // The pager moves only if it still shows the page before arg1, so a swipe
                        // during the 300 ms delay is not overridden.
                        if (((YQRandomExerciseTestActivity)this.activityRef.get()).pager.getCurrentItem() == msg.arg1 - 1) {
                            ((YQRandomExerciseTestActivity)this.activityRef.get()).setCurrentQuestion(msg.arg1, true);
                        }

                        ((YQRandomExerciseTestActivity)this.activityRef.get()).answerLocked = false;
                        // An open draft dialog is saved and closed when the question changes.
                        if (((YQRandomExerciseTestActivity)this.activityRef.get()).draftDialog != null && ((YQRandomExerciseTestActivity)this.activityRef.get()).draftDialog.isShowing()) {
                            ((YQRandomExerciseTestActivity)this.activityRef.get()).draftDialog.saveAndDismiss();
                            ((YQRandomExerciseTestActivity)this.activityRef.get()).draftDialog.dismiss();
                            ((YQRandomExerciseTestActivity)this.activityRef.get()).draftDialog = null;
                        }

                        // The cancel-countdown hint shows once, and only when obj is false.
                        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_CANCEL_COUNTDOWN", false) && !(Boolean)msg.obj) {
                            ((YQRandomExerciseTestActivity)this.activityRef.get()).showCancelCountdown();
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    break;
                // Message 1 adds one second to extraTime.
                case 1:
                    try {
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).extraTime++;
                        long time = ((YQRandomExerciseTestActivity)this.activityRef.get()).extraTime % 10L;
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    break;
                // Message 2 does nothing without metadata, when the limit is closed, for an
                // answered question unless origin judging applies, for a timed-out question, or
                // while the sheet is open.
                case 2:
                    if (((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata == null || ((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata.isTimeLimitClose() || !((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata.isOriginJudge() && !TextUtils.isEmpty(((YQRandomExerciseTestActivity)this.activityRef.get()).currentQuestion.getUserAnswer()) || ((YQRandomExerciseTestActivity)this.activityRef.get()).currentQuestion.getUser_answer().isTimeout() || ((YQRandomExerciseTestActivity)this.activityRef.get()).answerSheetOpen) {
                        return;
                    }

                    // Counts down under a time limit and up otherwise.
                    if (((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata.isTimeLimit()) {
                        --((YQRandomExerciseTestActivity)this.activityRef.get()).elapsedSeconds;
                    } else {
                        ++((YQRandomExerciseTestActivity)this.activityRef.get()).elapsedSeconds;
                    }

                    // When a time-limited clock drops below 1 it is clamped to 0, the sheet flag
                    // blocks further ticks, the tasks are cancelled and the time-out dialog
                    // appears.
                    if (((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata.isTimeLimit() && ((YQRandomExerciseTestActivity)this.activityRef.get()).elapsedSeconds < 1) {
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).elapsedSeconds = 0;
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).answerSheetOpen = true;
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).cancelTimers();
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).showTimeOutDialog();
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).hideCancelCountdown();
                    }

                    ((YQRandomExerciseTestActivity)this.activityRef.get()).timeText.setText(((YQRandomExerciseTestActivity)this.activityRef.get()).getString(((YQRandomExerciseTestActivity)this.activityRef.get()).homeworkMetadata.isTimeLimit() ? R.string.time_limit_left : R.string.time_used, StringUtils.getInstance().formatMinSecChinese(((YQRandomExerciseTestActivity)this.activityRef.get()).elapsedSeconds)));
                    break;
                // Message 102: after 2000 ms the ready panel hides, the pause ends and the intro
                // task is cancelled; before that the image shows icon slot 0.
                case 102:
                    (this.activityRef.get()).introCounter += 20;
                    if ((this.activityRef.get()).introCounter >= 2000) {
                        (this.activityRef.get()).readyLayout.setVisibility(View.GONE);
                        (this.activityRef.get()).isPaused = false;
                        (this.activityRef.get()).countDownTask.cancel();
                    } else {
                        ((YQRandomExerciseTestActivity)this.activityRef.get()).countDownImage.setImageResource((this.activityRef.get()).countDownIcons[0]);
                    }

                    return;
            }

        }
    }

    /**
     * Without network only a toast shows. Confirming hides the pause panel, flips timerCancelled
     * and its stored value, deletes drafts, updates the timer views and loads a new set, as the
     * restart button does.
     */
    private void showRestartDialog() {
        if (!NetworkUtils.isNetworkAvailable()) {
            this.showNoNetworkToast();
        } else {
            this.showConfirmDialog(R.string.restart, this.timerCancelled ? this.getString(R.string.restart_random_by_open_timer) : this.getString(R.string.restart_random_by_cancel_timer), R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    YQRandomExerciseTestActivity.this.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
                    AppState.getInstance().setChallengeTimerCancelled(!YQRandomExerciseTestActivity.this.timerCancelled);
                    YQRandomExerciseTestActivity.this.timerCancelled = !YQRandomExerciseTestActivity.this.timerCancelled;
                    DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_RANDOM" + YQRandomExerciseTestActivity.this.missionId);
                    YQRandomExerciseTestActivity.this.updateTimerViews();
                    YQRandomExerciseTestActivity.this.mapRepository.userSubmitStatus(YQRandomExerciseTestActivity.this.submitId);
                    YQRandomExerciseTestActivity.this.loadQuestionsFromServer();
                }
            }, null);
        }
    }

    /**
     * Restarts the one-second tick; the question timer keeps its task and counts again now that
     * isPaused is false.
     */
    private void resumeExercise() {
        this.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        this.isPaused = false;
        this.startTimeTicker();
        // Reopens the draft dialog that onPause closed.
        if (this.draftDialog == null && this.draftDialogWasShowing) {
            this.draftDialog = new YQDraftDialog(this);
            this.draftDialog.setDraftIds(String.valueOf(this.questions.get(this.currentIndex).getId()), "DRAFT_TYPE_FROM_RANDOM" + this.missionId);
            this.draftDialog.showWithAnimation();
        }
    }

    /**
     * Ignores a null pager or list and positions at or past the end; smoothScroll false jumps
     * without animation.
     */
    private void setCurrentQuestion(int position, boolean smoothScroll) {
        if (this.pager != null && this.questions != null && position < this.questions.size()) {
            if (smoothScroll) {
                this.pager.setCurrentItem(position);
            } else {
                this.pager.setCurrentItem(position, false);
            }
        }
    }

    /**
     * Progress is passed ms times 2000 over the limit: 30000 ms of 60000 gives 1000, half the bar.
     */
    private void updateProgressBar() {
        this.questionTimePassed = this.currentQuestion.getTimePassed();
        this.progressBar.setProgress(this.questionTimePassed * 2000 / this.questionTimeLimitMs);
    }

    /**
     * Hides the keyboard, shows the pause panel, cancels the tick task and credits the current
     * page's time. The question timer task keeps running but does not count while isPaused is set.
     * The cancel-timer guide shows only until its flag is stored.
     */
    private void pauseExercise() {
        this.hideSoftInput(this.getWindow().getDecorView().getWindowToken());
        this.isPaused = true;
        this.hideCancelCountdown();
        this.findViewById(R.id.layout_pause_info).setVisibility(View.VISIBLE);
        if (QuestionDatabase.getInstance().hasAnswerRecord(this.missionId)) {
            this.updateExitText();
        }

        this.tickTask.cancel();
        if (!this.timerCancelled && !PreferenceStore.getInstance().getBoolean2("PREFERENCE_CANCEL_COUNTDOWN", false)) {
            this.showCancelTimerGuide();
        } else {
            this.hideCancelTimerGuide();
        }

        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - this.lastTickTime + this.currentQuestion.getAnswerTime();
        this.currentQuestion.setAnswerTime(answerTime);
        this.currentQuestion.getUser_answer().setElapsedTime((int)answerTime);
        this.lastTickTime = TimeUtils.getInstance().getServerTimeSeconds();
    }

    /**
     * One callback discards the session: submit status, saved answers, doubt marks and drafts are
     * cleared before finishing. The other saves the filtered question list for this mission as
     * JSON, then finishes.
     */
    private void showSaveRecordDialog() {
        YQCoverDialog coverDialog = new YQCoverDialog();
        Bundle bundle = new Bundle();
        bundle.putString("FROM_TYPE", "TYPE_SAVE_RANDOM_RECORD");
        coverDialog.setArguments(bundle);
        coverDialog.callBack = new YQCoverDialog.CoverCallback() {
            @Override
            public void onRefresh() {
                Injection.provideMapLevelRepository().userSubmitStatus(YQRandomExerciseTestActivity.this.submitId);
                QuestionDatabase.getInstance().deleteRandomExerciseAnswers(YQRandomExerciseTestActivity.this.missionId);
                QuestionDatabase.getInstance().clearDoubtSigns(YQRandomExerciseTestActivity.this.missionId);
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_RANDOM" + YQRandomExerciseTestActivity.this.missionId);
                YQRandomExerciseTestActivity.this.finish();
            }

            @Override
            public void onClickDisagree() {
                QuestionDatabase.getInstance().saveRandomExerciseQuestionList(YQRandomExerciseTestActivity.this.missionId, YQGsonUtils.toJson(StudyDataManager.getInstance().getFilteredQuestions()));
                YQRandomExerciseTestActivity.this.finish();
            }
        };
        coverDialog.showDirect(this.getSupportFragmentManager());
    }

    /**
     * Clears every question's answer, score, correct flag, timeout and doubt, wipes saved answers
     * and marks, reloads the adapter on page 0, rebuilds score stats and starts new tasks; the old
     * tasks are cancelled first so they do not keep running alongside.
     */
    private void resetExercise() {
        for (YQQuestion question : this.questions) {
            question.setUserAnswer("");
            question.setUserScore(this.getString(R.string.decimal_format5));
            question.setCorrect(NONE);
            question.getUser_answer().setTimeout(NONE);
            question.setTimePassed(NONE);
            question.setHasDoubt(false);
        }

        this.questionTimePassed = NONE;
        this.isPaused = false;
        this.cancelTimers();
        QuestionDatabase.getInstance().deleteRandomExerciseAnswers(this.missionId);
        QuestionDatabase.getInstance().clearDoubtSigns(this.missionId);
        this.hideTimeText(true);
        this.resultJson = new JSONObject();
        this.pagerAdapter.setQuestions(this.questions);
        this.pagerAdapter.notifyDataSetChanged();
        this.setCurrentQuestion(NONE, true);
        this.currentQuestion = this.questions.get(NONE);
        this.findViewById(R.id.layout_pause_info).setVisibility(View.GONE);
        this.initScoreStats();
        this.extraTime = 0L;
        this.startTimeTicker();
        this.startQuestionTimer();
    }

    /**
     * Timers are created fresh, then views, score stats and tasks; the intro starts last and sets
     * isPaused, so the question timer scheduled just before does not count during the intro.
     */
    private void init() {
        this.unansweredCount = this.questions.size();
        this.questionTimer = new Timer();
        this.questionTimerDriver = new Timer();
        this.autoNextTimer = new Timer();
        this.homeworkDao = new HomeworkDao();
        this.initViews();
        this.initScoreStats();
        this.startTimeTicker();
        this.startQuestionTimer();
        this.startCountDown();
    }

    /**
     * Allocates four slots; only slot 0 is filled, with the step-1 icon, and the other slots keep
     * 0.
     */
    private void loadCountDownIcons() {
        this.countDownIcons = new int[TWO * TWO];
        int[] iconTypes = new int[]{ONE};

        for (int i = NONE; i < 1; ++i) {
            this.countDownIcons[i] = this.getCountDownIcon(iconTypes[i]).resourceId;
        }

    }

    /**
     * Runs on the Timer thread and only posts message 102, so the view work happens in
     * ExerciseHandler.
     */
    class CountDownTickTask extends TimerTask {
        CountDownTickTask() {
        }

        @Override
        public void run() {
            YQRandomExerciseTestActivity.this.messageHandler.sendEmptyMessage(102);
        }
    }

    /**
     * Posts message 1 and then 2 each second; ExerciseHandler, created in onCreate, handles them
     * on the main thread.
     */
    class TimeTickTask extends TimerTask {
        TimeTickTask() {
        }

        @Override
        public void run() {
            YQRandomExerciseTestActivity.this.messageHandler.sendEmptyMessage(ONE);
            YQRandomExerciseTestActivity.this.messageHandler.sendEmptyMessage(TWO);
        }
    }

    class AutoNextTask extends TimerTask {
        int position;

        AutoNextTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so goToNextQuestion, which may submit the answer sheet,
            // is run on the main thread.
            YQRandomExerciseTestActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YQRandomExerciseTestActivity.this.goToNextQuestion(AutoNextTask.this.position, false);
                }
            });
        }
    }

    /**
     * Runs every 20 ms on a Timer thread and counts only while not paused, not locked, not timed
     * out, not cancelled, and either unanswered or under origin judging.
     */
    class QuestionTimerTask extends TimerTask {
        QuestionTimerTask() {
        }

        @Override
        public void run() {
            if (!YQRandomExerciseTestActivity.this.isPaused && !YQRandomExerciseTestActivity.this.answerLocked && !YQRandomExerciseTestActivity.this.currentQuestion.getUser_answer().isTimeout() && !YQRandomExerciseTestActivity.this.timerCancelled && (TextUtils.isEmpty(YQRandomExerciseTestActivity.this.currentQuestion.getUserAnswer()) || YQRandomExerciseTestActivity.this.homeworkMetadata.isOriginJudge())) {
                YQRandomExerciseTestActivity.this.questionTimePassed += 20;
                // Reaching the limit, or a negative count after int overflow, fills the bar,
                // locks, stores the count and timeout flag 1, then submits on the main thread.
                if (YQRandomExerciseTestActivity.this.questionTimePassed >= YQRandomExerciseTestActivity.this.questionTimeLimitMs || YQRandomExerciseTestActivity.this.questionTimePassed < 0) {
                    YQRandomExerciseTestActivity.this.progressBar.setProgress(2000);
                    YQRandomExerciseTestActivity.this.resetTimeout();
                    YQRandomExerciseTestActivity.this.currentQuestion.setTimePassed(YQRandomExerciseTestActivity.this.questionTimePassed);
                    YQRandomExerciseTestActivity.this.currentQuestion.getUser_answer().setTimeout(YQRandomExerciseTestActivity.ONE);
                    YQRandomExerciseTestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Origin judging with an answer resubmits that answer; otherwise an
                            // empty answer with correct NONE is submitted, which moves to the next
                            // question.
                            if (YQRandomExerciseTestActivity.this.homeworkMetadata.isOriginJudge() && !TextUtils.isEmpty(YQRandomExerciseTestActivity.this.currentQuestion.getUserAnswer())) {
                                YQRandomExerciseTestActivity.this.submitAnswer(YQRandomExerciseTestActivity.this.currentQuestion.getUserAnswer(), YQRandomExerciseTestActivity.this.currentQuestion.getCorrect(), false);
                            } else {
                                YQRandomExerciseTestActivity.this.submitAnswer("", YQRandomExerciseTestActivity.NONE, false);
                            }

                        }
                    });
                } else {
                    // Below the limit the count is saved on the question and the bar advanced with
                    // the same formula as updateProgressBar.
                    YQRandomExerciseTestActivity.this.currentQuestion.setTimePassed(YQRandomExerciseTestActivity.this.questionTimePassed);
                    YQRandomExerciseTestActivity.this.progressBar.setProgress(YQRandomExerciseTestActivity.this.questionTimePassed * 2000 / YQRandomExerciseTestActivity.this.questionTimeLimitMs);
                }

            }
        }
    }
}
