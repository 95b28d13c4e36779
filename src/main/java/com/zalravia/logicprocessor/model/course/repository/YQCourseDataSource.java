/*
 * Declares the course operations that both a remote and a local source implement, each delivering
 * its outcome asynchronously through a callback rather than a return value.
 */
package com.zalravia.logicprocessor.model.course.repository;

import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel;

public interface YQCourseDataSource {

    void deleteCourse(int courseId, YQResponseCallback callback);

    void getCourseQuery(int courseId, boolean replay, YQICourseCallback<YQMyCourseQuery> callback);

    /**
     * The overload with isNoticePage lets an implementation treat the notice page apart; the
     * shorter overload below omits that flag.
     */
    void getCourseMessage(int courseId, long lastCheckTime, boolean isNoticePage, YQICourseCallback<YQCourseMessageModel> callback);

    void getCourseMessage(int courseId, long lastCheckTime, YQICourseCallback<YQCourseMessageModel> callback);

    void getUserCourses(YQICourseCallback<YQUserCoursesModel> callback);

}
