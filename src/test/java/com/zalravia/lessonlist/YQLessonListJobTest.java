package com.zalravia.lessonlist;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.lessonlist.lessonlist.view.YQCourseNoticeActivity;
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 5: an enrolled course's "study now" opens its lesson list with its lessons and homework tab; the notice opens the notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQLessonListJobTest extends YQBackendJobsSupport {
    @Test
    public void lessonsAndNotices() {
        AppHost host = YQCourseJobsSupport.loginHome();
        String lessons = YQCourseJobsSupport.enrolAndOpenLessons(host);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQLessonListActivity);
        shows(lessons, "[tv_tab_title] Lessons 2");
        shows(lessons, "[lesson_name] 第一讲 考试介绍");
        shows(lessons, "[notice_text] 备考规划课讲义已上传，请在课表查看");
        shows(lessons, "[tv_tab_title] Homework 2");
        shows(step(host, "Homework 2"), "[rb_homework_to_do] To do (2)");

        String notices = step(host, "notice_text");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseNoticeActivity);
        shows(notices, "[message] 备考规划课讲义已上传，请在课表查看");
    }
}
