/*
 * Runs one timed challenge level or one random practice session. It loads the question list, plays
 * a short "go" animation, and then shows the questions one at a time, or through a pager when the
 * level's judge dimension is 2. A 20 ms timer adds to each question's elapsed time and fills the
 * progress bar. When a question's time limit runs out, the question is skipped with an empty
 * answer. Answers build up in answerLog until the last one. The result is then submitted and the
 * result page opens, and its reply is handled in onActivityResult. The flags isPaused, isDelaying
 * and isNewTopicShow gate both the timer and the answer callbacks. Every question change goes
 * through ChallengeMessageHandler codes 100–105 on the thread that created it.
 */
package com.zalravia.map.challenge.challengedetail;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChallengeBackRetainDialog;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.dialog.YQTimeOutDialog;
import com.zalravia.base.fragment.YQGenerateParseCardDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.VibrateSoundPlayer;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.map.YQChallengeViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Reached through ARouter at the given path. It listens to its own click targets, to the rotation
 * setting observer and to the orientation helper, so one object handles both the UI and the sensor
 * callbacks.
 */
@Route(path = "/challenge_detail/question")
public class YQChallengeDetailActivity extends ShareBaseActivity implements View.OnClickListener,
        RotationObserver.RotationListener, AutoRotateHelper.OrientationCallback {
    /**
     * Codes passed to getCountdownIcon, each picking a theme attribute for one frame of the
     * countdown.
     */
    public static final int COUNTDOWN_GO = 1;// 出现go
    public static final int COUNTDOWN_ONE = 2;// 出现1
    public static final int COUNTDOWN_TWO = 3;// 出现2
    public static final int COUNTDOWN_THREE = 4;// 出现3
    private static final String pageTitle4 = "闯关过程页";
    /**
     * 未配置单题时限时的默认时长（毫秒）
     */
    private static final int DEFAULT_QUESTION_TIME_LIMIT = 30000;
    /**
     * 2000制进度条满格值
     */
    private static final int PROGRESS_MAX = 2000;
    /**
     * Period of both timers, and the step added to every elapsed counter on each tick, so a
     * counter value in milliseconds equals ticks × 20.
     */
    private static final int DELAY_MILLIS = 20;
    /**
     * Used as the seconds-to-milliseconds factor for level time limits, and also as the length of
     * the "go" animation (50 ticks of 20 ms).
     */
    private static final int COUNTDOWN_MAX = 1000;
    private ChallengeDetailHelper challengeDetailHelper;
    private YQMapLevelRepository mapLevelRepository;
    private int missionId;
    private int chapterId;
    private int levelId;
    private ArrayList<YQQuestion> questions; // 本关卡的所有题目
    private List<Integer> questionIds = new ArrayList<>();
    /**
     * JSON array holding one entry per handled question, built by AnswerRecorder. It is replaced
     * with an empty array by startCountdown and sent whole with the submit calls.
     */
    private JSONArray answerLog;
    /**
     * Server-issued id of the current attempt. It comes from the intent and is replaced after each
     * question fetch, and exit and restart use it to report the attempt's status.
     */
    private int submitId;
    private ChallengeProgressPresenter progressController;
    private YQLevel currentLevel;
    private RelativeLayout pauseInfoLayout;// 暂停信息
    /**
     * Runs countdownTick every DELAY_MILLIS. Created in initData and cancelled in onDestroy.
     */
    private Timer countdownTimer; // 定义一个定时器
    /**
     * Runs the CountdownFadeTask that drives the "go" animation. Created lazily by getAnimTimer.
     */
    private Timer plusTimer; // 定义一个定时器
    /**
     * Milliseconds used so far on the current question's time limit. Timer resets and the start of
     * a question set it back to 0.
     */
    private int countdownMillis = 0;
    /**
     * Milliseconds shown so far of the "go" animation. It is advanced by message 102 and reset in
     * startCountdownAnimation.
     */
    private int goElapsed;
    /**
     * Per-question time limit in milliseconds. A value of 0 would make every tick time the
     * question out at once.
     */
    private int timeLimit = 0;
    /**
     * While true, countdownTick does nothing and answers are ignored. Set through setPaused so the
     * progress presenter's tick state stays in step.
     */
    private boolean isPaused = false; // 标记是否暂停
    /**
     * True during the gap between one question and the next, so the timer and answer callbacks
     * hold still while a delayed message 101 is pending.
     */
    private boolean isDelaying = false;
    /**
     * Only message 100 increments it and only startCountdown zeroes it. Values at or past
     * questionCount mean the set is over.
     */
    private int questionIndex = 0;   //用来记录当前是第几道题
    private RelativeLayout newTopicLayout; // 新题型提示
    private Button newTopicButton;
    /**
     * True while the new-topic prompt covers a text-render question. Like isPaused, it stops ticks
     * and answers until continueAfterNewTopic clears it.
     */
    private boolean isNewTopicShow = false;
    private int questionCount = 0;   //本关卡的总的题目数
    private String chapterName;
    private View countdownLayout;
    /**
     * Only slot 0 is filled (the go icon). Message 102 shows that slot for each frame.
     */
    private int[] countdownIcons;
    private View rootView;
    private YQQWebView questionWebView;
    private YQQWebView parseWebView;
    /**
     * Interrupt flag, separate from isPaused. When set, resumeChallenge only hides the pause layer
     * and leaves the session paused.
     */
    private boolean isPause;
    private int score = 0;

    /**
     * Current animation task. It is cancelled before a new one is scheduled so that two tasks
     * never post 102 at the same time.
     */
    private CountdownFadeTask task;
    /**
     * Translucent full-window overlay that ignores touches. It is created once and added by
     * showTimeoutLayer, and message 104 removes it.
     */
    private View bg0;
    /**
     * Correct answers in the current run. The progress presenter shows it, and it is restored
     * after the layout is inflated again.
     */
    private int correctCount;
    private YQLevelMetaData levelMetaData;

    /**
     * Key under which draft-paper notes are stored and cleared. Set by resolveDraftType from the
     * entry page.
     */
    private String draftType;
    private YQDraftDialog draftDialog;
    public boolean fontSizeApplied;
    public WatchTimeTracker pageHelper;
    private boolean isRandomChallenge;
    private YQMap map;
    /**
     * 当前材料题的材料id
     */
    public int currentMaterialId = 0;
    /**
     * 保存实例时草稿是否处于打开状态
     */
    private boolean hasResume2 = false;
    /**
     * 上次挑战是否成功
     */
    private boolean lastChallengeSuccess;
    /**
     * Milliseconds spent on the current question, stored with each answer and then set back to 0.
     * Unlike countdownMillis, it keeps counting when the timer is disabled.
     */
    public int questionElapsed;
    private boolean isStopped = false;
    /**
     * Set back to true once a question has been bound.
     */
    public boolean questionReady = true;

    // 播放器布局参数
    public RelativeLayout.LayoutParams[] centeredParams = new RelativeLayout.LayoutParams[1];
    /**
     * Single-element arrays so other code can hold the array and see the params that onCreate
     * fills in.
     */
    public RelativeLayout.LayoutParams[] topMarginParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] fullParams = new RelativeLayout.LayoutParams[1];
    // 重力感应旋转
    private RotationObserver rotationObserver;
    /**
     * Created by initOrientationSensors and handed to ChallengeDetailHelper in card layout, where
     * disableOrientation stops it at once.
     */
    public AutoRotateHelper orientationHelper;
    /**
     * 是否卡片布局
     */
    public boolean isCardLayout = false;
    /**
     * 是否跳转了其他页面
     */
    public boolean isStartACtivity = false;

    /**
     * Kept in step by onConfigurationChanged. While true, back only leaves landscape through the
     * helper.
     */
    public boolean isLandscape = false;
    private YQChallengeViewPager viewPager;
    private View moreLayout;

    /**
     * Consumes every touch, so taps on the pause-info and ready overlays never reach the question
     * views beneath.
     */
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    };
    /**
     * 显示出倒计时的数字
     */
    private ImageView numberImage;
    /**
     * Created in initData on the UI thread, so messages posted from the timer threads run on that
     * thread's looper.
     */
    private ChallengeMessageHandler handler;

    /**
     * 地图进度中的总题数和正确数
     */
    private int totalQuestions = 0;
    private int totalCorrect = 0;
    /**
     * 是否首次onResume
     */
    private boolean firstResume = true;
    /**
     * 当前题目是否有材料
     */
    public boolean hasMaterial;
    /**
     * Once true, handleResumeState stops asking for VIP goods and updates the pager adapter
     * directly.
     */
    private boolean vipPromptShown;
    private String giftText;
    /**
     * Mode passed to the adapter's audition state: -1 until set, 1 for the non-test path and 2 for
     * VIP.
     */
    private int vipMode = -1;

    /**
     * Shows the sound toggle only for levels that judge answers at once. It then picks the on or
     * off icon by resolving a theme attribute, so the icon follows the current night or day theme.
     */
    private void refreshSoundButton(TextView view) {
        view.setVisibility(levelMetaData.isImmediatelyJudge() ? View.VISIBLE : View.GONE);

        boolean isSoundOn = PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
        TypedValue picture = new TypedValue();
        if (isSoundOn) {
            getTheme().resolveAttribute(R.attr.ic_sound_on_default_exercise, picture, true);
        } else {
            getTheme().resolveAttribute(R.attr.ic_sound_off_default_exercise, picture, true);
        }
        view.setCompoundDrawablesWithIntrinsicBounds(picture.resourceId, 0, 0, 0);
    }

    /**
     * Builds the sensor objects and stops them at once, so card layout gets non-null helpers that
     * stay inactive and the screen does not rotate.
     */
    private void disableOrientation() {
        initOrientationSensors();
        orientationHelper.stop();
        rotationObserver.unregister();
    }

    /**
     * Closes any open draft dialog and clears the drafts and video cache. It then routes to the
     * challenge or random-result page with the counts, starting it for result with request code 5,
     * which onActivityResult handles.
     */
    private void navigateToResult() {
        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }
        // Drafts belong to this attempt only, so they are deleted before leaving.
        DraftRecordStore.getInstance().deleteDraftsByType(draftType);
        VideoEvaluationCache.getInstance().clearAll();

        Postcard request;
        // Only the level challenge passes the map-wide totals and the previous success flag.
        // Random practice gets a separate route and event.
        if (!isRandomChallenge) {
            request = ARouter.getInstance().build("/challenge/question_result");
            request.withInt("CHAPTER_ID", chapterId);
            request.withInt("LEVEL_ID", levelId);
            request.withInt("TOTAL_QUESTIONS", totalQuestions);
            request.withInt("TOTAL_CORRECT", totalCorrect);
            request.withBoolean("LAST_CHALLENGE_SUCCESS", lastChallengeSuccess);
            EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_CHALLENGE");
        } else {
            request = ARouter.getInstance().build("/random/result");
            EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_EXERCISE");
        }

        // For time-limit modes 2 and 3, use_time is the group limit minus the time left. For
        // example, 600 − 420 = 180.
        if (levelMetaData.getTimeLimit() == 3 || levelMetaData.getTimeLimit() == 2) {
            int initTime = levelMetaData.getQuestionGroupTimeLimit() - progressController.getTimeLeft();
            request.withInt("use_time", initTime);
            if (isRandomChallenge) {
                request.withBoolean("TIME_IS_LIMIT_OPEN", true);// 判断是否开启定时
            }
        }

        request.withInt("MISSION_ID", missionId);
        // The correct count is counted again from answerLog rather than taken from correctCount,
        // so it matches what was submitted.
        request.withInt("CORRECT_COUNT", AnswerRecorder.getInstance().countCorrectFlags(answerLog));
        request.withInt("QUESTION_COUNT", questionCount);
        request.withBoolean("INTENT_IS_RANDOM_CHALLENGE", isRandomChallenge);
        request.withString("CHAPTER_NAME", isRandomChallenge ? getString(R.string.random_practice) : chapterName);
        request.withString("INTENT_FORWARD_TAG", pageTitle);
        // Request code 5 is the only code onActivityResult acts on.
        request.navigation(this, 5);
    }

    private View.OnClickListener moreBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moreLayout.setVisibility(View.GONE);
        }
    };

    private View.OnClickListener moreTopBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moreLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Hides the menu and adds the text-size dialog. When the user picks a size, it is stored and
     * applied with re-inflation.
     */
    private View.OnClickListener moreFontListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moreLayout.setVisibility(View.GONE);

            YQChangeTextSizeDialog changeTextSizeDialog = new YQChangeTextSizeDialog();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.add(changeTextSizeDialog, "changeTextSizeDialog");
            // commitAllowingStateLoss lets the dialog open even after the state has been saved, at
            // the cost of losing it if the activity is recreated.
            tx.commitAllowingStateLoss();
            changeTextSizeDialog.setOnFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onFontSizeSelected(float scaleValue) {
                    AppConfig.getInstance().setMuted(false);
                    // 存储当前字号
                    UserPreferences.getInstance().putFloat("CURRENT_FONT_SIZE", scaleValue);
                    applyFontSize(true, String.valueOf(scaleValue));
                }

                @Override
                public void onConfirm() {

                }
            });
        }
    };

    /**
     * Flips night mode without showing the pause layer afterwards.
     */
    private View.OnClickListener moreModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchNightMode(!isNightMode, false);
        }
    };

    /**
     * Flips the stored sound preference, refreshes the toggle icon and shows a toast. Turning it
     * on also plays the vibrate feedback once.
     */
    private View.OnClickListener moreSoundListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the value the switch is about to take, which is the negation of the stored
            // value before the put below.
            reportSoundSwitch(!PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false));
            PreferenceHelper.getInstance().putBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH",
                    !PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false)
            );
            refreshSoundButton((TextView) v);

            if (PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false)) {
                VibrateSoundPlayer.Companion.getInstance().playVibrate();
                ToastUtils3.showResourceToastAt(R.string.open_phone_sound, Gravity.CENTER);
            } else {
                ToastUtils3.showResourceToastAt(R.string.close_phone_sound, Gravity.CENTER);
            }
        }
    };

    /**
     * Clears the first-challenge flag once the first "go" animation has finished.
     */
    private void clearNewChallengeFlag() {
        if (UserPreferences.getInstance().getBoolean3("NEW_TO_CHALLENGE")) {
            UserPreferences.getInstance().putBoolean("NEW_TO_CHALLENGE", false);
        }
    }

    /**
     * Message 100 is sent first, so questionIndex is incremented before message 101 reads it after
     * skipDelayStatus ms.
     */
    private void scheduleNextQuestion(int skipDelayStatus) {
        isStartACtivity = false;
        // Sent with no delay, so the index moves at once even though the next question appears
        // later.
        handler.sendEmptyMessage(100);
        handler.sendEmptyMessageDelayed(101, skipDelayStatus);
    }

    /**
     * Replaces the question list with the fetched one, grouped by material, and persists it. It
     * then starts the run from question 0. Any failure ends the activity with an error toast.
     */
    private void applyQuestions(ArrayList<YQQuestion> resultQuestions) {
        try {
            questions.clear();
            // The old list is cleared before the reference is swapped, so holders of the old list
            // see it empty.
            questions = StudyDataManager.getInstance().sortByMaterial(resultQuestions);
            questionCount = questions.size();
            StudyDataManager.getInstance().setAndPersistQuestions(questions);

            progressController.setTotalQuestions(questionCount);
            // Passing true binds question 0 at once, before the "go" animation plays.
            startCountdown(true);
            progressController.layoutMilestones();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.unknown_error);
            finish();
        }
    }

    /**
     * Shows the retain dialog with the number of questions still left. For example, 10 − 3 = 7.
     * Confirming there does the same cleanup and cancel result as exitChallenge.
     */
    private void showExitRetainDialog() {
        YQChallengeBackRetainDialog.newInstance().setRetainListener(new YQChallengeBackRetainDialog.RetainListener() {
            @Override
            public void onRetain(YQBaseDialogFragment dialog) {
                mapLevelRepository.userSubmitStatus(submitId);
                VideoEvaluationCache.getInstance().clearAll();
                DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                Intent result = new Intent();
                result.putExtra("LEVEL_ID", levelId);
                setResult(RESULT_CANCELED, result);
                finish();
            }
        }).setQuestionNum(this, questionCount - questionIndex).setWidthMarginDp(50).showDirect(getSupportFragmentManager());
    }

    /**
     * Zeroes the question clock and enters the delaying state, which freezes ticks and answer
     * input.
     */
    private void resetTimerState() {
        countdownMillis = 0;
        setDelaying(true);
    }

    /**
     * Leaves the delaying state. When startCountdown is true it also gives the question a fresh
     * time limit and an empty bar.
     */
    private void resumeAfterTimerReset(boolean startCountdown) {
        setDelaying(false);
        if (startCountdown) {
            countdownMillis = 0;
            progressController.setProgressValue(0);
        }
    }

    /**
     * Submits a random-practice result. On success it clears the stored submit id and opens the
     * result page, and on error it shows the API error.
     */
    private void submitRandomPractice() {
        mapLevelRepository.getRandomPracticeSubmit(missionId, chapterId, score, currentLevel, answerLog, correctCount, questionCount, submitId,
                new YQMapLevelDataSource.GetUserSubmit2Callback() {
                    @Override
                    public void onDataNotAvailable(ApiException error) {
                        showApiError(YQChallengeDetailActivity.this, error);
                    }

                    @Override
                    public void onUserSubmit2Loaded(YQMap yqMap) {
                        StudyDataManager.getInstance().resetLevelSubmitId();
                        hideLoading();
                        navigateToResult();
                    }
                });
    }

    /**
     * Submits the level result. It adds the chapter's real id, which stays 0 when the map or
     * chapter cannot be found.
     */
    private void submitChallengeResult() {
        YQMap mission = this.map;
        int realChapterId = 0;
        if (mission != null) {
            YQChapter chapter = mission.getChapterById(chapterId);
            if (chapter != null) {
                realChapterId = chapter.getRealChapterId();
            }
        }
        mapLevelRepository.getUserSubmit(missionId, chapterId, score, currentLevel, answerLog, correctCount, questionCount, submitId, realChapterId,
                new YQMapLevelDataSource.GetUserSubmit2Callback() {
                    @Override
                    public void onDataNotAvailable(ApiException error) {
                        showApiError(YQChallengeDetailActivity.this, error);
                    }

                    @Override
                    public void onUserSubmit2Loaded(YQMap yqMap) {
                        StudyDataManager.getInstance().resetLevelSubmitId();
                        hideLoading();
                        navigateToResult();
                    }
                });
    }

    /**
     * Restart path that also flips the per-question timer. It needs a connection or a downloaded
     * copy of the map; otherwise only a toast appears.
     */
    private void showCancelTimerDialog() {
        if (NetworkUtils.isConnected() || QuestionDatabase.getInstance().getDownloadedMapVersion(missionId) > 0) {
            // The current disabled state picks both the dialog text and the value stored when
            // confirmed, so confirming always flips it.
            final boolean isCanceled = progressController.isTimerDisabled();
            showConfirmDialog(R.string.restart, isCanceled ? getString(R.string.restart_challenge_by_open_timer) : getString(R.string.restart_challenge_by_cancel_timer),
                    R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            findViewById(R.id.layout_pause).setVisibility(View.GONE);
                            setInterrupted(false);
                            // The flipped state is written both to AppState and to the presenter,
                            // and then the question set is fetched again, which restarts the run.
                            AppState.getInstance().setChallengeTimerCancelled(!isCanceled);
                            progressController.setTimerDisabled(!isCanceled);
                            progressController.refreshCancelState();

                            // 清除草稿
                            DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                            VideoEvaluationCache.getInstance().clearAll();
                            YQChallengeDetailActivity.this.mapLevelRepository.userSubmitStatus(YQChallengeDetailActivity.this.submitId);
                            fetchQuestionList();
                        }
                    }, null);
        } else {
            showNoNetworkToast();
            return;
        }
    }

    /**
     * Maps a countdown code to its themed icon. Unknown codes return an empty TypedValue whose
     * resourceId is 0.
     */
    private TypedValue getCountdownIcon(int code) {
        TypedValue data;
        switch (code) {
            case COUNTDOWN_GO:
                data = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_go_icon);
                break;
            case COUNTDOWN_ONE:
                data = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_one_icon);
                break;
            case COUNTDOWN_TWO:
                data = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_two_icon);
                break;
            case COUNTDOWN_THREE:
                data = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_count_down_three_icon);
                break;
            default:
                data = new TypedValue();
        }
        return data;
    }

    /**
     * Freezes the session. It stops card-layout adapters, hides the keyboard, sets isPaused and
     * shows the pause layer with the level name. It then shows or hides the cancel-countdown
     * guide.
     */
    private void pauseChallenge() {
        if (isCardLayout && challengeDetailHelper != null) {
            challengeDetailHelper.stopAdapter();
        }
        hideSoftInput(getWindow().getDecorView().getWindowToken());
        setPaused(true);
        progressController.hideCancelCountdown();
        countdownLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_pause).setVisibility(View.VISIBLE);//整个pause的背景
        pauseInfoLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.question_pass_through).setVisibility(View.GONE);//随机练习需要隐藏
        findViewById(R.id.text_encourage_word).setVisibility(View.GONE);

        if (currentLevel != null) {
            TextView levelNameText = findViewById(R.id.pause_level_name);
            levelNameText.setText(getString(R.string.level_name, currentLevel.getId(), currentLevel.getName()));
        }

        // A pending message 101 would show the next question behind the pause layer, so it is
        // dropped here. resumeChallenge sends it again.
        if (isDelaying) {
            handler.removeMessages(101);
        }

        progressController.updateCancelText();

        // The guide appears only when the timer is active and neither preference records that the
        // countdown was cancelled before.
        if (progressController.isTimerDisabled() || UserPreferences.getInstance().getBoolean2("PREFERENCE_CANCEL_COUNTDOWN", false)
                || UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_CANCEL_COUNTDOWN", false)) {
            progressController.hideCancelGuide();
        } else {
            progressController.showCancelGuide();
        }
    }

    /**
     * Binds the question at questionIndex and clears the interrupt, delay and pause flags. An
     * index at or past questionCount does nothing. Exceptions are printed and swallowed.
     */
    private void showCurrentQuestion() {
        try {
            if (questionIndex >= questionCount) {
                return;
            }
            setInterrupted(false);
            setDelaying(false);
            setPaused(false);

            // 更新剩余题数
            int leftQuestionCount = questionCount - questionIndex;
            progressController.updateRankText(leftQuestionCount);

            // With judge dimension 2 the pager reloads the whole list instead of binding one
            // question.
            if(levelMetaData.getJudgeDimension() == 2){
                challengeDetailHelper.reloadQuestions(questions);
                progressController.setProgressVisible(true);
            }else{
                challengeDetailHelper.setQuestions(questions);

                YQQuestion question = questions.get(questionIndex);
                challengeDetailHelper.bindQuestion(rootView, questionIndex);
                // The material layout is applied again only when the material id changes, so
                // questions that share a material keep their layout. A question with no material
                // always resets it.
                if(question.getMaterialId() != 0){
                    hasMaterial = true;
                    if(currentMaterialId != question.getMaterialId()) {
                        currentMaterialId = question.getMaterialId();
                        challengeDetailHelper.applyLayoutParams(true);
                    }
                } else {
                    hasMaterial = false;
                    challengeDetailHelper.applyLayoutParams(false);
                }
            }

            questionReady = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the level id and looks up its YQLevel in the current chapter. A missing map or
     * chapter leaves currentLevel unchanged and prints the error.
     */
    private void setLevelById(int levelId) {
        YQChallengeDetailActivity.this.levelId = levelId;
        try {
            YQChapter chapter = map.getChapterById(chapterId);
            currentLevel = chapter.getLevelById(YQChallengeDetailActivity.this.levelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up and wires the views of the current layout. It runs again after every re-inflation,
     * so it must only touch views and never reset session state.
     */
    private void initViews() {
        numberImage = (ImageView) findViewById(R.id.image_number);
        countdownLayout = findViewById(R.id.layout_count_down);

        if (isRandomChallenge) {
            TextView tv_continue = findViewById(R.id.continue_challenge);
            tv_continue.setText(R.string.continue_exercise);
            TextView tv_exit = findViewById(R.id.exit);
            tv_exit.setText(R.string.exit_exercise);
        }

        pauseInfoLayout = (RelativeLayout) findViewById(R.id.layout_pause_info);
        newTopicLayout = (RelativeLayout) findViewById(R.id.rl_challenge_new_topic);
        newTopicButton = (Button) findViewById(R.id.btn_challenge_new_topic);
        challengeDetailHelper.applyMaterialLayout();

        findViewById(R.id.layout_pause_info).setOnTouchListener(touchBlocker);
        findViewById(R.id.layout_ready).setOnTouchListener(touchBlocker);

        // 只解析了go图标，其余位置保持为0
        countdownIcons = new int[4];
        // Only the go code is resolved, so countdownIcons[1..3] keep resource id 0.
        int[] codes = {COUNTDOWN_GO};
        for (int i = 0; i < codes.length; ++i) {
            countdownIcons[i] = getCountdownIcon(codes[i]).resourceId;
        }

        moreLayout = findViewById(R.id.more_layout);
        LinearLayout moreBack = findViewById(R.id.more_back);
        TextView moreFont = findViewById(R.id.more_font);
        TextView moreMode = findViewById(R.id.more_mode);
        TextView tvSwitchSound = findViewById(R.id.tv_sound_switch);
        LinearLayout topMoreLayout = findViewById(R.id.top_more_back);

        refreshSoundButton(tvSwitchSound);
        moreBack.setOnClickListener(moreBackListener);
        topMoreLayout.setOnClickListener(moreTopBackListener);
        moreFont.setOnClickListener(moreFontListener);
        moreMode.setOnClickListener(moreModeListener);
        tvSwitchSound.setOnClickListener(moreSoundListener);
    }

    /**
     * Fetches a fresh question set for the same map and shows loading. Random practice uses the
     * pay-question query with type 2, and levels pass the ids of the current questions. Both paths
     * end in applyQuestions.
     */
    private void fetchQuestionList() {
        showLoading();
        YQMap mission = YQUserMaps.getInstance().getMapById(missionId);
        if (isRandomChallenge) {
            mapLevelRepository.getPayQuestionQuery(mission, null, null, 2, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    showApiError(YQChallengeDetailActivity.this, error);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel result) {
                    submitId = result.getSubmitId();
                    StudyDataManager.getInstance().setSubmitId(submitId);
                    YQChallengeDetailActivity.this.hideLoading();
                    applyQuestions(result.getQuestions());
                }
            });
        } else {
            YQChapter chapter = mission.getChapterById(chapterId);
            // Adds the ids of the questions now held to questionIds before the level query.
            for (YQQuestion q : questions) {
                questionIds.add(q.getId());
            }

            int questionType = 1;
            mapLevelRepository.getQuestionLevelQuery(mission, questionIds, chapter, currentLevel, questionType, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    showApiError(YQChallengeDetailActivity.this, error);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel result) {
                    submitId = result.getSubmitId();
                    StudyDataManager.getInstance().setSubmitId(submitId);
                    YQChallengeDetailActivity.this.hideLoading();
                    applyQuestions(result.getQuestions());
                }
            });
        }
    }

    /**
     * Checks task 14 before leaving. If it is finished, the retain dialog is shown; a failed check
     * or any other result exits directly.
     */
    private void exitWithTaskCheck() {
        Injection.provideCrystalRepository().getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
            @Override
            public void onSuccess(YQTaskMyModel resultValue) {
                if (null != resultValue && resultValue.getTaskIsFinish(14)) {
                    showExitRetainDialog();
                } else {
                    exitChallenge();
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                exitChallenge();
            }
        });
    }

    /**
     * Copies the map's overall question and correct totals for the result page, then submits.
     */
    private void prepareResultSubmit() {
        // 将相应地图的进度信息更新一下
        if ((null != this.map) && (this.map.getProgress() != null)) {
            this.totalQuestions = this.map.getProgress().getTotalQuestions();
            this.totalCorrect = this.map.getProgress().getTotalCorrect();
        }
        submitChallengeResult();
    }

    /**
     * Ends the run. It freezes the timer, shows loading, stores the wrong count, and submits for
     * random or level mode on the UI thread.
     */
    private void finishChallenge() {
        progressController.hideCancelCountdown();
        resetTimerState();
        showLoading();
        if (!isRandomChallenge) {
            QuestionDatabase.getInstance().setMapUpdateState(missionId, 0);
        }
        try {
            // The wrong count is total minus correct entries in answerLog. For example, 10
            // questions with 7 correct gives 3.
            int rightCount = AnswerRecorder.getInstance().countCorrectFlags(answerLog);
            StudyDataManager.getInstance().setWrongCount(questionCount - rightCount);
            if (isRandomChallenge) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitRandomPractice();
                    }
                });
            } else {
                score = QuestionJudge.getInstance().calculateScore(rightCount, questionCount);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The star count is read before the submit updates it, so it records
                        // whether the level had been passed before this attempt.
                        lastChallengeSuccess = map.getChapterById(chapterId).getLevelById(levelId).getStar() >= 1;
                        prepareResultSubmit();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like fetchQuestionList, but queries by map without the current question ids.
     */
    private void fetchQuestionByMap() {
        showLoading();
        YQMap mission = YQUserMaps.getInstance().getMapById(missionId);
        if (isRandomChallenge) {
            mapLevelRepository.getQuestionQuery(mission, 2, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    showApiError(YQChallengeDetailActivity.this, error);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel result) {
                    submitId = result.getSubmitId();
                    StudyDataManager.getInstance().setSubmitId(submitId);
                    YQChallengeDetailActivity.this.hideLoading();
                    applyQuestions(result.getQuestions());
                }
            });
        } else {
            YQChapter chapter = mission.getChapterById(chapterId);
            int questionType = 1;
            mapLevelRepository.getQuestionQuery(mission, chapter, currentLevel, questionType, new YQMapLevelDataSource.GetQuestionQueryCallback() {
                @Override
                public void onDataNotAvailable(ApiException error) {
                    showApiError(YQChallengeDetailActivity.this, error);
                }

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel result) {
                    submitId = result.getSubmitId();
                    StudyDataManager.getInstance().setSubmitId(submitId);
                    hideLoading();
                    applyQuestions(result.getQuestions());
                }
            });
        }
    }

    /**
     * Lazily creates the animation timer so the same Timer is reused for every countdown.
     */
    private Timer getAnimTimer() {
        if (plusTimer == null) {
            plusTimer = new Timer();
        }
        return plusTimer;
    }

    /**
     * Runs on the timer thread every 20 ms. Each tick adds 20 to both clocks, then either draws
     * the bar or, at the limit, fills it and advances.
     */
    TimerTask countdownTick = new TimerTask() {
        public void run() {
            // Any of these flags freezes both clocks, so time spent paused, between questions or
            // on the new-topic prompt never counts.
            if (isPaused || isDelaying || isNewTopicShow) {
                return;
            }

            questionElapsed += DELAY_MILLIS;
            countdownMillis += DELAY_MILLIS;
            // 取消倒计时后只累计答题时间，不推进进度
            if(progressController.isTimerDisabled()){
                // When the timer is disabled only questionElapsed keeps growing, so the question
                // never times out.
                return;
            }

            // Also catches a negative counter. Reaching exactly timeLimit counts as timed out, for
            // example 30000 of 30000.
            if (!(countdownMillis < timeLimit && countdownMillis >= 0)) {
                progressController.setProgressValue(PROGRESS_MAX);
                advanceQuestion();
            } else {
                // Scales to the 0–2000 bar. For example, 15000 × 2000 / 30000 = 1000, which is
                // half full.
                progressController.setProgressValue(
                        countdownMillis * PROGRESS_MAX / timeLimit
                );
            }
        }
    };

    /**
     * Lazily creates the tick timer if initData has not created it.
     */
    private Timer getTickTimer() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        return countdownTimer;
    }

    /**
     * Creates the overlay view once and adds it to the window every time this is called. Message
     * 104 removes it.
     */
    private void showTimeoutLayer() {
        if (bg0 == null) {
            bg0 = new View(this);
            bg0.setBackgroundColor(ContextCompat.getColor(this, R.color.timeout_layer));
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                android.graphics.PixelFormat.TRANSLUCENT
        );
        getWindowManager().addView(bg0, params);
    }

    /**
     * Starts a run. It resets the index, counters, score, clock and answer log and updates the
     * level title. It shows question 0 only when ignoreCountdownAndGo is true, and then plays the
     * "go" animation.
     */
    private void startCountdown(boolean ignoreCountdownAndGo) {
        resetTimerState();
        questionIndex = 0;// 重置问题索引
        correctCount = 0;
        progressController.updateProgress(0, false);
        countdownMillis = 0;
        score = 0;// 重置获得分数
        questionElapsed = 0;// 重置答题时间
        answerLog = new JSONArray();
        progressController.setProgressValue(0);
        progressController.resetTime(ignoreCountdownAndGo);
        try {
            if (currentLevel != null) {
                TextView levelNameText = findViewById(R.id.level_name);
                levelNameText.setText(getString(R.string.level_name, currentLevel.getId(), currentLevel.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing currentMaterialId first makes showCurrentQuestion apply the material layout
        // again for question 0.
        if (ignoreCountdownAndGo) {
            currentMaterialId = 0;
            showCurrentQuestion();
        }
        startCountdownAnimation();
    }


    /**
     * Pauses the session and shows the ready layer. It schedules a fresh fade task every 20 ms,
     * and message 102 ends the pause after 1000 ms.
     */
    private void startCountdownAnimation() {
        setPaused(true);
        goElapsed = 0;
        pauseInfoLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_pause).setVisibility(View.VISIBLE);//整个pause的背景
        findViewById(R.id.question_pass_through).setVisibility(View.VISIBLE);//随机练习需要隐藏
        // The expression reduces to isRandomChallenge && isRandomExercise(), which hides the
        // encouragement text only in that case.
        boolean isRandomPractice = this.isRandomChallenge && (!isRandomChallenge || AppConfig.getInstance().isRandomExercise());
        findViewById(R.id.text_encourage_word).setVisibility(isRandomPractice ? View.GONE : View.VISIBLE);
        countdownLayout.setVisibility(View.VISIBLE);
        // 设置图标
        numberImage.setImageResource(countdownIcons[3]);

        // Cancels any running animation task so two tasks cannot both post 102.
        if (task != null) {
            task.cancel();
        }
        task = new CountdownFadeTask();
        getAnimTimer().schedule(task, 0, DELAY_MILLIS);
        YQQuestion question = questions.get(questionIndex);
        // If question 0 is a text-render question, the new-topic prompt appears right away and
        // keeps the session paused.
        if (QuestionJudge.getInstance().isTextRenderMode(question)) {
            showNewTopic();
        }
    }

    /**
     * Sets the pager adapter's audition state on each resume. The first resume works out vipMode,
     * and later resumes only force VIP mode 2 once the user is VIP.
     */
    private void handleResumeState() {
        boolean isVip = StudyDataManager.getInstance().isVip();
        // Trace for the first resume: non-test and non-VIP gives mode 1 with vipOnly false.
        // Non-test and VIP keeps mode 1 with vipOnly true. Test and VIP gives mode 2. Test and
        // non-VIP loads goods instead.
        if (firstResume) {
            if (!isTestEnv) {
                if (!vipPromptShown) {
                    vipMode = 1;
                }
                vipPromptShown = true;
            }
            boolean vipOnly;
            if (isVip) {
                if (!vipPromptShown) {
                    vipMode = 2;
                }
                vipPromptShown = true;
                vipOnly = true;
            } else {
                vipOnly = false;
            }
            // Only the test-environment non-VIP case reaches here with vipPromptShown still false.
            if (!vipPromptShown) {
                loadVipGoods();
            } else if (challengeDetailHelper != null) {
                YQChallengeDetailPagerAdapter adapter = challengeDetailHelper.pagerAdapter;
                if (adapter != null) {
                    adapter.updateAuditionState(true, "", vipOnly, vipMode, viewPager.getCurrentItem());
                }
            }
            firstResume = false;
        } else if (isVip) {
            if (challengeDetailHelper != null) {
                YQChallengeDetailPagerAdapter adapter = challengeDetailHelper.pagerAdapter;
                if (adapter != null) {
                    vipMode = 2;
                    adapter.updateAuditionState(true, "", true, 2, viewPager.getCurrentItem());
                }
            }
        }
    }

    /**
     * Builds the gift text from a goods entry. For example, length 7 with lengthType 0 gives a
     * 7-day label, and any other lengthType gives months.
     */
    private String buildGiftText(YQVipGoodsModel.VipGoods goods) {
        int length = goods.getLength();
        if (goods.getLengthType() == 0) {
            return "赠送" + length + "天";
        }
        return "赠送" + length + "月";
    }

    /**
     * 请求会员商品，生成赠送文案
     */
    private void loadVipGoods() {
        // Returns at once once the prompt has been handled, and also when there is no current VIP
        // plan.
        if (vipPromptShown) {
            return;
        }

        VipDetailBean vip = StudyDataManager.getInstance().getCurrentVip();
        if (vip == null) {
            return;
        }

        Injection.providePrivilegeRepository().getVipGoods(vip.getId(), new YQICourseCallback<YQVipGoodsModel>() {
            @Override
            public void onSuccess(YQVipGoodsModel result) {
                if (result != null && result.getVipGoods() != null && !result.getVipGoods().isEmpty()) {
                    // Uses the first goods item of type 2 and stops. A missing or empty list still
                    // updates the adapter with the current giftText.
                    for (YQVipGoodsModel.VipGoods item : result.getVipGoods()) {
                        if (item.getType() == 2) {
                            giftText = buildGiftText(item);
                            if (  (challengeDetailHelper !=null) && (challengeDetailHelper.pagerAdapter!=null) ) {
                                challengeDetailHelper.pagerAdapter.updateAuditionState(vipPromptShown, giftText, false, vipMode, viewPager.getCurrentItem());
                            }
                            break;
                        }
                    }
                } else {
                    if (  (challengeDetailHelper !=null) && (challengeDetailHelper.pagerAdapter!=null) ) {
                        challengeDetailHelper.pagerAdapter.updateAuditionState(vipPromptShown, giftText, false, vipMode, viewPager.getCurrentItem());
                    }
                }
            }

            @Override
            public void onFailure(ApiException ex) {
            }
        });
    }

    /**
     * Like scheduleNextQuestion, but message 101 follows at once, with no pause between questions.
     */
    public void advanceWithoutDelay() {
        isStartACtivity = false;
        handler.sendEmptyMessage(100);
        handler.sendEmptyMessage(101);
    }

    /**
     * Timeout path from countdownTick. Card layout hands off to message 105. Otherwise it enters
     * the delay and then either finishes or records an empty wrong answer and moves on.
     */
    private void advanceQuestion() {
        // 处理卡片布局需要 直接跳题
        if(levelMetaData.getJudgeDimension() == 2){
            handler.sendEmptyMessage(105);
            return;
        }

        // The gap is 800 ms when the level skips delay and 300 ms otherwise. The overlay message
        // 104 and the next-question message 101 share this gap.
        int skipDelayStatus = levelMetaData.isSkipDelay() ? 800 : 300;
        handler.sendEmptyMessage(103);
        handler.sendEmptyMessageDelayed(104, skipDelayStatus);

        resetTimerState();

        // Checked before recording, so no answer entry is written past the last question.
        if (questionIndex >= questionCount) {
            finishChallenge();
            return;
        }

        // A timed-out question is logged with an empty answer and correct = 0.
        recordAnswer("", 0);
        scheduleNextQuestion(skipDelayStatus);
    }

    /**
     * Leaves without a result. It reports the submission status, clears the video cache and
     * drafts, and returns RESULT_CANCELED with the level id.
     */
    private void exitChallenge() {
        mapLevelRepository.userSubmitStatus(YQChallengeDetailActivity.this.submitId);
        VideoEvaluationCache.getInstance().clearAll();
        DraftRecordStore.getInstance().deleteDraftsByType(draftType);
        Intent result = new Intent();
        result.putExtra("LEVEL_ID", levelId);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * Sets up the session from the current level or the random metadata. It restores the
     * questions, builds the presenter and helper, shows the first question and starts the tick
     * timer. With no questions or no metadata it ends the activity.
     */
    private void initData(final Bundle savedInstanceState) {
        // The handler must exist before any timer task can send it messages.
        handler = new ChallengeMessageHandler(this);
        try {
            if (isRandomChallenge) {
                int questionTimeLimit = DEFAULT_QUESTION_TIME_LIMIT;

                // Random practice defaults to 30000 ms per question. A configured limit replaces
                // it, for example 45 × 1000 = 45000.
                this.levelMetaData = this.map.getMetaData().getRandomChallengeMetaData();
                if (this.levelMetaData.getQuestionTimeLimit() > 0) {
                    questionTimeLimit = this.levelMetaData.getQuestionTimeLimit() * COUNTDOWN_MAX;
                }

                timeLimit = questionTimeLimit;
            } else {
                // A level's question time is multiplied by 1000 to match the millisecond clock.
                timeLimit = currentLevel.getQuestionTime() * COUNTDOWN_MAX;
                this.levelMetaData = currentLevel.getMetadata();
            }

            questions = StudyDataManager.getInstance().getGroupedQuestions();

            // questionCount is still 0 on this first call, so any saved bundle replaces the
            // grouped list and is persisted again.
            if (questionCount == 0 && savedInstanceState != null) {
                questions = new ArrayList<>();
                questions = savedInstanceState.getParcelableArrayList("QUESTIONS");
                StudyDataManager.getInstance().setAndPersistQuestions(questions);
            }

            questionCount = questions == null ? 0 : questions.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both checks run after the try, so an exception above also ends here with an error toast.
        if (questionCount == 0 || levelMetaData == null) {
            showToast(R.string.unknown_error);
            finish();
            return;
        }

        progressController = new ChallengeProgressPresenter(this, rootView, questionCount, levelMetaData, isRandomChallenge);
        countdownTimer = new Timer();
        answerLog = new JSONArray();

        int fontSizeType = UserPreferences.getInstance().getInt2("CURRENT_FONT_SIZE", 0);
        // Card layout needs orientation objects for the helper but disables rotation, then
        // prepares up to the first three pager pages with the stored font size.
        if(levelMetaData.getJudgeDimension() == 2){
            isCardLayout = true;
            // 禁止横竖屏
            disableOrientation();
            viewPager = (YQChallengeViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
            challengeDetailHelper = new ChallengeDetailHelper(this, viewPager, questions, rootView,
                    levelMetaData, orientationHelper, rotationObserver);
            // Each freshAllViews index must exist, so the number of pages prepared follows the
            // list size.
            if(questions.size() >= 3){
                challengeDetailHelper.pagerAdapter.freshAllViews(0, fontSizeType);
                challengeDetailHelper.pagerAdapter.freshAllViews(1, fontSizeType);
                challengeDetailHelper.pagerAdapter.freshAllViews(2, fontSizeType);
            }else if(questions.size() == 2){
                challengeDetailHelper.pagerAdapter.freshAllViews(0, fontSizeType);
                challengeDetailHelper.pagerAdapter.freshAllViews(1, fontSizeType);
            }else if(questions.size() == 1){
                challengeDetailHelper.pagerAdapter.freshAllViews(0, fontSizeType);
            }
        }else {
            isCardLayout = false;
            challengeDetailHelper = new ChallengeDetailHelper(this, rootView, levelMetaData, questions);
            challengeDetailHelper.bindDefaultSlider();
        }

        // Views are wired before the first question binds. startCountdown(false) then resets the
        // run and plays "go", and the tick timer starts last.
        initViews();
        showCurrentQuestion();
        startCountdown(false);
        countdownTimer.schedule(countdownTick, 0, DELAY_MILLIS);
    }

    /**
     * Creates and registers the rotation observer and the orientation helper, then applies the
     * current lock state.
     */
    protected void initOrientationSensors() {
        rotationObserver = new RotationObserver(this, new Handler());
        orientationHelper = new AutoRotateHelper(getApplicationContext(), this);
        rotationObserver.register();
        rotationObserver.setListener(this);
        updateOrientation();
    }

    /**
     * Entries from the two random-practice pages share one draft type, and every other entry uses
     * the challenge draft type.
     */
    private void resolveDraftType() {
        if (!TextUtils.isEmpty(pageTitle) && (TextUtils.equals(pageTitle, "YQChallengeTypeFragment") || TextUtils.equals(pageTitle, "YQPracticeFragment"))) {
            draftType = "DRAFT_TYPE_FROM_RANDOM";
        } else {
            draftType = "DRAFT_TYPE_FROM_CHALLENGE";
        }
    }

    /**
     * 读取保存的字号，非默认值时延迟应用
     */
    private void applyFontSizeFromPrefs() {
        // Waits 0.25 on a DelayedTrigger before reading the stored scale. The default of 0.95 is
        // skipped, and any other value is applied with re-inflation.
        DelayedTrigger delayedTrigger = new DelayedTrigger();
        delayedTrigger.rescheduleDelayed(0.25f);
        delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTrigger() {
                float scaleValue = UserPreferences.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95f);
                // Exact float comparison works because an unset preference returns the same 0.95f
                // literal.
                if (scaleValue == 0.95f) {//说明是默认值 直接略过
                    fontSizeApplied = true;
                    return;
                }
                applyFontSize(true, String.valueOf(scaleValue));
                delayedTrigger.cancel();
                fontSizeApplied = true;
            }
        });
    }

    /**
     * Returns the interrupt flag, not isPaused.
     */
    public boolean isPausedByUser() {
        return isPause;
    }

    @Override
    public void onRotationChanged() {
        updateOrientation();
    }

    /**
     * Logs event 1705 with the page parameters and open set to 1 or 0.
     */
    public void reportSoundSwitch(boolean open) {
        Map<String, String> property = getPageParams();
        String status = String.valueOf(open ? 1 : 0);
        property.put("open", status);
        ActiveLogHelper.logWithParams(1705, property);
    }

    /**
     * If rotation is not locked, it starts sensor tracking and clears the observer's auto-rotate
     * flag. If it is locked, it pins the orientation with no sensor and stops both objects. It
     * does nothing until both objects exist.
     */
    protected void updateOrientation() {
        if (orientationHelper != null && rotationObserver != null) {
            if (!isAutoRotationLocked()) {
                orientationHelper.start(this);
                rotationObserver.register();
                if (rotationObserver.isAutoRotateEnabled()) {
                    rotationObserver.setAutoRotateEnabled(false);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                orientationHelper.stop();
                rotationObserver.unregister();
            }
        }
    }

    /**
     * Sends parse feedback. When the request fails, the feedback is saved to QuestionDatabase
     * instead.
     */
    public void reportFeedback(final int questionNo, final int currentType, final int index, final int type) {
        Injection.provideMapFunctionRepository().parseFeedback(questionNo, currentType == 2, index, type, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException apiException) {
                // The local copy is saved without the type argument, which is not stored.
                QuestionDatabase questionDatabase = QuestionDatabase.getInstance();
                questionDatabase.saveQuestionFeed(questionNo, currentType, index);
            }
        });
    }

    /**
     * Sends an exposure record, and saves it locally when the request fails.
     */
    public void reportFeedbackExposure(final int questionNo,final int currentType, final int index) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(questionNo, currentType, index, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException apiException) {
                QuestionDatabase questionDatabase = QuestionDatabase.getInstance();
                questionDatabase.saveExposure(questionNo, currentType, index);
            }
        });
    }

    /**
     * Adds one answer entry for the question at questionIndex and resets its elapsed time. If
     * there are no questions at all, the activity ends.
     */
    public void recordAnswer(String answer, int correct) {
        if (questions == null || questionCount == 0 || questions.isEmpty()) {
            finish();
        } else {
            // Indexes at or past either bound are skipped, so the log never holds more entries
            // than there are questions.
            if (questionIndex < questionCount && questionIndex < questions.size()) {
                PushTagManager.getInstance().addExerciseTagIfNeeded();
                answerLog.put(AnswerRecorder.getInstance().buildAnswerResult(questions.get(questionIndex), answer, questionElapsed, correct));
                questionElapsed = 0;
            }
        }
    }

    /**
     * Applies a font scale to the resource configuration. An empty string means 1. When isSave is
     * true, the layout is inflated again and every view binding is rebuilt.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void applyFontSize(final boolean isSave, final String data) {
        Configuration tempConfig = getResources().getConfiguration();
        float fontScale = !TextUtils.isEmpty(data) ? Float.valueOf(data) : 1;
        tempConfig.fontScale = fontScale;
        getResources().updateConfiguration(tempConfig, getResources().getDisplayMetrics());

        if (isSave) {
            // 重绘activity
            setContentView(R.layout.activity_challenge_detail);
            rootView = getWindow().getDecorView();
            // Returns after inflating when the helper is not yet built, before initData has run.
            if(challengeDetailHelper == null){
                return;
            }
            challengeDetailHelper.setRootView(rootView);
            initViews();
            progressController.bindViews();
            progressController.layoutMilestones();
            // 恢复正确数和剩余题数
            progressController.updateProgress(correctCount, false);
            progressController.updateRankText(questionCount - questionIndex);

            if(levelMetaData.getJudgeDimension() == 2){
                isCardLayout = true;
                // 禁止横竖屏
                disableOrientation();

                // The current pager position is read from the old pager before the new one is
                // looked up, so the new helper can return to the same question.
                int planA = viewPager.getCurrentItem();
                viewPager = (YQChallengeViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
                challengeDetailHelper = new ChallengeDetailHelper(this, viewPager, questions, rootView,
                        levelMetaData, orientationHelper, rotationObserver);
                challengeDetailHelper.goToQuestion(planA);
            }else{
                rootView.findViewById(R.id.line).setVisibility(View.GONE);
                showCurrentQuestion();
            }
        }
    }

    /**
     * Answer path for one-at-a-time questions. It ignores input while frozen and records the
     * answer. A correct answer updates progress and can vibrate, and the next question is then
     * scheduled after the level's delay.
     */
    public void onAnswerChecked(String answer, int correct) {
        if(isPaused||isDelaying ||isNewTopicShow){
            return;
        }
        // A late answer after the last question goes straight to finishing.
        if(questionIndex >= questionCount){
            finishChallenge();
            return;
        }

        recordAnswer(answer, correct);
        if(correct == 1){
            correctCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressController.updateProgress(correctCount, true);
                }
            });

            if(levelMetaData.isImmediatelyJudge() && PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH",false)){
                // 播放提示
                VibrateSoundPlayer.Companion.getInstance().playVibrate();
            }
        }

        boolean isAuto = levelMetaData.isSkipDelay();
        // Uses the same 800/300 ms gap as the timeout path.
        int time = isAuto ? 800 : 300;
        // 作答完毕后进入下一题
        scheduleNextQuestion(time);
    }

    /**
     * Records the answer for the given question object rather than for questionIndex. It does not
     * schedule the next question, but hides the bar and sets the interrupt flag.
     */
    public void onQuestionAnswered(YQQuestion question, String answer, int correct) {
        if (isPaused || isDelaying || isNewTopicShow) {
            return;
        }
        if (questionIndex >= questionCount) {
            finishChallenge();
            return;
        }
        if (questions == null || questionCount == 0) {
            finish();
            return;
        }

        // The answer entry is written before the correct count changes, and elapsed time starts
        // over for the next question.
        answerLog.put(AnswerRecorder.getInstance().buildAnswerResult(question, answer, questionElapsed, correct));
        questionElapsed = 0;
        if (correct == 1) {
            correctCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressController.updateProgress(correctCount, true);
                }
            });
        }

        // With the interrupt flag set, resumeChallenge will not unpause until something clears it.
        progressController.setProgressVisible(false);
        setInterrupted(true);
    }

    /**
     * Switches the theme, then inflates and rebinds the views the same way applyFontSize does,
     * keeping the pager position in card layout.
     */
    protected void switchNightMode(boolean nightMode, boolean showPause) {
        super.setNightMode(nightMode);
        AppConfig.getInstance().setThemeSwitched(true);
        AppState.getInstance().setNightMode(isNightMode);
        UserPreferences.getInstance().putBoolean("IS_NIGHT_MODE", true);
        UserPreferences.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
        // 重绘activity
        setContentView(R.layout.activity_challenge_detail);
        rootView = getWindow().getDecorView();
        challengeDetailHelper.setRootView(rootView);
        initViews();
        progressController.bindViews();
        progressController.layoutMilestones();
        progressController.updateProgress(correctCount, false);
        progressController.updateRankText(questionCount - questionIndex);

        if (levelMetaData.getJudgeDimension() == 2) {
            isCardLayout = true;
            // 禁止横竖屏
            disableOrientation();

            int currentItem = viewPager.getCurrentItem();
            viewPager = (YQChallengeViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
            challengeDetailHelper = new ChallengeDetailHelper(this, viewPager, questions, rootView,
                    levelMetaData, orientationHelper, rotationObserver);
            challengeDetailHelper.goToQuestion(currentItem);
        } else {
            rootView.findViewById(R.id.line).setVisibility(View.GONE);
            showCurrentQuestion();
        }
        // Callers from the pause menu pass true, so the pause layer comes back over the new
        // layout.
        if (showPause) {
            pauseChallenge();
        }
        // Inflating the layout again can drop the chosen scale, so the stored font size is applied
        // again afterwards.
        applyFontSizeFromPrefs();
    }

    /**
     * Hides the pause layer and, unless the interrupt flag is set, unpauses. It sends the pending
     * next-question message again and reopens a draft that was open when the state was saved.
     */
    public void resumeChallenge() {
        findViewById(R.id.layout_pause).setVisibility(View.GONE);

        // The layer is hidden before this check, so with the interrupt flag set the layer
        // disappears but the session stays paused.
        if (isPause) {
            return;
        }

        // Sends again the message 101 that pauseChallenge removed, using the same delay.
        if (isDelaying) {
            int planA = levelMetaData.isSkipDelay() ? 800 : 300;
            handler.sendEmptyMessageDelayed(101, planA);
        }

        setPaused(false);
        resumeAfterTimerReset(false);

        // 恢复保存实例时打开的草稿
        if (draftDialog == null && hasResume2 && questionIndex < questionCount) {
            draftDialog = new YQDraftDialog(this);
            draftDialog.setDraftIds(String.valueOf(questions.get(questionIndex).getId()),draftType);
            draftDialog.showWithAnimation();
        }
    }

    /**
     * Keeps the presenter's paused state in step with isDelaying.
     */
    public void setDelaying(boolean delaying) {
        isDelaying = delaying;
        progressController.setPaused(delaying);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getKnowledgeTitle() {
        String chapterTitle = getString(R.string.knowledge_name, isRandomChallenge ? map.getName() : chapterName);
        return chapterTitle;
    }

    @Override
    public void onOrientationResolved(int orientation) {
    }

    /**
     * Also passes the new paused value to the presenter's tick switch.
     */
    public void setPaused(boolean paused) {
        isPaused = paused;
        progressController.setTickEnabled(paused);
    }

    /**
     * When isPrivacyAgreed is set, sharing is blocked through the base intercept with code 1006.
     * Otherwise the comment-share dialog opens with the knowledge title.
     */
    public void shareComment(YQCommentShareBean shareBean) {
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(this, 1006);
            return;
        }

        showCommentsShareDialog(getKnowledgeTitle(), shareBean, (isShare, uuid, totalShare, firstShare) -> {
        }, () -> {
        });
    }

    /**
     * Sets the flag read by isPausedByUser and checked by resumeChallenge.
     */
    public void setInterrupted(boolean interrupted) {
        isPause = interrupted;
    }

    /**
     * Same gate as shareComment, with intercept code 997, before the parse-card dialog.
     */
    protected void showParseCard(final YQQuestion question) {
        if (isPrivacyAgreed) {
            interceptBasicWithActivity(this, 997);
            return;
        }

        showParseCardDialog(question, new YQGenerateParseCardDialog.ShareListener() {
            @Override
            public void onShared(boolean isShare, String uuid, int firstShare, int totalShare) {
            }
        }, new YQGenerateParseCardDialog.DismissListener() {
            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * 显示"时间结束"弹窗
     */
    public void showTimeOutDialog() {
        // Adds a new time-out dialog under the tag timeOutDialog when no fragment with that tag
        // exists. Its callback finishes the challenge.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        YQTimeOutDialog timeOutDialog = new YQTimeOutDialog();

        if (!timeOutDialog.isAdded()
                && fragmentManager.findFragmentByTag("timeOutDialog") == null) {
            ft.add(timeOutDialog, "timeOutDialog");
        } else {
            ft.remove(timeOutDialog);
        }

        if ((timeOutDialog.getDialog() != null)
                && (timeOutDialog.getDialog().isShowing())) {
            return;
        }

        ft.commitAllowingStateLoss();
        timeOutDialog.setCallback(new YQTimeOutDialog.TimeOutCallback() {
            @Override
            public void onTimeOut() {
                finishChallenge();
            }
        });
    }

    /**
     * Returns true when the system accelerometer setting is not 1 and the observer's flag is set.
     * If the setting is missing, the exception is printed and true is returned. With the system
     * setting at 1 it is always false.
     */
    protected boolean isAutoRotationLocked() {
        try {
            return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1 && rotationObserver.isAutoRotateEnabled() == true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles replies from the result page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 4 restarts the same set. Code 100 clears drafts and passes 100 up. No data
        // forces an exit. IS_REMOVE exits after switching level. Any other result loads the next
        // level.
        if (requestCode == 5) {
            // 重新开始
            if (resultCode == 4) {
                pauseInfoLayout.setVisibility(View.GONE);// 隐藏退出页面
                fetchQuestionList();
            }else if(resultCode == 100){
                // Passes result 100 up to the caller before closing.
                DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                setResult(100);
                finish();
            } else if (data == null) {
                exitChallenge();// 强制退出
            } else {
                // Chapter and level are taken from the returned intent in both branches. Only the
                // removal branch exits afterwards; the other fetches the new level's questions.
                if (data.getBooleanExtra("IS_REMOVE", false)) {
                    chapterId = data.getIntExtra("CHAPTER_ID", 0);
                    setLevelById(data.getIntExtra("LEVEL_ID", 0));
                    exitChallenge();// 强制退出
                } else {// 下一关
                    pauseInfoLayout.setVisibility(View.GONE);
                    TextView levelNameText = findViewById(R.id.level_name);
                    levelNameText.setText("");// 清除数据

                    chapterId = data.getIntExtra("CHAPTER_ID", 0);
                    setLevelById(data.getIntExtra("LEVEL_ID", 0));
                    fetchQuestionList();
                }
            }
        }
    }

    /**
     * Back first leaves landscape, then stops video analysis. While paused it resumes only when
     * the pause-info panel is showing; otherwise it pauses.
     */
    @Override
    public void onBackPressed() {
        if (challengeDetailHelper != null && isLandscape) {
            challengeDetailHelper.applyAdapterFlags(false, true);
            return;
        }
        if(challengeDetailHelper != null && challengeDetailHelper.pagerAdapter != null){
            challengeDetailHelper.pagerAdapter.stopVideoAnalysis();
        }
        // Back does nothing during the "go" animation or the new-topic prompt, because isPaused is
        // true there but the info panel is hidden.
        if (isPaused) {
            if (pauseInfoLayout.getVisibility() == View.VISIBLE) {//进入时游戏继续
                resumeChallenge();
            }
        } else {
            pauseChallenge();
        }
    }

    /**
     * Dispatches clicks by view id. Most branches open dialogs, and the exit branch differs for
     * random practice and level challenges.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button_pause || id == R.id.progress_button_pause) {
            pauseChallenge();
        } else if (id == R.id.continue_challenge) {
            resumeChallenge();// 恢复游戏继续进行
        } else if (id == R.id.cancel_timer_task) {//点击取消倒计时
            showCancelTimerDialog();
        }else if(id == R.id.restart){
            // Restarting clears the material id, drafts and video cache, reports the submission
            // status and fetches the set again. Tapping outside cannot dismiss the dialog.
            YQConfirmDialog dialog = YQConfirmDialog.newInstance();
            dialog.setContentText(getString(R.string.are_you_sure_to_start_again))
                    .setListener(new YQConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel(YQBaseDialogFragment dialog2) {
                            dialog2.dismiss();
                        }

                        @Override
                        public void onConfirm(YQBaseDialogFragment dialog2) {
                            dialog2.dismiss();

                            // 重置材料id
                            currentMaterialId = 0;

                            // 清除草稿
                            DraftRecordStore.getInstance().deleteDraftsByType(draftType);
                            VideoEvaluationCache.getInstance().clearAll();

                            mapLevelRepository.userSubmitStatus(submitId);
                            fetchQuestionList();
                        }
                    }).setWidthMarginDp(30).setCanceledOnTouchOutside2(false).showDirect(getSupportFragmentManager());
        } else if (id == R.id.exit) {
            // 随机练习直接退出
            if (isRandomChallenge) {
                exitChallenge();
            } else {
                exitWithTaskCheck();
            }

        } else if (id == R.id.night_mode) {
            progressController.hideCancelGuide();
            // 更换主题
            switchNightMode(!isNightMode, true);
        } else if (id == R.id.font_adjust) {
            findViewById(R.id.layout_pause).setVisibility(View.GONE);
            progressController.hideCancelGuide();
            // Device types listed for H5 rendering get the pinch tutorial instead of the size
            // dialog. The dialog also needs Lollipop or later.
            if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getDeviceType())) {
                showPinchTutorial();
            } else{
                // 字号调节
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    challengeDetailHelper.showChangeTextSizeDialog();
                }
            }
        } else if (id == R.id.draft_paper) {
            // Once the set is over there is no current question to attach a draft to.
            if (questionIndex >= questionCount) {
                return;
            }
            if(draftDialog == null ||!draftDialog.isShowing()){
                draftDialog = new YQDraftDialog(this);
                draftDialog.setDraftIds(String.valueOf(questions.get(questionIndex).getId()), draftType);
                draftDialog.showWithAnimation();
            }
        } else if (id == R.id.btn_cancel_countdown) {
            progressController.hideCancelCountdown();
        } else if (id == R.id.btn_challenge_new_topic) {
            checkVersionUpdate();
        } else if (id == R.id.btn_challenge_new_topic_continue) {
           if(questionIndex >= questionCount){
               return;
           }
            continueAfterNewTopic();
        } else if(id == R.id.tv_challenge_sound){

        } else if(id == R.id.tv_setting) {
            moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Records landscape or portrait and passes it to the helper's adapter flags. Nothing changes
     * until the helper exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            if (challengeDetailHelper != null) {
                isLandscape = true;
                challengeDetailHelper.applyAdapterFlags(true, false);
            }
        } else {
            if (challengeDetailHelper != null) {
                isLandscape = false;
                challengeDetailHelper.applyAdapterFlags(false, false);
            }
        }
    }

    /**
     * Keeps the screen on and reads the map, chapter, level, mode and submit id from the intent.
     * It builds the player layout params, runs initData, then sets the draft type, the guide flag
     * and the saved font size.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 600);
        // Keeps the screen on so the per-question timer is not cut short by sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_challenge_detail);
        rootView = getWindow().getDecorView();
        mapLevelRepository = Injection.provideMapLevelRepository();

        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        map = YQUserMaps.getInstance().getMapById(missionId);
        chapterName = getIntent().getStringExtra("CHAPTER_NAME");
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        isRandomChallenge = getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false);
        // The intent's submit id is stored in StudyDataManager at once.
        submitId = getIntent().getIntExtra("INTENT_SUBMIT_ID", 0);
        StudyDataManager.getInstance().setSubmitId(submitId);
        setLevelById(getIntent().getIntExtra("LEVEL_ID", 0));

        if (isRandomChallenge) {
            TextView pass_through = findViewById(R.id.question_pass_through);
            pass_through.setText(getString(AppConfig.getInstance().isRandomExercise() ? R.string.random_practice : R.string.random_exercise));
        }

        trackPageEvent("map_id", missionId);

        if (currentLevel != null) {
            trackPageEvent("real_level_id", currentLevel.getRealLevelId());
        }
        pageHelper = new WatchTimeTracker(this, 3);

        // 播放器布局参数初始化
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams parseParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The full-screen player gets a fixed height, and the video params start right below it.
        // The parse params are centred with their own top margin.
        fullScreenParams.height = AppConstants.playerHeight;
        parseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parseParams.topMargin = AppConstants.playerTopMargin;
        videoParams.topMargin = fullScreenParams.height;
        centeredParams[0] = parseParams;
        topMarginParams[0] = videoParams;
        fullParams[0] = fullScreenParams;

        // 初始化数据
        initData(savedInstanceState);
        // 草稿本一些初始化变量
        resolveDraftType();
        // 首次进入闯关引导标记
        if (!UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_CHALLENGE_GUIDE", false)) {
            // Set only the first time: stores true only when the entry page was the level list.
            boolean hasEnterChallenge = !TextUtils.isEmpty(pageTitle) && TextUtils.equals(pageTitle, "YQLevelListActivity");
            UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE_GUIDE", hasEnterChallenge);
        }
        // Clears the video evaluation cache before the first question appears.
        VideoEvaluationCache.getInstance().clearAll();

        applyFontSizeFromPrefs();
        YQUserRepository.getInstance().channelExercise(this);
    }

    /**
     * Cancels both timers and drops every pending handler message, so no tick or question change
     * runs after destroy. It also dismisses the draft, stops the presenter's timer and releases
     * the helper and sensors.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        if (plusTimer != null) {
            plusTimer.cancel();
            plusTimer = null;
        }
        // Removes every queued 100–105 message.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (draftDialog != null && draftDialog.isShowing()) {
            draftDialog.dismiss();
            draftDialog = null;
        }

        if (progressController != null) {
            progressController.stopTimer(true);
        }

        if (challengeDetailHelper != null) {
            challengeDetailHelper.resumeAdapter();
        }

        if (orientationHelper != null) {
            orientationHelper.stop();
            rotationObserver.unregister();
        }

        if(challengeDetailHelper != null){
            challengeDetailHelper.pauseAdapter();
        }
    }

    /**
     * Clears the stop and start-activity flags and hides the keyboard after 100 ms. If the
     * new-topic prompt is still up, its button text changes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isStopped = false;
        isStartACtivity = false;
        // The 100 ms delay lets the window settle before the keyboard is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(rootView);
            }
        }, 100L);
        // Coming back while the new-topic prompt is showing hides loading and changes the button
        // text.
        if (newTopicLayout.getVisibility() == View.VISIBLE) {
            hideLoading();
            newTopicButton.setText(R.string.new_topic_update);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResumeState();
        showPostFirstCover();
    }

    /**
     * Saves and closes an open draft, noting it in hasResume2 so resumeChallenge can reopen it.
     * The question list is stored for initData to restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (draftDialog != null && draftDialog.isShowing()) {
            hasResume2 = true;
            draftDialog.saveAndDismiss();
            draftDialog.dismiss();
            draftDialog = null;
        } else {
            hasResume2 = false;
        }

        super.onSaveInstanceState(outState);
        // Read back under the same key in initData.
        outState.putParcelableArrayList("QUESTIONS", questions);
    }

    /**
     * Leaving the screen pauses the session, unless it is finishing or another page was started on
     * purpose. Video analysis is always stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // isStartACtivity is cleared again in onRestart and scheduleNextQuestion.
        if (!this.isFinishing() && !isStopped && !isStartACtivity) {
            pauseChallenge();
        }

        if (challengeDetailHelper != null && challengeDetailHelper.pagerAdapter != null) {
            challengeDetailHelper.pagerAdapter.stopVideoAnalysis();
        }
    }

    /**
     * Widths are measured again on focus changes, when the views have their final sizes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        progressController.measureWidths();
    }

    /**
     * Covers the question with the new-topic prompt. It suspends the presenter, pauses the timer
     * and drops any pending message 101, so the run waits for continueAfterNewTopic.
     */
    public void showNewTopic() {
        newTopicLayout.setVisibility(View.VISIBLE);
        isNewTopicShow = true;
        progressController.setSuspended(true);
        setPaused(true);
        progressController.setProgressVisible(false);
        countdownLayout.setVisibility(View.GONE);
        findViewById(R.id.question_pass_through).setVisibility(View.GONE);//随机练习需要隐藏
        findViewById(R.id.text_encourage_word).setVisibility(View.GONE);
        // Without this, a pending message 101 could move past the prompt.
        if (isDelaying) {
            handler.removeMessages(101);
        }
        progressController.updateCancelText();
    }

    /**
     * 进入新话题界面 点击新话题中的继续挑战
     */
    public void continueAfterNewTopic() {
        // Clears the prompt flag and logs the current question with an empty, incorrect answer. It
        // then moves on with the normal delay and unpauses.
        isNewTopicShow = false;
        progressController.setSuspended(false);
        // The text-render question is logged with an empty answer and skipped.
        recordAnswer("", 0);
        int skipDelayStatus = levelMetaData.isSkipDelay() ? 800 : 300;
        scheduleNextQuestion(skipDelayStatus);
        setPaused(false);
        resumeAfterTimerReset(false);
    }

    /**
     * Posts message 102 every 20 ms so the animation frames are handled on the handler's thread.
     */
    class CountdownFadeTask extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(102);//每0.02秒刷新一次
        }
    }

    /**
     * Runs question changes and the countdown on the handler's looper. A weak reference lets the
     * activity be collected while messages are still queued.
     */
    static class ChallengeMessageHandler extends Handler {
        private WeakReference<YQChallengeDetailActivity> activityRef;

        ChallengeMessageHandler(YQChallengeDetailActivity owner) {
            activityRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            YQChallengeDetailActivity activity = activityRef.get();
            // Messages that arrive after the activity was collected are dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Only moves the index. The question itself appears on the 101 that follows.
                case 100:// 跳到下一道题
                    activity.questionIndex++;
                    break;
                // Shows the question at the new index. It closes drafts, updates the remaining
                // count and clears drafts and video cache, then finishes at the end, shows the
                // new-topic prompt, or binds the question with a fresh timer.
                case 101:// 出现某一道题
                    if (activity.draftDialog != null && activity.draftDialog.isShowing()) {
                        activity.draftDialog.dismiss();
                        activity.draftDialog = null;
                    }

                    // 更新剩余题数
                    int leftQuestionCount = activity.questionCount - activity.questionIndex;
                    activity.progressController.updateRankText(leftQuestionCount);
                    if(activity.isCardLayout && activity.challengeDetailHelper != null){
                        activity.challengeDetailHelper.clearState();
                    }

                    DraftRecordStore.getInstance().deleteDraftsByType(activity.draftType);
                    VideoEvaluationCache.getInstance().clearAll();
                    // For example, with 10 questions, index 10 finishes the run here instead of
                    // binding.
                    if (activity.questionIndex >= activity.questionCount) {
                        activity.finishChallenge();
                        activity.questionReady = true;
                    } else {
                        if (activity.questions != null && !activity.questions.isEmpty()) {
                            YQQuestion question = activity.questions.get(activity.questionIndex);
                            // 是否需要新话题板块
                            if (QuestionJudge.getInstance().isTextRenderMode(question)) {
                                // Text-render questions hide the web view and wait for the
                                // new-topic prompt instead of starting the timer.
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

                                activity.progressController.setProgressVisible(true);
                                // The next question starts with countdownMillis at 0 and an empty
                                // bar.
                                activity.resumeAfterTimerReset(true);

                                // Card layout clears every freeze flag, counts one more question
                                // done on the presenter and turns the pager. Other layouts bind
                                // through showCurrentQuestion.
                                if(activity.levelMetaData.getJudgeDimension() == 2){
                                    activity.setInterrupted(false);
                                    activity.setDelaying(false);
                                    activity.setPaused(false);
                                    activity.progressController.decrementTimeLeft();
                                    activity.challengeDetailHelper.showNextQuestion();
                                    activity.progressController.setProgressVisible(true);
                                }else{
                                    activity.showCurrentQuestion();
                                }
                            }
                        }
                    }
                    break;
                // One animation frame. After 50 frames (1000 ms) it hides the ready layer,
                // unpauses with a fresh clock and cancels the task.
                case 102:// 倒计时出现动画
                    activity.goElapsed += DELAY_MILLIS;
                    // Reached on the 50th tick, because 50 × 20 = 1000.
                    if (activity.goElapsed >= COUNTDOWN_MAX) {
                        activity.findViewById(R.id.layout_pause).setVisibility(View.GONE);
                        activity.clearNewChallengeFlag();
                        activity.setPaused(false);
                        activity.resumeAfterTimerReset(true);
                        activity.task.cancel();
                    } else {
                        activity.numberImage.setImageResource(activity.countdownIcons[0]);
                    }
                    break;
                // Starts the gap between questions. The cancel-countdown prompt shows only when
                // the countdown was never cancelled and another question follows. For example,
                // index 8 of 10 shows it (9 < 10), and index 9 does not.
                case 103:
                    activity.setDelaying(true);

                    // 未取消过倒计时且未到题尾，才显示取消倒计时
                    boolean hasCountdown = UserPreferences.getInstance().getBoolean2("PREFERENCE_HAS_CANCEL_COUNTDOWN", false);
                    if (!hasCountdown && (activity.questionIndex + 1 < activity.questionCount)) {
                        activity.progressController.showCancelCountdown();
                    }
                    break;
                case 104:// 移除遮罩
                    try {
                        activity.setDelaying(false);
                        // removeView throws when bg0 was never added, and the catch absorbs that.
                        activity.getWindowManager().removeView(activity.bg0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 105:// 卡片布局超时
                    // Card layout timeout: the helper skips the question and the interrupt flag is
                    // set.
                    activity.challengeDetailHelper.skipQuestion();
                    activity.setInterrupted(true);
                    break;
                default:
                    break;
            }
        }
    }

}
