/*
 * Wraps course-repository requests in single-event LiveData for the lesson list screen. Each load
 * method starts a request and returns its holder right away. The holder later receives a
 * YQResource with 0 and the model when the callback reports success, or 1 and the ApiException on
 * failure. The course query loaded last is also kept in a field so getQuery can return it.
 */
package com.zalravia.lessonlist.lessonlist.viewmodel;

import androidx.lifecycle.LiveData;

import com.zalravia.base.viewmodel.YQBaseViewModel;
import com.zalravia.base.viewmodel.YQSingleLiveData;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResource;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * 单课视图模型
 */
public class YQLessonListViewModel extends YQBaseViewModel {

    /**
     * Obtained once from Injection when the view model is created, and shared by all load calls.
     */
    private YQCourseRepository courseRepository = Injection.provideCourseRepository();

    private YQMyCourseQuery query;
    /**
     * One holder serves every loadCourseQuery call, so repeated loads post to the same observers.
     */
    private YQSingleLiveData<YQResource<YQMyCourseQuery>> queryResult = new YQSingleLiveData<>();

    private YQCourseMessageModel lessonMessage;
    private YQSingleLiveData<YQResource<YQCourseMessageModel>> cachedMessageResult = new YQSingleLiveData<>();
    /**
     * Separate from cachedMessageResult, so observers of one load method never receive the other's
     * results.
     */
    private YQSingleLiveData<YQResource<YQCourseMessageModel>> messageResult = new YQSingleLiveData<>();

    /**
     * 加载一节课相关的消息
     */
    public LiveData<YQResource<YQCourseMessageModel>> loadLessonMessage(int courseId, long lessonId) {
        // Passes false, the same argument loadCachedLessonMessage uses. The two methods differ
        // only in which holder they fill and in whether they keep the model.
        courseRepository.getCourseMessage(courseId, lessonId, false, new YQICourseCallback<YQCourseMessageModel>() {
            @Override
            public void onSuccess(YQCourseMessageModel model) {
                messageResult.setValue(new YQResource<>(0, model));
            }

            @Override
            public void onFailure(ApiException apiException) {
                messageResult.setValue(new YQResource<>(1, apiException));
            }
        });

        return messageResult;
    }

    /**
     * 加载一节课相关的消息
     */
    public LiveData<YQResource<YQCourseMessageModel>> loadCachedLessonMessage(int courseId, long lessonId) {
        courseRepository.getCourseMessage(courseId, lessonId, false, new YQICourseCallback<YQCourseMessageModel>() {
            @Override
            public void onSuccess(YQCourseMessageModel model) {
                // Keeps the model in lessonMessage before posting, so the field and the posted
                // value always match.
                lessonMessage = model;
                cachedMessageResult.setValue(new YQResource<>(0, lessonMessage));
            }

            @Override
            public void onFailure(ApiException apiException) {
                cachedMessageResult.setValue(new YQResource<>(1, apiException));
            }
        });

        return cachedMessageResult;
    }

    public LiveData<YQResource<YQMyCourseQuery>> loadCourseQuery(int courseId, boolean isUpdate) {
        // isUpdate goes straight to the repository; the view model's own handling is the same
        // either way.
        courseRepository.getCourseQuery(courseId, isUpdate, new YQICourseCallback<YQMyCourseQuery>() {
            @Override
            public void onSuccess(YQMyCourseQuery course) {
                query = course;
                queryResult.setValue(new YQResource<>(0, query));
            }

            @Override
            public void onFailure(ApiException apiException) {
                queryResult.setValue(new YQResource<>(1, apiException));
            }
        });

        return queryResult;
    }

    /**
     * Null until a loadCourseQuery call succeeds, and then it holds the last successful result.
     */
    public YQMyCourseQuery getQuery() {
        return query;
    }

}
