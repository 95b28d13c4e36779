/*
 * Serves course data from the local caches through the YQCourseDataSource interface, calling each
 * callback's onSuccess at once on the caller's thread. No method here calls onFailure. Reads go
 * through the CourseDao singleton and a new MessageCacheDao for each call. Deleting a course only
 * queues it as pending in CourseDao. The class is a lazily created singleton.
 */
package com.zalravia.logicprocessor.model.course.local;

import com.zalravia.cache.CourseDao;
import com.zalravia.cache.MessageCacheDao;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseDataSource;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

/**
 * 文件描述：我的课程
 */

public class YQCourseLocalDataSource implements YQCourseDataSource{

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile YQCourseLocalDataSource INSTANCE;

    private YQCourseLocalDataSource() {
    }

    public static YQCourseLocalDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (YQCourseLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YQCourseLocalDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void deleteCourse(int courseId, YQResponseCallback callback) {
        // The course is only recorded as a pending delete in CourseDao, and success is reported
        // straight away, before any remote deletion.
        CourseDao.getInstance().addPendingDelete(courseId);
        callback.onSuccess();
    }

    @Override
    public void getCourseMessage(int courseId, long updateTime, boolean fromRemote, YQICourseCallback<YQCourseMessageModel> callback) {
        YQCourseMessageModel courseMessageModel = new YQCourseMessageModel();
        courseMessageModel.setMessages(new MessageCacheDao().getCourseMessages(courseId));
        callback.onSuccess(courseMessageModel);
    }

    @Override
    public void getCourseQuery(int courseId, boolean fromRemote, YQICourseCallback<YQMyCourseQuery> callback) {
        // getMyCourseQuery must return a query before its course data can receive lessons and the
        // query can receive homework. Both lists are read from CourseDao with the same courseId.
        YQMyCourseQuery query = CourseDao.getInstance().getMyCourseQuery(courseId);
        query.getCourseData().setLessons(CourseDao.getInstance().getLessons(courseId, false));
        query.initHomework(CourseDao.getInstance().getHomeworksByCourse(courseId, false));
        callback.onSuccess(query);
    }

    @Override
    public void getUserCourses(YQICourseCallback<YQUserCoursesModel> callback) {
        YQUserCoursesModel userCoursesModel = new YQUserCoursesModel();
        userCoursesModel.setCourses(CourseDao.getInstance().getCourses());
        callback.onSuccess(userCoursesModel);
    }

    @Override
    public void getCourseMessage(int courseId, long updateTime, YQICourseCallback<YQCourseMessageModel> callback) {
        YQCourseMessageModel courseMessageModel = new YQCourseMessageModel();
        courseMessageModel.setMessages(new MessageCacheDao().getCourseMessages(courseId));
        callback.onSuccess(courseMessageModel);
    }
}
