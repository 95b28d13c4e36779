package com.zalravia.togethercourse;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 8: the Live tab's free course opens the welfare lesson screen; a lesson is subscribed there, in both tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQWelfareLessonJobTest extends YQBackendJobsSupport {
    @Test
    public void subscribeAFreeLesson() {
        AppHost host = YQCourseJobsSupport.loginHome();
        step(host, "免费直播"); // tab_course, or the live tab in its place while a lesson is live
        String welfare = step(host, "course_name");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQWelfareLessonActivity);
        shows(welfare, "[tv_course_name] 教资笔试·每日免费直播");
        shows(welfare, "[tv_tab_all_number] (4)");
        shows(welfare, "[tv_free_title] 学生观与教师观"); // today's lesson; the rows around it show by the time of day

        // the first free lesson not yet live (学生观与教师观 before 20:00, a later one while it is live) is subscribed;
        // the all tab's row of it follows
        String subscribed = step(host, "tv_free_remind_state");
        shows(subscribed, "toast: You will be reminded before this lesson");
        shows(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "subscriptions")), "\"course_id\":303,");
        if (subscribed.contains("window (dialog/popup)")) { // the dialog over the list closes first
            host.back();
        }
        shows(step(host, "tv_tab_all_number"), "[tv_free_remind_state] 已预约");

        // its 已预约 tapped cancels the reminder (the lesson does not open)
        shows(step(host, "已预约"), "toast: Reminder for this lesson cancelled");
        shows(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "subscriptions")), "[]");

        // the tab's See all series lists the exam's together courses (course/together)
        host.back();
        shows(step(host, "See all series"), "[column_name] 其他");
    }
}
