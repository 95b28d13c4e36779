package com.zalravia.coursesearch;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.coursedetails.view.YQCourseDetailsActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 2: the course search, opened from 免费直播 (one Back leaves it) or Courses, shows the hot words; a word finds
 * the stand-in's courses, short videos and video groups (a followed group stays followed when the rows are bound again);
 * an empty search takes the hot word shown as the hint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQCourseSearchJobTest extends YQBackendJobsSupport {
    @Test
    public void wordsFindCoursesAndVideos() {
        AppHost host = YQCourseJobsSupport.loginHome();
        step(host, "免费直播"); // tab_course, or the live tab in its place while a lesson is live
        step(host, "search"); // 免费直播's search
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseSearchActivity);
        host.back();
        host.waitFor(1);
        assertFalse(String.valueOf(host.current()), host.current() instanceof YQCourseSearchActivity);
        step(host, "tab_live");
        String hot = step(host, "search_bar");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseSearchActivity);
        shows(hot, "[hot_word] 教育知识与能力");

        host.type("search_edit", "教育");
        String found = step(host, "search");
        shows(found, "[course_name] 教师招聘·教育学考点串讲");
        shows(found, "[tv_video_title] 素质教育的内涵");
        host.scroll("tv_video_title");
        shows(host.describe(), "[tv_video_group_name] 三分钟记住教育观");
        host.tap("ll_video_group_follow");
        host.waitFor(1);
        host.scroll("tv_video_title@up");
        step(host, "教师招聘·教育学考点串讲");
        host.back(); // the course's result binds the list's rows again: the series stays followed
        host.waitFor(1);
        host.scroll("tv_video_title");
        shows(host.describe(), "[tv_light_follow] Followed");
        assertFalse(found, found.contains("教资笔试·综合素质精讲"));

        host.type("search_edit", "无此课程");
        shows(step(host, "search"), "[empty_view] Nothing found. Try other words");

        host.tap("search_edit");
        host.type("search_edit", "");
        String byHint = step(host, "search");
        shows(byHint, "[course_name] 教资笔试·综合素质精讲");
        step(host, "教资笔试·综合素质精讲");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseDetailsActivity);
    }
}
