/*
 * Serves the map and mission data-source interface from on-device stores: error questions, cached
 * exams, favorites and exercise progress. Each read goes through the shared helper's executeRead.
 * It pairs a FlowableOnSubscribe, which builds a model from the DAOs, with a YQBaseSubscriber,
 * which forwards that model or an ApiException to the caller's callback. The write methods call
 * the DAOs directly on the calling thread and then report success. Exam reads fill in a missing
 * render mode from the question type, and exercise reads attach batched per-level stats to the
 * caller's map object in place. One lazily created instance holds the helper.
 */
package com.zalravia.logicprocessor.model.mission.local;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.QuestionStore;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.cache.ExerciseAnswerStore;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.ErrorQuestionDatabase;
import com.zalravia.logicprocessor.model.YQBaseSubscriber;
import com.zalravia.logicprocessor.model.YQLocalDataSourceHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQExamProvinceSegment;
import com.zalravia.logicprocessor.model.mission.YQExamProvinces;
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQExamListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteDetailsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLogsModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * 从本地读取数据，网络相关接口留空实现
 */
public class YQMapFunctionLocalDataSource implements YQMapFunctionDataSource {

    /**
     * Holds the one shared instance. It is volatile so that a thread passing the unsynchronized
     * null check in getInstance sees a fully constructed object.
     */
    private static volatile YQMapFunctionLocalDataSource INSTANCE;

    /**
     * Shared helper whose executeRead runs every read below. Each read pairs a FlowableOnSubscribe
     * that builds the model with a YQBaseSubscriber that hands the result or failure to the
     * caller.
     */
    private YQLocalDataSourceHelper localDataSourceHelper;

    /**
     * Private, so instances come only from getInstance. The helper is taken from its own singleton
     * once, at creation.
     */
    private YQMapFunctionLocalDataSource() {
        localDataSourceHelper = YQLocalDataSourceHelper.getInstance();
    }

    public static YQMapFunctionLocalDataSource getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check under the class lock keeps two racing first callers from each constructing
        // one.
        if (INSTANCE == null) {
            synchronized (YQMapFunctionLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQMapFunctionLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    // 更新关卡刷题进度
    private void updateMissionQuestionStats(YQMap map, YQExerciseQuestionStats stats) {
        // Copies batched exercise stats onto the map's levels in place. A null map or null stats
        // leaves the map unchanged; otherwise the total count is set first and then each level is
        // matched by real level id.
        if (map == null) {
            return;
        }
        if (stats == null) {
            return;
        }
        // 总数
        map.setAllQuestionCount(stats.getAllCount());

        // Each level scans the stats list linearly and takes the first entry whose real level id
        // equals its own, and a level with no match keeps whatever stats it already had. For
        // example, a level with real id 12 facing entries for 10, 12 and 12 gets the first 12
        // entry.
        List<YQExerciseQuestionStats.Stats> newStats = stats.getStats();
        List<YQChapter> chapters = map.getChapterData();
        for (YQChapter chapter : chapters) {
            List<YQLevel> chapterLevels = chapter.getLevels();
            for (YQLevel level : chapterLevels) {
                // A level is skipped only when both conditions hold: it is a test level and its
                // real id is 0. A test level with a nonzero id, or a zero id on another type, is
                // still matched.
                if ((level.getRealLevelId() == 0 && level.getType() == YQLevel.TYPE_TEST)) {
                    continue;
                }
                // 查找answer进度数据
                for (int i = 0; i < newStats.size(); i++) {
                    // An exception while reading one entry is printed, and the scan continues with
                    // the next entry instead of abandoning the whole update.
                    try {
                        YQExerciseQuestionStats.Stats subStats = newStats.get(i);
                        if (level.getRealLevelId() == subStats.getRealLevelId()) {
                            level.setStats(subStats);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hands the id array straight to the error database to mark those questions mastered, then
     * reports success synchronously on the calling thread.
     */
    @Override
    public void deleteErrorQuestion(int mapId, JSONArray questionIds, YQResponseCallback callback) {
        new ErrorQuestionDatabase().markQuestionsMastered(questionIds);
        callback.onSuccess();
    }

    /**
     * Resets one level's exercise for a type in three ordered steps. First it writes a pending
     * record with correct, wrong and currentIndex all 0 and empty answer arrays. Then it deletes
     * the stored answers for that type, and finally it stores current index 0 for the session
     * user. Success is reported only after all three steps.
     */
    @Override
    public void deleteExerciseData(int mapId, int realLevelId, String type, YQResponseCallback callback) {
        ExerciseAnswerStore exerciseDao = new ExerciseAnswerStore();
        try {
            JSONObject progress = new JSONObject();
            progress.put("correct", 0);
            progress.put("wrong", 0);
            progress.put("currentIndex", 0);

            JSONArray answer = new JSONArray();
            JSONArray tempAnswer = new JSONArray();
            exerciseDao.savePendingRecord(mapId, realLevelId, type, answer, progress, tempAnswer);

            exerciseDao.deleteAnswerForType(mapId, realLevelId, type);
            exerciseDao.saveCurrentIndex(mapId, realLevelId, type, 0, UserSession.getInstance().getId());
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads locally stored error questions for the given levels of a map. The level id list is
     * serialized with Gson and reparsed into an org.json array, which is the type the error
     * database query takes.
     */
    @Override
    public void getErrorDetails(int mapId, List<Integer> realLevelIds, boolean isErrorListNetworkResponse, int questionCount, GetErrorDetailsCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserErrorDetailsModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserErrorDetailsModel> emitter) {
                try {
                    YQUserErrorDetailsModel result = new YQUserErrorDetailsModel();
                    ErrorQuestionDatabase dao = new ErrorQuestionDatabase();
                    // For example, the list [3, 7] becomes the JSON array [3,7].
                    JSONArray realLevelIdStr = new JSONArray(YQGsonUtils.toJson(realLevelIds));
                    ArrayList<YQQuestion> list = dao.getQuestionsWithLevels(mapId, realLevelIdStr);
                    result.setQuestions(list);
                    emitter.onNext(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new YQBaseSubscriber<YQUserErrorDetailsModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }

            @Override
            protected void onSuccess(YQUserErrorDetailsModel model) {
                // When the caller got the list from the network, questionCount is the number it
                // expects, and a mismatch with the locally stored count is treated as no data. For
                // example, expecting 5 but finding 3 calls onDataNotAvailable, while expecting 5
                // and finding 5 delivers the model. With isErrorListNetworkResponse false, the
                // count is not compared.
                if (isErrorListNetworkResponse && questionCount != model.getQuestions().size()) {
                    callback.onDataNotAvailable(new ApiException());
                }else {
                    callback.onErrorDetailsLoaded(model);
                }
            }
        });

    }

    /**
     * Builds the error list for a map from locally stored logs. processErrorListData is called on
     * the model only after setErrorLogs has filled it.
     */
    @Override
    public void getErrorList(int mapId, GetErrorListCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserErrorListModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserErrorListModel> emitter) {
                YQUserErrorListModel result = new YQUserErrorListModel();
                ErrorQuestionDatabase dao = new ErrorQuestionDatabase();
                result.setErrorLogs(dao.loadErrorList(mapId));
                result.processErrorListData(mapId);
                emitter.onNext(result);
            }


        }, new YQBaseSubscriber<YQUserErrorListModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }

            @Override
            protected void onSuccess(YQUserErrorListModel model) {
                callback.onErrorListLoaded(model);
            }

        });
    }

    /**
     * Reads and processes the map's error logs exactly as the map-only overload above does.
     */
    @Override
    public void getErrorList(int mapId, long time, int offset, int limit, int type, GetErrorListCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserErrorListModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserErrorListModel> emitter) {
                YQUserErrorListModel result = new YQUserErrorListModel();
                ErrorQuestionDatabase dao = new ErrorQuestionDatabase();
                result.setErrorLogs(dao.loadErrorList(mapId));
                result.processErrorListData(mapId);
                emitter.onNext(result);
            }
        }, new YQBaseSubscriber<YQUserErrorListModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }

            @Override
            protected void onSuccess(YQUserErrorListModel model) {
                callback.onErrorListLoaded(model);
            }
        });
    }

    /**
     * Reads cached exams for a map, filtered by isReal. The list is wrapped in a YQExamListsModel
     * inside onSuccess, so the response model is built by the subscriber rather than by the read.
     */
    @Override
    public void getExamList(int mapId, boolean isReal, GetExamListCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<List<YQExam>>() {
            @Override
            public void subscribe(FlowableEmitter<List<YQExam>> emitter) {
                List<YQExam> data = new ExamCacheDao().getExams(mapId, isReal);
                LogUtils2.logError("-----"+data.size());
                emitter.onNext(data);
            }
        }, new YQBaseSubscriber<List<YQExam>>() {
            @Override
            protected void onSuccess(List<YQExam> model) {
                YQExamListsModel response = new YQExamListsModel();
                response.setExams(model);
                callback.onExamListLoaded(response);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }
        });
    }

    /**
     * Rebuilds a stored exam log. The log JSON is parsed with Gson, the exam's questions are
     * loaded and normalized, and the exam record is attached before the model is emitted.
     */
    @Override
    public void getExamLog(int examId, GetExamLogCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQExamLogModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQExamLogModel> emitter) {
                ExamCacheDao dao = new ExamCacheDao();
                SubjectAnswerStore subjectiveDao = new SubjectAnswerStore();
                YQExamLogModel model = YQGsonUtils.fromJson(dao.getExamLogJson(examId), YQExamLogModel.class);

                ArrayList<YQQuestion> questions = dao.getQuestions(examId);
                for (YQQuestion question : questions) {
                    // 向前兼容
                    int renderMode = question.getRenderMode();
                    // A render mode of 0 means none was stored, so one is derived from which type
                    // set contains the question's type. The sets are checked in a fixed order, the
                    // first match wins, and a type outside all five sets gets 6. For example, a
                    // type found only in MULTIPLE_SELECTION_QUESTION yields 2.
                    if (renderMode == 0) {
                        if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.getType())) {
                            question.setRenderMode(1);
                        } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.getType())) {
                            question.setRenderMode(2);
                        } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.getType())) {
                            question.setRenderMode(3);
                        } else if (YQQuestion.MATCHING_QUESTION.contains(question.getType())) {
                            question.setRenderMode(4);
                        } else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.getType())) {
                            question.setRenderMode(5);
                        } else {
                            question.setRenderMode(6);
                        }
                    }
                    // Read again so that a mode just derived above is seen. Only questions with
                    // mode 3 get their stored subjective answer loaded onto the question object.
                    renderMode = question.getRenderMode();

                    if (renderMode == 3) {
                        subjectiveDao.loadAnswer(question.getId(), 2, 1, question);
                    }
                }

                // The exam record is fetched after the question loop and set alongside the
                // questions on the parsed log model.
                YQExam exam = dao.getExam(examId);
                model.setQuestions(questions);
                model.setExam(exam);
                emitter.onNext(model);
            }
        }, new YQBaseSubscriber<YQExamLogModel>() {
            @Override
            protected void onSuccess(YQExamLogModel model) {
                callback.onExamLogLoaded(model);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }
        });
    }

    /**
     * Returns the cached province data for the named exam as the DAO gives it.
     */
    @Override
    public void getExamProvinceList(String exam, GetExamProvinceListCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQExamProvinces>() {
            @Override
            public void subscribe(FlowableEmitter<YQExamProvinces> emitter) {
                ExamCacheDao dao = new ExamCacheDao();
                YQExamProvinces model = dao.getProvinces(exam);
                emitter.onNext(model);
            }
        }, new YQBaseSubscriber<YQExamProvinces>() {
            @Override
            protected void onSuccess(YQExamProvinces model) {
                callback.onExamProvinceListLoaded(model);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }
        });
    }

    /**
     * Reads the exams cached for one exam, dimension and province segment, and wraps the list the
     * same way getExamList does.
     */
    @Override
    public void getExamProvinceSegmentList(String exam, String dimension, String provinceSegment, boolean isReal, GetExamListCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<List<YQExam>>() {
            @Override
            public void subscribe(FlowableEmitter<List<YQExam>> emitter) {
                List<YQExam> model = new ExamCacheDao().getSegmentExams(exam, dimension, provinceSegment, isReal);
                emitter.onNext(model);
            }
        }, new YQBaseSubscriber<List<YQExam>>() {
            @Override
            protected void onSuccess(List<YQExam> model) {
                YQExamListsModel response = new YQExamListsModel();
                response.setExams(model);
                callback.onExamListLoaded(response);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }
        });
    }

    /**
     * Loads an exam's questions for answering. When a province segment is given, questions are
     * returned only if that segment is stored locally; otherwise the model gets an empty list.
     * Without a segment, the questions are loaded directly.
     */
    @Override
    public void getExamQuery(int mapId, int examId, boolean isReal, YQExamProvinceSegment provinceSegment, GetExamQueryCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQExamQueryModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQExamQueryModel> emitter) {
                ExamCacheDao dao = new ExamCacheDao();
                YQExamQueryModel model = new YQExamQueryModel();

                if (provinceSegment != null) {
                    // 本地没有该省份分段时返回空题目列表
                    Object current = dao.getProvinceSegment(provinceSegment.getExam(), provinceSegment.getDimension(), provinceSegment.getProvinceSegment(), isReal);
                    // The segment lookup is used only as a presence check. Questions and the exam
                    // are read only when it found a record.
                    if (current != null) {
                        ArrayList<YQQuestion> questions = dao.getQuestions(examId);
                        for (YQQuestion question : questions) {
                            int renderMode = question.getRenderMode();
                            // Uses the same fallback mapping from type to render mode as
                            // getExamLog. No subjective answers are loaded here.
                            if (renderMode == 0) {
                                if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.getType())) {
                                    question.setRenderMode(1);
                                } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.getType())) {
                                    question.setRenderMode(2);
                                } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.getType())) {
                                    question.setRenderMode(3);
                                } else if (YQQuestion.MATCHING_QUESTION.contains(question.getType())) {
                                    question.setRenderMode(4);
                                } else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.getType())) {
                                    question.setRenderMode(5);
                                } else {
                                    question.setRenderMode(6);
                                }
                            }
                        }
                        model.setQuestions(questions);
                        // The exam record is attached only when at least one question exists, so
                        // an empty result carries no exam.
                        if (!questions.isEmpty()) {
                            model.setExam(dao.getExam(examId));
                        }
                    } else {
                        // A missing segment yields an empty, non-null question list and no exam,
                        // so callers still receive onExamQueryLoaded.
                        model.setQuestions(new ArrayList<>());
                    }
                } else {
                    // No segment filter applies here. Normalization and the exam lookup work as in
                    // the branch above.
                    ArrayList<YQQuestion> questions = dao.getQuestions(examId);
                    for (YQQuestion question : questions) {
                        int renderMode = question.getRenderMode();
                        if (renderMode == 0) {
                            if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.getType())) {
                                question.setRenderMode(1);
                            } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.getType())) {
                                question.setRenderMode(2);
                            } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.getType())) {
                                question.setRenderMode(3);
                            } else if (YQQuestion.MATCHING_QUESTION.contains(question.getType())) {
                                question.setRenderMode(4);
                            } else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.getType())) {
                                question.setRenderMode(5);
                            } else {
                                question.setRenderMode(6);
                            }
                        }
                    }
                    model.setQuestions(questions);
                    if (!questions.isEmpty()) {
                        model.setExam(dao.getExam(examId));
                    }
                }
                emitter.onNext(model);
                emitter.onComplete();
            }
        }, new YQBaseSubscriber<YQExamQueryModel>() {
            @Override
            protected void onSuccess(YQExamQueryModel model) {
                callback.onExamQueryLoaded(model);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }
        });
    }

    /**
     * Stores a submission locally. The payload wraps the exam id, the answer data and the session
     * token in one JSON object, which is saved as a string before the exam is flagged as
     * submitted.
     */
    @Override
    public void getExamSubmit(int examId, JSONObject data, YQResponseCallback callback) {
        try {
            ExamCacheDao dao = new ExamCacheDao();

            JSONObject postJson = new JSONObject();
            postJson.put("exam_id", examId);
            postJson.put("data", data);
            postJson.put("token", UserSession.getInstance().getToken());

            // Saving comes before marking, so an exam is flagged only after its payload is stored.
            // A JSONException while building the payload stops the method before either write.
            dao.saveSubmitData(examId, postJson.toString());
            dao.markSubmitted(examId);
            callback.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills per-level exercise progress into the caller's map object and emits that same object.
     * The loading flag on StudyDataManager is cleared before the read is started.
     */
    @Override
    public void getExercise(YQMap map, boolean isSubjective, GetExerciseCallback callback) {
        StudyDataManager.getInstance().setLoading(false);
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQMap>() {


            @Override
            public void subscribe(FlowableEmitter<YQMap> emitter) {
                ArrayList<Integer> levelIds = new ArrayList<>();
                List<YQChapter> chapters = map.getChapterData();
                for (YQChapter chapter : chapters) {
                    List<YQLevel> chapterLevels = chapter.getLevels();
                    for (YQLevel level : chapterLevels) {
                        // Unlike updateMissionQuestionStats, this check leaves a level out if
                        // either its real id is 0 or it is a test level, so only nonzero ids of
                        // non-test levels are queried.
                        if (level.getRealLevelId() == 0 || level.getType() == YQLevel.TYPE_TEST) {
                            continue;
                        }
                        levelIds.add(level.getRealLevelId());
                    }
                }
                ExerciseAnswerStore store = new ExerciseAnswerStore();
                // 批量获取进度
                YQExerciseQuestionStats stats = store.getExerciseStats(levelIds, isSubjective ? 1 : 0);
                updateMissionQuestionStats(map, stats);
                emitter.onNext(map);
            }
        }, new YQBaseSubscriber<YQMap>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQMap model) {
                callback.onExerciseLoaded(model);
            }
        });
    }

    /**
     * Loads the favorited questions and the favorite records for a map, through two separate
     * FavoriteDao instances, into one model.
     */
    @Override
    public void getFavoriteDetails(int mapId, GetFavoriteDetailsCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserFavoriteDetailsModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserFavoriteDetailsModel> emitter) {
                ArrayList<YQQuestion> list = new FavoriteDao().getFavoriteQuestions(mapId);
                ArrayList<YQFavorite> list2 = new FavoriteDao().getFavorites(mapId);

                YQUserFavoriteDetailsModel model = new YQUserFavoriteDetailsModel();
                model.setQuestions(list);
                model.setFavorites(list2);

                emitter.onNext(model);
            }
        }, new YQBaseSubscriber<YQUserFavoriteDetailsModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }

            @Override
            protected void onSuccess(YQUserFavoriteDetailsModel model) {
                // An empty question list is reported as no data with a new ApiException, even if
                // favorite records were found.
                if (model.getQuestions().isEmpty()) {
                    callback.onDataNotAvailable(new ApiException());
                } else {
                    callback.onFavoriteDetailsLoaded(model);
                }
            }
        });

    }

    /**
     * Loads only the favorite records, without questions.
     */
    @Override
    public void getInterviewFavoriteDetails(int mapId, GetFavoriteDetailsCallback callback) {
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQUserFavoriteDetailsModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQUserFavoriteDetailsModel> emitter) {
                ArrayList<YQFavorite> list2 = new FavoriteDao().getFavorites(mapId);
                YQUserFavoriteDetailsModel model = new YQUserFavoriteDetailsModel();
                model.setFavorites(list2);
                emitter.onNext(model);
            }
        }, new YQBaseSubscriber<YQUserFavoriteDetailsModel>() {
            @Override
            protected void onFailure(ApiException e) {
                callback.onDataNotAvailable(e);
            }

            @Override
            protected void onSuccess(YQUserFavoriteDetailsModel model) {
                // Only a null favorites list counts as no data here. An empty list still reaches
                // onFavoriteDetailsLoaded.
                if (model.getFavorites() == null) {
                    callback.onDataNotAvailable(new ApiException());
                } else {
                    callback.onFavoriteDetailsLoaded(model);
                }
            }
        });
    }

    /**
     * The answer store is created on the calling thread and captured by the read below.
     */
    @Override
    public void getQuestionExercise(int mapId, int realLevelId, String type, int printHistory, GetQuestionExerciseCallback callback) {
        final ExerciseAnswerStore exerciseDAO = new ExerciseAnswerStore();
        localDataSourceHelper.executeRead(new FlowableOnSubscribe<YQQuestionExerciseModel>() {
            @Override
            public void subscribe(FlowableEmitter<YQQuestionExerciseModel> emitter) {
                YQQuestionExerciseModel model = new YQQuestionExerciseModel();
                // Questions come from the QuestionStore singleton and saved answers from the
                // exercise store, both keyed by real level id and type.
                ArrayList<YQQuestion> data = QuestionStore.getInstance().getQuestions(realLevelId, type);
                ArrayList<YQQuestionExerciseModel.DataBean> finalData = exerciseDAO.getAnswerList(realLevelId, type);
                // questionIds mirrors the question list in order, with one id per question. With
                // no questions it stays empty.
                ArrayList<Integer> questionIds = new ArrayList<>();
                for (YQQuestion question : data) {
                    questionIds.add(question.getId());
                }
                model.setFinalData(finalData);
                model.setQuestionIds(questionIds);
                model.setQuestionList(data);
                emitter.onNext(model);
            }
        }, new YQBaseSubscriber<YQQuestionExerciseModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onDataNotAvailable(exception);
            }

            @Override
            protected void onSuccess(YQQuestionExerciseModel model) {
                callback.onQuestionExerciseLoaded(model);
            }
        });
    }

    /**
     * Reports success immediately without reading or storing anything.
     */
    @Override
    public void getUserInterviewLookAnalysis(JSONObject data, YQResponseCallback callback) {
        callback.onSuccess();
    }

    /**
     * Saves the answer array, then stores the progress's currentIndex for the session user. For
     * example, a progress with currentIndex 7 stores 7, and a progress without that key stores 0.
     */
    @Override
    public void setQuestionExercise(int mapId, int realLevelId, String deviceId, JSONArray answer, JSONObject progress, JSONArray tempAnswer) {
        ExerciseAnswerStore exerciseDao = new ExerciseAnswerStore();
        exerciseDao.saveAnswers(mapId, realLevelId, deviceId, answer);
        exerciseDao.saveCurrentIndex(mapId, realLevelId, deviceId, progress.optInt("currentIndex", 0), UserSession.getInstance().getId());
    }

    /**
     * Passes the favorite flag and all location ids to FavoriteDao with isCollected unchanged,
     * then reports success synchronously.
     */
    @Override
    public void setQuestionFavoriteOrDelete(int mapId, int realLevelId, int sectionId, int sceneId, int subSceneId, int chapterId, int levelType, int questionId, int questionType, boolean isCollected, YQResponseCallback callback) {
        new FavoriteDao().setFavorite(mapId, realLevelId, sectionId, sceneId, subSceneId, chapterId, levelType, questionId, questionType, isCollected);
        callback.onSuccess();
    }


    /**
     * This method and every following override up to getRecruitmentFavoriteDetails have empty
     * bodies, so none of their callbacks is invoked from this source.
     */
    @Override
    public void videoActiveLog(List<YQBatchBean> itemList, YQResponseCallback callback) {

    }

    @Override
    public void getRecruitmentTextBookFeedback(int parentId, int level, int progress, int quality, String content, YQResponseCallback callback) {


    }


    @Override
    public void getRecruitmentTextBookFeedbackExposure(int parentId, int level, YQResponseCallback callback) {

    }

    @Override
    public void parseFeedback(int parentId, boolean isSubjective, int level, int progress, YQResponseCallback callback) {

    }

    @Override
    public void getRecruitmentTextBookMaterial(int parentId, GetTextBookMaterialCallback callback) {

    }

    @Override
    public void parseFeedbackExposure(int parentId, int level, int progress, YQResponseCallback callback) {

    }

    @Override
    public void videoQuery(int id, GetVideoQueryCallback callback) {

    }

    @Override
    public void getUserLogs(int type, GetUserLogCallback callback) {

    }

    @Override
    public void getUserLogDetails(int id, GetLogDetailsCallback callback) {

    }

    @Override
    public void getUserLogDetails(YQUserLogsModel.Logs log, GetLogDetailsCallback callback) {

    }

    @Override
    public void getQuestionChooseAnswer(JSONArray userAnswers, GetChooseAnswerCallback callback) {

    }

    @Override
    public void getMapFeedback(int level, GetMapFeedbackCallback callback) {

    }

    @Override
    public void mapSubmitFeedback(JSONObject jsonObject, YQResponseCallback callback) {

    }

    @Override
    public void getRecruitmentFavoriteDetails(int parentId, int level, GetFavoriteDetailsCallback callback) {

    }



    /**
     * Removes one error question locally with deleteErrorKnowledgeQuestion and then
     * deleteErrorQuestionsById. It then marks the question mastered through the item array that
     * markQuestionsMastered receives.
     */
    @Override
    public void deleteErrorQuestion(int questionId, YQResponseCallback callback) {
        ErrorQuestionDatabase dao = new ErrorQuestionDatabase();
        dao.deleteErrorKnowledgeQuestion(questionId);
        dao.deleteErrorQuestionsById(questionId);

        try {
            // The id is wrapped in one item with map_id and real_level_id both 0. For question 42,
            // the array passed on is [{map_id: 0, real_level_id: 0, question_ids: [42]}].
            JSONObject itemJson = new JSONObject();
            itemJson.put("map_id", 0);
            itemJson.put("real_level_id", 0);
            JSONArray questionIds = new JSONArray();
            questionIds.put(questionId);
            itemJson.put("question_ids", questionIds);

            JSONArray array = new JSONArray();
            array.put(itemJson);

            new ErrorQuestionDatabase().markQuestionsMastered(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is reported after the try block, so it is sent even when building the item
        // fails.
        callback.onSuccess();
    }

    /**
     * Batch form of the overload above: both deletes take the whole id array, and that same array
     * becomes question_ids of a single item. For ids [5, 8], the mastered call gets one item with
     * map_id 0, real_level_id 0 and question_ids [5, 8].
     */
    @Override
    public void deleteErrorQuestion(JSONArray questionIds, YQResponseCallback callback) {
        ErrorQuestionDatabase dao = new ErrorQuestionDatabase();
        dao.deleteErrorKnowledgeQuestions(questionIds);
        dao.deleteErrorQuestionsByIds(questionIds);

        try {
            JSONObject itemJson = new JSONObject();
            itemJson.put("map_id", 0);
            itemJson.put("real_level_id", 0);
            itemJson.put("question_ids", questionIds);

            JSONArray array = new JSONArray();
            array.put(itemJson);

            new ErrorQuestionDatabase().markQuestionsMastered(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in the single-id form, success is reported whether or not the JSON item could be
        // built.
        callback.onSuccess();
    }
}
