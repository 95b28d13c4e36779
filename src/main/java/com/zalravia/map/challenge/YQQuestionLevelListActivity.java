/*
 * Shows a chapter's levels in a two-column grid and opens a question challenge, a study-card list
 * or a ranking list for the tapped level. Intent extras pick the mission, chapter and level.
 * initData resolves them against YQUserMaps and finishes the screen if the map is missing or the
 * chapter has no levels. Tapping challenge records the tapped level, requests its questions,
 * persists them through StudyDataManager and routes to a question screen with request code 5. When
 * that screen returns, onActivityResult reloads the chapter into the list shared with the adapter.
 * When privacy consent is needed, a challenge first goes through a user-log check and a one-key or
 * dialog login, then makes the same request.
 */
package com.zalravia.map.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.MapFeedbackDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;
import com.zalravia.map.card.YQStudyCardListActivity;
import com.zalravia.map.card.YQStudyCardListActivityPlanB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Route(path = "/level/question_list")
public class YQQuestionLevelListActivity extends YQBaseActivity {
    /**
     * Filled from the question screen's result extra, falling back to selectedLevelId when that
     * extra is absent.
     */
    private int returnedLevelId;
    private int missionId;
    private int chapterId;
    private int levelId;
    /**
     * Copied from selectedLevel just before each question request and forwarded as REAL_LEVEL_ID
     * when navigating.
     */
    private int realLevelId;
    /**
     * Holds the last loaded query; navigateToQuestion reads its submit id, so navigation must wait
     * until a load has stored it.
     */
    private YQQuestionQueryModel questionQueryModel;
    private YQMap map;
    private YQChapter chapter;
    /**
     * The adapter receives this same list instance, so clearing and refilling it changes what the
     * grid shows once notifyDataSetChanged runs.
     */
    private List<YQLevel> levelList = new ArrayList<>();
    private RecyclerView recyclerView;
    private YQQuestionLevelListAdapter adapter;
    /**
     * Set together with selectedLevel on every child click, before any branch; the asynchronous
     * login and query callbacks read both later.
     */
    private int selectedLevelId;
    private YQLevel selectedLevel;
    private int lastChallengeLevelId = 1;
    /**
     * Decided from the first level alone; it makes startStudyCard pass only the course id.
     */
    private boolean isType3Chapter;
    private int selectedPosition = 0;

    /**
     * Maps play time and stars to 0 to 3: no elapsed time gives 0 whatever the stars, 3 or more
     * stars give 3, 1 or 2 stars give 2, and a played level with 0 stars gives 1. For example,
     * elapsed 40 with star 1 returns 2.
     */
    private int computeStarCount(YQLevel level) {
        if (level.getElapsedTime() <= 0) return 0;
        if (level.getStar() >= 3) return 3;
        if (level.getStar() >= 1) return 2;
        if (level.getElapsedTime() > 0) return 1;
        return 0;
    }

    /**
     * Shows loading and asks the level repository for page 1 of the level's questions, passing an
     * empty list; on success it stores the model, dismisses loading and hands the questions to
     * onQuestionsLoaded, which navigates.
     */
    private void queryQuestionLevel(YQLevel level) {
        showLoading();
        try {
            // A type 1 level adds its own real id; a type 2 level collects the real ids of every
            // chapter level that is not type 2.
            JSONArray levelIds = new JSONArray();
            if (level.getType() == 1) levelIds.put(level.getRealLevelId());
            else if (level.getType() == 2) {
                List<YQLevel> levels = chapter.getLevels();
                for (int i = 0; i < levels.size(); ++i) {
                    if (levels.get(i).getType() != 2) levelIds.put(levels.get(i).getRealLevelId());
                }
            }
            Injection.provideMapLevelRepository().getQuestionLevelQuery(map, new ArrayList<>(), chapter, level, 1,
                    new YQMapLevelDataSource.GetQuestionQueryCallback() {
                        @Override public void onDataNotAvailable(ApiException exception) { handleRequestError(YQQuestionLevelListActivity.this, exception); }
                        @Override public void onQuestionQueryLoaded(YQQuestionQueryModel data) {
                            questionQueryModel = data;
                            LogUtils2.logError("YQMapLevelDataSource" + data.getSubmitId());
                            dismissLoading();
                            onQuestionsLoaded(data.getQuestions());
                        }
                    });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Same flow as queryQuestionLevel, but through getQuestionQuery, which takes no list argument.
     */
    private void queryQuestions(YQLevel level) {
        showLoading();
        try {
            JSONArray levelIds = new JSONArray();
            if (level.getType() == 1) levelIds.put(level.getRealLevelId());
            else if (level.getType() == 2) {
                List<YQLevel> levels = chapter.getLevels();
                for (int i = 0; i < levels.size(); ++i) {
                    if (levels.get(i).getType() != 2) levelIds.put(levels.get(i).getRealLevelId());
                }
            }
            Injection.provideMapLevelRepository().getQuestionQuery(map, chapter, level, 1,
                    new YQMapLevelDataSource.GetQuestionQueryCallback() {
                        @Override public void onDataNotAvailable(ApiException exception) { handleRequestError(YQQuestionLevelListActivity.this, exception); }
                        @Override public void onQuestionQueryLoaded(YQQuestionQueryModel data) {
                            questionQueryModel = data;
                            LogUtils2.logError("YQMapLevelDataSource" + data.getSubmitId());
                            dismissLoading();
                            onQuestionsLoaded(data.getQuestions());
                        }
                    });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * If the mission has any user logs, login goes through the one-key path; otherwise the
     * selected level is requested at once. A failed log request does nothing, so no question
     * request follows.
     */
    private void checkUserLogs() {
        Injection.provideMapFunctionRepository().getUserLogs(missionId, new YQMapFunctionDataSource.GetUserLogCallback() {
            @Override public void onUserLogsLoaded(List<YQUserLogsModel.Logs> logs) {
                if (logs != null && logs.size() > 0) checkOneKeyLogin();
                else { realLevelId = selectedLevel.getRealLevelId(); queryQuestionLevel(selectedLevel); }
            }
            @Override public void onDataNotAvailable(ApiException e) { }
        });
    }

    private void initData() {
        // Missing extras default to 0, which then fails the map or chapter lookup below.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
        levelId = getIntent().getIntExtra("LEVEL_ID", 0);

        map = YQUserMaps.getInstance().getMapById(missionId);
        if (map == null) { finish(); return; }

        chapter = map.getChapterById(chapterId);
        if (chapter == null || chapter.getLevels() == null || chapter.getLevels().isEmpty()) {
            showToast(R.string.level_broken);
            finish();
            return;
        }

        // A chapter whose first level is type 3 is treated as a course chapter when study cards
        // open.
        isType3Chapter = chapter.getLevels().get(0).getType() == 3;
        int lastMission = UserPreferences.getInstance().getInt2(
                "KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), 0);
        // 1 when the stored last mission equals this one, else 2; for example, stored 7 and
        // current 7 gives 1.
        int hasLastLearn = lastMission != missionId ? 2 : 1;

        trackPageEvent("real_chapter_id", chapter.getRealChapterId());
        trackPageEvent("map_id", missionId);
        trackPageEvent("has_last_learn", hasLastLearn);
        trackPageEvent("level_challenge_ab_mode", 0);

        // Runs only after validation, so setupList may assume a non-null chapter with at least one
        // level.
        setupList();
    }

    private void setupList() {
        initToolbarTitle();
        initActionBar();

        // setContentView in onCreate must run first, or this lookup finds no view.
        recyclerView = findViewById(R.id.pager_level_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        levelList.clear();
        levelList.addAll(chapter.getLevels());
        adapter = new YQQuestionLevelListAdapter(missionId, chapter, levelList, isTestEnv, this);
        recyclerView.setAdapter(adapter);
        // Both card buttons share this listener. The selection is stored before branching, so
        // every later path, including asynchronous ones, works on the tapped level.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                int id = view.getId();
                selectedLevel = levelList.get(position);
                selectedLevelId = levelList.get(position).getId();

                if (id == R.id.tv_challenge) {
                    // When consent is needed, the request goes through checkUserLogs and the guide
                    // preference below is left unchanged.
                    if (needsPrivacyConsent()) { checkUserLogs(); return; }
                    selectedPosition = position;
                    realLevelId = selectedLevel.getRealLevelId();
                    queryQuestionLevel(selectedLevel);

                    // Persisting the flag keeps the guide image hidden on later visits too,
                    // because the adapter reads this preference when it is built.
                    UserPreferences.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE_GUIDE", true);
                    adapter.setShowChallengeGuide(true);
                    adapter.notifyDataSetChanged();

                } else if (id == R.id.tv_learn) {
                    // Request code 997 marks this intercept; the learn action is dropped rather
                    // than resumed here.
                    if (needsPrivacyConsent()) { interceptBasicWithActivity(YQQuestionLevelListActivity.this, 997); return; }
                    // Type 2 levels open the ranking list; all other types open study cards.
                    if (selectedLevel.getType() == 2) startRanking(missionId, chapterId, selectedLevelId);
                    else startStudyCard(missionId, isType3Chapter, selectedLevel, selectedLevelId, position);
                }
            }
        });

        scrollToLastLearned(missionId);
    }

    /**
     * If the current screen type is in the configured H5 list, it routes to the test or civil
     * question page according to isTestEnv; otherwise it routes to the detail question page. Both
     * routes use request code 5, which onActivityResult handles.
     */
    private void navigateToQuestion(int chapterId, String chapterName, int levelId, int missionId, int levelType, int realLevelId) {
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getScreenType())) {
            ARouter.getInstance()
                    .build(isTestEnv ? "/challenge/question" : "/challenge/civil_question")
                    .withString("INTENT_FORWARD_TAG", "YQLevelListActivity")
                    .withInt("CHAPTER_ID", chapterId)
                    .withString("CHAPTER_NAME", chapterName)
                    .withInt("LEVEL_ID", levelId)
                    .withInt("MISSION_ID", missionId)
                    .withInt("LEVEL_TYPE", levelType)
                    .withInt("REAL_LEVEL_ID", realLevelId)
                    .withInt("INTENT_SUBMIT_ID", questionQueryModel.getSubmitId())
                    .navigation(this, 5);
            return;
        }
        ARouter.getInstance()
                .build("/challenge_detail/question")
                .withString("INTENT_FORWARD_TAG", "YQLevelListActivity")
                .withInt("CHAPTER_ID", chapterId)
                .withString("CHAPTER_NAME", chapterName)
                .withInt("LEVEL_ID", levelId)
                .withInt("MISSION_ID", missionId)
                .withInt("LEVEL_TYPE", levelType)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("INTENT_SUBMIT_ID", questionQueryModel.getSubmitId())
                .navigation(this, 5);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because setupList looks up the RecyclerView.
        setContentView(R.layout.activity_question_level_list);

        trackPageEvent("page_id", 500);
        initData();
    }

    /**
     * Reads a stored "a,b" value keyed by user id, mission id and a fixed suffix, and scrolls to
     * the first level whose id equals b. For example, "3,42" scrolls to the index of level id 42;
     * with no match, nothing scrolls.
     */
    public void scrollToLastLearned(int missionId) {
        String key = UserSession.getInstance().getId() + missionId + "KEY_CHALLENGE_QUESTION_BEFORE";
        String value = UserPreferences.getInstance().getString2(key, null);
        if (TextUtils.isEmpty(value)) return;
        String[] parts = value.split(",");
        int unused = Integer.parseInt(parts[0]);
        int lastLevelId = Integer.parseInt(parts[1]);
        for (int i = 0; i < chapter.getLevels().size(); ++i) {
            if (chapter.getLevels().get(i).getId() == lastLevelId) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Runs only when the network is connected and a type 1 reminder is due, and shows the dialog
     * only when the returned feedback list is not empty.
     */
    private void showMapFeedback() {
        if (!NetworkUtils.isConnected()) return;
        if (!StudyDataManager.getInstance().isDueForReminder(1)) return;

        Injection.provideMapFunctionRepository().getMapFeedback(1, new YQMapFunctionDataSource.GetMapFeedbackCallback() {
            @Override public void onDataNotAvailable(ApiException e) { handleRequestError(YQQuestionLevelListActivity.this, e); }
            @Override public void onMapFeedbackLoaded(YQMapFeedbackModel map) {
                if (map.getMapFeedback().isEmpty()) return;
                new MapFeedbackDialog(YQQuestionLevelListActivity.this, 1, map).show();
            }
        });
    }

    /**
     * The target class depends on the card-style test flag. Course chapters pass only the course
     * id; others pass mission, real level, chapter and level ids plus the card position, with
     * chapterId taken from the field.
     */
    protected void startStudyCard(int missionId, boolean isCourse, YQLevel level, int levelId, int position) {
        Intent intent = StudyDataManager.getInstance().isLearnCardStyleTest()
                ? new Intent(this, YQStudyCardListActivityPlanB.class)
                : new Intent(this, YQStudyCardListActivity.class);
        if (isCourse) intent.putExtra("INTENT_COURSE_ID", level.getCourseId());
        else {
            intent.putExtra("MISSION_ID", missionId);
            intent.putExtra("REAL_LEVEL_ID", level.getRealLevelId());
            intent.putExtra("CHAPTER_ID", chapterId);
            intent.putExtra("CARD_POSITION", position);
            intent.putExtra("LEVEL_ID", levelId);
        }
        startActivity(intent);
    }

    /**
     * Started without a request code, so returning from the ranking list does not reach
     * onActivityResult's refresh.
     */
    protected void startRanking(int missionId, int chapterId, int levelId) {
        Intent intent = new Intent(this, YQRankingListActivity.class);
        intent.putExtra("INTENT_FORWARD_TAG", "YQLevelListActivity");
        intent.putExtra("MISSION_ID", missionId);
        intent.putExtra("CHAPTER_ID", chapterId);
        intent.putExtra("LEVEL_ID", levelId);
        startActivity(intent);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the question screen's return, sent with code 5, refreshes the grid.
        if (requestCode == 5) {
            if (data != null) returnedLevelId = data.getIntExtra("LEVEL_ID", selectedLevelId);
            // 0 is Activity.RESULT_CANCELED, and only that result triggers the feedback prompt.
            if (resultCode == 0) showMapFeedback();

            // The map and chapter are read again from YQUserMaps so the grid shows their current
            // level data.
            map = YQUserMaps.getInstance().getMapById(missionId);
            if (map == null) { finish(); return; }
            chapter = map.getChapterById(chapterId);
            // Cleared before the check, so a broken chapter leaves the list empty while the screen
            // finishes.
            levelList.clear();
            if (chapter == null || chapter.getLevels() == null || chapter.getLevels().isEmpty()) {
                showToast(R.string.level_broken);
                finish();
            } else {
                levelList.addAll(chapter.getLevels());
                // Reloads the stored before-level marker so the refreshed cards show it on the
                // right level.
                adapter.loadBeforeLevelId(missionId);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds the intercept login dialog with source 38 and request code 998; its next callback
     * requests the selected level. commitAllowingStateLoss lets the transaction commit even after
     * the activity state has been saved.
     */
    private void showLoginDialog() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog loginDialog = new YQInterceptLoginDialog();
        loginDialog.setInterceptSource(38);
        loginDialog.setPageParams(pageTracker.getParams());
        loginDialog.setLoginRequestCode(998);
        loginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override public void onNext() { realLevelId = selectedLevel.getRealLevelId(); queryQuestionLevel(selectedLevel); }
        });
        tx.add(loginDialog, "InterceptLoginDialog");
        tx.commitAllowingStateLoss();
    }

    private void onQuestionsLoaded(ArrayList<YQQuestion> questions) {
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        // An empty chapter name is replaced by invalidDataMessage before it is passed as
        // CHAPTER_NAME.
        navigateToQuestion(chapterId, TextUtils.isEmpty(chapter.getName()) ? invalidDataMessage : chapter.getName(),
                selectedLevelId, missionId, selectedLevel.getType(), realLevelId);
    }

    private void checkOneKeyLogin() {
        // Without a page tracker there are no page params to send, so login is skipped and no
        // question request follows.
        if (pageTracker == null) return;
        YQQuestionLevelListActivity self = this;
        OneKeyLoginManager.getInstance().loginWithOneKeyType(this,
                pageTracker.getParams(),
                "SY_ONE_KEY_TYPE_NO_BLOCK",
                38,
                998,
                new OneKeyLoginManager.OneKeyListener() {
                    @Override public void onSuccess2(int resultCode) {
                        // Only result code 1 continues to the question request; other results and
                        // failures do nothing here.
                        if (resultCode == 1) { realLevelId = selectedLevel.getRealLevelId(); queryQuestionLevel(selectedLevel); }
                    }
                    @Override public void onFailure2(int resultCode) { }
                }, self::showLoginDialog);
    }
}
