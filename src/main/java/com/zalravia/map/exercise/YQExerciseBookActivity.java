/*
 * Shows the chapters and levels of one exercise map, chosen by the MISSION_ID extra, as an
 * expandable list, and launches a challenge screen for a chosen level. startExercise and
 * startExerciseWithOptions store the level's ids, names and flags in fields and register a load
 * listener on the given ExerciseExpandableAdapter. When that adapter delivers a question model,
 * loadModelAndLaunch saves the questions, picks the answer data and routes to the challenge with
 * request code 8. On return, onActivityResult refreshes the totals and list state, and result code
 * 101 calls continueNextExercise on the same adapter.
 */
package com.zalravia.map.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.AppMetaConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.data.cache.PracticeLevelAdapter;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/exercise/book")
public class YQExerciseBookActivity extends YQBaseActivity {
    /*
     * 主观题页面
     */
    private static final String SUBJECTIVE_PAGE_NAME = "主观题页";
    /*
     * 客观题页面
     */
    private static final String OBJECTIVE_PAGE_NAME = "客观题页";

    //map id
    private int missionId;

    /**
     * Looked up from YQUserMaps by missionId. If it is null, onCreate only shows a toast and init
     * never runs.
     */
    private YQMap map;
    //chapter id
    private int chapterId;
    /**
     * chapterId and levelId locate the chapter and level inside map. realChapterId and realLevelId
     * are forwarded to the challenge, and realLevelId also keys the pending-record lookup.
     */
    private int realChapterId;
    private String chapterName;
    //level id，单个章节下lev id
    private int levelId;
    private int realLevelId;
    private String levelName;

    /**
     * Selects the exercise set inside the level. It is also a key for pending answer records and
     * is sent as the TYPE extra.
     */
    private String exerciseType;
    private YQExerciseChapterExpandableAdapter chapterAdapter;
    //是否主观题
    private boolean isSubjective;
    private ExerciseExpandableAdapter exerciseLoader;
    private int totalTextRes; //the total string res
    private TextView totalText;
    private boolean type;
    /**
     * Sent as INTENT_IS_LAST. startExercise reuses the current value, while
     * startExerciseWithOptions overwrites it.
     */
    private boolean isLast;
    /**
     * When true, the challenge opens at index 0 instead of the stored currentIndex. startExercise
     * always passes true.
     */
    private boolean restart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_book);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        map = YQUserMaps.getInstance().getMapById(missionId);
        if (map == null) {
            showToast(R.string.unknown_error);
        } else {
            init();
        }
    }

    private void loadModelAndLaunch(YQQuestionExerciseModel dataModel) {
        ArrayList<YQQuestion> questions = dataModel.getQuestions();
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        JSONArray array;
        // A pending record for this mission, level and type takes precedence over the model's data
        // array, so a saved attempt is resumed.
        if (new PracticeLevelAdapter().hasPendingRecord(missionId, realLevelId, exerciseType)) {
            array = new PracticeLevelAdapter().getAnswerJsonArray(realLevelId, exerciseType);
        } else {
            array = dataModel.getDataArray();
        }
        JSONObject json = null;
        // The level's stats for this type go through Gson into JSON. If parsing fails, json stays
        // null and the challenge receives no CURRENT_INDEX or STATS extras.
        try {
            YQChapter yqChapter = map.getChapterById(chapterId);
            YQLevel yqLevel = yqChapter.getLevelById(levelId);
            json = new JSONObject(YQGsonUtils.toJson(yqLevel.getExerciseType(exerciseType)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        navigateToChallenge(array.toString(), missionId, map.getName(), chapterId, chapterName, levelId, levelName, realLevelId, exerciseType, json);
    }

    private void init() {
        initToolbarTitle();
        showTitleDivider();
        isSubjective = getIntent().getBooleanExtra("INTENT_IS_SUBJECTIVE_EXERCISE", false);
        type = getIntent().getBooleanExtra("PRACTICE_MODEL", false);
        setTextTitleText(getString(isSubjective ? R.string.subjective_exercise : R.string.objective_exercise));
        initActionBar();
        ExpandableListView listView = findViewById(R.id.exercise_listview);
        totalText = (TextView) findViewById(R.id.text_total);
        totalTextRes = isSubjective ? R.string.exercise_total_subjective_questions : R.string.exercise_total_objective_questions;
        totalText.setText(getString(totalTextRes, map.getTotalQuestionCount(isSubjective)));
        chapterAdapter = new YQExerciseChapterExpandableAdapter(this, map, isSubjective, type);
        listView.setAdapter(chapterAdapter);
        chapterAdapter.notifyDataSetChanged();
    }

    protected void navigateToChallenge(String exerciseData, int missionId, String missionName, int chapterId, String chapterName, int levelId, String levelName, int realLevelId,
                                       String exerciseType, JSONObject json) {
        Postcard postcard;
        // A user whose id is in the configured H5 list gets the detail_challenge route; every
        // other user gets the challenge route.
        if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getUserId())) {
            postcard = ARouter.getInstance().build("/exercise/detail_challenge");
        } else {
            postcard = ARouter.getInstance().build("/exercise/challenge");
        }
        // The exercise data is handed over through StudyDataManager's session key, not as a route
        // extra.
        if (exerciseData != null) {
            StudyDataManager.getInstance().setSessionKey(exerciseData);
        }
        postcard.withInt("MISSION_ID", missionId);
        postcard.withInt("REAL_LEVEL_ID", realLevelId);
        postcard.withString("MISSION_NAME", missionName);
        postcard.withInt("CHAPTER_ID", chapterId);
        postcard.withString("CHAPTER_NAME", chapterName);
        postcard.withInt("FROM_TYPE", isSubjective ? 15 : 19);
        postcard.withInt("LEVEL_ID", levelId);
        postcard.withString("LEVEL_NAME", levelName);
        postcard.withString("TYPE", exerciseType);
        postcard.withBoolean("INTENT_IS_LAST", isLast);
        postcard.withInt("REAL_CHAPTER_ID", realChapterId);
        if (json != null) {
            int spIndex;
            if (restart) {
                spIndex = 0;
            } else {
                spIndex = json.optInt("currentIndex");
            }
            postcard.withInt("CURRENT_INDEX", spIndex);
            postcard.withString("STATS", json.toString());
        }
        // Request code 8 is the value onActivityResult checks before refreshing the list.
        postcard.navigation(this, 8);
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            // If the map was missing at start, a second lookup is tried. If it is still missing,
            // the screen finishes and result code 101 goes unhandled.
            if (map == null) {
                map = YQUserMaps.getInstance().getMapById(missionId);
            }
            if (map != null) {
                totalText.setText(getString(totalTextRes, map.getTotalQuestionCount(isSubjective)));
                // notFirst is recomputed from the map's current state before the chapter list
                // redraws.
                chapterAdapter.setNotFirst(map.isNotFirst(isSubjective, map.getExerciseChapters(isSubjective)));
                chapterAdapter.notifyDataSetChanged();
                if (exerciseLoader != null) {
                    exerciseLoader.notifyDataSetChanged();
                }
            } else {
                finish();
                return;
            }

        }

        // Checked for any request code. It hands control to the most recently stored loader.
        if (resultCode == 101) {
            if (exerciseLoader != null) {
                exerciseLoader.continueNextExercise();
            }
        }
    }

    public void startExercise(ExerciseExpandableAdapter exerciseLoader, int chapterId, String chapterName, int realLevelId, int levelId, String levelName, String exerciseType, int realChapterId) {
        startExerciseWithOptions(exerciseLoader, chapterId, chapterName, realLevelId, levelId, levelName, exerciseType, isLast, true, realChapterId);
    }

    /**
     * 启动答题
     */
    public void startExerciseWithOptions(ExerciseExpandableAdapter exerciseLoader, int chapterId, String chapterName, int realLevelId, int levelId, String levelName, String exerciseType, boolean isLast, boolean restart, int realChapterId) {
        this.isLast = isLast;
        this.restart = restart;
        this.exerciseLoader = exerciseLoader;
        this.chapterId = chapterId;
        this.realLevelId = realLevelId;
        this.levelId = levelId;
        this.chapterName = chapterName;
        this.levelName = levelName;
        this.exerciseType = exerciseType;
        this.realChapterId = realChapterId;
        // Replaces any earlier listener on that adapter. The callback hides loading and then
        // launches with the fields set just above, so those fields must be assigned before the
        // model arrives.
        exerciseLoader.setExerciseListener(new ExerciseExpandableAdapter.ExerciseListener() {
            @Override
            public void onExerciseLoaded(YQQuestionExerciseModel dataModel) {
                hideLoading();
                YQExerciseBookActivity.this.loadModelAndLaunch(dataModel);
            }
        });
    }
}
