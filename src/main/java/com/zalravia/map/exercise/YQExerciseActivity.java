/*
 * Runs one level's practice session: questions are shown in a pager, each answer is recorded,
 * progress is saved on the device, and results are uploaded and shown on result screens. Questions
 * arrive in groups of 100 that are loaded by id through StudyDataManager, either put in front of
 * or appended to the current list. Answers are kept in three linked forms: userAnswers for the
 * whole level, answerMap keyed by question id, and answerRecords keyed by page index for this
 * session's upload. recordAnswerElapsed updates all three and queues a pending copy on the device,
 * and every exit path goes through finishWithResult. init can run again after the layout is
 * rebuilt, so it keeps state that already exists.
 */
package com.zalravia.map.exercise;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQChallengeBackRetainDialog;
import com.zalravia.base.dialog.YQChangeTextSizeDialog;
import com.zalravia.base.dialog.YQConfirmDialog;
import com.zalravia.base.dialog.YQDraftDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.VibrateSoundPlayer;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQUploadExerciseLoading;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.PracticeCache;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.batch.YQProcessPendingDataModel;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQGroupClassHelper;
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapPracticeRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQUserRepository;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.mistakedetail.YQExerciseExplainDetailBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 关卡练习
 */
@Route(path = "/exercise/challenge")
public class YQExerciseActivity extends YQExerciseExplainDetailBaseActivity implements EntryPagerListeners.EntryPagerListener, IListener {

    /**
     * Value of msg.what that ExerciseHandler treats as "advance to the next question";
     * recordAnswerElapsed sends the same value as a literal 1.
     */
    private static final int MSG_NEXT_QUESTION = 1;
    /**
     * Side margin in dp passed to the back-retain dialog, so it is narrower than the screen.
     */
    private static final int WIDTH_MARGIN_DP = 50;
    /**
     * Used with three meanings: the "correct" value in answer JSON, the answer type given to
     * SubjectAnswerStore.deleteAnswer, and the offset between 1-based title positions and the
     * 0-based currentIndex.
     */
    static final int FLAG_ONE = 1;
    /**
     * Size of one question group; the paging arithmetic in this class writes 100 directly, so
     * change both together.
     */
    private static final int PAGE_SIZE = 100;

    private TextView backView;
    private YQUploadExerciseLoading uploadLoadingDialog;
    private boolean showExperienceToast = false;
    private ExerciseHandler handler;
    /**
     * Saves and reads the last page index for each level, exercise type and user, so a later
     * session can resume there.
     */
    private ExerciseAnswerStore progressRecorder;
    private long exerciseUpdateTime;// 从上个页面传值
    private int savedIndex;// 从上个页面传值 保存上次答题到了哪一题
    private int sourceType;
    /**
     * Stats entry for this level and exercise type, found by loadLevelStats; buildStatsJson writes
     * fresh counts into it and returns an empty object while it is null.
     */
    private YQExerciseQuestionStats.Stats.TypeStats typeStats;
    /**
     * Second-resolution time at which the current look interval began; each closed interval adds
     * now minus this value to watchSeconds.
     */
    private long lookStartTime = 0L;
    private boolean isLastLevel;
    /**
     * True while answers and explanations are being shown ("look" mode), which changes how the
     * explain button and the adapter react to page changes.
     */
    private boolean isLooking = false;
    private int scrollState2;
    /**
     * Set while the answer sheet is open; cleared when that screen returns with request code 9.
     */
    private boolean resultShown = false;
    private String levelName3;// 关卡的名称
    private RelativeLayout newTopicLayout;
    private Button newTopicButton;
    // 当前练习的题目总数
    private int questionCount2 = 0;
    private YQPracticeEncourageView encourageView;
    /**
     * Question-type groups passed in by the caller; filteredGroups is derived from it and drives
     * the group guide dialog and the answer-sheet route.
     */
    private ArrayList<YQGroupClassifyBean> groupClassifyList;
    private ArrayList<YQGroupClassifyBean> filteredGroups;

    /**
     * Declared count; no shown code reads or writes it.
     */
    private int pendingCount;
    private int answeredTotal;// 上次答题的全部题目数
    private YQDraftDialog draftDialog;
    /**
     * Parsed from statsJson only when that text contains "count".
     */
    private JSONObject countStats;
    private String statsJson;
    private int savedAnswerCount;
    private Disposable dataSubscription;
    /**
     * Exercise model from the intent; value 1 turns on the upload, sound and pending-merge paths.
     */
    private int exerciseModel;
    private int chapterId;
    private int levelId4;

    /**
     * Device store for subjective long answers; init reloads from it and the reset paths delete
     * from it with answer type 1.
     */
    private SubjectAnswerStore answerStore;
    /**
     * JSON text of the level's user answers, first read from the StudyDataManager session key and
     * replaced when pending data is merged or stale entries are removed.
     */
    private String cachedJson;
    /**
     * Size of the question list as last set by init or toggleWrongQuestionMode.
     */
    private int questionTotal;
    /**
     * Previous pager position; comparing it with the new one tells onQuestionPositionChanged
     * whether the user moved forward or backward.
     */
    private int lastPositionvalue;
    private boolean isWindowInitializing;
    private ArrayList<YQQuestion> allQuestions;// 原始题目集合
    private Disposable errorSubscription;
    private boolean fontChanged = false;
    private boolean showMoreMenu = false;
    private int answeredSinceStart;
    /**
     * When true, the next successful group load switches into wrong-question mode; startLookError
     * sets it before loading the final group.
     */
    private boolean pendingNextLoad = false;

    private RelativeLayout tutorialLayout;
    private RelativeLayout moreGuideLayout;
    private RelativeLayout touchLayout;// 拦截事件
    /**
     * Pending answer batch for this level read from the device by loadPendingExerciseData; null
     * when none is stored.
     */
    private JSONObject pendingBatch;
    private DelayedTrigger timerHelper;

    private boolean isLearnCardLevel;
    private int realChapterId;

    private boolean isAnswerMode;
    /**
     * Group whose questions are being requested; it is reset to StudyDataManager's selected id
     * when a load fails.
     */
    private int groupPageIndex;
    /**
     * Index of the 100-question group that the current page belongs to; it starts from the
     * selected group and is recomputed on every page change.
     */
    private int groupIndex = 0;
    private int resultCodeSet2;

    /**
     * Answer entries for the whole level, including earlier sessions; AnswerRecorder counts
     * correct and wrong answers from it.
     */
    private JSONArray userAnswers;
    /**
     * Answers keyed by the question id as a string, each with "answer" and "correct"; built from
     * userAnswers by AnswerRecorder.collectAnswers.
     */
    private JSONObject answerMap;
    /**
     * Becomes true once any answer is recorded; in model 1 the end-of-list swipe shows "last one"
     * until it is set.
     */
    private boolean currentRecordAnswer;
    private int correctTotal;
    private int wrongTotal;
    private String exerciseType;
    private int pendingIndex;
    /**
     * This session's answer records keyed by page index; buildAnswerArray sends them with each
     * upload, and they are cleared after an upload succeeds.
     */
    private SparseArray<JSONObject> answerRecords;
    /**
     * Correct count when the session started; subtracting it from the current count gives this
     * session's new correct answers.
     */
    private int baseCorrectCount;
    private boolean isSubjectiveMode1;
    /**
     * Set when the pager enters the settling state and cleared when dragging starts. A drag at
     * either end goes straight from dragging to idle without settling, so only that case triggers
     * the end-of-list actions.
     */
    private boolean isSettling;
    private boolean isLoadingQuestions;
    /**
     * Set by toggleWrongQuestionMode so that the next updateTitleIndex call takes the plain branch
     * once and then clears it.
     */
    private boolean skipNextPageCheck;
    /**
     * True while the pager is being dragged; onPageScrolled uses it to notice a pull past the
     * first page.
     */
    private boolean isScrollingStart;
    private int currentIndex = -1;
    /**
     * While true, the next onWindowFocusChanged puts the pager on the restored page;
     * changeFontScale sets it again after rebuilding the layout.
     */
    private boolean needsInitialPage = true;
    private boolean isNavigatingToGroup = false;
    private boolean isResultNavigated = false;
    private boolean forceSubmit = false;
    private boolean needsNetworkCheck = false;
    private boolean exitRequested = false;
    private boolean skipGuideCheckReset = false;
    /**
     * Starts true so the first page change does not open a group guide; it is set again before
     * jumps made from the answer sheet.
     */
    private boolean skipGuideCheck = true;
    private int watchSeconds = 0;// 总看题时间
    /**
     * Last pager position in normal mode, used to tell paging direction and to restore the page
     * after a group is put in front.
     */
    private int lastPageIndex = 0;
    /**
     * Allows only one group load at a time; it is cleared when a load starts and set again when
     * the callback returns.
     */
    private boolean canLoadGroup = true;
    private int reservedIndex = 0;
    /**
     * Pager item saved on entering wrong-question mode and restored when leaving it.
     */
    private int savedPageIndex = 0;
    /**
     * True when the loaded group goes in front of the current list (the user paged backward),
     * false when it is appended at the end.
     */
    private boolean loadForward = true;

    /**
     * Scans every question for a submitted answer; returns false for a null or empty list.
     */
    private boolean hasAnswerSubmitted() {
        if (questions != null && !questions.isEmpty()) {
            for (YQQuestion question : questions) {
                if (question.isAnswerSubmit()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decided only by the first question, so callers treat the whole level as subjective or
     * objective; with an empty list get(0) throws, which is why init stops early when there are no
     * questions.
     */
    private boolean isSubjectiveQuestion() {
        return questions.get(0).isSubjective();
    }

    /**
     * Handler with only a weak reference to the activity, so a delayed advance message does not
     * keep a finished activity in memory.
     */
    static class ExerciseHandler extends Handler {
        WeakReference<YQExerciseActivity> activityRef;

        ExerciseHandler(YQExerciseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YQExerciseActivity activity = this.activityRef.get();
            // arg1 is the target page. The pager moves only if it is still one page before it, so
            // a user who moved meanwhile is not pulled away. Example: an answer on page 4 sends
            // arg1 5, and the pager moves to 5 only if it still shows 4. On the last page the
            // exercise is submitted and the result screen opens instead.
            if (msg.what == 1) {
                try {
                    activity.skipGuideCheck = false;
                    if (activity.viewPager.getCurrentItem() == msg.arg1 - 1) {
                        if (activity.viewPager.getCurrentItem() == activity.getQuestionCount() - 1) {
                            activity.submitExercise();
                            activity.navigateToResultPage();
                            return;
                        }
                        activity.viewPager.setCurrentItem(msg.arg1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private int realLevelId;

    /**
     * The handler is created before init so that answers recorded on the first page can post
     * delayed advance messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 300);
        // Keeps the screen on for the whole practice session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.zalravia.R.layout.activity_exercise);
        this.pageTitle = "YQExerciseBookActivity";
        this.handler = new ExerciseHandler(this);
        init();// 初始化控件

        // 渠道接口
        YQUserRepository.getInstance().channelExercise(this);

        // Applies a font size that was saved earlier, after a short delay.
        this.initFontSizeListener();

    }

    /**
     * Reads views, intent extras and stored answers and reconciles them. It runs again after
     * setContentView when the font or night mode changes, so answerRecords, allQuestions and
     * userAnswers are created only when null, which keeps the session's answers across the
     * rebuild.
     */
    private void init() {
        if (this.questions != null && !this.questions.isEmpty()) {
            ListenerManagerEase.getInstance().registerListener(this);
            this.tutorialLayout = (RelativeLayout) findViewById(com.zalravia.R.id.tutorial);
            this.backView = (TextView) findViewById(com.zalravia.R.id.tv_back);
            this.moreGuideLayout = (RelativeLayout) findViewById(com.zalravia.R.id.guide_more_setting);
            this.favoriteView = (TextView) findViewById(com.zalravia.R.id.btn_favorite);
            this.viewPager = (YQViewPager) findViewById(com.alsavik.questionbank.R.id.view_pager);
            this.encourageView = (YQPracticeEncourageView) findViewById(com.zalravia.R.id.encourage_view);
            TextView draftPaper = findViewById(com.zalravia.R.id.draft_paper);
            // The draft paper button is offered only for objective levels.
            draftPaper.setVisibility(this.isSubjectiveQuestion() ? View.GONE : View.VISIBLE);
            this.newTopicLayout = (RelativeLayout) findViewById(com.zalravia.R.id.rl_challenge_new_topic);
            this.newTopicButton = (Button) findViewById(com.zalravia.R.id.btn_challenge_new_topic);
            this.realLevelId = this.getIntent().getIntExtra("REAL_LEVEL_ID", 0);
            this.questionCount2 = this.getIntent().getIntExtra("QUESTION_COUNT", 0);
            this.exerciseType = this.getIntent().getStringExtra("TYPE");
            // May be null when no session answers are stored; the try block below then starts from
            // an empty array.
            this.cachedJson = StudyDataManager.getInstance().getSessionKey();
            this.statsJson = this.getIntent().getStringExtra("STATS");
            this.exerciseModel = this.getIntent().getIntExtra("EXERCISE_MODEL", 0);
            this.chapterId = this.getIntent().getIntExtra("CHAPTER_ID", 0);
            this.levelId4 = this.getIntent().getIntExtra("LEVEL_ID", 0);
            this.isLastLevel = this.getIntent().getBooleanExtra("INTENT_IS_LAST", false);
            this.levelName3 = this.getIntent().getStringExtra("LEVEL_NAME");
            this.isAnswerMode = this.getIntent().getBooleanExtra("INTENT_EXERCISE_IS_ANSWER", false);
            this.isLearnCardLevel = this.getIntent().getBooleanExtra("INTENT_LEARN_CARD_LEVEL", false);
            this.realChapterId = this.getIntent().getIntExtra("REAL_CHAPTER_ID", 0);
            this.exerciseUpdateTime = this.getIntent().getLongExtra("INTENT_EXERCISE_UPDATE_TIME", 0L);
            this.savedIndex = this.getIntent().getIntExtra("CURRENT_INDEX", 0);
            this.groupClassifyList = this.getIntent().getParcelableArrayListExtra("INTENT_GROUP_CLASSIFY");
            this.showExperienceToast = this.getIntent().getBooleanExtra("INTENT_SHOW_EXPERIENCE_TOAST", false);
            if (this.groupClassifyList != null) {
                // The helper gets one more than the number of loaded questions; the result decides
                // which group guides can be shown.
                this.filteredGroups = new YQGroupClassHelper().filterGroupIndex(this.groupClassifyList, this.questions.size() + 1);
            }

            this.touchLayout = (RelativeLayout) findViewById(com.zalravia.R.id.rl_touch);
            // An empty click listener makes the overlay take every tap while it is visible;
            // setGuideVisibility shows and hides it.
            this.touchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            this.sourceType = this.getIntent().getIntExtra("INTENT_SOURCE", 0);
            // True only for exercise model 1; it turns on the answer-sheet handling at the end of
            // the list.
            isSubjectiveMode1 = this.exerciseModel == 1;
            if (this.answerRecords == null) {
                this.answerRecords = new SparseArray<>();
            }

            if (this.allQuestions == null) {
                this.allQuestions = new ArrayList<>();
            }

            this.answerStore = new SubjectAnswerStore();
            // Keeps a copy of the full list before wrong-question mode swaps questions for a
            // filtered list; result screens count from this copy.
            if (this.questions != null && this.allQuestions.isEmpty()) {
                this.allQuestions.addAll(this.questions);
            }

            this.showPracticeGuide();
            this.trackPageEvent("real_level_id", this.realLevelId);
            this.trackPageEvent("source", this.sourceType);

            // For a question with no long answer and no photos, the locally saved subjective
            // answer is loaded. Then, for render modes 1, 2 and 5, the stored correct flag is
            // checked against the reference answer. Example: reference "A", user answer "B" and
            // flag 1 give update status 1 and flag 0; the reverse gives status 2 and flag 1.
            for (YQQuestion question : this.questions) {
                if (TextUtils.isEmpty(question.getUser_answer().getLongAnswer()) && question.getUser_answer().getSelectPhoto().isEmpty()) {
                    this.answerStore.loadAnswerByType(question.getId(), 1, question);
                }

                if (question.getRenderMode() == 1 || question.getRenderMode() == 2 || question.getRenderMode() == 5) {
                    if (question.getCorrect() == 1 && !question.getAnswer().getAnswer().equals(question.getUserAnswer())) {
                        question.setAnswerUpdateStatus(1);
                        question.setCorrect(0);
                    } else if (question.getCorrect() != 1 && question.getAnswer().getAnswer().equals(question.getUserAnswer())) {
                        question.setAnswerUpdateStatus(2);
                        question.setCorrect(1);
                    }
                }
            }

            // 返回 已有答题数据保存的地方
            this.backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back in the title bar saves where the user left off and starts the normal
                    // exit.
                    YQExerciseActivity.this.saveProgressAndExit();
                }
            });
            // Server time in seconds; each answer's elapsed time is measured from here, and it is
            // reset after a retry.
            this.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
            // Both start from the currently selected group, so paging and loading agree until a
            // new group is requested.
            this.groupIndex = this.groupPageIndex = StudyDataManager.getInstance().getSelectedId();
            this.loadLevelStats();
            TextView fixErrorView = findViewById(com.zalravia.R.id.btn_fix_error);
            fixErrorView.setText(this.isTestEnv ? this.getString(com.zalravia.R.string.correct_mistake) : this.getString(com.zalravia.R.string.question_choose_answer_title));

            try {
                if (this.cachedJson == null) {
                    // On a repeated init userAnswers already exists, so the answers in memory win
                    // over cachedJson.
                    if (this.userAnswers == null) {
                        this.userAnswers = new JSONArray();
                    }
                } else if (this.userAnswers == null) {
                    this.userAnswers = new JSONArray(this.cachedJson);
                }

                this.progressRecorder = new ExerciseAnswerStore();
                // An index passed by the previous screen wins; 0 means "not given", so a real
                // index of 0 also falls back to the stored index.
                if (this.savedIndex != 0) {
                    this.currentIndex = this.savedIndex;
                } else {
                    this.currentIndex = this.progressRecorder.getCurrentIndex(this.realLevelId, this.exerciseType, UserSession.getInstance().getId());
                }

                // Must come before answerMap is built, because it can replace userAnswers with
                // data merged from a pending batch.
                this.loadPendingExerciseData();
                if (!TextUtils.isEmpty(this.statsJson) && this.statsJson.contains("count")) {
                    this.countStats = new JSONObject(this.statsJson);
                }

                this.answerMap = AnswerRecorder.getInstance().collectAnswers(this.userAnswers, this.isSubjectiveQuestion());
                // Position inside the current 100-question group, for example 234 gives 34.
                this.lastPageIndex = this.currentIndex % 100;
                this.pendingIndex = this.currentIndex;
                this.initPagerAdapter(19, this.answerMap);
                if (this.pagerAdapter != null) {
                    // Binds the current page now and gives the adapter the mission, chapter and
                    // level ids.
                    this.pagerAdapter.loadPage(this.viewPager.getCurrentItem());
                    this.pagerAdapter.setMargins(this.missionId, this.chapterId, this.levelId4, this.realLevelId);
                }

                this.refreshFavoriteState(this.questions.get(0));
                this.buildStatsJson();
                this.questionTotal = this.questions.size();
                // Title positions are 1-based, so the 0-based pager item is shifted by one.
                this.updateTitleIndex(this.viewPager.getCurrentItem() + 1);
                this.initMoreMenu();
                this.lastPositionvalue = this.viewPager.getCurrentItem();

                // Copies each stored answer into its question and rechecks it. For render modes 1
                // and 2, a disagreement with the reference flips the map's "correct" to the other
                // value and records status 1 or 2, while the question keeps the stored flag.
                // Example: map correct 1, answer "C", reference "A" gives status 1 and map correct
                // 0.
                for (YQQuestion question : this.questions) {
                    String key = String.valueOf(question.getId());
                    if (!this.answerMap.has(key)) {
                        continue;
                    }

                    question.setUserAnswer(this.answerMap.optJSONObject(key).optString("answer"));

                    try {
                        int index = this.answerMap.optJSONObject(key).getInt("correct");
                        question.getUser_answer().setCorrect(index);
                        question.setCorrect(index);
                        if (question.getRenderMode() == 1 || question.getRenderMode() == 2) {
                            if (question.getCorrect() == 1 && !question.getAnswer().getAnswer().equals(question.getUserAnswer())) {
                                question.setAnswerUpdateStatus(1);
                                this.answerMap.optJSONObject(key).put("correct", index == 1 ? 0 : 1);
                                continue;
                            }

                            if (question.getCorrect() != 1 && question.getAnswer().getAnswer().equals(question.getUserAnswer())) {
                                question.setAnswerUpdateStatus(2);
                                this.answerMap.optJSONObject(key).put("correct", index == 1 ? 0 : 1);
                            }
                            continue;
                        }

                        if (question.getRenderMode() == 5) {
                            // Mode 5 stores, for each blank, an array of accepted alternatives,
                            // and the user answer as one string per blank.
                            String[][] refString = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                            String[] userAnswerArray = YQGsonUtils.fromJson(question.getUser_answer().getUser_answer(), String[].class);
                            int b = 1;

                            // b stays 1 only while every blank matches one alternative, and a
                            // missing user blank counts as 0; the loop stops at the first miss.
                            // Example: reference [["x","X"],["y"]] with user ["X","z"] gives 1
                            // after blank 0 and 0 after blank 1.
                            for (int i = 0; i < refString.length && b != 0; ++i) {
                                b = i < userAnswerArray.length ? this.isSameAnswer(Arrays.asList(refString[i]), userAnswerArray[i]) : 0;
                            }

                            // A stored correct flag that the blank check contradicts is flipped in
                            // the map, as for modes 1 and 2.
                            if (question.getCorrect() == FLAG_ONE && b == 0) {
                                question.setAnswerUpdateStatus(1);
                                this.answerMap.optJSONObject(key).put("correct", index == FLAG_ONE ? 0 : FLAG_ONE);
                            } else if (question.getCorrect() != FLAG_ONE && b != 0) {
                                question.setAnswerUpdateStatus(2);
                                this.answerMap.optJSONObject(key).put("correct", index == FLAG_ONE ? 0 : FLAG_ONE);
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                if (this.showExperienceToast) {
                    this.showToastRes(com.zalravia.R.string.take_you_to_quickly_experience);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                this.showToastRes(com.zalravia.R.string.unknown_error);
                this.finish();
            }
        } else {
            // With no questions there is nothing to show, so the activity closes right away.
            this.finish();
        }
    }

    /**
     * Returns 1 for the first alternative that equals the user answer once both have punctuation
     * removed and are trimmed, else 0; it returns an int so the result can be stored in the mode-5
     * flag. Example: alternatives ["A"] and user answer " A " give 1.
     */
    private int isSameAnswer(List<String> answerArray, String userAnswer) {
        for (String currentString : answerArray) {
            if (stripPunctuation(currentString).trim().equals(stripPunctuation(userAnswer).trim())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Every character in the class is removed.
     * Example: "x,y." and "xy" both become "xy".
     */
    public static String stripPunctuation(String text) {
        // Each comparison in isSameAnswer calls this twice, and String.replaceAll compiles the
        // pattern on every call.
        return text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]",
                "");
    }

    private void showPracticeGuide() {
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", false)) {
            this.findViewById(com.zalravia.R.id.glide_guide).setVisibility(View.VISIBLE);
            this.findViewById(com.zalravia.R.id.glide_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            this.findViewById(com.zalravia.R.id.i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", true);
                    YQExerciseActivity.this.findViewById(com.zalravia.R.id.glide_guide).setVisibility(View.GONE);
                }
            });
            (new Handler(Looper.getMainLooper())).postDelayed(() -> YQExerciseActivity.this.hidePracticeGuide(), 3000L);
        }

    }

    /**
     * Setting the flag here means the guide is never shown again, even if the user never tapped
     * it.
     */
    private void hidePracticeGuide() {
        PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION", true);
        this.findViewById(com.zalravia.R.id.glide_guide).setVisibility(View.GONE);
    }

    /**
     * 加载关卡的答题统计 更新正确 错误数据
     */
    private void loadLevelStats() {
        // With no map neither lookup runs, so the statsJson fallback below is skipped as well.
        YQMap map = this.map;
        if (map == null) {
            return;
        }
        // break leaves only the inner loop, so the chapters after a match are still scanned.
        for (YQChapter chapter : map.getChapterData()) {
            for (YQLevel level : chapter.getLevels()) {
                if (level.getRealLevelId() == this.realLevelId) {
                    this.typeStats = level.getTypeJson(this.exerciseType);
                    this.correctTotal = this.typeStats != null ? this.typeStats.getCorrect() : 0;
                    this.wrongTotal = this.typeStats != null ? this.typeStats.getWrong() : 0;
                    // answeredTotal is the count answered before this session and baseCorrectCount
                    // the correct part of it. Example: correct 7 and wrong 3 give 10 and 7.
                    this.answeredTotal = (this.baseCorrectCount = this.correctTotal) + this.wrongTotal;
                    break;
                }
            }
        }

        try {
            // statsJson is used only when the map gave both counts as zero and the text has a
            // "correct" key.
            if (!TextUtils.isEmpty(this.statsJson) && this.statsJson.contains("correct") && this.correctTotal == 0 && this.wrongTotal == 0) {
                JSONObject stats = new JSONObject(this.statsJson);
                this.correctTotal = stats.getInt("correct");
                this.wrongTotal = stats.getInt("wrong");
                this.answeredTotal = (this.baseCorrectCount = this.correctTotal) + this.wrongTotal;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records this session's answer for the current page, to be uploaded by buildAnswerArray. A
     * subjective question that is not yet submitted is ignored, so a draft being typed never
     * reaches the upload.
     */
    private void recordAnswer(YQQuestion question, String answer, int correct, long questionId, int elapsed, String longAnswer, JSONObject metaData) {
        if (!question.isSubjective() || question.isAnswerSubmit()) {
            // Records are keyed by the page index (currentIndex), not by question id. An existing
            // entry for the page is replaced by the new answer, or removed when the answer is
            // empty, such as the null answer sent by the retry button.
            if (this.answerRecords.indexOfKey(this.currentIndex) >= 0) {
                this.answerRecords.remove(this.currentIndex);
            }
            // A subjective answer counts as empty only when it has neither text nor metadata
            // (photo list); an objective one when the answer string is empty.
            if (question.isSubjective() && (TextUtils.isEmpty(longAnswer) && metaData == null)) {
                this.answerRecords.remove(this.currentIndex);
            } else if (!question.isSubjective() && TextUtils.isEmpty(answer)) {
                this.answerRecords.remove(this.currentIndex);
            } else {
                try {
                    // Holds the fields the upload reads: answer, correct, id, elapsed_time,
                    // long_answer and, for photos, metadata.
                    JSONObject record = new JSONObject();
                    record.put("answer", answer);
                    record.put("correct", correct);
                    record.put("id", questionId);
                    record.put("elapsed_time", elapsed);
                    record.put("long_answer", longAnswer);
                    if (metaData != null) {
                        record.put("metadata", metaData);
                    }

                    this.answerRecords.put(this.currentIndex, record);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Recounts correct and wrong answers from userAnswers, writes them and the page index into
     * typeStats, and returns the progress JSON; callers save its "currentIndex". In wrong-question
     * mode pendingIndex is used because currentIndex then points into the filtered list. Without
     * typeStats the result is empty, so optInt("currentIndex", 0) yields 0.
     */
    private JSONObject buildStatsJson() {
        if (this.typeStats == null) {
            return new JSONObject();
        } else {
            int correct = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
            int wrong = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
            this.typeStats.setCorrect(correct);
            this.typeStats.setWrong(wrong);
            this.typeStats.setCurrentIndex(this.useFilteredList ? this.pendingIndex : this.currentIndex);
            return AnswerRecorder.getInstance().buildProgressJson(correct, wrong, this.useFilteredList ? this.pendingIndex : this.currentIndex, this.typeStats.getCount());
        }
    }

    /**
     * Picks the neighbouring group: backward is from-1 with a floor of 0, forward is from+1 with a
     * ceiling of questionCount2/100+1. Example: questionCount2 250 and from 2 give 3, which is
     * already the ceiling.
     */
    private void switchGroupPage(boolean isFrontGroup, int from) {
        int page;
        if (isFrontGroup) {
            page = from - 1;
            if (page <= 0) {
                page = 0;
            }
        } else {
            page = from + 1;
            if (page >= this.questionCount2 / 100 + 1) {
                page = this.questionCount2 / 100 + 1;
            }
        }

        this.loadQuestionPage(page);
    }

    private void loadQuestionPage(int pageIndex) {
        // A load starts only if none is running, the group is not yet loaded, not all questions
        // are present, the list is not filtered, and no wrong-mode switch is pending; otherwise
        // the pending flag is cleared and an offline user is told so.
        if (this.canLoadGroup && !StudyDataManager.getInstance().getLevelIds().contains(pageIndex) && this.questions.size() < this.questionCount2 && !this.useFilteredList && !this.isLoadingQuestions) {
            this.groupPageIndex = pageIndex;
            this.canLoadGroup = false;
            this.showLoading();
            this.loadMoreQuestions();
        } else {
            this.isLoadingQuestions = false;
            if (!NetworkUtils.isConnected()) {
                this.showNoNetworkToast();
            }

        }
    }

    /**
     * Returns the loaded questions in the order of StudyDataManager's id list and removes each
     * match from the given list. Ids with no question are skipped, and for a repeated id only the
     * first question is taken.
     */
    private List<YQQuestion> filterQuestionsByIds(List<YQQuestion> questions) {
        List<Integer> ids = StudyDataManager.getInstance().getIdList();
        ArrayList<YQQuestion> temp = new ArrayList<>();

        for (Integer id : ids) {
            Iterator<YQQuestion> iterator = questions.iterator();

            while (iterator.hasNext()) {
                YQQuestion question = iterator.next();
                if (id.intValue() == question.getId()) {
                    temp.add(question);
                    iterator.remove();
                    break;
                }
            }
        }

        return temp;
    }

    /**
     * 加载更多问题
     */
    private void loadMoreQuestions() {
        // Asks for the ids of group groupPageIndex, 100 per group, then loads those questions.
        JSONArray ids = StudyDataManager.getInstance().getPageQuestionIds(this.groupPageIndex, 100);
        Injection.provideMapLevelRepository().getQuestionByIds(ids, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onDataNotAvailable(ApiException e) {
                // A reply that arrives after the screen started closing is dropped; on failure the
                // group index returns to the selected group and loading is allowed again.
                if (YQExerciseActivity.this.isFinishing()) {
                    return;
                }
                YQExerciseActivity.this.groupPageIndex = StudyDataManager.getInstance().getSelectedId();
                YQExerciseActivity.this.canLoadGroup = true;
                YQExerciseActivity.this.hideLoading();
                YQExerciseActivity.this.showRequestError(YQExerciseActivity.this, e);
            }

            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                try {
                    if (YQExerciseActivity.this.isFinishing()) {
                        return;
                    }

                    YQExerciseActivity.this.canLoadGroup = true;
                    // Connectivity is checked again when the reply arrives; offline, the loaded
                    // questions are dropped and the group index goes back.
                    if (NetworkUtils.isConnected()) {
                        List<YQQuestion> loaded = YQExerciseActivity.this.filterQuestionsByIds(questions);
                        PracticeCache.getInstance().saveQuestions(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, loaded);
                        // Questions put in front are placed before the existing ones and stored
                        // again; appended ones are added straight to the list StudyDataManager
                        // returns.
                        if (YQExerciseActivity.this.loadForward) {
                            ArrayList merged = new ArrayList<>();
                            merged.addAll(loaded);
                            merged.addAll(StudyDataManager.getInstance().getFilteredQuestions());
                            StudyDataManager.getInstance().setAndPersistQuestions(merged);
                        } else {
                            StudyDataManager.getInstance().getFilteredQuestions().addAll(loaded);
                        }

                        // The activity, the adapter and allQuestions all move to the new merged
                        // list, so counts and results include the new group.
                        YQExerciseActivity.this.questions = StudyDataManager.getInstance().getQuestionsCopy();
                        YQExerciseActivity.this.pagerAdapter.setQuestionList(YQExerciseActivity.this.questions);
                        if (YQExerciseActivity.this.questions != null) {
                            YQExerciseActivity.this.allQuestions.clear();
                            YQExerciseActivity.this.allQuestions.addAll(YQExerciseActivity.this.questions);
                        }

                        YQExerciseActivity.this.pagerAdapter.setQuestions(YQExerciseActivity.this.questions);
                        YQExerciseActivity.this.pagerAdapter.notifyDataSetChanged();
                        StudyDataManager.getInstance().setSelectedId(YQExerciseActivity.this.groupPageIndex);
                        if (YQExerciseActivity.this.loadForward) {
                            // Putting 100 questions in front shifts every page, so the pager is
                            // moved to keep the same question. Example: with lastPageIndex 1 and
                            // at least 100 questions, the page becomes 101.
                            if (YQExerciseActivity.this.questions.size() < 100) {
                                YQExerciseActivity.this.setCurrentPage(YQExerciseActivity.this.groupIndex * 100 + YQExerciseActivity.this.lastPageIndex % 100);
                            } else {
                                YQExerciseActivity.this.setCurrentPage(YQExerciseActivity.this.lastPageIndex + 100);
                            }
                        }

                        Spanned spanned = UrlBuilder.fromHtmlCompat(YQExerciseActivity.this.getResources().getString(com.zalravia.R.string.load_more_question_count, String.valueOf(loaded.size())));
                        YQExerciseActivity.this.showToast(String.valueOf(spanned));
                        // A wrong-question switch delayed by startLookError runs only now that the
                        // last group is present.
                        if (YQExerciseActivity.this.pendingNextLoad) {
                            YQExerciseActivity.this.pendingNextLoad = false;
                            YQExerciseActivity.this.toggleWrongQuestionMode();
                        }
                    } else {
                        YQExerciseActivity.this.showNoNetworkToast();
                        YQExerciseActivity.this.groupPageIndex = StudyDataManager.getInstance().getSelectedId();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    YQExerciseActivity.this.groupPageIndex = StudyDataManager.getInstance().getSelectedId();
                }
                YQExerciseActivity.this.hideLoading();
            }
        });
    }

    // ==========================================更多设置 弹窗拓展==============================================
    private void initMoreMenu() {
        TextView sideTextTitle = findViewById(com.zalravia.R.id.side_text_title);
        final View moreLayout = findViewById(com.zalravia.R.id.more_layout);
        LinearLayout moreBack = findViewById(com.zalravia.R.id.more_back);
        TextView moreShare = findViewById(com.zalravia.R.id.more_share);
        TextView moreFont = findViewById(com.zalravia.R.id.more_font);
        TextView moreNightMode = findViewById(com.zalravia.R.id.more_mode);
        TextView tvSoundSwitch = findViewById(com.zalravia.R.id.tv_sound_switch);
        LinearLayout topMoreBack = findViewById(com.zalravia.R.id.top_more_back);
        // 设置声音
        if (this.exerciseModel == 1 && !this.isSubjectiveQuestion()) {
            this.updateSoundIcon(tvSoundSwitch);
        }

        if (this.showMoreMenu) {
            moreLayout.setVisibility(View.VISIBLE);
            this.showMoreMenu = false;
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        if (this.fontChanged) {
            this.fontChanged = false;
        }

        sideTextTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(moreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        moreBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });
        topMoreBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
            }
        });
        moreShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);

            }
        });
        // The font dialog is added with commitAllowingStateLoss, so opening it does not fail after
        // state has been saved; a chosen size is stored and applied right away.
        moreFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
                YQChangeTextSizeDialog fragment = new YQChangeTextSizeDialog();
                FragmentTransaction fragmentTransaction = YQExerciseActivity.this.getFragmentManager().beginTransaction();
                fragmentTransaction.add(fragment, "changeTextSizeDialog");
                fragmentTransaction.commitAllowingStateLoss();
                fragment.setFontSizeListener(new YQChangeTextSizeDialog.FontSizeListener() {
                    @Override
                    @RequiresApi(
                            api = 21
                    )
                    public void onFontSizeSelected(float lastSize) {
                        AppConfig.getInstance().setTabletMode(false);
                        PreferenceStore.getInstance().putFloat("CURRENT_FONT_SIZE", lastSize);
                        YQExerciseActivity.this.changeFontScale(true, String.valueOf(lastSize));
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
            }
        });
        // Night mode rebuilds the screen: the new layout is inflated and init runs again before
        // the current page and its two neighbours are rebound, then the pager goes back to the
        // same page and title.
        moreNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                YQExerciseActivity.this.showMoreMenu = true;
                int currentIndex = YQExerciseActivity.this.viewPager.getCurrentItem();
                YQExerciseActivity.this.setNightMode(!YQExerciseActivity.this.isNightMode);
                AppConfig.getInstance().setSoundOn(true);
                AppState.getInstance().setNightMode(YQExerciseActivity.this.isNightMode);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE", true);
                PreferenceStore.getInstance().putBoolean("IS_NIGHT_MODE_FREE_VIP", true);
                YQExerciseActivity.this.setContentView(com.zalravia.R.layout.activity_exercise);
                YQExerciseActivity.this.init();
                YQExerciseActivity.this.pagerAdapter.bindPage(currentIndex);
                YQExerciseActivity.this.pagerAdapter.bindPage(currentIndex - 1);
                YQExerciseActivity.this.pagerAdapter.bindPage(currentIndex + 1);
                YQExerciseActivity.this.refreshPager();
                YQExerciseActivity.this.setCurrentPage(currentIndex);
                YQExerciseActivity.this.updateTitleIndex(currentIndex + 1);
            }
        });
        // The stored sound preference is toggled first, then the icon and the toast follow the new
        // value; 17 is Gravity.CENTER.
        tvSoundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().putBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", !PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false));
                YQExerciseActivity.this.updateSoundIcon((TextView) v);
                if (PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false)) {
                    VibrateSoundPlayer.Companion.getInstance().playVibrate();
                    ToastUtils3.showResourceToastAt(com.zalravia.R.string.open_phone_sound, 17);
                } else {
                    ToastUtils3.showResourceToastAt(com.zalravia.R.string.close_phone_sound, 17);
                }

            }
        });
    }

    /**
     * Shows the "more settings" guide until the user taps it once; onPageSelected calls it after
     * each page change made by the user.
     */
    private void showPracticeGuideIfNeeded() {
        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", false)) {
            this.moreGuideLayout.setVisibility(View.VISIBLE);
            this.moreGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YQExerciseActivity.this.moreGuideLayout.setVisibility(View.GONE);
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_PRATCIE_GUIDE", true);
                }
            });
        }

    }

    // =====================================================查看解析=========================================================
    private void startLookAll() {
        this.isLooking = true;
        this.lookStartTime = System.currentTimeMillis() / 1000L;
        this.updateExplainButton(true);
        this.findViewById(com.zalravia.R.id.layout_look_choose).setVisibility(View.GONE);
        TextView lookQuestionText = this.findViewById(com.zalravia.R.id.btn_look_question);
        lookQuestionText.setText(com.zalravia.R.string.looking_question);
        lookQuestionText.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, com.zalravia.R.attr.topic_icon_look_activation).resourceId, 0, 0);
        this.showToastRes(com.zalravia.R.string.look_question_is_opening);
        this.pagerAdapter.refreshItem(this.viewPager.getCurrentItem());
        this.pagerAdapter.markAnswerShown();
        this.trackLookState(true);
    }

    /**
     * When leaving look mode, the look interval is added to watchSeconds (start 1000 s and now
     * 1045 s add 45). In wrong-question mode the full list is restored and the pager is moved to
     * the same question id. A question without a stored answer gets its plain view back.
     */
    private void onLookQuestionClick() {
        TextView btnLookQuestion = this.findViewById(com.zalravia.R.id.btn_look_question);
        if (this.isLooking) {
            long questionId = this.getQuestionIdAt(this.viewPager.getCurrentItem());
            this.watchSeconds += (int) (System.currentTimeMillis() / 1000L - this.lookStartTime);
            btnLookQuestion.setText(com.zalravia.R.string.look_question2);
            btnLookQuestion.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, com.zalravia.R.attr.topic_icon_look_default).resourceId, 0, 0);
            this.pagerAdapter.resetTransitionFlag();
            this.trackLookState(false);

            if (this.useFilteredList) {
                this.startLookError();
                int position = this.indexOfQuestion(questionId);
                this.viewPager.setCurrentItem(position);
            }

            if (!this.answerMap.has(String.valueOf(questionId))) {
                this.updateExplainButton(false);
                this.pagerAdapter.resetItemView(this.viewPager.getCurrentItem());
            }

            this.isLooking = false;
        } else if (this.isSubjectiveQuestion()) {
            this.startLookAll();// 主观题的查看解析
        } else {
            View lookChoose = this.findViewById(com.zalravia.R.id.layout_look_choose);
            View pop = lookChoose.findViewById(com.zalravia.R.id.layout_pop);
            int pop_width = AppConfig.getInstance().dpToPxApply(100.0F);
            int btn_width = btnLookQuestion.getWidth();
            int height = btnLookQuestion.getHeight();
            // Centres the chooser popup on the button. Example: popup 300 px and button 200 px
            // give a left margin of 200 - 50 = 150.
            int leftMargin = btn_width - (pop_width - btn_width) / 2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop.getLayoutParams();
            // Rule 12 is ALIGN_PARENT_BOTTOM; the bottom margin equal to the button height puts
            // the popup just above the button.
            params.addRule(12);
            params.setMargins(leftMargin, 0, 0, height);
            pop.setLayoutParams(params);
            lookChoose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wrong-question mode needs every question. With 100 or more missing the user is asked whether
     * to load them all; with fewer, the last group is loaded and the switch waits on
     * pendingNextLoad. Example: 250 total and 200 loaded means page 2 is loaded. An exception
     * resets the look UI and shows the "no wrong questions" message.
     */
    private void startLookError() {
        try {
            if (this.getQuestionCount() != this.questions.size() && !this.useFilteredList) {
                if (this.getQuestionCount() - this.questions.size() >= 100) {
                    this.showWrongQuestionLoading();
                } else {
                    this.pendingNextLoad = true;
                    this.loadQuestionPage(this.questionCount2 / 100);
                }
            } else {
                this.toggleWrongQuestionMode();
            }

            this.trackLookState(true);
        } catch (Exception ex) {
            this.isLooking = false;
            this.updateExplainButton(false);
            this.showToastRes(com.zalravia.R.string.no_error_question);
            TextView btnLookQuestion = this.findViewById(com.zalravia.R.id.btn_look_question);
            btnLookQuestion.setText(com.zalravia.R.string.look_question2);
            btnLookQuestion.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, com.zalravia.R.attr.topic_icon_look_default).resourceId, 0, 0);
        }

    }

    private void setExplainButton(int stringId, int drawableId) {
        TextView button = this.findViewById(com.zalravia.R.id.btn_see_explain);
        button.setText(stringId);
        button.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, drawableId).resourceId, 0, 0);
    }

    /**
     * Checks the stored font size after a 0.25 delay; a value other than the 0.95 default is
     * applied once and the trigger is cancelled.
     */
    private void initFontSizeListener() {
        DelayedTrigger timer = new DelayedTrigger();
        timer.rescheduleDelayed(0.25F);
        timer.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            @RequiresApi(
                    api = 21
            )
            public void onTrigger() {
                float currentFontSize = PreferenceStore.getInstance().getFloat2("CURRENT_FONT_SIZE", 0.95F);
                if (currentFontSize != 0.95F) {
                    YQExerciseActivity.this.changeFontScale(true, String.valueOf(currentFontSize));
                    timer.cancel();
                }

            }
        });
    }

    private void navigateToPracticeResult() {
        // The level-wide counts come from all of userAnswers, while correct and wrong below count
        // only this session's submitted records. Example: records with correct 1, 0, 1 give 2 and
        // 1.
        int correctCount = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
        int wrongCount = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
        JSONArray submitArray = this.buildSubmitArray();
        int correct = 0;
        int wrong = 0;

        for (int i = 0; i < submitArray.length(); ++i) {
            if (submitArray.optJSONObject(i).optInt("correct") == 1) {
                ++correct;
            } else {
                ++wrong;
            }
        }

        // An open look interval is closed so its seconds count; the total sent on is capped at
        // 7200 seconds.
        if (this.isLooking) {
            this.isLooking = false;
            this.watchSeconds += (int) (System.currentTimeMillis() / 1000L - this.lookStartTime);
        }

        // Marks the result screen as opened, so exitToPracticeResult later just finishes; its
        // reply arrives with request code 111.
        this.isResultNavigated = true;
        ARouter.getInstance().build("/exercise/practice_result").withInt("UNANSWERED_COUNT", this.questionCount2 == 0 ? this.allQuestions.size() : this.questionCount2).withInt("CHAPTER_ID", this.chapterId).withInt("MISSION_ID", this.missionId).withInt("LEVEL_ID", this.levelId4).withString("INTENT_RESULT_TYPE", this.exerciseType).withString("INTENT_RESULT_STATUS", AnswerRecorder.getInstance().buildAnswerStatusJson(this.userAnswers, this.allQuestions)).withInt("INTENT_RESULT_TIME", AnswerRecorder.getInstance().sumElapsedTime(this.userAnswers)).withInt("CORRECT_COUNT", correct).withInt("WRONG_COUNT", wrong).withInt("INTENT_ALL_LEVEL_CORRECT_COUNT", correctCount).withInt("INTENT_ALL_LEVEL_WRONG_COUNT", wrongCount).withInt("QUESTION_COUNT", this.questionCount2).withString("INTENT_QUESTION_NAME", this.levelName3).withString("CHAPTER_NAME", this.getIntent().getStringExtra("CHAPTER_NAME")).withBoolean("INTENT_IS_LOCK", this.getIntent().getBooleanExtra("INTENT_IS_LOCK", false)).withBoolean("INTENT_IS_LAST", this.getIntent().getBooleanExtra("INTENT_IS_LAST", this.isLastLevel)).withBoolean("IS_SUBJECTIVE", this.isSubjectiveQuestion()).withBoolean("INTENT_LEARN_CARD_LEVEL", this.isLearnCardLevel).withInt("REAL_CHAPTER_ID", this.realChapterId).withInt("KNOWLEDGE_QUESTION_TOTAL_COUNT", this.questionCount2).withInt("INTENT_QUESTION_WATCH_TIME", Math.min(this.watchSeconds, 7200)).withBoolean("INTENT_SHOW_EXPERIENCE_TOAST", this.showExperienceToast).navigation(this, 111);
    }

    /**
     * Opens the answer sheet with request code 9. The session key is set to cachedJson first so
     * the sheet reads the same answers. The grouped sheet is used only when it is not switched off
     * and there are question-type groups.
     */
    private void navigateToAnswerSheet(String type, int correctCount, int wrongCount, int unAnswerCount, int missionType, boolean isSubjective, String answerJson, String allJson, boolean onlyWrong, int resultTime) {
        this.resultShown = true;
        StudyDataManager.getInstance().setSessionKey(this.cachedJson);
        boolean answerSheetOff = StudyDataManager.getInstance().isMapAnswerSheetOff();
        boolean noExerciseData = this.filteredGroups == null || this.filteredGroups.isEmpty();
        ARouter.getInstance().build(!answerSheetOff && !noExerciseData ? "/exercise/answer_sheet_type" : "/exercise/answer_sheet").withString("TYPE", type).withInt("CORRECT_COUNT", correctCount).withInt("WRONG_COUNT", wrongCount).withInt("UNANSWERED_COUNT", unAnswerCount).withInt("INTENT_ALL_TOTAL_COUNT", this.allQuestions.size()).withInt("QUESTION_COUNT", this.questionCount2).withInt("MISSION_ID", missionType).withInt("REAL_LEVEL_ID", this.realLevelId).withInt("CHAPTER_ID", this.chapterId).withInt("LEVEL_ID", this.levelId4).withBoolean("IS_SUBJECTIVE", isSubjective).withBoolean("INTENT_IS_LAST", this.isLastLevel).withString("STATS", answerJson).withString("INTENT_RESULT_STATUS", allJson).withInt("INTENT_RESULT_TIME", resultTime).withString("INTENT_QUESTION_NAME", this.levelName3).withString("CHAPTER_NAME", this.getIntent().getStringExtra("CHAPTER_NAME")).withBoolean("INTENT_EXERCISE_IS_ANSWER", this.fromType == 15).withBoolean("INTENT_IS_LOCK", this.getIntent().getBooleanExtra("INTENT_IS_LOCK", false)).withBoolean("IS_SUBJECTIVE", this.isSubjectiveQuestion()).withBoolean("INTENT_IS_ONLY_WRONG", onlyWrong).withBoolean("INTENT_LEARN_CARD_LEVEL", this.isLearnCardLevel).withInt("REAL_CHAPTER_ID", this.realChapterId).withBoolean("INTENT_CURRENT_RECORD_ANSWER", this.currentRecordAnswer).withParcelableArrayList("INTENT_GROUP_CLASSIFY", this.filteredGroups).navigation(this, 9);
    }

    private void navigateToResultPage() {
        this.navigateToPracticeResult();
    }

    /**
     * The touch-blocking overlay is shown exactly when the guide is hidden.
     */
    public void setGuideVisibility(boolean visible) {
        this.touchLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * A SparseArray iterates in ascending key order, so records come out sorted by page index.
     */
    private JSONArray buildAnswerArray() {
        JSONArray array = new JSONArray();

        for (int i = 0; i < this.answerRecords.size(); ++i) {
            array.put(this.answerRecords.valueAt(i));
        }

        return array;
    }

    /**
     * Objective levels submit this session's records. Subjective ones submit one {"correct":1} per
     * submitted question, so every submitted subjective answer counts as correct on the result
     * screen. Any error yields an empty array.
     */
    private JSONArray buildSubmitArray() {
        try {
            if (!this.isSubjectiveQuestion()) {
                return this.buildAnswerArray();
            } else {
                JSONArray array = new JSONArray();

                for (YQQuestion question : this.questions) {
                    if (question.isAnswerSubmit()) {
                        JSONObject obj = new JSONObject();
                        obj.put("correct", FLAG_ONE);
                        array.put(obj);
                    }
                }

                return array;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * Uploads this session's answers for model 1 when the level has any answers and this session
     * recorded some. On success the mission counters are updated, the pending copy for this type
     * is deleted, the page index is saved and the records are cleared; a failure leaves the
     * pending copy on the device.
     */
    private void submitExercise() {
        try {
            this.correctTotal = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
            this.wrongTotal = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
            if (this.correctTotal != 0 || this.wrongTotal != 0) {
                if (this.exerciseModel == 1) {
                    if (this.answerRecords != null && this.answerRecords.size() == 0) {
                        return;
                    }

                    Injection.provideMapPracticeRepository().setUserExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray(), new YQMapPracticeDataSource.SetUserExerciseCallback() {
                        @Override
                        public void onSetUserExerciseLoaded() {
                            YQExerciseActivity.this.updateStatistics();
                            (new ExerciseAnswerStore()).deletePendingForType(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, YQExerciseActivity.this.exerciseType);
                            YQExerciseActivity.this.progressRecorder.saveCurrentIndex(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, YQExerciseActivity.this.exerciseType, YQExerciseActivity.this.buildStatsJson().optInt("currentIndex", 0), UserSession.getInstance().getId());
                            YQExerciseActivity.this.answerRecords.clear();
                        }

                        @Override
                        public void onDataNotAvailable(ApiException e) {
                        }
                    });
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replays an answer batch saved while offline, only for model 1 and not during a rebuild after
     * a font or menu change. It acts only when the batch has a nonzero save time later than the
     * update time passed in. Existing answers are merged with the batch's increment_data and
     * uploaded; otherwise the batch's data becomes the answers and the batch is sent as is.
     */
    public void loadPendingExerciseData() {
        if (this.exerciseModel != 1) {
            return;
        }
        if (this.questions != null && !this.questions.isEmpty() && !this.fontChanged && !this.showMoreMenu) {
            final ExerciseAnswerStore pendingStore = new ExerciseAnswerStore();
            this.pendingBatch = pendingStore.getPendingJsonByLevel(this.missionId, this.realLevelId);
            if (this.pendingBatch == null) {
                return;
            }
            JSONArray batchArray = this.pendingBatch.optJSONArray("batch");
            if (batchArray != null && batchArray.length() != 0) {
                long pendingTime = pendingStore.getPendingUpdateTime(this.missionId, this.realLevelId);
                if (pendingTime == 0L) {
                    return;
                }
                if (this.exerciseUpdateTime < pendingTime && this.userAnswers != null) {
                    List<YQQuestionExerciseModel.DataBean> rawList = YQGsonUtils.fromJson(this.userAnswers, YQQuestionExerciseModel.DataBean.class);
                    if (rawList.size() > 0) {
                        try {
                            JSONObject batch = batchArray.getJSONObject(0);
                            String type = batch.optString("type");
                            JSONArray dataArray = batch.getJSONArray("data");
                            JSONArray incrementData = batch.getJSONArray("increment_data");
                            List<Integer> originIds = new ArrayList<>();
                            List<Integer> incrementIds = new ArrayList<>();

                            for (int i = 0; i < dataArray.length(); ++i) {
                                originIds.add(Integer.valueOf(dataArray.getJSONObject(i).optInt("id")));
                            }

                            Map<Integer, YQQuestionExerciseModel.DataBean> incrementMap = new HashMap<>();

                            for (int i = 0; i < incrementData.length(); ++i) {
                                JSONObject incrementObject = incrementData.getJSONObject(i);
                                incrementIds.add(Integer.valueOf(incrementObject.optInt("id")));
                                incrementMap.put(incrementObject.optInt("id"), (YQQuestionExerciseModel.DataBean) YQGsonUtils.fromJson(incrementObject, YQQuestionExerciseModel.DataBean.class));
                                // Increment entries also become session records, keyed by their
                                // place in the batch, so the upload below carries them.
                                this.answerRecords.put(i, (JSONObject) incrementData.get(i));
                            }

                            // Matching ids take the increment's answer fields and leave the map;
                            // whatever is left is appended as new answers. Example: stored ids 1
                            // and 2 with increments 2 and 3 update 2 and add 3.
                            for (YQQuestionExerciseModel.DataBean item : rawList) {
                                if (incrementIds.contains(item.getId())) {
                                    YQQuestionExerciseModel.DataBean incrementBean = incrementMap.get(item.getId());
                                    if (incrementBean != null) {
                                        item.setAnswer(incrementBean.getAnswer());
                                        item.setCorrect(incrementBean.getCorrect());
                                        item.setElapsedTime(incrementBean.getElapsedTime());
                                        item.setLong_answer(incrementBean.getLong_answer());
                                        incrementMap.remove(Integer.valueOf(item.getId()));
                                    }
                                }
                            }

                            for (Map.Entry<Integer, YQQuestionExerciseModel.DataBean> entry : incrementMap.entrySet()) {
                                rawList.add(entry.getValue());
                            }

                            // The merged list is taken only when the batch's type matches this
                            // screen's type; otherwise userAnswers is rebuilt from the existing
                            // cachedJson.
                            if (type.equals(this.exerciseType)) {
                                this.cachedJson = YQGsonUtils.toJson(rawList);
                            }

                            if (this.cachedJson == null) {
                                this.userAnswers = new JSONArray();
                            } else {
                                this.userAnswers = new JSONArray(this.cachedJson);
                            }

                            this.correctTotal = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
                            this.wrongTotal = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
                            // A successful upload deletes the pending batch for the level and
                            // clears the session records.
                            Injection.provideMapPracticeRepository().setUserExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray(), new YQMapPracticeDataSource.SetUserExerciseCallback() {
                                @Override
                                public void onSetUserExerciseLoaded() {
                                    pendingStore.removePendingForLevel(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId);
                                    YQExerciseActivity.this.answerRecords.clear();
                                }

                                @Override
                                public void onDataNotAvailable(ApiException e) {
                                }
                            });
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            JSONArray originJson = this.pendingBatch.optJSONArray("batch");
                            JSONArray objectList = null;
                            String requestType = this.exerciseType;

                            for (int i = 0; i < originJson.length(); ++i) {
                                JSONObject dataObject = (JSONObject) originJson.get(0);
                                requestType = dataObject.optString("type");
                                objectList = dataObject.getJSONArray("data");
                            }

                            if (objectList == null) {
                                return;
                            }

                            // The batch's data array becomes the answer list when its type matches
                            // this exercise type.
                            ArrayList beans = YQGsonUtils.fromJson(objectList, YQQuestionExerciseModel.DataBean.class);
                            if (requestType.equals(this.exerciseType)) {
                                this.cachedJson = YQGsonUtils.toJson(beans);
                            }

                            if (this.cachedJson == null) {
                                this.userAnswers = new JSONArray();
                            } else {
                                this.userAnswers = new JSONArray(this.cachedJson);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        (new YQProcessPendingDataModel()).processPendingExerciseSingle(this.pendingBatch, new YQMapPracticeDataSource.SetUserExerciseCallback() {
                            @Override
                            public void onSetUserExerciseLoaded() {
                                pendingStore.removePendingForLevel(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId);
                            }

                            @Override
                            public void onDataNotAvailable(ApiException e) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Drops answer entries whose correct flag contradicts the reference: correct 0 while the
     * answer equals the reference, or nonzero while it differs. When anything is dropped,
     * cachedJson, userAnswers, answerMap and the adapter are rebuilt from what is left.
     */
    private void removeAnsweredQuestions() {
        try {
            List<YQQuestionExerciseModel.DataBean> beans = YQGsonUtils.fromJson(this.userAnswers, YQQuestionExerciseModel.DataBean.class);
            if (beans != null && !beans.isEmpty()) {
                boolean isDeleted = false;
                Iterator<YQQuestionExerciseModel.DataBean> it = beans.iterator();

                while (it.hasNext()) {
                    YQQuestionExerciseModel.DataBean dataBean = it.next();

                    for (YQQuestion question : this.questions) {
                        if (question.getId() == dataBean.getId()) {
                            boolean isRemove = false;
                            if (dataBean.getCorrect() == 0) {
                                if (question.getAnswer().getAnswer().equals(dataBean.getAnswer())) {
                                    isRemove = true;
                                }
                            } else if (!question.getAnswer().getAnswer().equals(dataBean.getAnswer())) {
                                isRemove = true;
                            }

                            if (isRemove) {
                                it.remove();
                                isDeleted = true;
                            }
                        }
                    }
                }

                if (isDeleted) {
                    this.cachedJson = YQGsonUtils.toJson(beans);
                    this.userAnswers = new JSONArray(this.cachedJson);
                    this.answerMap = AnswerRecorder.getInstance().collectAnswers(this.userAnswers, this.isSubjectiveQuestion());
                    this.pagerAdapter.setAnswerJson(this.answerMap);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches between the full list and the adapter's filtered list. On entering, the pager item
     * and the absolute index are saved (group 2 and item 37 give 237). The pager then goes to 0 in
     * filtered mode or back to the saved page. Callers catch the exception and show the "no wrong
     * questions" message.
     */
    private void toggleWrongQuestionMode() throws Exception {
        this.isLoadingQuestions = true;
        this.skipNextPageCheck = true;
        if (!this.useFilteredList) {
            this.savedPageIndex = this.viewPager.getCurrentItem();
            this.pendingIndex = this.groupIndex * 100 + this.viewPager.getCurrentItem() % 100;
        }

        // The adapter applies user answers and returns the list for the mode being entered, so
        // this must run before the flag is flipped.
        this.pagerAdapter.applyUserAnswers(!this.useFilteredList);
        this.questions = this.pagerAdapter.getQuestionList(!this.useFilteredList);
        this.useFilteredList = !this.useFilteredList;
        if (this.useFilteredList) {
            this.updateExplainButton(true);
        }

        this.setCurrentPage(this.useFilteredList ? 0 : this.savedPageIndex);
        this.setRankText((this.useFilteredList ? 0 : this.pendingIndex) + 1, this.getQuestionCount());
        this.questionTotal = this.questions.size();
    }

    /**
     * Keeps currentIndex equal to the pager item and jumps without animation.
     */
    private void setCurrentPage(int index) {
        this.currentIndex = index;
        this.viewPager.setCurrentItem(index, false);
    }

    /**
     * The button text also works as state: onClick treats any label other than the two "see
     * explanation" strings as "retry".
     */
    private void updateExplainButton(boolean showAnswer) {
        if (showAnswer) {
            this.setExplainButton(com.zalravia.R.string.retry_question, com.zalravia.R.attr.com_act_exercise_over_do_icon);
        } else {
            if (this.isSubjectiveQuestion()) {
                this.setExplainButton(com.zalravia.R.string.open_explain1, com.zalravia.R.attr.topic_icon_close_analysis);
            } else {
                this.setExplainButton(com.zalravia.R.string.see_explain, com.zalravia.R.attr.topic_icon_close_analysis);
            }
        }

    }

    /**
     * Works out this session's new correct and wrong answers and adds them to the mission totals.
     * Example: base correct 5, answeredTotal 8, now 9 correct and 4 wrong gives 4 new correct and
     * 4 - (8 - 5) = 1 new wrong. When answeredTotal equals the question count, both increments are
     * 0.
     */
    private void updateStatistics() {
        int correctCount = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
        int wrongCount = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
        AppConfig.getInstance().setTotalCorrectCount(correctCount);
        AppConfig.getInstance().setTotalWrongCount(wrongCount);
        int newCorrect;
        int newWrong;
        // 本次新增的正确和错误题数，全部做完时不计
        if (this.answeredTotal != (this.questionCount2 == 0 ? this.pageCount : this.questionCount2)) {
            newCorrect = correctCount - this.baseCorrectCount;
            newWrong = wrongCount - (this.answeredTotal - this.baseCorrectCount);
        } else {
            newCorrect = 0;
            newWrong = 0;
        }
        AppConfig.getInstance().saveMissionCorrectIncrement(this.missionId, newCorrect);
        AppConfig.getInstance().saveMissionWrongIncrement(this.missionId, Math.max(newWrong, 0));
        StudyDataManager.getInstance().setWrongIncrement(Math.max(newWrong, 0));
        if (this.questions == null) {
            return;
        }
        if (!this.isSubjectiveQuestion()) {
            // Subjective and objective totals are kept apart; every part is clamped at 0 and the
            // setters run only when the value changes.
            int answered = this.clampNonNegative(AppConfig.getInstance().getObjectiveAnsweredCount(this.missionId)) + this.clampNonNegative(AppConfig.getInstance().getMissionNewCorrect(this.missionId)) + this.clampNonNegative(AppConfig.getInstance().getMissionNewWrong(this.missionId));
            if (AppConfig.getInstance().getObjectiveAnsweredCount(this.missionId) != answered) {
                AppConfig.getInstance().setObjectiveAnsweredCount(this.missionId, answered);
            }
            int correct = this.clampNonNegative(AppConfig.getInstance().getObjectiveCorrectCount(this.missionId)) + this.clampNonNegative(newCorrect);
            if (AppConfig.getInstance().getObjectiveCorrectCount(this.missionId) != correct) {
                AppConfig.getInstance().setObjectiveCorrectCount(this.missionId, correct);
            }
        } else {
            int answered = this.clampNonNegative(AppConfig.getInstance().getSubjectiveAnsweredCount(this.missionId)) + this.clampNonNegative(AppConfig.getInstance().getMissionNewCorrect(this.missionId)) + this.clampNonNegative(AppConfig.getInstance().getMissionNewWrong(this.missionId));
            if (AppConfig.getInstance().getSubjectiveAnsweredCount(this.missionId) != answered) {
                AppConfig.getInstance().setSubjectiveAnsweredCount(this.missionId, answered);
            }
            int correct = this.clampNonNegative(AppConfig.getInstance().getSubjectiveCorrectCount(this.missionId)) + this.clampNonNegative(newCorrect);
            if (AppConfig.getInstance().getSubjectiveCorrectCount(this.missionId) != correct) {
                AppConfig.getInstance().setSubjectiveCorrectCount(this.missionId, correct);
            }
        }
    }

    /**
     * Asks whether to use only the loaded wrong questions or to load all of them. Loading all
     * opens a loading screen whose reply comes back with request code 88, and the current group is
     * saved to notice a change.
     */
    private void showWrongQuestionLoading() {
        this.showConfirmDialog(com.zalravia.R.string.loading_all_wrong_question_title, this.getResources().getString(com.zalravia.R.string.loading_all_wrong_question_desc), com.zalravia.R.string.current_wrong_question, com.zalravia.R.string.all_wrong_question, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    YQExerciseActivity.this.toggleWrongQuestionMode();
                } catch (Exception ex) {
                    YQExerciseActivity.this.showToastRes(com.zalravia.R.string.no_error_question);
                }

            }
        }, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YQExerciseActivity.this.savedAnswerCount = StudyDataManager.getInstance().getCurrentGroup();
                ARouter.getInstance().build("/exercise/loading_question").withString("TYPE", YQExerciseActivity.this.exerciseType).withBoolean("INTENT_ALL_QUESTION", true).withInt("UNANSWERED_COUNT", YQExerciseActivity.this.questionCount2 == 0 ? YQExerciseActivity.this.pageCount : YQExerciseActivity.this.questionCount2).withInt("MISSION_ID", YQExerciseActivity.this.missionId).withInt("REAL_LEVEL_ID", YQExerciseActivity.this.realLevelId).withInt("INTENT_CURRENT_COUNT", YQExerciseActivity.this.questions.size()).navigation(YQExerciseActivity.this, 88);
            }
        });
    }

    private void showNewTopicLayout() {
        this.newTopicLayout.setVisibility(View.VISIBLE);
        this.findViewById(com.zalravia.R.id.btn_challenge_new_topic_continue).setVisibility(View.GONE);
        this.findViewById(com.zalravia.R.id.tv_challenge_new_topic).setVisibility(View.VISIBLE);
    }

    private void hideNewTopicLayout() {
        this.newTopicLayout.setVisibility(View.GONE);
    }

    /**
     * Only one draft dialog at a time, keyed by the current question id and the objective draft
     * type.
     */
    private void showDraftDialog() {
        if (this.draftDialog == null || !this.draftDialog.isShowing()) {
            this.draftDialog = new YQDraftDialog(this);
            this.draftDialog.setDraftIds(String.valueOf(this.getCurrentQuestion(this.questions).getId()), "DRAFT_TYPE_FROM_OBJECTIVE");
            this.draftDialog.showWithAnimation();
        }

    }

    private void showBackRetainDialog() {
        YQChallengeBackRetainDialog.newInstance().setWidthMarginDp(WIDTH_MARGIN_DP).showDirect(this.getSupportFragmentManager());
    }

    /**
     * Resolves the sound on/off icon from the theme so it follows day and night themes.
     */
    private void updateSoundIcon(TextView tvSoundSwitch) {
        tvSoundSwitch.setVisibility(View.VISIBLE);
        boolean isClickSound = PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false);
        TypedValue typedValue = new TypedValue();
        if (isClickSound) {
            this.getTheme().resolveAttribute(com.zalravia.R.attr.ic_sound_on_default_exercise, typedValue, true);
        } else {
            this.getTheme().resolveAttribute(com.zalravia.R.attr.ic_sound_off_default_exercise, typedValue, true);
        }

        tvSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0);
    }

    /**
     * Saves "last practice" pointers keyed by user and mission: the mission id and a
     * "chapter,level,type" tag such as "3,17,<type>", then leaves through finishWithResult with
     * -1, Activity.RESULT_OK, as a save click.
     */
    public void saveProgressAndExit() {
        PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), this.missionId);
        String keyTag = this.realChapterId + "," + this.realLevelId + "," + this.exerciseType;
        PreferenceStore.getInstance().putString(UserSession.getInstance().getId() + this.missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", keyTag);
        PreferenceHelper.getInstance().putInt("KEY_MISSION_LAST_OPERATION", 0);
        String lastOperationKey = this.isSubjectiveQuestion() ? "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE" : "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE";
        PreferenceHelper.getInstance().putString(UserSession.getInstance().getId() + this.missionId + lastOperationKey, keyTag);
        finishWithResult(-1, true);
    }

    /**
     * Opens the result screen for a session left half way, with request code 112. It simply
     * finishes when the result screen was already shown, or when nothing was submitted
     * (subjective, unless forced) or recorded (objective). Both question counts sent are the
     * number of session records.
     */
    public void exitToPracticeResult() {
        this.exitRequested = true;
        if (this.isResultNavigated) {
            this.finish();
        } else {
            if (this.isSubjectiveQuestion()) {
                if (!this.forceSubmit && !this.hasAnswerSubmitted()) {
                    this.finish();
                    return;
                }
            } else if (this.answerRecords == null || this.answerRecords.size() == 0) {
                this.finish();
                return;
            }

            int correctCount = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
            int wrongCount = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
            JSONArray submitArray = this.buildSubmitArray();
            int correct = 0;
            int wrong = 0;

            for (int i = 0; i < submitArray.length(); ++i) {
                if (submitArray.optJSONObject(i).optInt("correct") == 1) {
                    ++correct;
                } else {
                    ++wrong;
                }
            }

            // The look interval is closed and a new one starts now, so a later close does not
            // count these seconds twice.
            if (this.isLooking) {
                this.isLooking = false;
                this.watchSeconds += (int) (System.currentTimeMillis() / 1000L - this.lookStartTime);
                this.lookStartTime = System.currentTimeMillis() / 1000L;
            }

            ARouter.getInstance().build("/exercise/practice_result")
                    .withInt("UNANSWERED_COUNT", this.answerRecords.size())
                    .withInt("CHAPTER_ID", this.chapterId).withInt("MISSION_ID", this.missionId)
                    .withInt("LEVEL_ID", this.levelId4)
                    .withString("INTENT_RESULT_TYPE", this.exerciseType)
                    .withInt("INTENT_RESULT_TIME", AnswerRecorder.getInstance().sumElapsedTime(this.buildAnswerArray()))
                    .withInt("CORRECT_COUNT", correct).withInt("WRONG_COUNT", wrong)
                    .withInt("INTENT_ALL_LEVEL_CORRECT_COUNT", correctCount)
                    .withInt("INTENT_ALL_LEVEL_WRONG_COUNT", wrongCount).withInt("QUESTION_COUNT", this.answerRecords.size())
                    .withString("INTENT_QUESTION_NAME", this.levelName3)
                    .withString("CHAPTER_NAME", this.getIntent().getStringExtra("CHAPTER_NAME"))
                    .withBoolean("INTENT_IS_LOCK", this.getIntent().getBooleanExtra("INTENT_IS_LOCK", false))
                    .withBoolean("INTENT_IS_LAST", this.getIntent().getBooleanExtra("INTENT_IS_LAST", this.isLastLevel))
                    .withBoolean("IS_SUBJECTIVE", this.isSubjectiveQuestion())
                    .withBoolean("INTENT_HALF_WAY_QUIT_PRACTICE_EXERCISE", true)
                    .withBoolean("INTENT_LEARN_CARD_LEVEL", this.isLearnCardLevel)
                    .withInt("REAL_CHAPTER_ID", this.realChapterId)
                    .withInt("KNOWLEDGE_QUESTION_TOTAL_COUNT", this.questionCount2)
                    .withInt("INTENT_QUESTION_WATCH_TIME", Math.min(this.watchSeconds, 7200))
                    .withBoolean("INTENT_SHOW_EXPERIENCE_TOAST", this.showExperienceToast).navigation(this, 112);
        }
    }

    /**
     * Shown when uploading is impossible. "Retry" goes through the exit path again. "Save" sets
     * the result extras, tries the upload, saves the index and opens the result screen;
     * UNANSWERED_COUNT is the number newly answered, for example 9 + 4 - 8 = 5.
     */
    public void showSaveExitDialog(final int resultCode) {
        YQConfirmDialog.newInstance().setTitleText(this.getString(com.zalravia.R.string.data_will_be_saved_local)).setContentText(this.getString(com.zalravia.R.string.answer_records_are_saved_local)).setConfirmTextRes(com.zalravia.R.string.save).setCancelTextRes(com.zalravia.R.string.retry_txt).setListener(new YQConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel(YQBaseDialogFragment iDialog) {
                iDialog.dismissAllowingStateLoss();
                YQExerciseActivity.this.finishWithResult(-1, true);
            }

            @Override
            public void onConfirm(YQBaseDialogFragment iDialog) {
                Intent data = new Intent();
                data.putExtra("UNANSWERED_COUNT", YQExerciseActivity.this.correctTotal + YQExerciseActivity.this.wrongTotal - YQExerciseActivity.this.answeredTotal);
                data.putExtra("CORRECT_COUNT", YQExerciseActivity.this.correctTotal - YQExerciseActivity.this.baseCorrectCount);
                YQExerciseActivity.this.setResult(resultCode, data);
                YQExerciseActivity.this.showUploadLoading();
                Injection.provideMapPracticeRepository().setUserExercise(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, YQExerciseActivity.this.exerciseType, YQExerciseActivity.this.userAnswers, YQExerciseActivity.this.buildStatsJson(), YQExerciseActivity.this.buildAnswerArray(), new YQMapPracticeDataSource.SetUserExerciseCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        YQExerciseActivity.this.dismissUploadLoading();
                    }

                    @Override
                    public void onSetUserExerciseLoaded() {
                        YQExerciseActivity.this.dismissUploadLoading();
                        YQExerciseActivity.this.answerRecords.clear();
                    }
                });
                YQExerciseActivity.this.progressRecorder.saveCurrentIndex(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, YQExerciseActivity.this.exerciseType, YQExerciseActivity.this.buildStatsJson().optInt("currentIndex", 0), UserSession.getInstance().getId());
                YQExerciseActivity.this.exitToPracticeResult();
            }
        }).setWidthMarginDp(30).setCanceledOnTouchOutside2(false).showDialog(this.getSupportFragmentManager());
    }

    /**
     * Shows one upload spinner at most and none while finishing; back can cancel it, touching
     * outside cannot.
     */
    public void showUploadLoading() {
        if ((this.uploadLoadingDialog == null || !this.uploadLoadingDialog.isShowing()) && !this.isFinishing()) {
            this.uploadLoadingDialog = new YQUploadExerciseLoading(this);
            this.uploadLoadingDialog.setCancelable(true);
            this.uploadLoadingDialog.setCanceledOnTouchOutside(false);
            this.uploadLoadingDialog.show();
        }

    }

    /**
     * Opens a group's guide when the user moves forward onto its first question or backward onto
     * its last. Example: a group with index 11 and count 5 triggers at position 10 going forward
     * and at position 14 going backward, since 11 + 5 - 1 = 15.
     */
    @Override
    protected void onQuestionPositionChanged(int newPositionvalue) {
        AnswerRecorder.getInstance().countCorrect(this.userAnswers);
        AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
        if (this.filteredGroups != null) {
            int indexPosition = -1;

            for (int groupPosition = 0; groupPosition < this.filteredGroups.size(); ++groupPosition) {
                // 边界题目
                if ((this.filteredGroups.get(groupPosition).getIndex() == newPositionvalue + 1 && this.lastPositionvalue <= newPositionvalue) || (this.filteredGroups.get(groupPosition).getCount() + this.filteredGroups.get(groupPosition).getIndex() - 1 == newPositionvalue + 1 && this.lastPositionvalue > newPositionvalue)) {
                    indexPosition = groupPosition;
                }
            }

            // 提示题型
            if (indexPosition != -1 && !this.skipGuideCheck) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("INTENT_CURRENT_GROUP", this.filteredGroups.get(indexPosition));
                final YQGroupGuideDialog guideDialog = new YQGroupGuideDialog();
                guideDialog.setArguments(bundle);
                guideDialog.setDimAmount(0.6F).setCanceledOnTouchOutside2(false).showDialog(this.getSupportFragmentManager());
                guideDialog.setCallBack(new com.zalravia.map.exercise.YQGroupGuideDialog.Callback() {
                    @Override
                    public void onSkip() {
                    }

                    @Override
                    public void onNext() {
                        if (newPositionvalue > 1) {
                            YQExerciseActivity.this.viewPager.setCurrentItem(newPositionvalue - 1);
                        }

                    }
                });
            }

            this.skipGuideCheck = false;
            this.lastPositionvalue = newPositionvalue;
        }

        // The question comes from whichever list is active; positions past its end are ignored.
        if (newPositionvalue < (this.useFilteredList ? this.pagerAdapter.getFilteredQuestions() : this.questions).size()) {
            YQQuestion question = (YQQuestion) (this.useFilteredList ? this.pagerAdapter.getFilteredQuestions() : this.questions).get(newPositionvalue);
            if (MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                this.showNewTopicLayout();
            } else {
                this.hideNewTopicLayout();
                if (!this.useFilteredList) {
                    // Maps the pager position to a group. Example: current group 2 and position
                    // 130 give 330 / 100 = 3.
                    this.groupIndex = (StudyDataManager.getInstance().getCurrentGroup() * 100 + newPositionvalue) / 100;
                    if (this.questions.size() < this.questionCount2) {
                        // Near the start of a group while moving back, or near its end while
                        // moving forward, the neighbouring group is loaded. Example: position 198
                        // reached going forward loads the next group.
                        if (newPositionvalue % 100 <= 2 && this.lastPageIndex > newPositionvalue) {
                            this.loadForward = true;
                            this.switchGroupPage(true, this.groupIndex);
                        } else if (newPositionvalue % 100 >= 98 && this.lastPageIndex <= newPositionvalue) {
                            this.loadForward = false;
                            this.switchGroupPage(false, this.groupIndex);
                        }
                    }

                    this.lastPageIndex = newPositionvalue;
                }

                String key = String.valueOf(question.getId());
                this.refreshFavoriteState(question);
                this.buildStatsJson();
                // Answered questions show "retry"; in look mode unanswered ones show their answer;
                // otherwise the plain label returns.
                if (this.answerMap.has(key)) {
                    this.updateExplainButton(true);
                } else if (this.isLooking) {
                    this.updateExplainButton(true);
                    this.pagerAdapter.markAnswerShown();
                } else {
                    this.pagerAdapter.resetTransitionFlag();
                    this.updateExplainButton(false);
                }

            }
        }
    }

    /**
     * Logs event 301 with is_open 1 or 0 for opening or closing look mode.
     */
    public void trackLookState(boolean isOpen) {
        Map<String, String> params = this.getPageParams();
        params.put("is_open", String.valueOf(isOpen ? 1 : 0));
        ActiveLogHelper.logWithParams(301, params);

    }

    /**
     * Uploads the selected photos one by one. A photo whose compressed path already holds the
     * remote folder prefix is skipped. After the last one the adapter gets the full list and
     * loading is hidden. Other photos go to the upload helper with the current question id and its
     * compressed path, or the Android Q path when that is empty.
     */
    public void uploadPhotoAt(final int index, final LocalMedia media, final List<LocalMedia> allPaths) {
        // 已上传过的图片跳过
        if (!TextUtils.isEmpty(media.getCompressPath()) && (TextUtils.isEmpty(media.getCompressPath()) || media.getCompressPath().contains("map/subjective/"))) {
            if (index + 1 < allPaths.size()) {
                this.uploadPhotoAt(index + 1, allPaths.get(index + 1), allPaths);
            } else {
                this.pagerAdapter.updatePhotos(this.viewPager.getCurrentItem(), allPaths);
                hideLoading();
            }
        } else {
            OssUploader2.getInstance().uploadMediaFile(index, media, this.questions.get(this.viewPager.getCurrentItem()).getId(), TextUtils.isEmpty(media.getCompressPath()) ? media.getAndroidQToPath() : media.getCompressPath(), "map/subjective/", new AnswerListener(this, allPaths));
        }

    }

    @Override
    public void recordAnswerElapsed(String answer, int correct, int every_count) {
        try {
            PushTagManager.getInstance().addExerciseTagIfNeeded();
            if (answer != null) {
                this.updateExplainButton(true);
            }

            // Seconds since the question opened, by server time, added to the question's stored
            // elapsed time.
            int elapsedTime = (int) TimeUtils.getInstance().getServerTimeSeconds() - this.startTimeSec;
            if (every_count == 0) {
                elapsedTime = 0;
            } else if (this.exerciseModel == 1 && PreferenceHelper.getInstance().getBoolean("PREFERENCE_CHALLENGE_SOUND_SWITCH", false) && correct == 1 && !this.isSubjectiveQuestion()) {
                VibrateSoundPlayer.Companion.getInstance().playVibrate();
            }

            long id = this.useFilteredList ? ((YQQuestion) this.pagerAdapter.getFilteredQuestions().get(this.viewPager.getCurrentItem())).getId() : this.questions.get(this.viewPager.getCurrentItem()).getId();
            List answers = new ArrayList<>();
            answers.toArray(new String[answers.size()]);
            this.questions.get(this.viewPager.getCurrentItem()).setCorrect(correct);
            this.questions.get(this.viewPager.getCurrentItem()).setUserAnswer(answer);
            this.questions.get(this.viewPager.getCurrentItem()).getUser_answer().setUser_answer(answer);
            this.questions.get(this.viewPager.getCurrentItem()).getUser_answer().setElapsedTime(elapsedTime + this.questions.get(this.viewPager.getCurrentItem()).getUser_answer().getElapsedTime());
            this.currentRecordAnswer = true;
            JSONObject lastLong = null;
            String answer1 = "";
            YQQuestion question1 = this.questions.get(this.viewPager.getCurrentItem());
            // A subjective answer marked 0 drops its text and photos; otherwise the photo paths
            // travel as metadata in the form {"imgs": [...]}.
            if (question1.isSubjective()) {
                if (correct == 0) {
                    question1.getUser_answer().setLongAnswer("");
                    question1.getUser_answer().getSelectPhoto().clear();
                }

                answer1 = question1.getUser_answer().getLongAnswer();
                if (!question1.getUser_answer().getSelectPhoto().isEmpty()) {
                    lastLong = new JSONObject();
                    JSONArray imgUrls = new JSONArray();

                    for (LocalMedia photo : question1.getUser_answer().getSelectPhoto()) {
                        imgUrls.put(photo.getCompressPath());
                    }

                    lastLong.put("imgs", imgUrls);
                }
            }

            this.recordAnswer(question1, answer, correct, id, elapsedTime, answer1, lastLong);
            // An answer given in look mode starts a new look interval.
            if (this.isLooking && every_count != 0 && !TextUtils.isEmpty(answer)) {
                this.lookStartTime = System.currentTimeMillis() / 1000L;
            }

            // In look mode a subjective question with neither text nor photos stops here, so
            // nothing reaches userAnswers.
            if (question1.isSubjective() && this.isLooking && TextUtils.isEmpty(answer1) && lastLong == null) {
                return;
            }

            // AnswerRecorder keeps the results in its own state, so totals and map are read back
            // right after this call.
            AnswerRecorder.getInstance().updateAnswer(this.userAnswers, id, answer, false, correct, this.correctTotal, this.wrongTotal, this.answerMap, elapsedTime, answer1, lastLong);
            this.correctTotal = AnswerRecorder.getInstance().getCorrectCount();
            this.wrongTotal = AnswerRecorder.getInstance().getWrongCount();
            this.answerMap = AnswerRecorder.getInstance().getAnswers();
            this.buildStatsJson();
            // Advance delay in ms: 100 normally, 1000 when the encouragement view is shown so it
            // can be read.
            int encourageIndex = 100;
            if (this.encourageView.showEncouragement(question1)) {
                this.encourageView.setVisibility(View.VISIBLE);
                encourageIndex = 1000;
            } else {
                this.encourageView.setVisibility(View.GONE);
            }

            // Only correct objective answers move on by themselves; answeredSinceStart counts them
            // for the accuracy check below.
            if (answer != null && correct == 1 && !this.isSubjectiveQuestion()) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = this.viewPager.getCurrentItem() + 1;
                this.handler.sendMessageDelayed(message, encourageIndex);
                ++this.answeredSinceStart;
            }

            // Every answer is also saved as pending on the device, so progress that was never
            // uploaded can be replayed by loadPendingExerciseData.
            Injection.provideMapFunctionRepository().addPendingExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray());
            // After more than 3 records, accuracy is correct advances times 100 over the record
            // count. Example: 3 of 5 gives 60, and a hint threshold of 70 shows the learn card.
            // Accuracy 0 leaves the card as it is.
            if (this.answerRecords.size() > 3) {
                int accuracy = this.answeredSinceStart * 100 / this.answerRecords.size();
                int hintAccuracy = AppMetaConfig.getInstance().getExerciseMaterialsHintAccuracy();
                if (this.pagerAdapter != null && accuracy > 0) {
                    this.pagerAdapter.setLearnCardVisible(this.viewPager.getCurrentItem(), hintAccuracy > accuracy);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets the resource fontScale (1.0 when no value is given). For a user choice the layout is
     * rebuilt like night mode; needsInitialPage and the focus call put the pager back, and
     * fontChanged stops init from replaying pending data.
     */
    @RequiresApi(
            api = 21
    )
    protected void changeFontScale(boolean isClickFont, String font) {
        Configuration newConfig = this.getResources().getConfiguration();
        newConfig.fontScale = !TextUtils.isEmpty(font) ? Float.valueOf(font).floatValue() : 1.0F;
        this.getResources().updateConfiguration(newConfig, this.getResources().getDisplayMetrics());
        if (isClickFont && this.viewPager != null && this.pagerAdapter != null) {
            int currentIndex = this.viewPager.getCurrentItem();
            this.needsInitialPage = true;
            this.fontChanged = true;
            this.setContentView(com.zalravia.R.layout.activity_exercise);
            this.init();
            this.pagerAdapter.bindPage(currentIndex);
            this.pagerAdapter.bindPage(currentIndex - 1);
            this.pagerAdapter.bindPage(currentIndex + 1);
            this.refreshPager();
            this.setCurrentPage(currentIndex);
            this.updateTitleIndex(currentIndex + 1);
            this.onWindowFocusChanged(true);
        }

    }

    /**
     * Does nothing while finishing, and any error from dismiss is caught.
     */
    public void dismissUploadLoading() {
        if (!this.isFinishing()) {
            if (this.uploadLoadingDialog != null) {
                if (this.uploadLoadingDialog.isShowing()) {
                    try {
                        this.uploadLoadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        super.grantUriPermission(toPackage, uri, modeFlags);
    }

    public int clampNonNegative(int x) {
        return Math.max(x, 0);
    }

    /**
     * Saves the stats index each time a page settles, so a crash or kill resumes near the last
     * page.
     */
    @Override
    public void onPageSettled(int position) {
        super.onPageSettled(position);

        try {
            this.progressRecorder.saveCurrentIndex(this.missionId, this.realLevelId, this.exerciseType, this.buildStatsJson().optInt("currentIndex", 0), UserSession.getInstance().getId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The "ruleOpen" event with a Boolean shows or hides the tutorial overlay.
     */
    @Override
    public void notifyEvent(String action, Object data) {
        if (!TextUtils.isEmpty(action) && action.equals("ruleOpen") && data instanceof Boolean) {
            boolean isOpen = ((Boolean) data).booleanValue();
            if (this.tutorialLayout != null) {
                this.tutorialLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
        }

    }

    public void onClick(View v) {
        // 本题收藏
        if (v.getId() == com.zalravia.R.id.btn_favorite) {
            // While isPrivacyAgreed is true the favorite action is intercepted with request code
            // 1002; an OK result for that code finishes the screen.
            if (this.isPrivacyAgreed) {
                this.interceptBasicFunction(this, 1002);
                return;
            }
            this.toggleFavorite(this.getCurrentQuestion(this.questions));
            if (this.findViewById(com.zalravia.R.id.favorite_guide).getVisibility() == View.VISIBLE) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_USER_GUIDE_SHOW_FAVORITE", true);
                this.findViewById(com.zalravia.R.id.favorite_guide).setVisibility(View.GONE);
            }

        } else {
            final YQQuestion question;
            if (v.getId() == com.zalravia.R.id.btn_answer_sheet) {
                if (this.checkFastClick()) {
                    return;
                }

                this.savedAnswerCount = StudyDataManager.getInstance().getCurrentGroup();
                int correctCount = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
                int wrongCount = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
                this.navigateToAnswerSheet(this.exerciseType, correctCount, wrongCount, this.questions.size(), this.missionId, this.isSubjectiveQuestion(), AnswerRecorder.getInstance().buildAnswerStatusJson(this.userAnswers, this.questions), AnswerRecorder.getInstance().buildAnswerStatusJson(this.userAnswers, this.allQuestions), this.useFilteredList, AnswerRecorder.getInstance().sumElapsedTime(this.userAnswers));
            } else if (v.getId() == com.zalravia.R.id.btn_see_explain) {
                TextView explainTextView = (TextView) v;
                String key;
                // Anything other than the two "see explanation" labels means "retry". The locally
                // saved subjective answer and submit flag are cleared, a null answer removes the
                // record, the view and timer restart, and the objective draft is deleted.
                if (!explainTextView.getText().toString().equals(this.getString(com.zalravia.R.string.see_explain)) && !explainTextView.getText().toString().equals(this.getString(com.zalravia.R.string.open_explain1))) {
                    if (this.pagerAdapter != null) {
                        this.pagerAdapter.restorePlayer();
                    }

                    this.answerStore.deleteAnswer(this.getCurrentQuestion(this.questions).getId(), 1);
                    this.getCurrentQuestion(this.questions).getUser_answer().setLongAnswer("");
                    this.getCurrentQuestion(this.questions).getUser_answer().getSelectPhoto().clear();
                    this.getCurrentQuestion(this.questions).setAnswerSubmit(false);
                    this.recordAnswerElapsed((String) null, 0, 0);
                    this.pagerAdapter.resetItemView(this.viewPager.getCurrentItem());
                    this.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                    this.updateExplainButton(false);
                    if (!this.isSubjectiveQuestion()) {
                        DraftRecordStore.getInstance().deleteDraft("DRAFT_TYPE_FROM_OBJECTIVE", String.valueOf(this.getCurrentQuestion(this.questions).getId()));
                    }

                    if (this.isLooking) {
                        this.watchSeconds += (int) (System.currentTimeMillis() / 1000L - this.lookStartTime);
                    }
                } else {
                    // A subjective question with text that is not yet submitted asks first: yes
                    // submits it, no discards it. Both then refresh the page and show "retry".
                    if (this.getCurrentQuestion(this.questions).isSubjective()) {
                        if (this.pagerAdapter.hasUnsubmittedAnswer(this.viewPager.getCurrentItem())) {
                            this.showConfirmDialog(com.zalravia.R.string.is_submit_answer, this.getString(com.zalravia.R.string.is_submit_answer_content), com.zalravia.R.string.yes, com.zalravia.R.string.no, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    YQExerciseActivity.this.pagerAdapter.submitLongAnswer(YQExerciseActivity.this.viewPager.getCurrentItem());
                                    if (YQExerciseActivity.this.pagerAdapter.getCount() == FLAG_ONE) {
                                        String questionKey = String.valueOf(YQExerciseActivity.this.getCurrentQuestion(YQExerciseActivity.this.questions).getId());
                                        if (YQExerciseActivity.this.answerMap.has(questionKey) && YQExerciseActivity.this.answerMap.optJSONObject(questionKey).optInt("correct") == FLAG_ONE) {
                                            YQExerciseActivity.this.pagerAdapter.bindPage(0);
                                            YQExerciseActivity.this.pagerAdapter.loadPage(0);
                                        }
                                    }

                                    YQExerciseActivity.this.pagerAdapter.refreshItem(YQExerciseActivity.this.viewPager.getCurrentItem());
                                    YQExerciseActivity.this.updateExplainButton(true);
                                }
                            }, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    YQExerciseActivity.this.answerStore.deleteAnswer(YQExerciseActivity.this.getCurrentQuestion(YQExerciseActivity.this.questions).getId(), YQExerciseActivity.FLAG_ONE);
                                    YQExerciseActivity.this.getCurrentQuestion(YQExerciseActivity.this.questions).getUser_answer().setLongAnswer("");
                                    YQExerciseActivity.this.getCurrentQuestion(YQExerciseActivity.this.questions).getUser_answer().getSelectPhoto().clear();
                                    if (YQExerciseActivity.this.pagerAdapter.getCount() == YQExerciseActivity.FLAG_ONE) {
                                        String questionKey = String.valueOf(YQExerciseActivity.this.getCurrentQuestion(YQExerciseActivity.this.questions).getId());
                                        if (YQExerciseActivity.this.answerMap.has(questionKey) && YQExerciseActivity.this.answerMap.optJSONObject(questionKey).optInt("correct") == YQExerciseActivity.FLAG_ONE) {
                                            YQExerciseActivity.this.pagerAdapter.bindPage(0);
                                            YQExerciseActivity.this.pagerAdapter.loadPage(0);
                                        }
                                    }

                                    YQExerciseActivity.this.pagerAdapter.refreshItem(YQExerciseActivity.this.viewPager.getCurrentItem());
                                    YQExerciseActivity.this.updateExplainButton(true);
                                }
                            });
                            return;
                        }

                        // Lets exitToPracticeResult go on for subjective levels even if no
                        // question is marked submitted.
                        this.forceSubmit = true;
                    }

                    // With a single page, a correct answer needs the page bound and loaded again
                    // to show the explanation.
                    if (this.pagerAdapter.getCount() == 1) {
                        key = String.valueOf(this.getCurrentQuestion(this.questions).getId());
                        if (this.answerMap.has(key) && this.answerMap.optJSONObject(key).optInt("correct") == 1) {
                            this.pagerAdapter.bindPage(0);
                            this.pagerAdapter.loadPage(0);
                        }
                    }

                    this.pagerAdapter.refreshItem(this.viewPager.getCurrentItem());
                    this.updateExplainButton(true);
                }
            } else if (v.getId() == com.zalravia.R.id.btn_fix_error) {
                if (this.checkFastClick()) {
                    return;
                }

                question = this.getCurrentQuestion(this.questions);
                // Feedback gets the mission id clamped at 0, and the fallback message where a name
                // or question text is missing.
                this.checkChooseAnswerThenFeedback(Math.max(this.missionId, 0), this.missionId > 0 ? this.map.getName() : this.invalidDataMessage, question.getId(), TextUtils.isEmpty(question.getQuestion()) ? this.invalidDataMessage : question.getQuestion(), "YQExerciseActivity");
            } else if (v.getId() == com.zalravia.R.id.btn_challenge_new_topic) {
                this.checkVersionUpdate();
            } else if (v.getId() == com.zalravia.R.id.btn_look_question) {
                this.onLookQuestionClick();
            } else if (v.getId() == com.zalravia.R.id.tv_look_all) {
                this.startLookAll();
            } else if (v.getId() == com.zalravia.R.id.tv_look_error) {
                // Looks at wrong questions only: the same UI as look-all, then switches to the
                // filtered list.
                this.isLooking = true;
                this.lookStartTime = System.currentTimeMillis() / 1000L;
                this.updateExplainButton(true);
                this.findViewById(com.zalravia.R.id.layout_look_choose).setVisibility(View.GONE);
                TextView lookQuestionView = this.findViewById(com.zalravia.R.id.btn_look_question);
                lookQuestionView.setText(com.zalravia.R.string.looking_question);
                lookQuestionView.setCompoundDrawablesWithIntrinsicBounds(0, ThemeViewHelper.getInstance().resolveThemeValue(this, com.zalravia.R.attr.topic_icon_look_activation).resourceId, 0, 0);
                this.showToastRes(com.zalravia.R.string.look_question_is_opening_error);
                this.startLookError();
            } else if (v.getId() == com.zalravia.R.id.layout_look_choose) {
                this.findViewById(com.zalravia.R.id.layout_look_choose).setVisibility(View.GONE);
            } else if (v.getId() == com.zalravia.R.id.draft_paper) {
                this.showDraftDialog();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first; if it does not, this saves the same "last practice"
        // pointers as saveProgressAndExit and exits.
        if (!this.handleBackPress()) {
            PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), this.missionId);
            String keyTag = this.realChapterId + "," + this.realLevelId + "," + this.exerciseType;
            PreferenceStore.getInstance().putString(UserSession.getInstance().getId() + this.missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", keyTag);
            PreferenceHelper.getInstance().putInt("KEY_MISSION_LAST_OPERATION", 0);
            String lastOperationKey = this.isSubjectiveQuestion() ? "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE" : "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE";
            PreferenceHelper.getInstance().putString(UserSession.getInstance().getId() + this.missionId + lastOperationKey, keyTag);
            this.finishWithResult(-1, true);
        }
    }

    /**
     * Uploads start at the first photo and continue through uploadPhotoAt.
     */
    private void handlePhotoResult(List<LocalMedia> resultSelect) {
        this.showLoading();
        if (!resultSelect.isEmpty()) {
            this.uploadPhotoAt(0, resultSelect.get(0), resultSelect);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answer sheet reply. CLEAR_RECORDS wipes the answers and jumps to page 0 unless an index
        // came back. 101 and 102 pass on, 103 stores pointers and finishes, 104 finishes, 100
        // restarts the level, 105 saves and exits; otherwise a changed group is reloaded and the
        // pager jumps to CURRENT_INDEX.
        if (requestCode == 9) {
            try {
                this.resultShown = false;
                if (data != null && data.getBooleanExtra("CLEAR_RECORDS", false)) {
                    this.userAnswers = new JSONArray();
                    this.answerMap = new JSONObject();
                    this.correctTotal = 0;
                    this.wrongTotal = 0;
                    this.baseCorrectCount = 0;
                    this.pagerAdapter.setAnswerJson(this.answerMap);
                    if (!data.hasExtra("CURRENT_INDEX")) {
                        this.skipGuideCheck = true;
                        this.setCurrentPage(0);
                    }

                    this.setExplainButton(com.zalravia.R.string.see_explain, com.zalravia.R.attr.topic_icon_close_analysis);
                }

                if (resultCode == 101) {
                    this.finishWithResult(101, false);
                    this.finish();
                    return;
                }

                if (resultCode == 102) {
                    this.finishWithResult(102, false);
                    this.finish();
                    return;
                }

                String kTag1;
                if (resultCode == 103) {
                    this.resultCodeSet2 = 103;
                    PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), this.missionId);
                    kTag1 = this.realChapterId + "," + this.realLevelId + "," + this.exerciseType;
                    PreferenceStore.getInstance().putString(UserSession.getInstance().getId() + this.missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", kTag1);
                    PreferenceHelper.getInstance().putInt("KEY_MISSION_LAST_OPERATION", 0);
                    String lastOperationKey4 = !this.isSubjectiveQuestion() ? "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE" : "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE";
                    PreferenceHelper.getInstance().putString(UserSession.getInstance().getId() + this.missionId + lastOperationKey4, kTag1);
                    this.finishWithResult(-1, false);
                    this.finish();
                    return;
                }

                if (resultCode == 104) {
                    this.finishWithResult(-1, false);
                    this.finish();
                    return;
                }

                // Restart clears every form of answer, the locally saved subjective answers and
                // the submit flags, then returns to the first page with the plain label.
                if (resultCode == 100) {
                    this.skipGuideCheckReset = true;
                    this.userAnswers = new JSONArray();
                    this.answerMap = new JSONObject();
                    this.answerRecords.clear();
                    this.correctTotal = 0;
                    this.wrongTotal = 0;
                    this.baseCorrectCount = 0;
                    this.answeredSinceStart = 0;

                    for (int i = 0; i < this.questions.size(); ++i) {
                        this.questions.get(i).getUser_answer().setLongAnswer("");
                        this.questions.get(i).getUser_answer().getSelectPhoto().clear();
                        this.questions.get(i).setAnswerSubmit(false);
                        this.answerStore.deleteAnswer(this.questions.get(i).getId(), FLAG_ONE);
                    }

                    this.pagerAdapter.setAnswerJson(this.answerMap);
                    this.pagerAdapter.notifyDataSetChanged();
                    this.setCurrentPage(0);
                    this.setExplainButton(com.zalravia.R.string.see_explain, com.zalravia.R.attr.topic_icon_close_analysis);
                    return;
                }

                if (resultCode == 105) {
                    this.resultCodeSet2 = 103;
                    this.saveProgressAndExit();
                    return;
                }

                // The group changed inside the sheet, so the questions are taken again and the
                // page is moved the same way as after a load in front.
                if (this.groupPageIndex != StudyDataManager.getInstance().getSelectedId() && this.questions.size() != StudyDataManager.getInstance().getGroupedQuestions().size() && !this.useFilteredList) {
                    this.questions = StudyDataManager.getInstance().getQuestionsCopy();
                    this.pagerAdapter.setQuestionList(this.questions);
                    if (this.questions != null) {
                        this.allQuestions.clear();
                        this.allQuestions.addAll(this.questions);
                    }

                    this.pagerAdapter.setQuestions(this.questions);
                    this.pagerAdapter.notifyDataSetChanged();
                    if (this.savedAnswerCount != StudyDataManager.getInstance().getCurrentGroup()) {
                        if (this.questions.size() < 100) {
                            this.setCurrentPage(this.groupIndex * 100 + this.lastPageIndex % 100);
                        } else {
                            this.setCurrentPage(this.lastPageIndex + 100);
                        }
                    }
                }

                // skipGuideCheck stops the jump from opening a group guide.
                if (data != null && data.hasExtra("CURRENT_INDEX")) {
                    try {
                        this.skipGuideCheck = true;
                        this.setCurrentPage(data.getIntExtra("CURRENT_INDEX", 0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }

        NotesBookListModel notesBean;
        // Note editor result: the new note goes into the current question and its page.
        if (requestCode == 80 && resultCode == -1) {
            if (data == null) {
                return;
            }

            try {
                notesBean = (NotesBookListModel) data.getParcelableExtra("notesBean");
                this.questions.get(this.viewPager.getCurrentItem()).setQuestionNote(notesBean);
                this.pagerAdapter.updateNote(this.viewPager.getCurrentItem(), notesBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            if (requestCode == 97 && resultCode == -1) {
                if (data == null) {
                    return;
                }

                try {
                    Bundle extras = data.getExtras();
                    // Comment screen result: the comment list, help count and any changed note
                    // update the current page.
                    int commentHelp = data.getIntExtra("KEY_COMMENT_HELP", -1);
                    ArrayList comments = extras.getParcelableArrayList("KEY_COMMENT_LIST");
                    this.pagerAdapter.updateComments(this.viewPager.getCurrentItem(), comments, commentHelp);
                    notesBean = (NotesBookListModel) data.getParcelableExtra("notesBean");
                    if (notesBean != null) {
                        this.questions.get(this.viewPager.getCurrentItem()).setQuestionNote(notesBean);
                        this.pagerAdapter.updateNote(this.viewPager.getCurrentItem(), notesBean);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (requestCode == 188 && resultCode == -1) {
                if (data == null) {
                    return;
                }

                try {
                    List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
                    this.handlePhotoResult(selected);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                String kTag;
                String lastOperationKey3;
                try {
                    // Practice result reply, with the same meaning of codes as for the answer
                    // sheet except 105.
                    if (requestCode == 111) {
                        if (resultCode == 102) {
                            this.finishWithResult(102, false);
                            this.finish();
                            return;
                        }

                        if (resultCode == 101) {
                            this.finishWithResult(101, false);
                            this.finish();
                            return;
                        }

                        if (resultCode == 103) {
                            this.resultCodeSet2 = 103;

                            // 把参数拼接
                            kTag = this.realChapterId + "," + this.realLevelId + "," + this.exerciseType;
                            PreferenceStore.getInstance().putString(UserSession.getInstance().getId() + this.missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", kTag);
                            PreferenceHelper.getInstance().putInt("KEY_MISSION_LAST_OPERATION", 0);
                            String lastOperationKey1 = !this.isSubjectiveQuestion() ? "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE" : "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE";
                            PreferenceHelper.getInstance().putString(UserSession.getInstance().getId() + this.missionId + lastOperationKey1, kTag);
                            this.finishWithResult(-1, false);
                            this.finish();
                            return;
                        }

                        if (resultCode == 104) {
                            this.finishWithResult(-1, false);
                            this.finish();
                            return;
                        }

                        if (resultCode == 100) {
                            this.skipGuideCheckReset = true;
                            this.userAnswers = new JSONArray();
                            this.answerMap = new JSONObject();
                            this.answerRecords.clear();
                            this.correctTotal = 0;
                            this.wrongTotal = 0;
                            this.baseCorrectCount = 0;
                            this.answeredSinceStart = 0;

                            for (int i = 0; i < this.questions.size(); ++i) {
                                this.questions.get(i).getUser_answer().setLongAnswer("");
                                this.questions.get(i).getUser_answer().getSelectPhoto().clear();
                                this.questions.get(i).setAnswerSubmit(false);
                                this.answerStore.deleteAnswer(this.questions.get(i).getId(), FLAG_ONE);
                            }

                            this.pagerAdapter.setAnswerJson(this.answerMap);
                            this.pagerAdapter.notifyDataSetChanged();
                            this.setCurrentPage(0);
                            this.setExplainButton(com.zalravia.R.string.see_explain, com.zalravia.R.attr.topic_icon_close_analysis);
                            return;
                        }

                        return;
                    }

                    // Loading every question finished: the grouped list is adopted and
                    // wrong-question mode is entered. A failure shows the message and puts the
                    // pager back if the group changed.
                    if (requestCode == 88) {
                        try {
                            this.questions = StudyDataManager.getInstance().getGroupedQuestions();
                            this.pagerAdapter.setQuestionList(this.questions);
                            if (this.questions != null) {
                                this.allQuestions.clear();
                                this.allQuestions.addAll(this.questions);
                            }

                            this.pagerAdapter.setQuestions(this.questions);
                            this.pagerAdapter.notifyDataSetChanged();
                            this.toggleWrongQuestionMode();
                        } catch (Exception ex) {
                            this.showToastRes(com.zalravia.R.string.no_error_question);
                            if (this.savedAnswerCount != StudyDataManager.getInstance().getCurrentGroup()) {
                                if (this.questions.size() < 100) {
                                    this.setCurrentPage(this.groupIndex * 100 + this.lastPageIndex % 100);
                                } else {
                                    this.setCurrentPage(this.lastPageIndex + 100);
                                }
                            }
                        }

                        return;
                    }

                    if (requestCode == 93) {
                        return;
                    }

                    // Half-way result reply: these codes finish directly, without
                    // finishWithResult, because the upload already ran on the way there.
                    if (requestCode == 112) {
                        if (resultCode == 102) {
                            this.finish();
                            return;
                        }

                        if (resultCode == 101) {
                            this.finish();
                            return;
                        }

                        if (resultCode == 103) {
                            this.resultCodeSet2 = 103;
                            kTag = this.realChapterId + "," + this.realLevelId + "," + this.exerciseType;
                            PreferenceStore.getInstance().putString(UserSession.getInstance().getId() + this.missionId + "KEY_NEW_PRACTICE_QUESTION_BEFORE", kTag);
                            PreferenceHelper.getInstance().putInt("KEY_MISSION_LAST_OPERATION", 0);
                            lastOperationKey3 = !this.isSubjectiveQuestion() ? "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE" : "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE";
                            PreferenceHelper.getInstance().putString(UserSession.getInstance().getId() + this.missionId + lastOperationKey3, kTag);
                            this.finish();
                            return;
                        }

                        if (resultCode == 104) {
                            this.finish();
                            return;
                        }

                        if (resultCode == 100) {
                            this.skipGuideCheckReset = true;
                            this.userAnswers = new JSONArray();
                            this.answerMap = new JSONObject();
                            this.answerRecords.clear();
                            this.correctTotal = 0;
                            this.wrongTotal = 0;
                            this.baseCorrectCount = 0;
                            this.answeredSinceStart = 0;

                            for (int i = 0; i < this.questions.size(); ++i) {
                                this.questions.get(i).getUser_answer().setLongAnswer("");
                                this.questions.get(i).getUser_answer().getSelectPhoto().clear();
                                this.questions.get(i).setAnswerSubmit(false);
                                this.answerStore.deleteAnswer(this.questions.get(i).getId(), FLAG_ONE);
                            }

                            this.pagerAdapter.setAnswerJson(this.answerMap);
                            this.pagerAdapter.notifyDataSetChanged();
                            this.setCurrentPage(0);
                            this.setExplainButton(com.zalravia.R.string.see_explain, com.zalravia.R.attr.topic_icon_close_analysis);
                        }

                        // Any reply with code 100006 also closes the screen.
                        if (resultCode == 100006) {
                            this.finish();
                        }

                        return;
                    }

                    if (requestCode == 101 && resultCode == -1) {
                        this.showToastRes(com.zalravia.R.string.thank_you_for_your_report);
                        return;
                    }

                    if (requestCode == 102 && resultCode == -1) {
                        try {
                            this.pagerAdapter.refreshCommentView(this.viewPager.getCurrentItem());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        return;
                    }

                    if (requestCode == 1002 && resultCode == -1) {
                        this.finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Every exit goes through here. Model 1 with a save click records the last study type,
     * finishes when there is nothing to send, shows the save dialog when offline, and otherwise
     * uploads and opens the half-way result. The remaining case sets the result, then uploads and
     * saves the index only when there are records.
     */
    private void finishWithResult(int resultCode, boolean isClickSave) {
        if (this.answerRecords != null && this.answerRecords.size() > 0) {
            EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_EXERCISE");
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.markVideoWatched();
        }

        this.exitRequested = true;

        try {
            if (this.exerciseModel == 1 && isClickSave) {
                QuestionDatabase database = QuestionDatabase.getInstance();
                database.saveLastStudyType(this.missionId, 1);
                // With no session records there is nothing to upload, unless the level was just
                // restarted.
                if (this.answerRecords != null && this.answerRecords.size() == 0 && !this.skipGuideCheckReset) {
                    this.finish();
                    return;
                }

                if (!NetworkUtils.isConnected()) {
                    this.showSaveExitDialog(resultCode);
                } else {
                    this.updateStatistics();
                    YQMapPracticeRepository repository = Injection.provideMapPracticeRepository();
                    this.showUploadLoading();
                    repository.setUserExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray(), new YQMapPracticeDataSource.SetUserExerciseCallback() {
                        @Override
                        public void onDataNotAvailable(ApiException e) {
                            YQExerciseActivity.this.dismissUploadLoading();
                            YQExerciseActivity.this.showSaveExitDialog(resultCode);
                        }

                        @Override
                        public void onSetUserExerciseLoaded() {
                            YQExerciseActivity.this.dismissUploadLoading();
                            (new ExerciseAnswerStore()).deletePendingForType(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, YQExerciseActivity.this.exerciseType);
                            // The caller gets the number newly answered and this session's new
                            // correct answers.
                            Intent data = new Intent();
                            data.putExtra("UNANSWERED_COUNT", YQExerciseActivity.this.correctTotal + YQExerciseActivity.this.wrongTotal - YQExerciseActivity.this.answeredTotal);
                            data.putExtra("CORRECT_COUNT", YQExerciseActivity.this.correctTotal - YQExerciseActivity.this.baseCorrectCount);
                            YQExerciseActivity.this.setResult(resultCode, data);
                            YQExerciseActivity.this.progressRecorder.saveCurrentIndex(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId, YQExerciseActivity.this.exerciseType, YQExerciseActivity.this.buildStatsJson().optInt("currentIndex", 0), UserSession.getInstance().getId());
                            YQExerciseActivity.this.exitToPracticeResult();
                            YQExerciseActivity.this.answerRecords.clear();
                        }
                    });
                }
            } else if (this.exerciseModel != 1 && resultCode != 101 && resultCode != 102) {
                // Not model 1: result codes 101 and 102 fall to the last branch. Any other code
                // stores the answers, drops the locally kept subjective answers and finishes.
                Injection.provideMapFunctionRepository().setQuestionExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray());
                for (YQQuestion question : this.questions) {
                    if (question.isSubjective()) {
                        this.answerStore.deleteAnswer(question.getId(), 1);
                    }
                }
                this.finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("UNANSWERED_COUNT", this.correctTotal + this.wrongTotal - this.answeredTotal);
                intent.putExtra("CORRECT_COUNT", this.correctTotal - this.baseCorrectCount);
                this.setResult(resultCode, intent);
                if (this.answerRecords == null || this.answerRecords.size() <= 0) {
                    return;
                }

                for (int i = 0; i < this.userAnswers.length(); ++i) {
                    JSONObject answerObject = this.userAnswers.optJSONObject(i);

                    try {
                        // Entries without a question_id get one copied from id, for example
                        // {"id":42} gains "question_id":42.
                        if (answerObject.optInt("question_id") == 0) {
                            answerObject.put("question_id", answerObject.optInt("id"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                Injection.provideMapPracticeRepository().setUserExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray(), new YQMapPracticeDataSource.SetUserExerciseCallback() {
                    @Override
                    public void onDataNotAvailable(ApiException e) {
                        YQExerciseActivity.this.dismissUploadLoading();
                    }

                    @Override
                    public void onSetUserExerciseLoaded() {
                        (new ExerciseAnswerStore()).removePendingForLevel(YQExerciseActivity.this.missionId, YQExerciseActivity.this.realLevelId);
                        YQExerciseActivity.this.answerRecords.clear();
                    }
                });
                this.progressRecorder.saveCurrentIndex(this.missionId, this.realLevelId, this.exerciseType, this.buildStatsJson().optInt("currentIndex", 0), UserSession.getInstance().getId());
            }

            // Objective drafts do not outlive the session.
            if (!this.isSubjectiveQuestion()) {
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_FROM_OBJECTIVE");
            }

            // While the new-topic layout is visible, a null answer is recorded and the timer
            // restarts.
            if (this.newTopicLayout.getVisibility() == View.VISIBLE) {
                this.recordAnswerElapsed((String) null, 0, 0);
                this.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Puts the pager on the restored page once, using the position inside the group (234 gives
     * 34), or 0 when that is beyond the loaded list. The first question shows the level name as a
     * large title, others show the rank.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.needsInitialPage) {
            this.isWindowInitializing = true;

            try {
                if (this.currentIndex % 100 < this.questions.size()) {
                    this.viewPager.setCurrentItem(this.currentIndex % 100, false);
                } else {
                    this.viewPager.setCurrentItem(0, false);
                }

                if (this.currentIndex == 0) {
                    this.setTextTitleText(this.map.getChapterById(this.chapterId).getLevelById(this.levelId4).getName());
                    this.setTextTitleSize(18.0F);
                    this.truncateTitle(6);
                } else {
                    this.setTextTitleSize(13.0F);
                    this.setTitleSingleLine();
                    this.setRankText(this.currentIndex + 1, this.getQuestionCount());
                }

                this.needsInitialPage = false;
                // At the start the explain label and the new-topic layout are set for the question
                // at pendingIndex, or the first one, since no page-change event has run yet.
                if (this.currentIndex < 1) {
                    String key;
                    YQQuestion question;
                    if (this.pendingIndex < (this.useFilteredList ? this.pagerAdapter.getFilteredQuestions() : this.questions).size()) {
                        question = (YQQuestion) (this.useFilteredList ? this.pagerAdapter.getFilteredQuestions() : this.questions).get(this.pendingIndex);
                    } else {
                        question = (YQQuestion) (this.useFilteredList ? this.pagerAdapter.getFilteredQuestions() : this.questions).get(0);
                    }

                    key = String.valueOf(question.getId());
                    if (this.answerMap.has(key)) {
                        this.updateExplainButton(true);
                    }

                    if (MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                        this.showNewTopicLayout();
                    } else {
                        this.hideNewTopicLayout();
                    }
                }

                this.isWindowInitializing = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Guides open only for page changes the user makes, not for the positioning done in
     * onWindowFocusChanged.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (!this.isWindowInitializing) {
            this.showPracticeGuideIfNeeded();
        }

        if (this.encourageView != null) {
            this.encourageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        this.isScrollingStart = state == 1;
        this.scrollState2 = state;
        // 0, 1 and 2 are idle, dragging and settling. Idle on the last page after a drag with no
        // settling means a pull past the end: load the next group if one remains, otherwise show
        // the answer sheet or the result. Example: 250 questions make 249 / 100 = 2 the last
        // group.
        switch (state) {
            case 0:
                if (this.viewPager.getCurrentItem() == this.viewPager.getAdapter().getCount() - 1 && !this.isSettling) {
                    if (this.groupIndex != (this.questionCount2 - 1) / 100 && !this.useFilteredList) {
                        this.switchGroupPage(false, this.groupIndex);
                    } else if (this.isSubjectiveMode1) {
                        if (!this.currentRecordAnswer) {
                            this.showToastRes(com.zalravia.R.string.this_is_the_last_one);
                        } else {
                            if (this.checkFastClick()) {
                                return;
                            }

                            if (this.showExperienceToast) {
                                this.navigateToPracticeResult();
                                return;
                            }

                            this.savedAnswerCount = StudyDataManager.getInstance().getCurrentGroup();
                            int correctCount = AnswerRecorder.getInstance().countCorrect(this.userAnswers);
                            int wrongCount = AnswerRecorder.getInstance().countWrongAnswered(this.userAnswers);
                            this.navigateToAnswerSheet(this.exerciseType, correctCount, wrongCount, this.questions.size(), this.missionId, this.isSubjectiveQuestion(), AnswerRecorder.getInstance().buildAnswerStatusJson(this.userAnswers, this.questions), AnswerRecorder.getInstance().buildAnswerStatusJson(this.userAnswers, this.allQuestions), this.useFilteredList, AnswerRecorder.getInstance().sumElapsedTime(this.userAnswers));
                        }
                    } else {
                        this.navigateToPracticeResult();
                    }
                } else if (this.viewPager.getCurrentItem() == 0 && !this.isSettling && !this.useFilteredList) {
                    int previousPage = this.groupPageIndex - 1;
                    if (!StudyDataManager.getInstance().getLevelIds().contains(previousPage) && previousPage >= 0) {
                        this.loadQuestionPage(previousPage);
                    }
                }
                break;
            case 1:
                this.isSettling = false;
                break;
            case 2:
                this.isSettling = true;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (this.isSubjectiveMode1 && position == this.questionTotal - 1) {
            int state = this.scrollState2;
        }

        // A drag that does not move off page 0 means the user pulled before the first question, so
        // a toast tells them.
        if (position == 0 && this.isScrollingStart && positionOffsetPixels == 0) {
            this.showToast("已经是第一题啦");
        }

    }

    @Override
    public void onStop() {
        // Saves video progress and pauses the explanation player before the activity stops.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.markVideoWatched();
            this.pagerAdapter.pauseAnalysisPlayer();
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialog.refreshSurface();
        }

        // When offline with a pending batch stored, onRestart warns about the network.
        if (NetworkUtils.isConnected()) {
            if (!this.exitRequested && !this.isResultNavigated) {
                boolean sheetShown = this.resultShown;
            }
        } else if (new ExerciseAnswerStore().getPendingBatchJson() != null) {
            this.needsNetworkCheck = true;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to a new-topic question hides loading and changes the button label.
        if (this.newTopicLayout.getVisibility() == View.VISIBLE) {
            this.hideLoading();
            this.newTopicButton.setText(com.zalravia.R.string.new_topic_update);
        }

        if (this.needsNetworkCheck) {
            this.showNoNetworkToast();
            this.needsNetworkCheck = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (this.draftDialog != null && this.draftDialog.isShowing()) {
            this.draftDialog.dismiss();
            this.draftDialog = null;
        }

        if (this.uploadLoadingDialog != null) {
            this.uploadLoadingDialog.dismiss();
        }

        // Loaded group ids are shared through StudyDataManager and cleared here, so the next
        // session loads its groups again.
        StudyDataManager.getInstance().getLevelIds().clear();
        if (this.errorSubscription != null) {
            this.errorSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // Two sticky string subscriptions; only the second one acts, through handleErrorEvent, and
        // the first is handed to DisposableManager in onDestroyHook.
        this.dataSubscription = RxBus.getInstance().toObservableWithSticky(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String data) throws Exception {
                data.equals("QUESTION_PRACTICE_FINISH");
            }
        });
        this.errorSubscription = RxBus.getInstance().toObservableWithSticky(String.class).subscribe(data -> YQExerciseActivity.this.handleErrorEvent(data));
    }

    /**
     * This error event uploads the current answers again through submitExercise.
     */
    private void handleErrorEvent(String errorType) throws Exception {
        if (errorType.equals("QUESTION_PRACTICE_ERROR_684")) {
            this.submitExercise();
        }

    }

    @Override
    public void onAnswerRecorded() {
        super.onAnswerRecorded();
        Injection.provideMapFunctionRepository().addPendingExercise(this.missionId, this.realLevelId, this.exerciseType, this.userAnswers, this.buildStatsJson(), this.buildAnswerArray());
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        DisposableManager.addDisposableSafely(this.dataSubscription);
        DelayedTrigger timerHelper = this.timerHelper;
        if (timerHelper != null) {
            timerHelper.cancel();
        }

    }

    @Override
    public String getSceneName() {
        return this.getString(com.zalravia.R.string.knowledge_name, this.levelName3);
    }

    @Override
    protected void updateTitleIndex(int position) {
        if (this.questions.size() < this.questionCount2 && !this.useFilteredList && !this.skipNextPageCheck) {
            if (position > this.questionCount2) {
                position = this.questionCount2;
            } else {
                int group = (StudyDataManager.getInstance().getCurrentGroup() * 100 + position) / 100;
                if (group != 0) {
                    position = position % 100 + group * 100;
                }
            }

            position -= FLAG_ONE;
            this.currentIndex = position;
            this.setRankText(position + FLAG_ONE, this.questionCount2);
        } else {
            this.skipNextPageCheck = false;
            this.currentIndex = position - FLAG_ONE;
            super.updateTitleIndex(position);
            this.setRankText(position, this.pageCount);
        }

        // The first question shows the level name as a large title cut to 5 units; any other
        // question shows its rank.
        if (this.currentIndex == 0) {
            try {
                this.setTextTitleText(this.map.getChapterById(this.chapterId).getLevelById(this.levelId4).getName());
            } catch (Exception ex) {
            }

            this.setTextTitleSize(18.0F);
            this.truncateTitle(5);
        } else {
            this.setTextTitleSize(13.0F);
            this.setTitleSingleLine();
            this.setRankText(this.currentIndex + FLAG_ONE, this.getQuestionCount());
        }

    }

    @Override
    protected int getQuestionCount() {
        // Normal mode counts the whole level, and wrong-question mode counts what the base class
        // reports.
        return !this.useFilteredList ? this.questionCount2 : super.getQuestionCount();
    }

}
