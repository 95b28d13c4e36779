/*
 * Coordinates course data: on each call it checks network availability and delegates to a remote
 * source when online or a local source when offline, wrapping remote results so local caches are
 * updated before the caller hears back. The feedback, course list, classroom entry, pinning and
 * teacher calls instead build a JSON body and post it directly through the Retrofit helper,
 * forwarding the observer's outcome to the caller's callback. Deleting a course chains a
 * data-source delete with an AsyncTask that walks the course's download tasks and removes its PDF
 * files, then removes the cached course rows. A single instance is kept until reset.
 */
package com.zalravia.logicprocessor.model.course.repository;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.viewmodel.YQLessonsDataModel;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.download2.PdfDownloadController;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.video.model.DownloadItemInfo;
import com.zalravia.logicprocessor.model.YQBaseObserver;
import com.zalravia.logicprocessor.model.YQLocalDataSourceHelper;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.YQRetrofitHelper;
import com.zalravia.logicprocessor.model.course.YQFeedback;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.YQReserveTeacher;
import com.zalravia.logicprocessor.model.course.api.YQCourseApiService;
import com.zalravia.logicprocessor.model.course.api.YQCourseListModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.coursedata.YQEnterClassRoom;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.video.download.BaseVodPresenter;
import com.zalravia.video.download.VodPresenterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.CompletableObserver;

public class YQCourseRepository implements YQCourseDataSource {

    /**
     * Runs the device-side part of a course delete: doInBackground matches the course's cached
     * rooms against both presenters' download tasks and removes the course PDF files, and
     * onPostExecute, on the main thread, deletes the cached course rows and reports to the
     * callback only when that work finished without an exception.
     */
    static class DeleteCourseTask extends AsyncTask<List<DownloadItemInfo>, Void, Boolean> {
        YQResponseCallback callback;
        int courseId;
        BaseVodPresenter videoDownload;
        BaseVodPresenter polyvVideoDownload;

        /**
         * Both presenters are created here, on the thread that builds the task, before execute
         * hands the work to the background thread.
         */
        DeleteCourseTask(int courseId, YQResponseCallback callback) {
            this.courseId = courseId;
            this.callback = callback;
            videoDownload = new VodPresenterFactory().createVodPresenter("");
            polyvVideoDownload = new VodPresenterFactory().createPolyvPresenter(null);
        }

        @Override
        @SafeVarargs
        protected final Boolean doInBackground(List<DownloadItemInfo>... params) {
            try {
                // The plain presenter gives a list, so it is indexed by download key here; the
                // Polyv presenter already returns a map, and both maps are then looked up by the
                // same room key.
                List<DownloadItemInfo> downloadTaskList = videoDownload.getTaskList();
                Map<String, DownloadItemInfo> downloadItemInfoMap = new HashMap<>();
                Map<String, DownloadItemInfo> polyvDownloadItemInfoMap = polyvVideoDownload.getTaskMap();
                for (DownloadItemInfo itemInfo : downloadTaskList) {
                    downloadItemInfoMap.put(itemInfo.getDownloadKey(), itemInfo);
                }

                LocalCacheDb localCacheDb = new LocalCacheDb();
                List<YQRoom> roomList = localCacheDb.getRoomsByCourse(courseId);
                // Each room's live id is the key looked up in both maps, so a room triggers
                // presenter calls only when a task with that key exists; an empty room list goes
                // straight to the PDF removal.
                for (YQRoom room : roomList) {
                    DownloadItemInfo info = downloadItemInfoMap.get(room.getLiveId());
                    if (info != null) {
                        videoDownload.saveProgress(info.getDownloadKey(), room.getId());
                    }
                    DownloadItemInfo polyvInfo = polyvDownloadItemInfoMap.get(room.getLiveId());
                    // A Polyv task is used only when it also has a non-empty download id, since
                    // that id is the first argument passed on.
                    if (polyvInfo != null && !TextUtils.isEmpty(polyvInfo.getDownloadId())) {
                        polyvVideoDownload.onChunkLoaded(polyvInfo.getDownloadId(), polyvInfo.getDownloadKey(), room.getId());
                    }

                }
                // Runs after the room loop, so an exception there skips PDF removal and the task
                // reports false.
                new PdfDownloadController().removeCourseFiles(courseId);
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Cached rows are removed only after the background work succeeded, and before
            // onSuccess, so the caller is notified once the store no longer holds the course.
            if (result) {
                CourseDao.getInstance().deleteCourse(courseId);
                CourseDao.getInstance().deleteCourseLog(courseId);
                callback.onSuccess();
            } else {
                callback.onFailure(new ApiException());
            }
        }
    }

    /**
     * Held statically; getInstance fills it once and reset clears it.
     */
    private static YQCourseRepository INSTANCE;
    /**
     * The two sources are chosen afresh on every delegating call by checking network availability
     * at that moment.
     */
    private final YQCourseDataSource mRemoteDataSource;
    private final YQCourseDataSource mLocalDataSource;
    /**
     * Used by the methods that post directly to the server instead of going through a data source.
     */
    private YQCourseApiService apiService;
    private CourseDao courseDAO;

    /**
     * Private so instances come only from getInstance.
     */
    private YQCourseRepository(YQCourseDataSource remoteDataSource,
                               YQCourseDataSource localDataSource) {
        apiService = YQRetrofitHelper.getInstance().create(YQCourseApiService.class);
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = localDataSource;
        courseDAO = CourseDao.getInstance();
    }

    /**
     * Builds a new task on every call, as an AsyncTask instance can be executed only once.
     */
    private void deleteDownloadVideos(int courseId, YQResponseCallback callback) {
        new DeleteCourseTask(courseId, callback).execute();
    }

    /**
     * Arguments matter only on the first call after startup or reset; later calls return the
     * existing instance and ignore the sources passed in. Example: getInstance(a, b) then
     * getInstance(c, d) both yield the repository built with a and b.
     */
    public static YQCourseRepository getInstance(YQCourseDataSource remoteDataSource,
                                                 YQCourseDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new YQCourseRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    /**
     * Wraps one feedback record in a one-element array under content_feedback, with is_clear
     * always false. A JSONException is only printed, and the request is still sent with whatever
     * was put before it.
     */
    public void contentFeedback(int courseId, int lessonId, int classroomId, long watchLength, int
            isLive, int isPortrait, final YQICourseCallback<YQFeedback> callback) {
        JSONObject params = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        JSONArray paramsArray = new JSONArray();
        try {
            params.put("course_id", courseId);
            params.put("lesson_id", lessonId);
            params.put("classroom_id", classroomId);
            params.put("watch_length", watchLength);
            params.put("is_clear", false);
            params.put("is_live", isLive);
            params.put("is_portrait", isPortrait);
            paramsArray.put(params);
            jsonObject.put("content_feedback", paramsArray);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance()
                .formatRequestBody(jsonObject);
        // Both outcomes are forwarded unchanged to the caller's callback.
        YQRetrofitHelper.getInstance().execute(apiService.contentFeedback(requestBody), new YQBaseObserver<YQFeedback>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQFeedback data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Posts exam, test_type and category_ids as one flat object and forwards the parsed list or
     * the failure.
     */
    public void courseList(String exam, String testType, JSONArray categoryIds, final
    YQICourseCallback<YQCourseListModel> courseCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("exam", exam);
            params.put("test_type", testType);
            params.put("category_ids", categoryIds);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance()
                .formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.courseList(requestBody), new YQBaseObserver<YQCourseListModel>() {
            @Override
            protected void onFailure(ApiException exception) {
                courseCallback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQCourseListModel data) {
                courseCallback.onSuccess(data);
            }
        });
    }

    /**
     * Online and offline paths differ only in which source deletes; either way success starts
     * DeleteCourseTask with the caller's callback, which then gets the final result, while a
     * source failure is passed straight on and no device-side cleanup runs.
     */
    @Override
    public void deleteCourse(final int courseId, final YQResponseCallback callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mRemoteDataSource.deleteCourse(courseId, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    deleteDownloadVideos(courseId, callback);
                }

                @Override
                public void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }
            });
        } else {
            mLocalDataSource.deleteCourse(courseId, new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    deleteDownloadVideos(courseId, callback);
                }

                @Override
                public void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }
            });
        }
    }

    /**
     * Posts the three ids as one flat object and hands back the parsed classroom entry data or the
     * failure.
     */
    public void getCourseEnterClassroom(int courseId, int lessonId, int classroomId, final
    YQICourseCallback<YQEnterClassRoom> callback) {
        JSONObject params = new JSONObject();

        try {
            params.put("course_id", courseId);
            params.put("lesson_id", lessonId);
            params.put("classroom_id", classroomId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance()
                .formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.getCourseEnterClassroom(requestBody), new YQBaseObserver<YQEnterClassRoom>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQEnterClassRoom data) {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Online, the remote request is sent with lastCheckTime replaced by 0 on the notice page; the
     * reply is stamped with courseId, each message gets a read flag, and the message cache is
     * pruned or written before the caller is told. Offline, the local source gets the original
     * arguments and the caller's callback directly.
     */
    @Override
    public void getCourseMessage(final int courseId, final long lastCheckTime, final boolean
            isNoticePage, final YQICourseCallback<YQCourseMessageModel> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mRemoteDataSource.getCourseMessage(courseId, isNoticePage?0:lastCheckTime, isNoticePage,
                    new YQICourseCallback<YQCourseMessageModel>() {
                @Override
                public void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                public void onSuccess(YQCourseMessageModel data) {
                    data.setCourseId(courseId);

                    // A null or empty message list is delivered at once, so the cache is neither
                    // pruned nor written in that case.
                    if (data.getMessages() == null || data.getMessages().isEmpty()) {
                        callback.onSuccess(data);
                        return;
                    }

                    for (YQCourseMessageModel.Messages message : data.getMessages()) {
                        // Only on the notice page is the read flag taken from the cached read ids
                        // for this course: true when the id is listed, false when it is not or
                        // when no ids are cached; elsewhere every message is marked unread.
                        if (isNoticePage) {
                            MessageCacheDao cacheDao = new MessageCacheDao();
                            List<Integer> readMessageIds =
                                    cacheDao.getReadCourseMessageIds(courseId);
                            if (readMessageIds == null || readMessageIds.isEmpty()) {
                                message.setIsRead(false);
                            } else if (readMessageIds.contains(message.getId())) {
                                message.setIsRead(true);
                            } else {
                                message.setIsRead(false);
                            }
                        } else {
                            message.setIsRead(false);
                        }
                    }

                    // These checks use the caller's lastCheckTime, not the 0 sent for notice
                    // pages. Example: notice page with lastCheckTime 500 sends 0, skips pruning
                    // and saves; lastCheckTime 0 off the notice page prunes messages not in the
                    // reply but saves nothing; lastCheckTime 500 off the notice page skips pruning
                    // and saves.
                    if (lastCheckTime == 0) {
                        MessageCacheDao cacheDao = new MessageCacheDao();
                        cacheDao.deleteCourseMessagesNotIn(courseId, data.getMessages());
                    }

                    if (isNoticePage || lastCheckTime != 0) {
                        MessageCacheDao cacheDao = new MessageCacheDao();
                        cacheDao.saveCourseMessages(data.getMessages(), courseId);
                    }
                    callback.onSuccess(data);
                }
            });
        } else {
            mLocalDataSource.getCourseMessage(courseId, lastCheckTime, isNoticePage, callback);
        }
    }

    /**
     * Online, the fetched course is stored locally on the write executor, and the caller receives
     * the fetched data once that write ends, whether it completes or fails; offline, the local
     * source answers directly.
     */
    @Override
    public void getCourseQuery(final int courseId, boolean replay, final YQICourseCallback<YQMyCourseQuery> callback) {
        if (NetworkUtils.isNetworkAvailable()) {

            mRemoteDataSource.getCourseQuery(courseId, replay, new YQICourseCallback<YQMyCourseQuery>() {
                @Override
                public void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                public void onSuccess(final YQMyCourseQuery data) {

                    try {
                        // The JSON copy is made here from the fetched object so saveCourseQuery
                        // can strip fields from it without touching the object handed to the
                        // caller.
                        final JSONObject object = new JSONObject(YQGsonUtils.toJson(data));
                        final YQLessonsDataModel lessonsDataModel = data.getLessonsDataModel();
                        YQLocalDataSourceHelper.getInstance().executeWrite(() -> saveCourseQuery
                                (lessonsDataModel, data, object), new CompletableObserver() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            // A failed local save is not reported; the caller still gets the
                            // fetched data as a success.
                            @Override
                            public void onError(Throwable e) {
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onComplete() {
                                callback.onSuccess(data);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Writes in a fixed order: lessons first, taken with getAllLessons(false) and tied
                // to the id from course data, then homework groups, and only then the course
                // itself from the trimmed JSON copy; an exception at any step stops the later
                // writes and ends in onError.
                private void saveCourseQuery(YQLessonsDataModel lessonsDataModel, YQMyCourseQuery data, JSONObject object) throws Exception {
                    courseDAO.syncLessonsForCourse(lessonsDataModel.getAllLessons(false),
                            data.getCourseData().getId());
                    courseDAO.saveHomeworks(lessonsDataModel.getHomeworkGroups());

                    //mLessons已经拿出去单独保存了，所以删除这个字段

                    object.optJSONObject("course_data").remove("lessons");
                    // The homeworks key is removed only when present, so replies without it go on
                    // unchanged.
                    if (object.has("homeworks")) {
                        object.remove("homeworks");
                    }
                    // Gson rebuilds a YQMyCourseQuery from the trimmed JSON, and that rebuilt copy
                    // is what the DAO stores.
                    courseDAO.saveCourse(YQGsonUtils.fromJson(object, YQMyCourseQuery.class));
                }
            });
        } else {
            mLocalDataSource.getCourseQuery(courseId, replay, callback);
        }
    }

    /**
     * Online, changeCourseDeleteStatus is applied to the reply before it reaches the caller;
     * offline, the local source's result is passed through untouched.
     */
    @Override
    public void getUserCourses(YQICourseCallback<YQUserCoursesModel> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mRemoteDataSource.getUserCourses(new YQICourseCallback<YQUserCoursesModel>() {
                @Override
                public void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                public void onSuccess(YQUserCoursesModel data) {
                    data.changeCourseDeleteStatus();
                    callback.onSuccess(data);
                }
            });
        } else {
            mLocalDataSource.getUserCourses(callback);
        }
    }

    /**
     * Clears the shared instance so the next getInstance builds a new repository with the sources
     * it is given; references already held keep pointing at the old object.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Sends one entry under top_courses, with is_top derived from setTopTime. Example: setTopTime
     * 0 sends is_top 0, while 42 sends is_top 1 along with set_top_time 42. The response body is
     * ignored and only onSuccess is called.
     */
    public void setCourseTop(int courseId, long setTopTime, final YQResponseCallback callback) {

        JSONObject params = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray paramsArray = new JSONArray();
        try {
            params.put("course_id", courseId);
            params.put("set_top_time", setTopTime);
            params.put("is_top", setTopTime == 0 ? 0 : 1);
            paramsArray.put(params);
            jsonObject.put("top_courses", paramsArray);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance()
                .formatRequestBody(jsonObject);
        YQRetrofitHelper.getInstance().execute(apiService.setCourseTop(requestBody), new YQBaseObserver<ResponseBody>() {
            @Override
            protected void onFailure(ApiException exception) {
                callback.onFailure(exception);
            }

            @Override
            protected void onSuccess(ResponseBody data) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Posts only teacher_id and forwards the parsed teacher data or the failure.
     */
    public void teacherQuery(int teacherId, final YQICourseCallback<YQReserveTeacher>
                                     courseCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("teacher_id", teacherId);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        RequestBody requestBody = YQRetrofitHelper.getInstance()
                .formatRequestBody(params);
        YQRetrofitHelper.getInstance().execute(apiService.teacherQuery(requestBody), new YQBaseObserver<YQReserveTeacher>() {
            @Override
            protected void onFailure(ApiException exception) {
                courseCallback.onFailure(exception);
            }

            @Override
            protected void onSuccess(YQReserveTeacher data) {
                courseCallback.onSuccess(data);
            }
        });
    }

    /**
     * Unlike the four-argument overload, the remote request always sends 0 as lastCheckTime, and
     * the reply is passed on without setting courseId or read flags and without touching the
     * cache; offline, the local source gets the caller's lastCheckTime.
     */
    @Override
    public void getCourseMessage(int courseId, long lastCheckTime, YQICourseCallback<YQCourseMessageModel> callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            mRemoteDataSource.getCourseMessage(courseId, 0, new YQICourseCallback<YQCourseMessageModel>() {
                @Override
                public void onFailure(ApiException exception) {
                    callback.onFailure(exception);
                }

                @Override
                public void onSuccess(YQCourseMessageModel data) {
                    callback.onSuccess(data);
                }
            });
        } else {
            mLocalDataSource.getCourseMessage(courseId, lastCheckTime, callback);
        }
    }
}
