/*
 * Runs one timed question session for a map level or a random practice, drawing questions through
 * either a swipeable pager (judge dimension 2) or a pair of web views for question and material. A
 * Timer ticks every 20 ms to grow the current question's elapsed time and drive a progress bar
 * scaled to 2000, and a second timer task drives the short pre-question countdown. The main-thread
 * ChallengeHandler applies every step change through message codes: 100 advances the index, 101
 * loads the next question or finishes, 102 counts down, 103/104 lock and unlock after a timeout,
 * and 105 skips in pager mode. Answers are appended to a JSON record list, submitted through the
 * level repository after the last question, and the result page's reply to request code 5 decides
 * whether to reload, switch level or exit.
 */
package com.zalravia.map;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQTimeOutDialog;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.TempFileDeleter;
import com.zalravia.base.utils.log.LogUtils;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/challenge/question")
public class YQChallengeActivity extends YQBaseActivity implements View.OnClickListener {
    private static final String PAGE_NAME = "\u95ef\u5173\u8fc7\u7a0b\u9875";
    /**
     * Per-question limit in milliseconds, used only for random practice when its metadata gives no
     * positive limit.
     */
    private static final int DEFAULT_TIME_LIMIT = 30000;
    /**
     * Length in milliseconds of the pre-question countdown checked in message 102; it is not a
     * timer period.
     */
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Both the period of the two timer tasks and the amount added per tick, so the counters it
     * feeds track milliseconds approximately.
     */
    private static final int TICK_STEP = 20;
    /**
     * Delay before the next question when metadata asks for a skip delay; otherwise 800 ms is used
     * at every call site.
     */
    private static final int SKIP_DELAY_MS = 2000;
    /**
     * Count values that getCountIcon maps to theme icon attributes; only COUNT_GO is resolved into
     * countIconIds.
     */
    public static final int COUNT_THREE = 4;
    public static final int COUNT_TWO = 3;
    public static final int COUNT_ONE = 2;
    public static final int COUNT_GO = 1;
    /**
     * Sized 4, but loadCountIcons fills only index 0 (the GO icon), which message 102 shows while
     * the countdown runs.
     */
    private int[] countIconIds;
    /**
     * While true the timer tick and both answer entry points ignore input; its value is mirrored
     * to the progress controller's suspended state.
     */
    private boolean answerLocked;
    private RelativeLayout newTopicLayout;
    private Button newTopicButton;
    /**
     * Set while the new-question-type prompt is up; like answerLocked it stops both timing and
     * answers until onNewTopicContinue clears it.
     */
    private boolean waitingNewTopic;
    private boolean lastChallengeSuccess;
    private int answeredCount = 0;
    private int currentIndex = 0;
    private int questionCount = 0;
    /**
     * Set just before opening the large-image page so onStop does not pause the session; onRestart
     * clears it.
     */
    private boolean waitingForResult = false;
    /**
     * Cleared as soon as a web answer arrives so later image taps are ignored until
     * loadCurrentQuestion sets it again.
     */
    private boolean answerEnabled = true;

    /**
     * Milliseconds allowed per question; elapsedTime is compared with it on every tick.
     */
    private int questionTimeLimit;
    /**
     * Milliseconds spent in the current pre-question countdown, advanced by message 102.
     */
    private int countdownElapsed;
    /**
     * Milliseconds spent on the current question; reset to 0 whenever a new question starts or the
     * timer is reset.
     */
    private int elapsedTime;
    private boolean timerPaused;
    /**
     * Set after a pager-mode answer or skip; continueChallenge only hides the pause layer while it
     * is set.
     */
    private boolean suspended;
    private boolean randomChallenge;
    private boolean materialShown;
    private int missionId;
    private int chapterId;
    private int levelId;
    private int correctCount;
    /**
     * One entry per recorded answer, including empty timed-out answers; the correct count sent on
     * finish is recounted from it.
     */
    private JSONArray answerRecords;
    private ArrayList<YQQuestion> questions;
    /**
     * Milliseconds since the last recorded answer, stored in each record and then zeroed.
     */
    private int answerTime = 0;
    private YQMap map;
    private ChallengePagerController questionRenderer;
    private View blockerView;
    private View decorView;
    private YQChallengeViewPager questionPager;
    private YQQWebView questionWebView;
    private YQQWebView materialWebView;
    private boolean draftWasOpen = false;
    /**
     * Material id currently shown in the material web view; 0 forces the next material question to
     * reload it.
     */
    private int materialId = 0;
    private String draftType;
    /**
     * Map-wide totals read just before submission and forwarded unchanged to the normal result
     * page.
     */
    private int totalQuestions = 0;
    private int totalCorrect = 0;
    private String chapterName;
    private YQLevel level;
    /**
     * Submission id from the intent, replaced by the one returned with each fresh question query.
     */
    private int submitId;
    private YQLevelMetaData levelMetaData;
    private YQMapLevelRepository levelRepository;

    //对子线程传递倒计时消息的handler
    private ChallengeHandler uiHandler;
    //进度控制器
    private ChallengeProgressController progressView;
    //loading图像
    private ImageView numberImage;
    //loading视图区域
    private View countDownLayout;
    //暂停对应的视图
    private RelativeLayout pauseInfoLayout;
    //开始答题前的倒计时任务
    private CountdownTask pauseCountdownTask;
    //计数对应的定时器任务
    TimerTask countdownTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Ticks do nothing while the countdown, a pause, an answered-question lock or the
            // new-topic prompt is active, so none of that time counts.
            if (timerPaused || answerLocked || waitingNewTopic) {
                return;
            }
            answerTime += TICK_STEP;
            elapsedTime += TICK_STEP;
            // With the user's timer cancelled, both counters still grow but the bar is left alone
            // and no timeout fires.
            if (progressView.isTimerCancelled()) {
                return;
            }
            // A negative elapsed time is treated like reaching the limit, which also ends the
            // question.
            if (elapsedTime >= questionTimeLimit || elapsedTime < 0) {
                // 2000 is the full scale of the progress bar, so this fills it.
                progressView.setProgress(2000);
                // Runs on the timer thread; Looper.prepare throws if called twice on one thread,
                // hence the null check before the time-up path.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                onQuestionTimeUp();
            } else {
                // Scales elapsed time to 0..2000: with a 30000 ms limit and 15000 ms elapsed,
                // 15000 * 2000 / 30000 = 1000, half the bar.
                int percent = elapsedTime * 2000 / questionTimeLimit;
                progressView.setProgress(percent);
            }
        }
    };
    //定时器
    private Timer timer;
    /**
     * Consumes every touch on the views it is set on, so taps on the pause and ready overlays
     * never reach the question below.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
    //草稿弹窗
    private YQDraftDialog draftDialog;

    /**
     * 在onCreate中调用，根据选题方式的不同，对页面进行相应的初始化
     */
    private void initData(Bundle savedInstanceState) {
        // Created first because resetChallenge schedules the countdown task, which posts to this
        // handler straight away.
        uiHandler = new ChallengeHandler(this);
        try {
            // Random practice converts its seconds to milliseconds and falls back to 30000 when
            // the value is not positive; a limit of 45 gives 45000. Normal levels are multiplied
            // by 1000 with no fallback.
            if (randomChallenge) {
                levelMetaData = map.getMetaData().getRandomChallengeMetaData();
                questionTimeLimit = levelMetaData.getQuestionTimeLimit() > 0 ? levelMetaData.getQuestionTimeLimit() * 1000 : DEFAULT_TIME_LIMIT;
            } else {
                questionTimeLimit = level.getQuestionTime() * 1000;
                levelMetaData = level.getMetadata();

            }
            // The shared manager's grouped list is the usual source of questions.
            questions = StudyDataManager.getInstance().getGroupedQuestions();
            // questionCount is still 0 on this call from onCreate, so any saved bundle replaces
            // the manager's list and is written back to the manager.
            if (questionCount == 0 && savedInstanceState != null) {
                questions = new ArrayList<>();
                questions = savedInstanceState.getParcelableArrayList("QUESTIONS");
                //恢复被系统杀死应用时的数据
                StudyDataManager.getInstance().setAndPersistQuestions(questions);
            }
            questionCount = questions == null ? 0 : questions.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing past this point can run without questions and metadata, so the activity closes
        // instead.
        if (questionCount == 0 || levelMetaData == null) {
            showToast(R.string.unknown_error);
            finish();
            return;
        }

        progressView = new ChallengeProgressController(this, decorView, questionCount, levelMetaData, randomChallenge);
        timer = new Timer();
        answerRecords = new JSONArray();
        // Judge dimension 2 uses the pager renderer; every other value builds the two web views,
        // and only that mode gets the drag handle.
        if (levelMetaData.getJudgeDimension() == 2) {
            questionPager = (YQChallengeViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
            questionRenderer = new ChallengePagerController(this, questionPager, questions, decorView, levelMetaData);
        } else {
            questionWebView = new YQQWebView(this);
            materialWebView = new YQQWebView(this);
            questionRenderer = new ChallengePagerController(this, questionWebView, materialWebView, decorView, levelMetaData);
            questionRenderer.setupDragHandle();
        }
        // initViews needs the renderer to attach views and must fill the pause and countdown views
        // before resetChallenge uses them.
        initViews();
        setupWebViews();
        //设置题目时间
        resetChallenge(false);
        // The tick starts at once, but it is ignored until the countdown unpauses the timer.
        timer.schedule(countdownTimerTask, 0, TICK_STEP);
    }


    /**
     * 读取地图进度中的题目总数和正确数，然后提交用户数据
     */
    private void refreshMapProgress() {
        // Totals stay at their last values when the map or its progress is missing.
        if (map != null && map.getProgress() != null) {
            totalQuestions = map.getProgress().getTotalQuestions();
            totalCorrect = map.getProgress().getTotalCorrect();
        }
        //在该处向服务器上传用户数据
        submitUserRecord();
    }


    /**
     * 初始化倒计时使用的图片
     */
    private void loadCountIcons() {
        // Only the GO level is resolved, into index 0; the other slots keep 0.
        int[] countLevels = {COUNT_GO};
        countIconIds = new int[4];
        for (int i = 0, size = countLevels.length; i < size; i++) {
            countIconIds[i] = getCountIcon(countLevels[i]).resourceId;
        }
    }

    /**
     * 根据来源页面确定草稿的type
     */
    private void initDraftType() {
        // Entries from the challenge-type or practice screens share the random draft type; every
        // other source, including a null title, uses the challenge type.
        if (!TextUtils.isEmpty(pageTitle) && (TextUtils.equals(pageTitle, "YQChallengeTypeFragment") ||
                TextUtils.equals(pageTitle, "YQPracticeFragment"))) {
            draftType = "DRAFT_TYPE_FROM_RANDOM";
        } else {
            draftType = "DRAFT_TYPE_FROM_CHALLENGE";
        }
    }

    /**
     * 加载当前题
     * 1.加载完题之后，进行字体的切换
     * 2.处于夜间模式时，对页面切换为夜间模式
     */

    private void applyFontAndNightMode() {
        //加载当前的题目
        loadCurrentQuestion();
        //加载完题之后，进行字体的切换
        int currentFontSize = UserPreferences.getInstance().getInt("CURRENT_FONT_SIZE", 1);
        // The web pages expose fsize_change; the stored font size defaults to 1 when unset.
        questionWebView.loadUrl("javascript:fsize_change(" + currentFontSize + ")");
        materialWebView.loadUrl("javascript:fsize_change(" + currentFontSize + ")");
        //对于有夜间模式的,进行夜间模式的变更
        if (isNightMode) {
            // Night styling is pushed after the question loads, as the page is reinitialised by
            // loadCurrentQuestion.
            questionWebView.loadUrl("javascript:nightMode()");
            materialWebView.loadUrl("javascript:nightMode()");
        }
    }

    private void setupWebViews() {
        // Pager mode has no web views, so nothing here applies to it.
        if (levelMetaData.getJudgeDimension() == 2) {
            return;
        }

        new EntryPagerListeners(questionWebView, null);
        new EntryPagerListeners(materialWebView, null);
        // The page talks to the activity through JS prompts: message "image" is a picture tap, any
        // other message is an answer, and defaultValue carries the JSON payload.
        questionWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Converts bar progress back to milliseconds: progress 500 with a 30000 ms limit
                // gives 7500 ms used, so 22500 ms is passed on as remaining time.
                int progress = progressView.getProgress() * questionTimeLimit / 2000;
                try {
                    JSONObject data = new JSONObject(defaultValue);
                    if ("image".equals(message)) {
                        // 看大图
                        if (answerEnabled) {
                            // Keeps onStop from pausing the session while the image page covers
                            // this one.
                            waitingForResult = true;
                            navigateImageWithTime("YQChallengeActivity", data.optString("url"), questionTimeLimit - progress);
                        }
                        // Cancelling the prompt result and returning true closes the prompt
                        // without the WebView's own dialog.
                        result.cancel();
                    } else {
                        // onAnswered rejects input while answerLocked is true, so the lock must
                        // come after it or the answer would be dropped.
                        answerEnabled = false;
                        onAnswered(data.optString("answer"), data.optInt("correct"));
                        setAnswerLocked(true);
                        result.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The prompt is reported as handled even when the payload fails to parse; the
                // error is only printed.
                return true;
            }
        });
        questionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page can finish loading before questions exist; the first question is loaded
                // only when there is one.
                if (questionCount > 0) {
                    applyFontAndNightMode();
                }
            }
        });
        // Question and material pages are separate local assets, each loaded once; later questions
        // are fed through JavaScript calls.
        questionWebView.loadUrl("file:///android_asset/html/index.html");
        materialWebView.loadUrl("file:///android_asset/html/new_material.html");
    }

    /**
     * 提交用户数据之后跳转到结果页：普通闯关跳转到闯关结果页，随机练习跳转到随机练习结果页
     */
    private void navigateToResult() {
        // Any open draft dialog is closed and this session's drafts deleted before leaving for the
        // result page.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        DraftRecordStore.getInstance().deleteDraftsByType(draftType);
        Postcard postcard;
        //普通闯关
        if (!randomChallenge) {
            // Normal levels send chapter, level, map totals and whether the level already had a
            // star; random practice sends only the shared extras below.
            postcard = ARouter.getInstance().build("/challenge/question_result");
            postcard.withInt("CHAPTER_ID", chapterId);
            postcard.withInt("LEVEL_ID", levelId);
            postcard.withInt("TOTAL_QUESTIONS", totalQuestions);
            postcard.withInt("TOTAL_CORRECT", totalCorrect);
            postcard.withBoolean("LAST_CHALLENGE_SUCCESS", lastChallengeSuccess);
        } else {
            postcard = ARouter.getInstance().build("/random/result");
        }
        // For time-limit modes 2 and 3 the used time is the group limit minus what the controller
        // reports as left, such as 600 - 420 = 180.
        if (levelMetaData.getTimeLimit() == 2 || levelMetaData.getTimeLimit() == 3) {
            postcard.withInt("use_time", (levelMetaData.getQuestionGroupTimeLimit() - progressView.getRemainingTime()));
            if (randomChallenge) {
                postcard.withBoolean("TIME_IS_LIMIT_OPEN", true);
            }
        }
        postcard.withInt("MISSION_ID", missionId);
        // The correct count is recounted from the stored records, not taken from the live
        // correctCount field.
        postcard.withInt("CORRECT_COUNT", AnswerRecorder.getInstance().countCorrectFlags(answerRecords));
        postcard.withInt("QUESTION_COUNT", questionCount);
        postcard.withBoolean("INTENT_IS_RANDOM_CHALLENGE", randomChallenge);
        postcard.withString("CHAPTER_NAME", randomChallenge ? getString(R.string.random_practice) : chapterName);
        postcard.withString("INTENT_FORWARD_TAG", pageTitle);
        // Request code 5 is what onActivityResult checks for.
        postcard.navigation(this, 5);
    }

    /**
     * 新手引导
     */
    private void showNewChallengeGuide() {
        UserPreferences sharedPreferenceHelper = UserPreferences.getInstance();
        // The tutorial shows once; the flag is cleared right after.
        if (sharedPreferenceHelper.getBooleanFlag("NEW_TO_CHALLENGE")) {
            showPinchTutorial();
            sharedPreferenceHelper.putBoolean("NEW_TO_CHALLENGE", false);
        }
    }

    /**
     * 切换到下一题，并在延时之后加载
     *
     * @param delay 延时(毫秒)
     */
    private void scheduleNextQuestion(int delay) {
        // Message 100 moves the index immediately while 101 loads or finishes after the delay;
        // with 5 questions at index 4, 100 makes it 5 and 101 then finishes.
        uiHandler.sendEmptyMessage(100);
        uiHandler.sendEmptyMessageDelayed(101, delay);
    }

    /**
     * 从网络获取题目后，重新排序并重置闯关
     *
     * @param questions 获取到的题目
     */

    private void onQuestionsLoaded(ArrayList<YQQuestion> questions) {
        try {
            // The old list is emptied before the sorted new list replaces it and is persisted to
            // the manager.
            this.questions.clear();
            this.questions = StudyDataManager.getInstance().sortByMaterial(questions);
            questionCount = this.questions.size();
            StudyDataManager.getInstance().setAndPersistQuestions(this.questions);
            // true makes the reset load the first question immediately, since the web page is
            // already up; milestones are then recomputed for the new count.
            resetChallenge(true);
            progressView.updateMilestones();
        } catch (Exception e) {
            // A failed reload closes the activity after a toast.
            e.printStackTrace();
            showToast(R.string.unknown_error);
            finish();
        }
    }

    private Timer getTimer() {
        // Lazily recreated because onDestroy cancels and nulls the timer.
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    private void exitWithResult() {
        // Drafts are deleted, and the caller gets result code 0 with the current level id.
        DraftRecordStore.getInstance().deleteDraftsByType(draftType);
        Intent intent = new Intent();
        intent.putExtra("LEVEL_ID", levelId);
        setResult(0, intent);
        finish();
    }

    /**
     * 当前题为新题型时，暂停答题并显示提示
     */
    public void showNewTopic() {
        // Freezes the bar, pauses timing and hides the countdown, so the prompt appears even over
        // the pre-question countdown.
        newTopicLayout.setVisibility(View.VISIBLE);
        waitingNewTopic = true;
        progressView.setFrozen(true);
        setTimerPaused(true);
        progressView.setProgressVisible(false);
        //新题型时倒计时和穿透不需要显示
        countDownLayout.setVisibility(View.GONE);
        findViewById(R.id.question_pass_through).setVisibility(View.GONE);
        findViewById(R.id.text_encourage_word).setVisibility(View.GONE);
        // When the question was already answered, the pending 101 is dropped so the next question
        // does not load under the prompt.
        if (answerLocked) {
            uiHandler.removeMessages(101);
        }
        progressView.updateCancelText();
    }

    /**
     * 提交随机练习的答题数据
     */
    private void submitRandomPractice() {
        // On success loading is hidden and the result page opened; errors go to the shared API
        // error handler.
        levelRepository.getRandomPracticeSubmit(missionId, chapterId, answeredCount, level, answerRecords, correctCount, questionCount, submitId, new YQMapLevelDataSource.GetUserSubmit2Callback() {
            @Override
            public void onDataNotAvailable(ApiException error) {
                handleApiError(YQChallengeActivity.this, error);
            }

            @Override
            public void onUserSubmit2Loaded(YQMap map) {
                hideLoading();
                navigateToResult();
            }
        });
    }


    /**
     * 做完题后提交闯关数据
     */
    private void submitUserRecord() {
        // 0 is sent as the real chapter id when the map or chapter cannot be found.
        int realChapterId = 0;
        YQMap currentMap = map;
        if (currentMap != null) {
            YQChapter chapter = currentMap.getChapterById(chapterId);
            if (chapter != null) {
                realChapterId = chapter.getRealChapterId();
            }
        }
        levelRepository.getUserSubmit(missionId, chapterId, answeredCount, level, answerRecords, correctCount, questionCount, submitId, realChapterId, new YQMapLevelDataSource.GetUserSubmit2Callback() {
            @Override
            public void onDataNotAvailable(ApiException error) {
                handleApiError(YQChallengeActivity.this, error);
            }

            @Override
            public void onUserSubmit2Loaded(YQMap map) {
                hideLoading();
                navigateToResult();
            }
        });
    }

    /**
     * Unknown counts return an empty TypedValue, whose resource id is 0.
     */
    private TypedValue getCountIcon(int count) {
        int iconAttr = 0;
        switch (count) {
            case COUNT_THREE:
                iconAttr = R.attr.act_challenge_count_down_three_icon;
                break;
            case COUNT_TWO:
                iconAttr = R.attr.act_challenge_count_down_two_icon;
                break;
            case COUNT_ONE:
                iconAttr = R.attr.act_challenge_count_down_one_icon;
                break;
            case COUNT_GO:
                iconAttr = R.attr.act_challenge_count_down_go_icon;
                break;
            default:
                break;
        }
        TypedValue typedValue = new TypedValue();
        // Theme attributes resolve to different drawables per theme, so the icon follows day or
        // night styling.
        if (iconAttr != 0) {
            typedValue = AttrResolver.getInstance().resolveThemeValue(this, iconAttr);
        }
        return typedValue;
    }

    private void setLevel(int levelId) {
        this.levelId = levelId;
        // If the chapter or level lookup throws, level keeps its previous value while levelId is
        // already updated.
        try {
            level = map.getChapterById(chapterId).getLevelById(levelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前题答题超时
     */
    private void onQuestionTimeUp() {
        // Pager mode delegates the timeout to the renderer through message 105; web mode handles
        // it here.
        if (levelMetaData.getJudgeDimension() == 2) {
            uiHandler.sendEmptyMessage(105);
        } else {
            // 103 locks answers at once and 104 unlocks after the delay; 104 is posted before
            // scheduleNextQuestion's 101 with the same delay, so it runs first.
            int questionSkipDelay = levelMetaData.isSkipDelay() ? SKIP_DELAY_MS : 800;
            uiHandler.sendEmptyMessage(103);
            uiHandler.sendEmptyMessageDelayed(104, questionSkipDelay);
            // Zeroing elapsed time and locking stop this tick from firing the timeout again while
            // the switch is pending.
            resetQuestionTimer();
            if (currentIndex >= questionCount) {
                finishChallenge();
                return;
            }
            // A timeout is stored as an empty, incorrect answer.
            recordAnswer("", 0);
            scheduleNextQuestion(questionSkipDelay);
        }
    }

    private void recordAnswer(String textAnswer, int correct) {
        // With no questions there is nothing to record, so the activity closes.
        if (questions == null || questionCount == 0) {
            finish();
            return;
        }
        // Past the last question nothing is recorded, which keeps the record count no larger than
        // the question count.
        if (currentIndex >= questionCount) {
            return;
        }
        PushTagManager.getInstance().onAnswer();
        YQQuestion question = questions.get(currentIndex);
        // Each record holds the time since the previous record, so timeouts and answers partition
        // the session time.
        answerRecords.put(AnswerRecorder.getInstance().buildAnswerResult(question, textAnswer, answerTime, correct));
        answerTime = 0;
    }

    private void resetQuestionTimer() {
        elapsedTime = 0;
        setAnswerLocked(true);
    }

    /**
     * 在窗口上覆盖一层半透明遮罩
     */
    private void showBlockerView() {
        // The overlay view is created once and reused; message 104 removes it from the window
        // manager.
        if (blockerView == null) {
            blockerView = new View(this);
            blockerView.setBackgroundColor(ContextCompat.getColor(this, R.color.timeout_layer));
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, 2, 24, -3);
        getWindowManager().addView(blockerView, params);
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void showTimeOutDialog() {
        // Unlike the timed path, 101 is sent without delay, so the next question loads right away.
        uiHandler.sendEmptyMessage(100);
        uiHandler.sendEmptyMessage(101);
    }

    /**
     * 新题型提示后继续答题
     */
    public void onNewTopicContinue() {
        // The new-type question is recorded as an empty, incorrect answer before moving on with
        // the usual skip delay.
        waitingNewTopic = false;
        progressView.setFrozen(false);
        recordAnswer("", 0);
        int questionSkipDelay = levelMetaData.isSkipDelay() ? SKIP_DELAY_MS : 800;
        scheduleNextQuestion(questionSkipDelay);
        setTimerPaused(false);
        resetAnswerState(false);
    }

    /**
     * 切换日间/夜间模式并重新加载布局
     *
     * @param nightMode 是否为夜间模式
     */
    protected void applyNightMode(boolean nightMode) {
        // The whole layout is reinflated, so every cached view reference is looked up again below.
        super.setNightMode(nightMode);
        ResourceHelper.getInstance().setSoundOn(true);
        AppState.getInstance().setNightMode(isNightMode);
        UserPreferences.getInstance().putBoolean("IS_NIGHT_MODE", true);
        UserPreferences.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        // Web mode restyles both pages and the material background, then detaches the web views
        // from the old layout so they can be attached to the new one.
        if (levelMetaData.getJudgeDimension() != 2) {
            questionWebView.loadUrl(isNightMode ? "javascript:nightMode()" : "javascript:daylightMode()");
            materialWebView.loadUrl(isNightMode ? "javascript:nightMode()" : "javascript:daylightMode()");
            if (materialShown) {
                questionWebView.loadUrl(isNightMode ? "javascript:materialBgColorNight()" : "javascript:materialBgColorDay()");
            }
            questionRenderer.detachViews();
        }
        // This layout id differs from the one set in onCreate.
        setContentView(R.layout.activity_civil_challenge);
        decorView = getWindow().getDecorView();
        questionRenderer.setRootView(decorView);
        initViews();
        progressView.initViews();
        progressView.updateMilestones();
        progressView.updateProgress(correctCount, false);
        progressView.updateCorrectCount(questionCount - currentIndex);
        // The pager itself is replaced, so a new renderer is built and moved to the item the old
        // pager showed.
        if (levelMetaData.getJudgeDimension() == 2) {
            int curIndex = questionPager.getCurrentItem();
            questionPager = (YQChallengeViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
            questionRenderer = new ChallengePagerController(this, questionPager, questions, decorView, levelMetaData);
            questionRenderer.setCurrentQuestion(curIndex);
        }
        // The session always resumes from the pause screen after a mode switch.
        pauseChallenge();
    }

    /**
     * Keeps the activity flag and the controller's suspended state in step.
     */
    public void setAnswerLocked(boolean locked) {
        answerLocked = locked;
        progressView.setSuspended(locked);
    }

    /**
     * Mirrors the pause flag into the controller's timer state.
     */
    public void setTimerPaused(boolean paused) {
        timerPaused = paused;
        progressView.setTimerEnabled(paused);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void showTimeOutDialogNow() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        YQTimeOutDialog timeOutDialog = new YQTimeOutDialog();
        // A dialog is added only when none is registered under the tag, so repeated calls do not
        // stack dialogs.
        if (!timeOutDialog.isAdded() && fragmentManager.findFragmentByTag("timeOutDialog") == null) {
            transaction.add(timeOutDialog, "timeOutDialog");
        } else {
            transaction.remove(timeOutDialog);
        }
        if (timeOutDialog.getDialog() != null && timeOutDialog.getDialog().isShowing()) {
            return;
        }
        transaction.commitAllowingStateLoss();
        // When the dialog's time runs out the session finishes and submits.
        timeOutDialog.setCallback(new YQTimeOutDialog.TimeOutCallback() {
            @Override
            public void onTimeOut() {
                finishChallenge();
            }
        });
    }

    /**
     * 重新开始闯关
     */
    private void showRestartDialog() {
        // Restarting needs new questions, so it is refused when offline with no downloaded map for
        // this mission.
        if (!NetworkUtils.isNetworkAvailable() && QuestionDatabase.getInstance().getDownloadedMapVersion(missionId) <= 0) {
            showNoNetworkToast();
            return;
        }
        // The dialog text is picked from the current cancelled state, and confirming flips it: a
        // cancelled timer becomes active and an active one becomes cancelled.
        final boolean timerOpen = progressView.isTimerCancelled();
        showConfirmDialog(R.string.restart, timerOpen ?
                        getString(R.string.restart_challenge_by_open_timer) : getString(R.string.restart_challenge_by_cancel_timer),
                R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        findViewById(R.id.layout_pause).setVisibility(View.GONE);
                        setSuspended(false);
                        AppState.getInstance().setChallengeTimerCancelled(!timerOpen);
                        progressView.setTimerCancelled(!timerOpen);
                        progressView.updateTimerUi();
                        DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                        // Drafts are cleared and the pause layer hidden before the fresh questions
                        // are requested.
                        loadQuestions();
                    }
                }, null);
    }


    /**
     * 重置闯关的状态
     *
     * @param resetAll 是否重新加载当前题
     */
    private void resetChallenge(boolean resetAll) {
        // Locking here keeps answers out until the countdown ends and unlocks them through
        // resetAnswerState.
        resetQuestionTimer();
        currentIndex = 0;
        correctCount = 0;
        progressView.updateProgress(correctCount, false);
        elapsedTime = 0;
        answeredCount = 0;
        answerTime = 0;
        answerRecords = new JSONArray();
        progressView.setProgress(0);
        progressView.resetTimer(resetAll);
        try {
            if (level != null) {
                ((TextView) findViewById(R.id.level_name)).setText(getString(R.string.level_name, level.getId(), level.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // materialId is zeroed so the first material question reloads the material page.
        if (resetAll) {
            materialId = 0;
            loadCurrentQuestion();
        }
        // Every reset ends in the pre-question countdown.
        showPauseView();
    }

    /**
     * 显示答题前的倒计时界面
     */
    private void showPauseView() {
        // The main tick is paused so the countdown does not count toward the first question.
        setTimerPaused(true);
        countdownElapsed = 0;
        // The pause info block is hidden so only the ready countdown shows; onBackPressed relies
        // on this to ignore back during the countdown.
        pauseInfoLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_pause).setVisibility(View.VISIBLE);
        findViewById(R.id.question_pass_through).setVisibility(View.VISIBLE);
        findViewById(R.id.text_encourage_word).setVisibility(View.VISIBLE);
        countDownLayout.setVisibility(View.VISIBLE);
        numberImage.setImageResource(countIconIds[3]);

        // The question content stays invisible until message 102 finishes the countdown.
        if (levelMetaData.getJudgeDimension() == 2) {
            questionPager.setVisibility(View.INVISIBLE);
        } else {
            questionWebView.setVisibility(View.INVISIBLE);
            materialWebView.setVisibility(View.INVISIBLE);

        }
        //防止定时器出现重复
        if (pauseCountdownTask != null) {
            pauseCountdownTask.cancel();
        }
        // The new task posts 102 every 20 ms; the handler cancels it after 1000 ms.
        pauseCountdownTask = new CountdownTask();
        getTimer().schedule(pauseCountdownTask, 0, TICK_STEP);

        // A question that needs text rendering opens the new-type prompt instead of a normal
        // start.
        if (QuestionJudge.getInstance().isTextRenderMode(questions.get(currentIndex))) {
            showNewTopic();
        }
    }

    /**
     * 初始化控件并给暂停和准备区域设置拦截触摸的监听器
     */
    private void initViews() {
        // Also called after a night-mode relayout, so it only looks up views, sets listeners and
        // resolves icons for the current theme.
        numberImage = (ImageView) findViewById(R.id.image_number);
        countDownLayout = findViewById(R.id.layout_count_down);
        if (randomChallenge) {
            ((TextView) findViewById(R.id.continue_challenge)).setText(R.string.continue_exercise);
            ((TextView) findViewById(R.id.exit)).setText(R.string.exit_exercise);
        }
        pauseInfoLayout = (RelativeLayout) findViewById(R.id.layout_pause_info);
        newTopicLayout = (RelativeLayout) findViewById(R.id.rl_challenge_new_topic);
        newTopicButton = (Button) findViewById(R.id.btn_challenge_new_topic);
        questionRenderer.attachViews();
        findViewById(R.id.layout_pause_info).setOnTouchListener(blockTouchListener);
        findViewById(R.id.layout_ready).setOnTouchListener(blockTouchListener);
        loadCountIcons();
    }


    /**
     * 完成闯关并提交答题数据
     */
    private void finishChallenge() {
        // finishChallenge can run on the timer thread through a timeout, so the submission steps
        // are posted to the UI thread.
        progressView.hideCancelCountdown();
        resetQuestionTimer();
        showLoading();
        try {
            if (randomChallenge) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitRandomPractice();
                    }
                });
            } else {
                // For normal levels answeredCount is overwritten with the star rating from correct
                // records and question count, and sent as the third submit argument.
                int correctCount = AnswerRecorder.getInstance().countCorrectFlags(answerRecords);
                answeredCount = QuestionJudge.getInstance().calcStarRating(correctCount, questionCount);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read before the submission in refreshMapProgress, so it reflects the
                        // level's stored star at that moment.
                        lastChallengeSuccess = map.getChapterById(chapterId).getLevelById(levelId).getStar() >= 1;
                        refreshMapProgress();
                    }
                });
            }
        } catch (Exception e) {
            // An exception here leaves the loading view shown and nothing submitted.
            e.printStackTrace();
        }
    }

    /**
     * 记录当前题的答题结果，并切换到下一题
     *
     * @param textAnswer 该题目的答案
     * @param correct    该答案的正确与否
     */
    public void onAnswered(final String textAnswer, int correct) {
        // Input arriving during a pause, after an answer or under the new-type prompt is ignored.
        if (timerPaused || answerLocked || waitingNewTopic) {
            return;
        }
        // An answer after the last question only triggers the finish.
        if (currentIndex >= questionCount) {
            finishChallenge();
            return;
        }
        recordAnswer(textAnswer, correct);
        // Only a correct flag of exactly 1 counts as correct.
        if (correct == 1) {
            ++correctCount;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.updateProgress(correctCount, true);
                }
            });
        }
        // The next question follows after the skip delay, during which the JS path has already
        // locked answers.
        int questionSkipDelay = levelMetaData.isSkipDelay() ? SKIP_DELAY_MS : 800;
        scheduleNextQuestion(questionSkipDelay);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both pause buttons share the else branch; every other id is handled here.
        if (id != R.id.button_pause && id != R.id.progress_button_pause) {
            if (id == R.id.continue_challenge) {
                continueChallenge();
            } else if (id == R.id.cancel_timer_task) {
                showRestartDialog();
            } else if (id == R.id.restart) {
                // Restart from the pause screen reloads questions directly, without the network
                // check of the restart dialog.
                materialId = 0;
                DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                loadQuestions();
            } else if (id == R.id.exit) {
                exitWithResult();
            } else if (id == R.id.night_mode) {
                progressView.hideCancelGuide();
                applyNightMode(!isNightMode);
            } else if (id == R.id.font_adjust) {
                progressView.hideCancelGuide();
                showPinchTutorial();
            } else if (id == R.id.draft_paper) {
                // No draft is opened after the last question, since drafts are keyed by the
                // current question id.
                if (currentIndex >= questionCount) {
                    return;
                }
                // Drafts are keyed by question id and draft type, and a second dialog is not
                // opened over a showing one.
                if (draftDialog == null || !draftDialog.isShowing()) {
                    draftDialog = new YQDraftDialog(this);
                    draftDialog.setDraftIds(String.valueOf(questions.get(currentIndex).getId()), draftType);
                    draftDialog.showWithAnimation();
                }
            } else if (id == R.id.btn_cancel_countdown) {
                //取消倒计时
                progressView.hideCancelCountdown();
            } else if (id == R.id.btn_challenge_new_topic) {
                checkVersionUpdate();
            } else if (id == R.id.btn_challenge_new_topic_continue && currentIndex < questionCount) {
                onNewTopicContinue();
            }
        } else {
            pauseChallenge();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during timed answering.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_challenge);
        decorView = getWindow().getDecorView();
        levelRepository = Injection.provideMapLevelRepository();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        Intent intent = getIntent();
        missionId = intent.getIntExtra("MISSION_ID", 0);

        // The map must be fetched before setLevel, which looks the level up through it and the
        // chapter id.
        map = YQUserMaps.getInstance().getMapById(missionId);

        chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        randomChallenge = getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false);
        submitId = getIntent().getIntExtra("INTENT_SUBMIT_ID", 0);
        setLevel(getIntent().getIntExtra("LEVEL_ID", 0));

        if (randomChallenge) {
            ((TextView) findViewById(R.id.question_pass_through)).setText(getString(R.string.random_exercise));
        }
        //加载题目
        initData(savedInstanceState);
        initDraftType();
        // The guide flag is written only while still false, and becomes true only when entered
        // from the level list.
        if (!UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_ENTER_CHALLENGE_GUIDE", false)) {
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE_GUIDE",
                    (!TextUtils.isEmpty(pageTitle) && TextUtils.equals(pageTitle, "YQLevelListActivity")));
        }

        LogUtils.logError("submitId" + submitId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the shared timer stops both the tick task and any countdown task.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (null != uiHandler) {
            // Pending delayed messages such as 101 are dropped so they cannot act on a destroyed
            // activity.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        if (progressView != null) {
            progressView.stopTimer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the image page lets onStop pause again in future.
        waitingForResult = false;
        // If the new-type prompt is still up after coming back, its button text changes to the
        // update wording.
        if (newTopicLayout.getVisibility() == View.VISIBLE) {
            hideLoading();
            newTopicButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An open draft is saved and closed, and draftWasOpen tells continueChallenge to reopen
        // it.
        if (draftDialog != null && draftDialog.isShowing()) {
            draftWasOpen = true;
            draftDialog.saveAndDismiss();
            draftDialog.dismiss();
            draftDialog = null;
        } else {
            draftWasOpen = false;
        }
        super.onSaveInstanceState(outState);
        // Saved under the key initData reads back when the activity is recreated.
        outState.putParcelableArrayList("QUESTIONS", questions);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Going to the background pauses the session unless the activity is finishing or the image
        // page is open.
        if (!isFinishing() && !waitingForResult) {
            // 闯关过程页面进入后台，自动暂停闯关
            pauseChallenge();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The progress bar is measured once the window has focus and its views have sizes.
        progressView.measureProgress();
    }

    /**
     * 记录选择题的答题结果，并挂起当前页
     *
     * @param question   所答的题目
     * @param textAnswer 该题目的答案
     * @param correct    该答案的正确与否
     */
    public void onChoiceAnswered(YQQuestion question, String textAnswer, int correct) {
        // Pager-mode answer entry, with the same input guards as onAnswered.
        if (timerPaused || answerLocked || waitingNewTopic) {
            return;
        }
        if (currentIndex >= questionCount) {
            finishChallenge();
            return;
        }
        if (questions == null || questionCount == 0) {
            finish();
            return;
        }
        // The record uses the question passed in, not the one at currentIndex, since the pager
        // reports its own item.
        answerRecords.put(AnswerRecorder.getInstance().buildAnswerResult(question, textAnswer, answerTime, correct));
        answerTime = 0;
        if (correct == 1) {
            ++correctCount;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.updateProgress(correctCount, true);
                }
            });
        }
        // Hides the bar and suspends instead of scheduling the next question here.
        progressView.setProgressVisible(false);
        setSuspended(true);
    }

    static class ChallengeHandler extends Handler {
        /**
         * A weak reference lets delayed messages outlive the activity without keeping it alive;
         * handling stops once it is collected.
         */
        WeakReference<YQChallengeActivity> activityRef;

        ChallengeHandler(YQChallengeActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final YQChallengeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 102:
                    // Fifty 20 ms ticks reach 1000 ms, after which the content is revealed, the
                    // guide shown once, timing resumed and the countdown task cancelled.
                    activity.countdownElapsed += TICK_STEP;
                    if (activity.countdownElapsed >= TICK_INTERVAL_MS) {
                        activity.findViewById(R.id.layout_pause).setVisibility(View.GONE);
                        if (activity.levelMetaData.getJudgeDimension() == 2) {
                            activity.questionPager.setVisibility(View.VISIBLE);
                        } else {
                            activity.questionWebView.setVisibility(View.VISIBLE);
                            activity.materialWebView.setVisibility(View.VISIBLE);
                        }
                        activity.showNewChallengeGuide();
                        activity.setTimerPaused(false);
                        activity.resetAnswerState(true);
                        activity.pauseCountdownTask.cancel();
                    } else {
                        activity.numberImage.setImageResource(activity.countIconIds[0]);
                    }
                    break;

                case 100:
                    // Advances the index and shows how many questions remain, such as 5 - 3 = 2
                    // after the third question.
                    ++activity.currentIndex;
                    activity.progressView.updateCorrectCount(activity.questionCount - activity.currentIndex);
                    break;
                case 101:
                    // Each question's draft ends when the question changes, so any open dialog is
                    // closed and that type's drafts deleted.
                    if (activity.draftDialog != null && activity.draftDialog.isShowing()) {
                        activity.draftDialog.dismiss();
                        activity.draftDialog = null;
                    }
                    DraftRecordStore.getInstance().deleteDraftsByType(activity.draftType);
                    // Past the last question the session finishes; answers are re-enabled for any
                    // later reload.
                    if (activity.currentIndex >= activity.questionCount) {
                        activity.finishChallenge();
                        activity.answerEnabled = true;
                    } else {
                        // A text-render question hides the question page and opens the new-type
                        // prompt instead of loading.
                        if (QuestionJudge.getInstance().isTextRenderMode(activity.questions.get(activity.currentIndex))) {
                            activity.newTopicLayout.setVisibility(View.VISIBLE);
                            if (activity.questionWebView != null) {
                                activity.questionWebView.setVisibility(View.GONE);
                            }
                            activity.showNewTopic();
                        } else {
                            activity.newTopicLayout.setVisibility(View.GONE);
                            if (activity.questionWebView != null) {
                                activity.questionWebView.setVisibility(View.VISIBLE);
                            }
                            activity.progressView.setProgressVisible(true);
                            activity.resetAnswerState(true);
                            // Pager mode moves the pager itself and unlocks everything, and the
                            // controller's time is decremented; web mode reloads the page content.
                            if (activity.levelMetaData.getJudgeDimension() == 2) {
                                activity.setSuspended(false);
                                activity.setAnswerLocked(false);
                                activity.setTimerPaused(false);
                                activity.progressView.decrementTime();
                                activity.questionRenderer.goToNextQuestion();
                                activity.progressView.setProgressVisible(true);
                            } else {
                                activity.loadCurrentQuestion();
                            }
                        }
                    }
                    break;
                case 103:
                    activity.setAnswerLocked(true);
                    // The cancel-countdown hint appears only while the user has not used that
                    // option and another question follows; at index 3 of 5, 4 < 5 shows it.
                    if (!UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", false)
                            && activity.currentIndex + 1 < activity.questionCount) {
                        activity.progressView.showCancelCountdown();
                    }
                    break;

                case 104:
                    try {
                        activity.setAnswerLocked(false);
                        // removeView throws if the overlay was never added; the try keeps the
                        // unlock above in effect.
                        activity.getWindowManager().removeView(activity.blockerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 105:
                    // The renderer skips the question and the activity stays suspended until the
                    // pager continues.
                    activity.questionRenderer.skipQuestion();
                    activity.setSuspended(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载题目之后，显示题目之前的倒计时
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread and only posts, so all view changes happen in the handler.
            uiHandler.sendEmptyMessage(102);
        }
    }

    /**
     * 加载当前题并显示
     */
    private void loadCurrentQuestion() {
        try {
            // Past the last question nothing loads, and answers stay as they are.
            if (currentIndex < questionCount) {
                setSuspended(false);
                setAnswerLocked(false);
                setTimerPaused(false);
                progressView.updateCorrectCount(questionCount - currentIndex);
                if (levelMetaData.getJudgeDimension() == 2) {
                    // Pager mode hands the renderer the whole list rather than one question.
                    questionRenderer.loadQuestions(questions);
                    progressView.setProgressVisible(true);
                } else {
                    YQQuestion question = questions.get(currentIndex);
                    JSONObject data = new JSONObject(YQGsonUtils.toJson(question));
                    // Online with images not all cached, the question's own image paths are used;
                    // otherwise the paths are pointed at the local image cache before serializing
                    // again.
                    if (NetworkUtils.isNetworkAvailable() && !ImageCacheUtils.allImagesCached(data.toString())) {
                        // The judge and explanation flags are passed to the page's init as quoted
                        // strings.
                        questionWebView.loadUrl("javascript:init(" + data + ", '" + levelMetaData.isHtmlJudge() + "', '" + levelMetaData.isHtmlShowExplain() + "')");
                    } else {
                        //使用本地缓存的图片
                        question.setImagePath(TempFileDeleter.getImageCacheDir());
                        data = new JSONObject(YQGsonUtils.toJson(question));
                        questionWebView.loadUrl("javascript:init(" + data + ", '" + levelMetaData.isHtmlJudge() + "', '" + levelMetaData.isHtmlShowExplain() + "')");
                    }

                    if (question.getMaterialId() != 0) {
                        materialShown = true;
                        questionWebView.loadUrl(isNightMode ? "javascript:materialBgColorNight()" : "javascript:materialBgColorDay()");
                        // The material page reloads only when the material id changes; for ids 7,
                        // 7, 9 it loads on the first and third question only.
                        if (materialId != question.getMaterialId()) {
                            materialId = question.getMaterialId();
                            materialWebView.loadUrl("javascript:init(" + data + ")");
                            questionRenderer.toggleDragPanel(true);
                        }
                    } else {
                        materialShown = false;
                        questionRenderer.toggleDragPanel(false);
                    }
                    questionWebView.resetScroll();
                    materialWebView.resetScroll();
                }
                // Re-enables image taps and the JS answer path for the new question.
                answerEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置答题的状态
     *
     * @param resetProgress 是否重置进度
     */
    private void resetAnswerState(boolean resetProgress) {
        // Always unlocks answers; elapsed time and the bar are reset only when asked.
        setAnswerLocked(false);
        if (resetProgress) {
            elapsedTime = 0;
            progressView.setProgress(0);
        }
    }

    /**
     * 从暂停中继续闯关
     */
    private void continueChallenge() {
        findViewById(R.id.layout_pause).setVisibility(View.GONE);
        // After a pager-mode answer or skip the pause layer is hidden but nothing else resumes.
        if (suspended) {
            return;
        }
        // pauseChallenge dropped the pending 101 for an answered question, so it is posted again
        // here with the skip delay.
        if (answerLocked) {
            uiHandler.sendEmptyMessageDelayed(101, levelMetaData.isSkipDelay() ? SKIP_DELAY_MS : 800);
        }
        setTimerPaused(false);
        resetAnswerState(false);
        // A draft closed by onSaveInstanceState reopens for the same question.
        if (draftDialog == null && draftWasOpen && currentIndex < questionCount) {
            draftDialog = new YQDraftDialog(this);
            draftDialog.setDraftIds(String.valueOf(questions.get(currentIndex).getId()), draftType);
            draftDialog.showWithAnimation();
        }
    }

    /**
     * 暂停闯关并显示暂停界面
     */
    private void pauseChallenge() {
        //隐藏软键盘
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        //设置停止计时
        setTimerPaused(true);
        // The cancel-countdown hint is hidden while the pause screen is shown.
        progressView.hideCancelCountdown();
        //隐藏计时的时钟
        countDownLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_pause).setVisibility(View.VISIBLE);
        //答题时显示的暂停页
        pauseInfoLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.question_pass_through).setVisibility(View.GONE);
        findViewById(R.id.text_encourage_word).setVisibility(View.GONE);
        if (level != null) {
            TextView levelName = findViewById(R.id.pause_level_name);
            levelName.setText(getString(R.string.level_name, level.getId(), level.getName()));
        }
        // An answered question's pending advance is dropped so the switch waits until
        // continueChallenge.
        if (answerLocked) {
            uiHandler.removeMessages(101);
        }
        progressView.updateCancelText();
        // The cancel-countdown guide shows only while the timer is active and neither preference
        // says the user has met that option.
        if (!progressView.isTimerCancelled() && !UserPreferences.getInstance().getBoolean("PREFERENCE_CANCEL_COUNTDOWN", false) &&
                !UserPreferences.getInstance().getBoolean("PREFERENCE_HAS_CANCEL_COUNTDOWN", false)) {
            //显示取消倒计时引导
            progressView.showCancelGuide();
        } else {
            progressView.hideCancelGuide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the session: while paused it continues only from the pause info screen
        // (not during the countdown), otherwise it pauses.
        if (timerPaused) {
            if (pauseInfoLayout.getVisibility() == View.VISIBLE) {
                continueChallenge();
            }
        } else {
            pauseChallenge();
        }
    }

    /**
     * 重新请求本关的题目
     */
    private void loadQuestions() {
        showLoading();
        // The map is fetched again rather than reusing the field.
        YQMap map = YQUserMaps.getInstance().getMapById(missionId);
        if (randomChallenge) {
            // Random practice queries by map only; normal levels also pass the chapter and level.
            levelRepository.getQuestionQuery(map, 2, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                        @Override
                        public void onDataNotAvailable(ApiException exception) {
                            handleApiError(YQChallengeActivity.this, exception);
                        }

                        @Override
                        public void onQuestionQueryLoaded(YQQuestionQueryModel yQQuestionQueryModel) {
                            // Each query brings a new submission id, used by the next submit.
                            submitId = yQQuestionQueryModel.getSubmitId();
                            hideLoading();
                            onQuestionsLoaded(yQQuestionQueryModel.getQuestions());
                        }
                    }
            );
        } else {
            YQChapter chapter = map.getChapterById(chapterId);
            levelRepository.getQuestionQuery(map, chapter, level, 1, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                        @Override
                        public void onDataNotAvailable(ApiException exception) {
                            handleApiError(YQChallengeActivity.this, exception);
                        }

                        @Override
                        public void onQuestionQueryLoaded(YQQuestionQueryModel yQQuestionQueryModel) {
                            submitId = yQQuestionQueryModel.getSubmitId();
                            hideLoading();
                            onQuestionsLoaded(yQQuestionQueryModel.getQuestions());
                        }
                    }
            );
        }
    }

    /**
     * 处理结果页返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        回传的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 4 reloads the same level, 100 is passed on to the caller, no data exits,
        // IS_REMOVE exits with the returned level, and anything else switches to the returned
        // chapter and level and reloads.
        if (requestCode == 5) {
            if (resultCode == 4) {
                //继续闯关
                pauseInfoLayout.setVisibility(View.GONE);
                loadQuestions();
            } else if (resultCode == 100) {
                DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                setResult(100);
                finish();
            } else if (data == null) {
                exitWithResult();
            } else if (data.getBooleanExtra("IS_REMOVE", false)) {
                // The level is updated first so exitWithResult reports the returned level id.
                chapterId = data.getIntExtra("CHAPTER_ID", 0);
                setLevel(data.getIntExtra("LEVEL_ID", 0));
                exitWithResult();
            } else {
                pauseInfoLayout.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.level_name)).setText("");
                chapterId = data.getIntExtra("CHAPTER_ID", 0);
                setLevel(data.getIntExtra("LEVEL_ID", 0));
                loadQuestions();
            }
        }
    }
}
