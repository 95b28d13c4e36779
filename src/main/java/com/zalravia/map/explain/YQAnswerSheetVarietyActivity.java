/*
 * Shows a grid answer sheet for a question list handed in by intent and, when allowed, submits the
 * answers. onCreate picks the list from one of two extras or StudyDataManager, then wires the grid
 * and the submit button. onClick routes by FROM_TYPE to one submit method. Each successful submit
 * stores what its result screen reads, opens that screen by route, sets result 0 and finishes. A
 * tap on a cell returns its index, back returns result 4, and a mock exam only hands back its used
 * time.
 */
package com.zalravia.map.explain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.cache.HomeworkDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQLessonPersonalUtil;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeRandomSetBean;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer sheet of a paper, a random practice or a reviewed exercise: one numbered cell per
 * question, coloured by its answer state. A tap hands the index back (result 3, QUESTION_INDEX);
 * back returns to the questions (result 4). Before the answers are finished (IS_ANSWER_FINISHED
 * false) the sheet also submits them: a paper through exam/submit, after which its log opens on
 * the result page, a random practice (FROM_TYPE 27) through the random practice submit; the caller
 * then closes (result 0). A level test (FROM_TYPE 23) is submitted at any time, as its time-out
 * does, and its result page opens. A mock exam (FROM_TYPE 13) submits itself: the sheet hands back the
 * seconds its objective part took (result OK, use_time). A course homework (FROM_TYPE 14) is
 * submitted through homework/submit and its result page opens.
 */
@Route(path = "/explain/variety_answer_sheet")
public class YQAnswerSheetVarietyActivity extends YQBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * These are the FROM_TYPE values this sheet treats apart; any other value, including the
     * default 0, is submitted as a paper by submitExam.
     */
    private static final int FROM_MOCK_EXAM = 13;
    private static final int FROM_HOMEWORK = 14;
    private static final int FROM_LEVEL_TEST = 23;
    private static final int FROM_RANDOM_PRACTICE = 27;
    private int fromType;
    private int missionId;
    private ArrayList<YQQuestion> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet_variety);
        initToolbarTitle();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        fromType = getIntent().getIntExtra("FROM_TYPE", 0);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        // The list comes from the first source that is not null: INTENT_EXAM_QUESTIONS, then
        // ERROR_QUESTION_TO_MISTAKE_EXPLAIN, then StudyDataManager's filtered questions.
        questions = getIntent().getParcelableArrayListExtra("INTENT_EXAM_QUESTIONS");
        if (questions == null) {
            questions = getIntent().getParcelableArrayListExtra("ERROR_QUESTION_TO_MISTAKE_EXPLAIN");
        }
        if (questions == null) {
            questions = StudyDataManager.getInstance().getFilteredQuestions();
        }
        if (questions == null) {
            showToast(R.string.unknown_error);
            finish();
            // Returning here keeps the rest of onCreate from working on a null list.
            return;
        }
        String title = getIntent().getStringExtra("TITLE_NAME");
        ((TextView) findViewById(R.id.text_level_name)).setText(TextUtils.isEmpty(title) ? getIntent().getStringExtra("LEVEL_NAME") : title);
        boolean finished = getIntent().getBooleanExtra("IS_ANSWER_FINISHED", true);
        TextView submitView = findViewById(R.id.btn_submit);
        // IS_ANSWER_FINISHED defaults to true, which hides the button unless this is a level test.
        // For example, a finished sheet with FROM_TYPE 23 still shows it, but a finished sheet
        // with FROM_TYPE 27 does not.
        submitView.setVisibility(finished && fromType != FROM_LEVEL_TEST ? View.GONE : View.VISIBLE);
        submitView.setOnClickListener(this);

        YQAnswerSheetAdapter adapter = new YQAnswerSheetAdapter(this);
        adapter.setScoreMode(finished);
        adapter.setMode(fromType);
        adapter.setItems(questions);
        GridView gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("QUESTION_INDEX", position);
        // Result code 3 carries the tapped grid position in QUESTION_INDEX.
        setResult(3, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back replaces the default result: it always reports code 4 with an empty intent.
        setResult(4, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // When checkFastClick returns true, the tap is ignored before any loading is shown or any
        // request is sent.
        if (checkFastClick()) {
            return;
        }
        // A mock exam is not submitted here; the sheet only computes the time used and returns it
        // with RESULT_OK.
        if (fromType == FROM_MOCK_EXAM) {
            // The objective part's answer length less its time left; in the subjective part the time kept.
            long useTime = getIntent().getBooleanExtra("SUBJECTIVE_FINISHED", false) ? getIntent().getLongExtra("ANSWER_USETIME", 0)
                    : getIntent().getLongExtra("ANSWER_LENGTH", 0) - getIntent().getLongExtra("LEFT_TIME", 0);
            // Objective case example: ANSWER_LENGTH 3600 and LEFT_TIME 1200 give a use_time of
            // 2400. Once SUBJECTIVE_FINISHED is true, ANSWER_USETIME is passed on unchanged.
            setResult(RESULT_OK, new Intent().putExtra("use_time", useTime));
            finish();
            return;
        }
        // Loading is shown once for all four submits. Each success path dismisses it before
        // navigating, and failures go to handleApiError.
        showLoading();
        if (fromType == FROM_RANDOM_PRACTICE) {
            submitRandomPractice();
        } else if (fromType == FROM_LEVEL_TEST) {
            submitLevelTest();
        } else if (fromType == FROM_HOMEWORK) {
            submitHomework();
        } else {
            submitExam();
        }
    }

    private void submitExam() {
        final JSONObject body;
        // Malformed JSON, or a NullPointerException while reading the extra, ends the submit with
        // a toast before any request is sent.
        try {
            body = new JSONObject(getIntent().getStringExtra("INTENT_EXAM_SUBMIT"));
        } catch (JSONException | NullPointerException e) {
            dismissLoading();
            showToast(R.string.exception_data);
            return;
        }
        // optInt gives 0 when exam_id is absent, and optJSONObject gives null when data is absent
        // or not an object; both are sent as they are.
        final int examId = body.optInt("exam_id");
        final YQMapFunctionDataSource repository = Injection.provideMapFunctionRepository();
        repository.getExamSubmit(examId, body.optJSONObject("data"), new YQResponseCallback() {
            @Override
            public void onSuccess() {
                // The exam log is fetched with the same examId, and only after the submit call has
                // succeeded.
                repository.getExamLog(examId, new YQMapFunctionDataSource.GetExamLogCallback() {
                    @Override
                    public void onExamLogLoaded(YQExamLogModel data) {
                        dismissLoading();
                        openExamResult(data);
                    }

                    @Override
                    public void onDataNotAvailable(ApiException error) {
                        handleApiError(YQAnswerSheetVarietyActivity.this, error);
                    }
                });
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQAnswerSheetVarietyActivity.this, e);
            }
        });
    }

    /**
     * The result page reads the log from StudyDataManager's tag; the plan B page needs both
     * knowledge lists in it.
     */
    private void openExamResult(YQExamLogModel examLog) {
        try {
            // Gson turns the log into JSON, which is parsed back and stored as a string tag. If
            // parsing fails, the tag is not set and the result page still opens.
            StudyDataManager.getInstance().setTag(new JSONObject(YQGsonUtils.toJson(examLog)).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The questions are stored and persisted alongside the tag.
        StudyDataManager.getInstance().setAndPersistQuestions(questions);
        // Plan B is chosen only when the log's data and both of its knowledge lists are non-null;
        // empty lists still count.
        boolean planB = examLog.getData() != null && examLog.getData().getKnowledgeList() != null
                && examLog.getData().getKnowledgeRootList() != null;
        // ANSWER_LENGTH from this intent is forwarded under the key ANSWER_LENTH, and
        // INTENT_EXTRA_STRING is passed through unchanged.
        ARouter.getInstance().build(planB ? "/exam/result_plan_b" : "/exam/result")
                .withString("INTENT_FORWARD_TAG", "YQAnswerSheetVarietyActivity")
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", fromType)
                .withString("INTENT_EXTRA_STRING", getIntent().getStringExtra("INTENT_EXTRA_STRING"))
                .withLong("ANSWER_LENTH", getIntent().getLongExtra("ANSWER_LENGTH", 0))
                .navigation();
        // Result 0 here matches the end of every successful submit in this class except the mock
        // exam's.
        setResult(0, new Intent());
        finish();
    }

    /** Submits the level test as its own time-out does, then opens its result with the test's extras. */
    private void submitLevelTest() {
        // The chapter and level ids come from REAL_CHAPTER_ID and REAL_LEVEL_ID, each 0 when
        // missing. They are sent with the questions and the parcelable INTENT_EXAM_LEVEL_DETAILS.
        Injection.provideLessonRepository().immerseExerciseSubmit(missionId, getIntent().getIntExtra("REAL_CHAPTER_ID", 0),
                getIntent().getIntExtra("REAL_LEVEL_ID", 0), questions, getIntent().getParcelableExtra("INTENT_EXAM_LEVEL_DETAILS"),
                new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        // Unlike the paper path, the questions are only set in StudyDataManager,
                        // not passed to setAndPersistQuestions.
                        StudyDataManager.getInstance().setQuestions(questions);
                        // All incoming extras are forwarded. FROM_TYPE is then put again as the
                        // boolean true, replacing the int under that key in the route's bundle.
                        ARouter.getInstance().build("/detail/pay_mission_test_result").with(getIntent().getExtras())
                                .withBoolean("FROM_TYPE", true).navigation();
                        setResult(0, new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleApiError(YQAnswerSheetVarietyActivity.this, e);
                    }
                });
    }

    /**
     * Submits the homework as its answer screen's time-out does (the server's time as its end, the
     * seconds the screen hands over as INTENT_COURSE_NAME; a study plan's paper by its scene), then
     * opens its result as that screen does.
     */
    private void submitHomework() {
        // HOMEWORK_ID defaults to 0. It is used both for the plain submit and for clearing the
        // local answers on success.
        final int homeworkId = getIntent().getIntExtra("HOMEWORK_ID", 0);
        // The end time is the server time in seconds, taken when the submit starts.
        long endTime = TimeUtils.getInstance().getServerTimeSeconds();
        long usedSeconds = getIntent().getLongExtra("INTENT_COURSE_NAME", 0);
        // One callback serves both submit routes, so the result screen opens the same way
        // whichever repository method was used.
        YQICourseCallback<YQHomework> callback = new YQICourseCallback<YQHomework>() {
            @Override
            public void onSuccess(YQHomework result) {
                dismissLoading();
                // Locally saved answers for this homework are cleared only after the server has
                // accepted it.
                new HomeworkDao().clearAnswers(homeworkId);
                StudyDataManager.getInstance().setHomework(result);
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOMEWORK_DETAIL", result);
                ARouter.getInstance().build("/homework/object_result").with(bundle)
                        .withInt("FROM_TYPE", FROM_HOMEWORK).withLong("ANSWER_LENTH", getIntent().getLongExtra("ANSWER_LENGTH", 0))
                        .withBoolean("INTENT_FROM_FORWORD", true)
                        .withBoolean("INTENT_IS_BOUGHT", getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false))
                        .withString("COURSE_HOME_WORK_END_TIME", getIntent().getStringExtra("COURSE_HOME_WORK_END_TIME"))
                        .withInt("COURSE_HOME_WORK_TYPE", getIntent().getIntExtra("COURSE_HOME_WORK_TYPE", 0))
                        .withBoolean("INTENT_FROM_LESSON_PERSONAL", getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false))
                        .navigation();
                // The homework event is posted after navigation starts and before this sheet
                // finishes.
                EventPublisher.getInstance().postHomework(result);
                setResult(0, new Intent());
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                handleApiError(YQAnswerSheetVarietyActivity.this, e);
            }
        };
        // When INTENT_FROM_LESSON_PERSONAL is true, the submit goes by the scene id, scene key and
        // plan detail id from YQLessonPersonalUtil. Otherwise, the homework id and the
        // INTENT_IS_BOUGHT flag go to setObjectHomeworkSubmit.
        if (getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false)) {
            YQLessonPersonalUtil util = YQLessonPersonalUtil.INSTANCE;
            Injection.provideLessonRepository().submitByScene(util.getSceneId(), util.getSceneKey(), questions, endTime,
                    usedSeconds, util.getPlanDetailId(), callback);
        } else {
            Injection.provideLessonRepository().setObjectHomeworkSubmit(homeworkId, questions, endTime,
                    getIntent().getBooleanExtra("INTENT_IS_BOUGHT", false), usedSeconds, callback);
        }
    }

    private void submitRandomPractice() {
        // The saved random practice settings for this mission supply the level id, the
        // new-question and part-knowledge flags and, for the result page, the question limit.
        final YQKnowledgeRandomSetBean config = QuestionDatabase.getInstance().loadRandomExerciseSet(missionId);
        final JSONArray answers;
        try {
            // This is parsed after the settings are loaded; a failure here ends with a toast, as
            // on the paper path.
            answers = new JSONArray(getIntent().getStringExtra("INTENT_RANDOM_SUBMIT"));
        } catch (JSONException | NullPointerException e) {
            dismissLoading();
            showToast(R.string.exception_data);
            return;
        }
        // ANSWER_LENGTH, 0 when missing, is sent to the result page as use_time after narrowing to
        // int.
        final long useTime = getIntent().getLongExtra("ANSWER_LENGTH", 0);
        Injection.provideMapLevelRepository().getRandomPracticeSubmit(missionId, config.getRealLevelId(), answers,
                getIntent().getIntExtra("INTENT_SUBMIT_ID", 0), config.getOnlyNewQuestion(), config.getPartKnowledge(),
                new YQMapLevelDataSource.GetUserSubmit2Callback() {
                    @Override
                    public void onUserSubmit2Loaded(YQMap data) {
                        dismissLoading();
                        // CORRECT_COUNT is computed by AnswerRecorder from the same answers array
                        // that was submitted.
                        ARouter.getInstance().build("/random/result_plan_b").withInt("MISSION_ID", missionId)
                                .withInt("QUESTION_COUNT", config.getLimit()).withInt("INTENT_ONLY_NEW_QUESTION", config.getOnlyNewQuestion())
                                .withInt("INTENT_IS_ALL_LEVEL", config.getPartKnowledge()).withInt("use_time", (int) useTime)
                                .withInt("CORRECT_COUNT", AnswerRecorder.getInstance().countCorrectFlags(answers)).navigation();
                        setResult(0, new Intent());
                        finish();
                    }

                    @Override
                    public void onDataNotAvailable(ApiException error) {
                        handleApiError(YQAnswerSheetVarietyActivity.this, error);
                    }
                });
    }
}
