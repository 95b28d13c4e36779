/*
 * Turns caller arguments into JSON request bodies for activity, course-schedule and mock-exam
 * endpoints, sends them through the shared Retrofit helper, and passes the parsed model or
 * ApiException to the caller's callback. Most request methods follow the same order: fill a
 * JSONObject, convert it with formatRequestBody, wrap the callback in a YQBaseObserver, then hand
 * the service call and observer to execute. The only state is the lazily created singleton and the
 * API service proxy it owns; reset drops the singleton so the next getInstance builds a new one. A
 * few success handlers do more: home activity lists are written to and read back from the exam
 * cache, subscription calls update the lesson or course flag, and the make-up call stores the
 * returned crystals count in the user session.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.activitys.YQMockScore;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQActivityRepository {

    /**
     * Shared instance; null until the first getInstance call and again after reset.
     */
    private static YQActivityRepository INSTANCE;
    /**
     * Retrofit proxy for the activity endpoints, created once in the constructor and used by every
     * request method of this instance.
     */
    private YQActivityApiService apiService;

    /**
     * Builds the instance on the first call, or on the first call after reset, and returns the
     * same object on every call after that.
     */
    public static YQActivityRepository getInstance(){
        if(INSTANCE == null){
            INSTANCE = new YQActivityRepository();
        }
        return INSTANCE;
    }

    /**
     * Private so that instances come only from getInstance; the service proxy is fixed for this
     * instance's life, and only reset followed by getInstance yields a new one.
     */
    private YQActivityRepository(){
        apiService = YQRetrofitHelper.getInstance().create(YQActivityApiService.class) ;
    }

    /**
     * Fetches the home activity list. isMock chooses both the type filter and whether activity_pid
     * is sent, and display_type is always [0,1]. A successful non-mock result is cached per exam
     * and test type. On failure, the cached copy is used only when the device is offline.
     */
    public void getActivityHomeLists(final String exam, String testType, final boolean isMock, int activityId, final YQICourseCallback<YQActivityListsModel> callback) {
        JSONObject requestJson = new JSONObject();
        JSONArray typeArray = new JSONArray();
        // Example: isMock true with activityId 12 sends activity_pid 12 and activity_type [3];
        // isMock false sends activity_type [0,6,8,9] and no activity_pid, so activityId is
        // ignored.
        if (isMock){
            typeArray.put(3);//模考大赛
        }else {
            typeArray.put(0);
            typeArray.put(6);
            typeArray.put(8);
            typeArray.put(9);
        }
        // A failed put is only printed, and the request still goes out with whatever keys were
        // added before the failure.
        try {
            if (isMock)requestJson.put("activity_pid", activityId);
            requestJson.put("activity_type", typeArray);
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
            JSONArray displayTypeArray = new JSONArray();
            displayTypeArray.put(0);
            displayTypeArray.put(1);
            requestJson.put("display_type", displayTypeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // formatRequestBody wraps the finished JSON. Keys added to requestJson after this line
        // would not be sent.
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQActivityListsModel> observer = new YQBaseObserver<YQActivityListsModel>() {
            @Override
            protected void onSuccess(YQActivityListsModel baseModel) {
                // initData runs before both the cache write and the callback, so both get the
                // model after initData has run.
                baseModel.initData();;
                // Only non-mock lists are cached, and only while AppContext reports not ready. The
                // cache key is the exam and test type pair, so a mock result never overwrites the
                // cached home list.
                if (!isMock&&!AppContext.getInstance().isReady()) new ExamCacheDao().saveHomeActivities(exam,testType, YQGsonUtils.toJson(baseModel));
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                // 无网络时从缓存中读取
                if(!NetworkUtils.isConnected()&&!AppContext.getInstance().isReady()){
                    // The fallback does not look at isMock. An offline mock request is therefore
                    // answered with the cached non-mock list for the same exam and test type, if
                    // one is stored.
                    YQActivityListsModel model = new ExamCacheDao().getHomeActivities(exam,testType);
                    // A null from the cache means nothing was stored for this pair, and the caller
                    // gets the original exception.
                    if (model != null) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFailure(exception);
                    }
                } else {
                    // When the device is online or AppContext is ready, the error goes to the
                    // caller unchanged and the cache is not read.
                    callback.onFailure(exception);
                }

            }
        };
        // execute runs the call and routes the outcome into the observer's onSuccess or onFailure,
        // and the observer in turn calls the caller's callback.
        YQRetrofitHelper.getInstance().execute(apiService.getActivityHomeLists(requestBody), observer);
    }

    /**
     * Sends an empty JSON object, so no exam or test type filter is applied. It uses the same
     * endpoint and initData step as the filtered overload below, but without caching.
     */
    public void getActivityLists(final YQICourseCallback<YQActivityListsModel> callback) {
        JSONObject requestJson = new JSONObject();
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQActivityListsModel> observer = new YQBaseObserver<YQActivityListsModel>() {
            @Override
            protected void onSuccess(YQActivityListsModel baseModel) {
                baseModel.initData();;
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getActivityLists(requestBody), observer);
    }

    /**
     * Subscribes to or cancels a course or a single lesson. course must not be null, because its
     * id is read first; a null lesson makes this a course-level request. After a readable
     * response, the matching local subscribe flag is set to match isSubscribe.
     */
    public void getActivitySubscribe(YQCourse course, YQLesson lesson, int isSubscribe, YQICourseCallback<Boolean> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("course_id", course.getCourseData().getId());
            if (null != lesson)requestJson.put("lesson_id", lesson.getId());//为空则是预约课程
            requestJson.put("is_subscribe", isSubscribe);//0取消、1预约
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<ResponseBody> observer = new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // result starts false, so an unreadable body or invalid JSON reports false. A body
                // without a result key counts as true because of the optBoolean default. Example:
                // {} gives true, {"result":false} gives false, and a non-JSON body gives false.
                boolean result = false;
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    result = jsonObject.optBoolean("result", true);
                    // The local flag is updated only when parsing succeeded, and it is set even if
                    // result is false. isSubscribe 1 sets true, and any other value sets false.
                    if (null != lesson)lesson.setSubscribe(isSubscribe == 1);
                    else course.getCourseData().setSubscribe(isSubscribe == 1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // The finally block makes sure the callback gets exactly one onSuccess, even
                    // after a parse error. Only a failed HTTP call reaches onFailure.
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getActivitySubscribe(requestBody), observer);
    }


    /**
     * Uses the same endpoint as getTeacherCourseTogether. The only difference in the request is
     * the limit key with value -1.
     */
    public void getCivilCourseTogether(final String exam, String testType, YQICourseCallback<YQCourseTogetherModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
            requestJson.put("limit", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQCourseTogetherModel> observer = new YQBaseObserver<YQCourseTogetherModel>() {

            @Override
            protected void onSuccess(YQCourseTogetherModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getCourseTogether(requestBody), observer);
    }

    /**
     * Sends only exam and test_type to the same course-together endpoint, with no limit key.
     */
    public void getTeacherCourseTogether(final String exam, String testType, YQICourseCallback<YQCourseTogetherModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQCourseTogetherModel> observer = new YQBaseObserver<YQCourseTogetherModel>() {

            @Override
            protected void onSuccess(YQCourseTogetherModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getCourseTogether(requestBody), observer);
    }

    /**
     * next is passed unchanged as schedule_type, and need_details is always true. The result model
     * is shared with getFreeLessonScheduleHot.
     */
    public void getCourseToday(int next, String exam, String testType, YQICourseCallback<YQCourseTodayModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("schedule_type", next);
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
            requestJson.put("need_details", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQCourseTodayModel> observer = new YQBaseObserver<YQCourseTodayModel>() {

            @Override
            protected void onSuccess(YQCourseTodayModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                 callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getCourseToday(requestBody), observer);
    }


    /**
     * Sends type [0,1,2] with need_details true. The keys match getFreeLessonScheduleTime, but the
     * endpoint and result model differ.
     */
    public void getCourseTodayTime(final String exam, String testType, YQICourseCallback<YQCourseTodayTimeModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0);
            jsonArray.put(1);
            jsonArray.put(2);
            requestJson.put("type", jsonArray);
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
            requestJson.put("need_details", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQCourseTodayTimeModel> observer = new YQBaseObserver<YQCourseTodayTimeModel>() {
            @Override
            protected void onSuccess(YQCourseTodayTimeModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                    callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getCourseTodayTime(requestBody), observer);
    }

    /**
     * Sends only exam and test_type. The result is parsed into the same model as getCourseToday.
     */
    public void getFreeLessonScheduleHot(final String exam, String testType, YQICourseCallback<YQCourseTodayModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQCourseTodayModel> observer = new YQBaseObserver<YQCourseTodayModel>() {
            @Override
            protected void onSuccess(YQCourseTodayModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getFreeLessonScheduleHot(requestBody), observer);
    }

    /**
     * Builds the type filter from a List, which JSONArray turns into [0,1,2]. The result is a
     * YQCoursePlanBLiveModel rather than the time model used by getCourseTodayTime.
     */
    public void getFreeLessonScheduleTime(final String exam, String testType, YQICourseCallback<YQCoursePlanBLiveModel> callback) {
        JSONObject requestJson = new JSONObject();
        List<Integer> typeList = new ArrayList<>();
        typeList.add(0);
        typeList.add(1);
        typeList.add(2);
        try {
            requestJson.put("type", new JSONArray(typeList));
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
            requestJson.put("need_details", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQCoursePlanBLiveModel> observer = new YQBaseObserver<YQCoursePlanBLiveModel>() {
            @Override
            protected void onSuccess(YQCoursePlanBLiveModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getFreeLessonScheduleTime(requestBody), observer);
    }

    /**
     * Filters by exam and test type only. The result type is the same as getTogetherCourseQuery,
     * which filters by course id instead.
     */
    public void getFreeLessonScheduleTop(String exam, String testType, YQICourseCallback<YQTogetherCourseQuery> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQTogetherCourseQuery> observer = new YQBaseObserver<YQTogetherCourseQuery>() {
            @Override
            protected void onSuccess(YQTogetherCourseQuery baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getFreeLessonScheduleTop(requestBody), observer);
    }

    /**
     * Sends only course_id, so the query is scoped to one course regardless of exam.
     */
    public void getTogetherCourseQuery(int courseId, YQICourseCallback<YQTogetherCourseQuery> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQTogetherCourseQuery> observer = new YQBaseObserver<YQTogetherCourseQuery>() {
            @Override
            protected void onSuccess(YQTogetherCourseQuery baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getTogetherCourseQuery(requestBody), observer);
    }

    /**
     * Clears only the static reference. Callers that still hold the old instance keep using its
     * service proxy, and the next getInstance creates a new instance with a new proxy.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Filtered version of the no-argument getActivityLists, on the same endpoint. initData runs
     * before the callback, and unlike the home list nothing is cached.
     */
    public void getActivityLists(final String exam,String testType, final YQICourseCallback<YQActivityListsModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam", exam);
            requestJson.put("test_type", testType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQActivityListsModel> observer = new YQBaseObserver<YQActivityListsModel>() {
            @Override
            protected void onSuccess(YQActivityListsModel baseModel) {
                baseModel.initData();;
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getActivityLists(requestBody), observer);
    }

    /**
     * Id-based version of the subscription call. A lessonId of 0 leaves out lesson_id, which makes
     * this a course-level request. No local model is updated; the caller only receives the parsed
     * result.
     */
    public void getActivitySubscribe(int courseId ,int lessonId, int isSubscribe, final YQICourseCallback<Boolean> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("course_id", courseId);
            if (0!= lessonId)requestJson.put("lesson_id", lessonId);//为空则是预约课程
            requestJson.put("is_subscribe", isSubscribe);//0取消、1预约
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<ResponseBody> observer = new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                // Same parsing rule as the object overload: a missing result key counts as true,
                // and an unreadable or non-JSON body gives false. The finally block still calls
                // onSuccess exactly once.
                boolean result = false;
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    result = jsonObject.optBoolean("result", true);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getActivitySubscribe(requestBody), observer);
    }


    /**
     * status is sent under the category key together with the activity id.
     */
    public void getMockLists(int activityId, String status, YQICourseCallback<YQMockListsModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("activity_id", activityId);
            requestJson.put("category", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQMockListsModel> observer = new YQBaseObserver<YQMockListsModel>() {
            @Override
            protected void onSuccess(YQMockListsModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockLists(requestBody), observer);
    }

    /**
     * Joins the group with the given id. The response body is never read, so any successful HTTP
     * outcome is reported as success.
     */
    public void getMockJoin(int groupId, final YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<ResponseBody> observer = new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockJoin(requestBody), observer);
    }

    /**
     * Fetches mock details for an activity and, when groupId is not 0, also for a group.
     */
    public void getMockDetails(int activityId, int groupId, YQICourseCallback<YQMockDetailsModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("activity_id", activityId);
            // The ternary is boxed to an Integer. org.json's put with a null value removes the key
            // instead of writing null. Example: activityId 5 with groupId 0 sends
            // {"activity_id":5}, and groupId 7 adds "group_id":7.
            requestJson.put("group_id", groupId == 0 ? null : groupId);//为0时不传group_id
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQMockDetailsModel> observer = new YQBaseObserver<YQMockDetailsModel>() {
            @Override
            protected void onSuccess(YQMockDetailsModel mockDetailsModel) {
                callback.onSuccess(mockDetailsModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockDetails(requestBody), observer);
    }

    /**
     * Sends only exam_id and returns the parsed entry model.
     */
    public void getMockEnter(int examId, YQICourseCallback<YQMockEnterModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam_id", examId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQMockEnterModel> observer = new YQBaseObserver<YQMockEnterModel>() {
            @Override
            protected void onSuccess(YQMockEnterModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockEnter(requestBody), observer);
    }

    /**
     * Sends only group_id and returns the parsed finish model.
     */
    public void getMockFinish(int groupId, YQICourseCallback<YQMockFinishModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("group_id", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQMockFinishModel> observer = new YQBaseObserver<YQMockFinishModel>() {
            @Override
            protected void onSuccess(YQMockFinishModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockFinish(requestBody), observer);
    }

    /**
     * Requests a make-up for the group and exam. On success it reads the crystals count from the
     * raw body and stores it in the user session before telling the caller.
     */
    public void getMockMakeUp(int groupId, int examId, final YQResponseCallback callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("group_id", groupId);
            requestJson.put("exam_id", examId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<ResponseBody> observer = new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody baseModel) {
                try {
                    String rawString = baseModel.string();
                    JSONObject jsonObject = new JSONObject(rawString);
                    // optInt returns 0 when the key is missing or not a number, so a body without
                    // crystals sets the session value to 0. Example: {"crystals":40} stores 40.
                    int crystals = jsonObject.optInt("crystals");
                    UserSession.getInstance().setCrystals(crystals);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the caller is told of success even when reading or parsing
                    // the body failed. In that case the session value is left unchanged.
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockMakeUp(requestBody), observer);
    }

    /**
     * Sends group_id and exam_id and returns the parsed score model.
     */
    public void getMockScore(int groupId, int examId, YQICourseCallback<YQMockScore> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("group_id", groupId);
            requestJson.put("exam_id", examId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQMockScore> observer = new YQBaseObserver<YQMockScore>() {
            @Override
            protected void onSuccess(YQMockScore baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockScore(requestBody), observer);
    }

    /**
     * The caller supplies the whole request JSON, which is sent as is. The response body is
     * ignored, and any successful outcome calls onSuccess.
     */
    public void getMockSubmit(JSONObject requestJson, final YQResponseCallback callback) {
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<ResponseBody> observer = new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
               callback.onSuccess();
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockSubmit(requestBody), observer);
    }

    /**
     * The value passed as groupId is sent under the exam_id key, so callers must pass whatever id
     * the log endpoint expects there.
     */
    public void getMockLog(int groupId, YQICourseCallback<YQMockLogModel> callback) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("exam_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = YQRetrofitHelper.getInstance().formatRequestBody(requestJson);
        YQBaseObserver<YQMockLogModel> observer = new YQBaseObserver<YQMockLogModel>() {
            @Override
            protected void onSuccess(YQMockLogModel baseModel) {
                callback.onSuccess(baseModel);
            }

            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }
        };
        YQRetrofitHelper.getInstance().execute(apiService.getMockLog(requestBody), observer);
    }
}
