/*
 * Sends course, shelf, lesson-comment, protocol, homework, reminder and study-plan requests to a
 * remote service and hands the results back through callbacks. Each public method packs its
 * arguments into a JSONObject, turns it into a RequestBody with
 * YQRetrofitHelper.formatRequestBody, and passes the matching YQCourseApiService call to
 * YQRetrofitHelper.execute. A YQBaseObserver then relays onFailure and onSuccess to the caller's
 * callback. One shared instance, built lazily by getInstance and dropped by reset, holds the API
 * service. Apart from getCourseGroupQuery, an error while building the JSON is only printed and
 * the request still goes out with whatever fields were already added.
 */
package com.zalravia.logicprocessor.model.course.repository;

import android.text.TextUtils;

import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.CourseDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.CourseOneLevelBean;
import com.zalravia.logicprocessor.model.course.YQCheckAssistantModel;
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel;
import com.zalravia.logicprocessor.model.course.YQCourseGroupModel;
import com.zalravia.logicprocessor.model.course.YQCourseNoviceQueryModel;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseQueryLessonsModel;
import com.zalravia.logicprocessor.model.course.YQCourseReceiveModel;
import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQHomeworkListModel;
import com.zalravia.logicprocessor.model.course.YQRecallMessageModel;
import com.zalravia.logicprocessor.model.course.YQShelfListsModel;
import com.zalravia.logicprocessor.model.course.YQShelfQueryModel;
import com.zalravia.logicprocessor.model.course.YQStudyCalendarModel;
import com.zalravia.logicprocessor.model.course.YQStudyPlanLessons;
import com.zalravia.logicprocessor.model.course.YQStudyPlanTasks;
import com.zalravia.logicprocessor.model.course.api.YQCourseApiService;
import com.zalravia.logicprocessor.model.course.api.YQCourseHotSearchWordModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseListModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseProtocolComponentsModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseSearchIdsModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel;
import com.zalravia.logicprocessor.model.course.api.YQProtocolDataModel;
import com.zalravia.logicprocessor.model.course.api.YQProtocolnfoQueryModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseCommentCount;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseDataList;
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseEvaluation;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQCourseShowRepository {

    /**
     * Built once per repository instance in the constructor; every request method goes through it,
     * so a new service object is only made after reset clears the shared instance.
     */
    private YQCourseApiService apiService;

    /**
     * Lazily created shared instance; null until the first getInstance call and again after reset.
     */
    private static YQCourseShowRepository INSTANCE;

    /**
     * Private so the only way to get a repository is getInstance, which keeps a single apiService
     * in use.
     */
    private YQCourseShowRepository() {
        apiService = YQRetrofitHelper.getInstance().create(YQCourseApiService.class);
    }

    /**
     * Creates the repository on the first call, or on the first call after reset, and returns the
     * same object after that; the check and the assignment are not synchronized.
     */
    public static YQCourseShowRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQCourseShowRepository();
        }
        return INSTANCE;
    }

    /**
     * Sends the assistant code under "assistant_code" and passes the parsed YQCheckAssistantModel
     * or the ApiException straight to the callback.
     */
    public void getCheckAssistant(String assistantCode, YQICourseCallback<YQCheckAssistantModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("assistant_code", assistantCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserCheckAssistant(requestBody), new YQBaseObserver<YQCheckAssistantModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCheckAssistantModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Sends an empty JSON object as the body, so the request carries no parameters of its own; the
     * result goes unchanged to the callback.
     */
    public void getCheckMyCourse(YQICourseCallback<YQCourseCheckMyCourseModel> callback) {
        JSONObject jsonObject = new JSONObject();

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCheckMyCourse(requestBody), new YQBaseObserver<YQCourseCheckMyCourseModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseCheckMyCourseModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Sends the caller's JSONArray as "group_ids"; unlike the other methods, a JSONException here
     * is rethrown as a RuntimeException and no request is sent.
     */
    public void getCourseGroupQuery(JSONArray groupIds, YQICourseCallback<YQCourseGroupModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_ids", groupIds);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseGroupQuery(requestBody), new YQBaseObserver<YQCourseGroupModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseGroupModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }
    /**
     * A null list leaves the body as {} and sends the request with no "object_ids" filter.
     * Otherwise the list is serialized with Gson and parsed back into a JSONArray, so [3, 7]
     * becomes "object_ids":[3,7]. Any failure in that conversion is printed and the request is
     * still sent without the key.
     */
    public void getCourseList(List<Integer> objectIds, YQICourseCallback<YQCourseListModel> callback){
        JSONObject jsonObject = new JSONObject();
        if (objectIds != null){
           try {
                JSONArray array = new JSONArray(YQGsonUtils.toJson(objectIds));
                jsonObject.put("object_ids", array);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        getCourseList(jsonObject, callback);
    }

    /**
     * An empty or null privilege name is left out, giving a body of {}. The catch also wraps the
     * call to the shared sender, so any exception thrown while the request is being started is
     * printed and the callback is not told.
     */
    public void getCourseList(String privilege_name, YQICourseCallback<YQCourseListModel> callback){
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(privilege_name)){
                jsonObject.put("privilege_name", privilege_name);
            }

            getCourseList(jsonObject, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shared sender for the first two getCourseList overloads; it posts the prepared body and
     * relays the result or failure without changing it.
     */
    private void getCourseList(JSONObject jsonObject, YQICourseCallback<YQCourseListModel> callback){
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseList(requestBody), new YQBaseObserver<YQCourseListModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseListModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }
    /**
     * Sends exam and test_type and, on success, writes the same two values back onto the response
     * before handing it on. A caller that fires several of these requests at once can then tell
     * which exam and test type each result belongs to.
     */
    public void getCourseList(String exam, String testType, YQICourseCallback<YQCourseListModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseList(requestBody), new YQBaseObserver<YQCourseListModel>() {
            @Override
            protected void onSuccess(YQCourseListModel responseObject) {

                // Stamping happens before the callback so the caller already sees the request's
                // exam and test type on the model.
                responseObject.setExam(exam);
                responseObject.setTestType(testType);
                callback.onSuccess(responseObject);
            }

            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }
        });
    }

    /**
     * Posts an empty JSON body; the callback gets the parsed novice-query model or the failure.
     */
    public void getCourseNoviceQuery(YQICourseCallback<YQCourseNoviceQueryModel> callback) {
        JSONObject jsonObject = new JSONObject();

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseNoviceQuery(requestBody), new YQBaseObserver<YQCourseNoviceQueryModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseNoviceQueryModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Convenience overload that passes pid -1, the value the full overload treats as "no pid", so
     * the request is sent without a "pid" key.
     */
    public void getCourseOneLevelData(String level, String exam, String testType, String province,
                                      YQICourseCallback<CourseOneLevelBean> callback) {
        getCourseOneLevelData(level, exam, testType, -1, province, callback);
    }

    /**
     * level, exam and test_type are always put into the body. pid is added only when it is not -1,
     * and province only when it is non-empty, so pid 5 with province "" sends
     * {"level":…,"exam":…,"test_type":…,"pid":5}.
     */
    public void getCourseOneLevelData(String level, String exam, String testType, int pid, String province,
                                      YQICourseCallback<CourseOneLevelBean> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
            if (pid != -1) {
                jsonObject.put("pid", pid);
            }
            if (!TextUtils.isEmpty(province)) {
                jsonObject.put("province", province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseOneLevel(requestBody), new YQBaseObserver<CourseOneLevelBean>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(CourseOneLevelBean responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Sends the course id under "course_id"; the parsed YQCourseQuery goes unchanged to the
     * callback.
     */
    public void getCourseQuery(int courseId, YQICourseCallback<YQCourseQuery> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseQuery(requestBody), new YQBaseObserver<YQCourseQuery>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseQuery responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Uses the same lesson endpoint as getCourseQueryLessons but with "is_can_try" set to 1. On
     * success it hands the caller only the lesson list taken from the response, not the whole
     * model.
     */
    public void getCourseQueryCanTryLessons(int courseId, YQICourseCallback<ArrayList<YQLesson>> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("is_can_try", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseQueryLessons(requestBody), new YQBaseObserver<YQCourseQueryLessonsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseQueryLessonsModel responseObject) {
                callback.onSuccess(responseObject.getLessons());
            }
        });
    }

    /**
     * Full lesson query with "is_can_try" set to 0. segment, course, province and city are put
     * even when empty; org.json drops a key whose value is null, so a null argument leaves that
     * field out while "" is sent as an empty string.
     */
    public void getCourseQueryLessons(int courseId, String segment, String course,
                                      String province, String city, YQICourseCallback<YQCourseQueryLessonsModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("segment", segment);
            jsonObject.put("course", course);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("is_can_try", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseQueryLessons(requestBody), new YQBaseObserver<YQCourseQueryLessonsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseQueryLessonsModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Posts an empty JSON body; the receive model or the failure goes straight to the callback.
     */
    public void getCourseReceiveNotice(YQICourseCallback<YQCourseReceiveModel> callback) {
        JSONObject jsonObject = new JSONObject();

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseReceiveNovice(requestBody), new YQBaseObserver<YQCourseReceiveModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseReceiveModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * The argument is sent under "course_search_word", and "search_type" is always the fixed array
     * [0,2,3]; callers cannot change that list through this method.
     */
    public void getCourseSearchCourseList(String courseSearchId, YQICourseCallback<YQCourseSearchIdsModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_search_word", courseSearchId);
            JSONArray jsonArray = new JSONArray()
                    .put(0)
                    .put(2)
                    .put(3);
            jsonObject.put("search_type", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);

        YQRetrofitHelper.getInstance().execute(apiService.getCourseSearchCourseList(requestBody), new YQBaseObserver<YQCourseSearchIdsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseSearchIdsModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Reads the offline info for one course; updateCourseOfflineInfo writes to the related
     * endpoint with a body the caller builds.
     */
    public void getCourseUserOfflineInfo(int courseId, YQICourseCallback<YQCourseUserOfflineInfoModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseUserOfflineInfo(requestBody), new YQBaseObserver<YQCourseUserOfflineInfoModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseUserOfflineInfoModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * The list must be non-null, since the for-each loop would throw a NullPointerException that
     * the JSONException catch does not handle. An empty list sends "lesson_ids":[]. The "type"
     * filter is always the fixed array [0,1,2,3].
     */
    public void getHomeworkLists(int courseId, List<YQLesson> list, YQICourseCallback<YQHomeworkListModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray lessonIds = new JSONArray();
            // Collects only the ids, in list order; lessons [id 11, id 12] become
            // "lesson_ids":[11,12].
            for (YQLesson lesson : list) {
                lessonIds.put(lesson.getId());
            }
            jsonObject.put("course_id", courseId);
            jsonObject.put("lesson_ids", lessonIds);

            JSONArray type = new JSONArray()
                    .put(0)
                    .put(1)
                    .put(2)
                    .put(3);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.homeworkLists(requestBody), new YQBaseObserver<YQHomeworkListModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQHomeworkListModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });

    }

    /**
     * Paged search with "size" and "from" taken as given. When NetworkUtils reports no network,
     * nothing is sent and the callback is never called, so the caller gets neither success nor
     * failure.
     */
    public void getPrivilegeCourseSearch(int replenish, int isLive, String privilegeName, String course, String segment,
                                         String province, int size, int from, YQICourseCallback<YQCourseListModel> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("replenish", replenish);
                jsonObject.put("is_live", isLive);
                jsonObject.put("privilege_name", privilegeName);
                jsonObject.put("course", course);
                jsonObject.put("segment", segment);
                jsonObject.put("province", province);
                jsonObject.put("size", size);
                jsonObject.put("from", from);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getPrivilegeCourseSearch(requestBody), new YQBaseObserver<YQCourseListModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQCourseListModel responseObject) {
                    callback.onSuccess(responseObject);
                }
            });
        }
    }

    /**
     * Posts an empty JSON body and forwards the protocol data model or the failure unchanged.
     */
    public void getProtocolData(YQICourseCallback<YQProtocolDataModel> callback) {
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getProtocolData(requestBody), new YQBaseObserver<YQProtocolDataModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQProtocolDataModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });

    }

    /**
     * When there is no network, nothing is sent and the callback is never called. The response is
     * taken as a raw ResponseBody and parsed by hand instead of being mapped to a model.
     */
    public void getProtocolFormComponent(int protocolId, boolean isUpgradeProtocol, YQICourseCallback<YQCourseProtocolComponentsModel> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("protocol_id", protocolId);
                jsonObject.put("upgrade_protocol", isUpgradeProtocol);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.getProtocolFormComponent(requestBody), new YQBaseObserver<ResponseBody>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(ResponseBody responseObject) {
                    // string() reads the whole body, and an OkHttp body can be read only once. If
                    // reading or parsing fails, the error is printed and neither callback method
                    // runs.
                    try {
                        String result = responseObject.string();
                        // This local is a new object parsed from the response text and hides the
                        // request object of the same name in the enclosing method.
                        JSONObject jsonObject = new JSONObject(result);
                        YQCourseProtocolComponentsModel courseProtocolComponentsModel = new YQCourseProtocolComponentsModel();
                        // optJSONArray returns null when "components" is missing or is not an
                        // array, so the model can reach the caller with null components.
                        courseProtocolComponentsModel.setComponents(jsonObject.optJSONArray("components"));
                        callback.onSuccess(courseProtocolComponentsModel);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * protocol_id, course_id, upgrade_protocol and has_user_protocol_info are always sent. course
     * and segment are copied from targetInfoInProgress only when it is non-null and the value is
     * non-empty, so a null target info sends just the four integer fields.
     */
    public void getProtocolQuery(int protocolId, int courseId, int isUpgradeProtocol, YQTargetInfoInProgress targetInfoInProgress, int hasUserProtocolInfo, boolean isSign, boolean isNotify, YQICourseCallback<YQProtocolnfoQueryModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("protocol_id", protocolId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("upgrade_protocol", isUpgradeProtocol);
            if (targetInfoInProgress != null) {
                if (!TextUtils.isEmpty(targetInfoInProgress.getCourse())) {
                    jsonObject.put("course", targetInfoInProgress.getCourse());
                }
                if (!TextUtils.isEmpty(targetInfoInProgress.getSegment())) {
                    jsonObject.put("segment", targetInfoInProgress.getSegment());
                }
            }

            jsonObject.put("has_user_protocol_info", hasUserProtocolInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getProtocolQuery(requestBody), new YQBaseObserver<YQProtocolnfoQueryModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQProtocolnfoQueryModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Always asks for the fixed scene id set 1 through 6 under "recall_scene_ids"; the caller
     * chooses nothing.
     */
    public void getRecallMessage(YQICourseCallback<YQRecallMessageModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(1);
            array.put(2);
            array.put(3);
            array.put(4);
            array.put(5);
            array.put(6);
            jsonObject.put("recall_scene_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.recallMessage(requestBody), new YQBaseObserver<YQRecallMessageModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQRecallMessageModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Reads exam and test type from UserSession at the moment of the call, so it reflects whatever
     * the session holds then; the overload below takes them as arguments instead.
     */
    public void getShelfLists(YQICourseCallback<YQShelfListsModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", UserSession.getInstance().getExam());
            jsonObject.put("test_type", UserSession.getInstance().getTestType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getShelfLists(requestBody), new YQBaseObserver<YQShelfListsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQShelfListsModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Same endpoint as the session-based overload, but the caller supplies exam and test type, so
     * it can query shelves for something other than the current session.
     */
    public void getShelfLists(String exam, String testType, YQICourseCallback<YQShelfListsModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam", exam);
            jsonObject.put("test_type",testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getShelfLists(requestBody), new YQBaseObserver<YQShelfListsModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQShelfListsModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Sends the shelf id under "shelf_id" and relays the parsed shelf model.
     */
    public void getShelfQuery(int id, YQICourseCallback<YQShelfQueryModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shelf_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getShelfQuery(requestBody), new YQBaseObserver<YQShelfQueryModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQShelfQueryModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Sends the course id and forwards the calendar model. Any exception thrown by the caller's
     * onSuccess is caught and printed here, so it does not propagate out of the observer.
     */
    public void getStudyCalendar(int courseId, YQICourseCallback<YQStudyCalendarModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getStudyCalendar(requestBody), new YQBaseObserver<YQStudyCalendarModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQStudyCalendarModel responseObject) {
                try {
                    callback.onSuccess(responseObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The caller's JSONArray is sent as "type" without checks; a null array leaves the key out.
     */
    public void getUserCourseHotSearchWord(JSONArray type, YQICourseCallback<YQCourseHotSearchWordModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserCourseHotSearchWord(requestBody), new YQBaseObserver<YQCourseHotSearchWordModel>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseHotSearchWordModel responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Pages are 20 items wide and page numbers start at 0, so "offset" is page * 20: page 0 gives
     * offset 0 and page 3 gives offset 60. searchType is not sent in the body and only picks the
     * endpoint.
     */
    public void getVideoSearchList(int searchType, String searchWord, int page, YQICourseCallback<YQCourseSearchIdsModel> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_word", searchWord);
            jsonObject.put("size", 20);
            jsonObject.put("offset", page * 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        // A searchType of exactly 1 uses getVideoSearchList; every other value, including 0 and
        // negatives, uses getVideoGroupList with the same body.
        if (searchType == 1) {
            YQRetrofitHelper.getInstance().execute(apiService.getVideoSearchList(requestBody), new YQBaseObserver<YQCourseSearchIdsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQCourseSearchIdsModel responseObject) {
                    callback.onSuccess(responseObject);
                }
            });
        } else {
            YQRetrofitHelper.getInstance().execute(apiService.getVideoGroupList(requestBody), new YQBaseObserver<YQCourseSearchIdsModel>() {
                @Override
                protected void onFailure(ApiException apiException) {
                    callback.onFailure(apiException);
                }

                @Override
                protected void onSuccess(YQCourseSearchIdsModel responseObject) {
                    callback.onSuccess(responseObject);
                }
            });
        }
    }

    /**
     * "vip_id" is sent only when vipId is positive, so 0 or a negative value requests the list
     * without a VIP filter. exam and test_type are always put.
     */
    public void getVipCourseList(int vipId, String exam, String testType, YQICourseCallback<YQCourseDataList> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (vipId > 0) {
                jsonObject.put("vip_id", vipId);
            }
            jsonObject.put("exam", exam);
            jsonObject.put("test_type", testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getVipCourseList(requestBody), new YQBaseObserver<YQCourseDataList>() {
            @Override
            protected void onFailure(ApiException apiException) {
                courseCallback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseDataList responseObject) {
                courseCallback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Short form that counts comments by course id alone; the overload below adds segment, course,
     * province and city.
     */
    public void lessonCommentCount(int courseId, YQICourseCallback<YQCourseCommentCount> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.lessonCommentCount(requestBody), new YQBaseObserver<YQCourseCommentCount>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseCommentCount responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * The four location and segment strings are put without checks, so "" goes out as an empty
     * value while null drops the key, unlike lessonGetComments, which skips empty values.
     */
    public void lessonCommentCount(int courseId, String segment, String course, String province, String city,
                                   YQICourseCallback<YQCourseCommentCount> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("segment", segment);
            jsonObject.put("course", course);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.lessonCommentCount(requestBody), new YQBaseObserver<YQCourseCommentCount>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseCommentCount responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Comment paging: a last_comment_id of 0 means the first page and leaves the key out; any
     * other value asks for comments after that id. size is always sent.
     */
    public void lessonGetComments(int courseId, int commentTagType, int last_comment_id, int size, YQICourseCallback<YQCourseEvaluation> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("comment_tag_type", commentTagType);
            if (last_comment_id != 0) {
                jsonObject.put("last_comment_id", last_comment_id);
            }
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.lessonGetComments(requestBody), new YQBaseObserver<YQCourseEvaluation>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseEvaluation responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }


    /**
     * Same paging as the short overload. segment, course, province and city are each added only
     * when non-empty, so passing "" or null for all four gives the same body as the short form.
     */
    public void lessonGetComments(int courseId, int commentTagType, int last_comment_id, int size,
                                  String segment, String course, String province, String city,
                                  YQICourseCallback<YQCourseEvaluation> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("comment_tag_type", commentTagType);
            if (last_comment_id != 0) {
                jsonObject.put("last_comment_id", last_comment_id);
            }
            jsonObject.put("size", size);
            if (!TextUtils.isEmpty(segment)) {
                jsonObject.put("segment", segment);
            }
            if (!TextUtils.isEmpty(course)) {
                jsonObject.put("course", course);
            }
            if (!TextUtils.isEmpty(province)) {
                jsonObject.put("province", province);
            }
            if (!TextUtils.isEmpty(city)) {
                jsonObject.put("city", city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.lessonGetComments(requestBody), new YQBaseObserver<YQCourseEvaluation>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQCourseEvaluation responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Maps its arguments to request keys by position: groupId to "group_id", unitId to "scene_id",
     * lessonId to "scene_key" and sceneId to "plan_detail_id". extraId and isStudyPlan are not put
     * into the body.
     */
    public void queryByScene(final int groupId, int unitId, int lessonId, int sceneId, int extraId, boolean isStudyPlan, YQICourseCallback<YQHomework> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId);
            jsonObject.put("scene_id", unitId);
            jsonObject.put("scene_key", lessonId);
            jsonObject.put("plan_detail_id", sceneId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.queryByScene(requestBody), new YQBaseObserver<YQHomework>() {
            @Override
            protected void onSuccess(YQHomework responseObject) {
                // The response's id is overwritten with the requested groupId before it is stored,
                // so the saved record is keyed by the group that was asked for.
                responseObject.setId(groupId);
                // Saved to the local cache before the callback runs, so code reacting to onSuccess
                // can already read this homework from CourseDao.
                CourseDao.getInstance().saveHomework(responseObject);
                courseCallback.onSuccess(responseObject);
            }

            @Override
            protected void onFailure(ApiException apiException) {
                courseCallback.onFailure(apiException);
            }
        });
    }

    /**
     * Clears the shared instance; the next getInstance call builds a new repository and a new
     * apiService. Callers still holding the old object can keep using it.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * formInputs must be non-null. Entries whose value is null or "" are left out of
     * "form_inputs", so {"name":"A","phone":""} sends {"name":"A"}. On success the raw
     * ResponseBody goes to the caller unread.
     */
    public void saveProtocolData(int protocolId, boolean isUpgradeProtocol, Map<String, String> formInputs,
                                 YQICourseCallback<ResponseBody> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("protocol_id", protocolId);
            jsonObject.put("upgrade_protocol", isUpgradeProtocol);

            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> entry : formInputs.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().equals("")) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("form_inputs", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.saveProtocolData(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(ResponseBody responseObject) {
                callback.onSuccess(responseObject);
            }
        });
    }

    /**
     * Sends the activity id and the on/off flag. The response body is ignored and the callback
     * gets only a bare onSuccess.
     */
    public void setCourseActivityRemind(int courseActivityId, final boolean isSetRemind, final YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_activity_id", courseActivityId);
            jsonObject.put("set_remind", isSetRemind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setCourseActivityRemind(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(ResponseBody responseObject) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Course-level counterpart of setCourseActivityRemind, keyed by "course_id"; the response body
     * is likewise ignored.
     */
    public void setCourseRemind(int courseId, boolean setRemind, YQResponseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("set_remind", setRemind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setCourseRemind(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(ResponseBody responseObject) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Sends the course id and forwards the study-plan lessons model unchanged.
     */
    public void studyPlanLessons(int courseId, YQICourseCallback<YQStudyPlanLessons> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.studyPlanLessons(requestBody), new YQBaseObserver<YQStudyPlanLessons>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQStudyPlanLessons responseObject) {
                callback.onSuccess(responseObject);
            }
        });

    }

    /**
     * The date string is sent as given, with no parsing or format check here, next to the course
     * id.
     */
    public void studyPlanTasks(int courseId, String date, YQICourseCallback<YQStudyPlanTasks> courseCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseId);
            jsonObject.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.studyPlanTasks(requestBody), new YQBaseObserver<YQStudyPlanTasks>() {
            @Override
            protected void onFailure(ApiException apiException) {
                courseCallback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(YQStudyPlanTasks responseObject) {
                courseCallback.onSuccess(responseObject);
            }
        });
    }

    /**
     * The caller builds the whole request body, so this method adds no fields. On success only a
     * bare onSuccess is signalled and the response body is ignored.
     */
    public void updateCourseOfflineInfo(JSONObject jsonObject, final YQResponseCallback callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.updateCourseUserOfflineInfo(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException apiException) {
                callback.onFailure(apiException);
            }

            @Override
            protected void onSuccess(ResponseBody responseObject) {
                callback.onSuccess();
            }
        });

    }
}
