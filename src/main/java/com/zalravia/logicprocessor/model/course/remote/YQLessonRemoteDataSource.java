/*
 * Sends lesson, homework, note, exam-level and ranking requests to the server. Most methods build
 * or receive a JSONObject, turn it into a RequestBody through YQRetrofitHelper, and run the
 * YQCourseApiService call with a YQBaseObserver that forwards the outcome to the callback. A few
 * methods do more than forward: getCourseNotes caches the fetched notes in one of two stores
 * chosen by record id length, getUserLevelRank shapes the rank list with a locally built YQLevel,
 * and submitByScene attaches the caller's questions and results to the returned homework.
 * setObjectHomeworkSubmit runs its request through its own YQOutTimeRetrofitHelper. The class is a
 * lazily created singleton that reset can discard.
 */
package com.zalravia.logicprocessor.model.course.remote;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQOutTimeRetrofitHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.api.YQCourseApiService;
import com.zalravia.logicprocessor.model.course.api.YQCourseClassroomModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseNotesModel;
import com.zalravia.logicprocessor.model.course.api.YQHomeworkQueryModel;
import com.zalravia.logicprocessor.model.course.api.YQHomeworkSubmitModel;
import com.zalravia.logicprocessor.model.course.api.YQPayMissionData;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.homework.YQSubmitResult;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQLevelExamDetails;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQMapChapterRankModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.video.download.DownloadDatabase;
import com.zalravia.video.download.DownloadStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：课程远程仓库
 */

public class YQLessonRemoteDataSource {
    /**
     * Created once from the shared YQRetrofitHelper. setObjectHomeworkSubmit uses this same
     * service but executes it through a different helper.
     */
    private final YQCourseApiService apiService;
    /**
     * Set lazily without locking and cleared by reset.
     */
    private static YQLessonRemoteDataSource INSTANCE;

    private YQLessonRemoteDataSource() {
        apiService = YQRetrofitHelper.getInstance().create(YQCourseApiService.class);
    }

    public static YQLessonRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQLessonRemoteDataSource();
        }
        return INSTANCE;
    }


    /**
     * If a put fails, the error is only printed and the request is still sent with the keys added
     * so far.
     */
    public void examLevelDetail(int map_id, int realChapter, int realLevel, final YQICourseCallback<YQLevelExamDetails> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("map_id", map_id);
            param.put("real_chapter_id", realChapter);
            param.put("real_level_id", realLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.examLevelDetail(requestBody), new YQBaseObserver<YQLevelExamDetails>() {
            @Override
            protected void onSuccess(YQLevelExamDetails yqLevelExamDetails) {
                callback.onSuccess(yqLevelExamDetails);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * lesson must not be null, since its id and try-watch value are read to build the request.
     */
    public void getCourseClassroom(int course_id, YQLesson lesson, int vip_id, final YQICourseCallback<YQCourseClassroomModel> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("course_id", course_id);
            param.put("vip_id", vip_id);
            param.put("lesson_id", lesson.getId());
            // is_try_watch is always sent, taken as is from getIsTryWatch.
            param.put("is_try_watch", lesson.getIsTryWatch());
            // is_try is added as 1 only when isTry() is true and isUserTry() is false. Otherwise
            // the key is left out rather than sent as 0.
            if (lesson.isTry() && !lesson.isUserTry()) {
                param.put("is_try", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseClassroom(requestBody), new YQBaseObserver<YQCourseClassroomModel>() {

            @Override
            protected void onSuccess(YQCourseClassroomModel courseClassroomModel) {
                callback.onSuccess(courseClassroomModel);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * recordId must not be null, because its length is read in onSuccess to choose the note store.
     */
    public void getCourseNotes(final String recordId, final long lastSeekTime, final YQICourseCallback<List<YQCourseNote>> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("record_id", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseNotes(requestBody), new YQBaseObserver<YQCourseNotesModel>() {
            @Override
            protected void onSuccess(YQCourseNotesModel courseNotesModel) {
                // This length rule matches YQLessonLocalDataSource: a 12-character id is saved to
                // DownloadStore and an 8-character id to DownloadDatabase, so later local lookups
                // find these notes.
                if (recordId.length() > 10) {
                    DownloadStore.saveCourseNotes(recordId, courseNotesModel.getNotes());
                } else {
                    DownloadDatabase.saveCourseNotes(recordId, courseNotesModel.getNotes());
                }
                // The cache gets the full getNotes() list, while the callback gets the list
                // returned by getNotes(lastSeekTime).
                callback.onSuccess(courseNotesModel.getNotes(lastSeekTime));
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The callback receives the homework unwrapped from YQHomeworkQueryModel, not the model
     * itself.
     */
    public void getHomeworkQuery(int homeworkId, final YQICourseCallback<YQHomework> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("homework_id", homeworkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getHomeworkQuery(requestBody), new YQBaseObserver<YQHomeworkQueryModel>() {
            @Override
            protected void onSuccess(YQHomeworkQueryModel homeworkQueryModel) {
                callback.onSuccess(homeworkQueryModel.getHomework());
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The caller's JSONObject is sent as it stands, with nothing added or checked here.
     */
    public void getImmerseExerciseLevel(JSONObject param, final YQICourseCallback<YQPayMissionData> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getImmerseExerciseLevel(requestBody), new YQBaseObserver<YQPayMissionData>() {
            @Override
            protected void onSuccess(YQPayMissionData payMissionData) {
                callback.onSuccess(payMissionData);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Only course_id and the lesson's id are sent, and the response is returned as a
     * YQEnterClassRoom.
     */
    public void getLessonPdf(int course_id, YQLesson lesson, final YQICourseCallback<YQEnterClassRoom> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("course_id", course_id);
            param.put("lesson_id", lesson.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getLessonPdf(requestBody), new YQBaseObserver<YQEnterClassRoom>() {
            @Override
            protected void onSuccess(YQEnterClassRoom yqEnterClassRoom) {
                callback.onSuccess(yqEnterClassRoom);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Asks for one page of rankings beginning at rank. For example, rank 160 sends from=160 with
     * count=80. number_of_questions is never sent: it only goes into the local YQLevel used to
     * build the rank user list.
     */
    public void getUserLevelRank(int map_id, int real_chapter_id, final int real_level_id, int rank, int number_of_questions, final YQMapLevelDataSource.GetMapChapterRankCallback callback) {
        JSONObject param = new JSONObject();
        try {
            // The level is final so the anonymous observer can capture it, and it carries only the
            // question count.
            final YQLevel level = new YQLevel();
            level.setQuestions(number_of_questions);
            param.put("map_id", map_id);
            param.put("from", rank);
            // The page size is fixed at 80 whatever the caller wants.
            param.put("count", 80);
            param.put("real_chapter_id", real_chapter_id);
            param.put("real_level_id", real_level_id);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
            YQRetrofitHelper.getInstance().execute(apiService.userLevelRank(requestBody), new YQBaseObserver<YQMapChapterRankModel>() {
                @Override
                protected void onSuccess(YQMapChapterRankModel mapChapterRankModel) {
                    callback.onMapChapterRankLoaded(mapChapterRankModel.getUserRank(), mapChapterRankModel.getRankUsers(level));
                }

                @Override
                protected void onFailure(ApiException e) {

                    callback.onDataNotAvailable(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's JSON is sent unchanged, and the response body is discarded once success is
     * reported.
     */
    public void immerseExerciseSubmit(JSONObject jsonObject, final YQResponseCallback callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.immerseExerciseSubmit(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * After this the next getInstance builds a new instance, and with it a new apiService from the
     * current YQRetrofitHelper.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Sends the rating directly. YQLessonLocalDataSource instead stores the same JSON as a pending
     * entry.
     */
    public void setCourseRateClassroom(JSONObject jsonObject, final YQResponseCallback callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setCourseRateClassroom(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Each call builds a new YQOutTimeRetrofitHelper with the argument 10 and uses it, not the
     * shared helper, to format and execute the request.
     */
    public void setObjectHomeworkSubmit(JSONObject jsonObject, final YQICourseCallback<YQHomework> callback) {
        YQOutTimeRetrofitHelper outTimeRetrofitHelper = new YQOutTimeRetrofitHelper(10);
        RequestBody requestBody = outTimeRetrofitHelper.formatRequestBody(jsonObject);
        outTimeRetrofitHelper.execute(apiService.getHomeworkSubmit(requestBody), new YQBaseObserver<YQHomeworkSubmitModel>() {
            @Override
            protected void onSuccess(YQHomeworkSubmitModel yqSubmitHomeworkModel) {
                callback.onSuccess(yqSubmitHomeworkModel.getHomework());
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The callback receives the server's YQHomework with questions set to the caller's list and
     * the submit result parsed from results through YQGsonUtils. The questions and results
     * arguments are final so the observer can capture them.
     */
    public void submitByScene(JSONObject param, final ArrayList<YQQuestion> questions, final JSONObject results, final YQICourseCallback<YQHomework> callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.submitByScene(requestBody), new YQBaseObserver<YQHomework>() {
            @Override
            protected void onSuccess(YQHomework yqHomework) {
                // Any questions the server returned are replaced by the caller's list.
                yqHomework.setQuestion(questions);
                yqHomework.setSubmitResult(YQGsonUtils.fromJson(results, YQSubmitResult.class));
                callback.onSuccess(yqHomework);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Unlike the local version, course_id goes inside the JSON body. A JSONException skips the
     * request and leaves the callback uncalled.
     */
    public void updateCourseProgress(int lesson_id, int classroom_id, int course_id, boolean isFinish, int currentTime, final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lesson_id", lesson_id);
            jsonObject.put("classroom_id", classroom_id);
            jsonObject.put("is_finished", isFinish);
            jsonObject.put("course_id", course_id);
            jsonObject.put("cur_time", currentTime);
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.updateCourseProgress(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    callback.onSuccess();
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the single-argument getHomeworkQuery, except that is_try is always sent with the
     * caller's value.
     */
    public void getHomeworkQuery(int homeworkId, int isTry, final YQICourseCallback<YQHomework> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("homework_id", homeworkId);
            param.put("is_try", isTry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getHomeworkQuery(requestBody), new YQBaseObserver<YQHomeworkQueryModel>() {
            @Override
            protected void onSuccess(YQHomeworkQueryModel homeworkQueryModel) {
                callback.onSuccess(homeworkQueryModel.getHomework());
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }
}
