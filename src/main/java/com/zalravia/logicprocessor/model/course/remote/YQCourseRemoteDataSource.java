/*
 * Implements YQCourseDataSource against the server. Each method builds a JSONObject of parameters
 * and turns it into a RequestBody with YQRetrofitHelper.formatRequestBody. It then passes the
 * matching YQCourseApiService call to execute with a YQBaseObserver, whose onSuccess and onFailure
 * forward to the caller's callback. The service proxy is built once per instance from the shared
 * YQRetrofitHelper. reset discards the singleton so the next getInstance builds a new instance and
 * service.
 */
package com.zalravia.logicprocessor.model.course.remote;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.api.YQCourseApiService;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseDataSource;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：课程远程仓库
 */

public class YQCourseRemoteDataSource implements YQCourseDataSource {

    /**
     * Created lazily without locking; reset sets it back to null.
     */
    private static YQCourseRemoteDataSource INSTANCE;

    /**
     * Built once in the constructor by YQRetrofitHelper.create, so a new helper configuration is
     * only picked up after reset.
     */
    private YQCourseApiService apiService;

    private YQCourseRemoteDataSource() {
        apiService = YQRetrofitHelper.getInstance().create(YQCourseApiService.class);
    }

    public static YQCourseRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YQCourseRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void deleteCourse(int course_id, final YQResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(course_id);
            jsonObject.put("course_ids", jsonArray);
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
            YQRetrofitHelper.getInstance().execute(apiService.deleteUserCourse(body), new YQBaseObserver<ResponseBody>() {

                @Override
                protected void onSuccess(ResponseBody responseBody) {
                    callback.onSuccess();
                }

                @Override
                protected void onFailure(ApiException e) {
                    callback.onFailure(e);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void getCourseMessage(int course_id, long updateTime, boolean fromRemote, final YQICourseCallback<YQCourseMessageModel> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("course_id", course_id);
            if (updateTime != 0) {
                param.put("update_time", updateTime);
            }
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(param);
            YQRetrofitHelper.getInstance().execute(apiService.getCourseMessage(body), new YQBaseObserver<YQCourseMessageModel>() {

                @Override
                protected void onSuccess(YQCourseMessageModel courseMessageModel) {
                    callback.onSuccess(courseMessageModel);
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

    @Override
    public void getCourseQuery(final int course_id, boolean fromRemote, final YQICourseCallback<YQMyCourseQuery> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("course_id", course_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(param);
        YQRetrofitHelper.getInstance().execute(apiService.getMyCourseQuery(body), new YQBaseObserver<YQMyCourseQuery>() {

            @Override
            protected void onSuccess(YQMyCourseQuery myCourseQuery) {
                callback.onSuccess(myCourseQuery);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void getUserCourses(final YQICourseCallback<YQUserCoursesModel> callback) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.getUserCourse(body), new YQBaseObserver<YQUserCoursesModel>() {

            @Override
            protected void onSuccess(YQUserCoursesModel userCoursesModel) {
                // The model from the server is passed through unchanged. Nothing is written to the
                // local caches here.
                callback.onSuccess(userCoursesModel);
            }

            @Override
            protected void onFailure(ApiException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * After this the next getInstance call creates a new instance, and with it a new apiService.
     * References already held elsewhere keep the old one.
     */
    public void reset() {
        INSTANCE = null;
    }

    @Override
    public void getCourseMessage(int course_id, long updateTime, final YQICourseCallback<YQCourseMessageModel> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("course_id", course_id);
            if (updateTime != 0) {
                param.put("update_time", updateTime);
            }
            RequestBody body = YQRetrofitHelper.getInstance().formatRequestBody(param);
            YQRetrofitHelper.getInstance().execute(apiService.getCourseMessage(body), new YQBaseObserver<YQCourseMessageModel>() {

                @Override
                protected void onSuccess(YQCourseMessageModel courseMessageModel) {
                    callback.onSuccess(courseMessageModel);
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
}
