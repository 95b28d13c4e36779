package com.zalravia.coursedetails;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalravia.base.YQConfirmActivity;
import com.zalravia.coursemy.courselist.YQMyCoursesActivity;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: a free course found by search is enrolled in (user/add_course) and shows in My courses; a paid course
 * leads to the confirm screen, course 302 after its exam target is chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQCourseEnrolJobTest extends YQBackendJobsSupport {
    @Test
    public void enrolInAFreeCourse() {
        AppHost host = YQCourseJobsSupport.loginHome();
        shows(YQCourseJobsSupport.openFound(host, "备考规划", "教资笔试·备考规划公开课"), "[no_vip_button] Free");
        YQCourseJobsSupport.drawnAt(host, "no_vip_button");
        host.tap("no_vip_button");
        shows(step(host, "buy"), "[button_add] Study now");
        YQCourseJobsSupport.drawnAt(host, "button_add");

        while (!(host.current() instanceof YQHomeActivity)) {
            host.back();
        }
        step(host, "tab_activity");
        String mine = step(host, "my_course");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyCoursesActivity);
        shows(mine, "[course_title] 教资笔试·备考规划公开课");

        // a paid course leads to the confirm screen (paying is that screen's job)
        while (!(host.current() instanceof YQHomeActivity)) {
            host.back();
        }
        step(host, "tab_live");
        step(host, "教资笔试·综合素质精讲");
        host.tap("Buy");
        shows(step(host, "buy"), "[name] Item: 教资笔试·综合素质精讲");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQConfirmActivity);

        // course 302 asks for the exam target first: its options scroll above an Ok that stays in view
        while (!(host.current() instanceof YQHomeActivity)) {
            host.back();
        }
        YQCourseJobsSupport.openFound(host, "教育学", "教师招聘·教育学考点串讲");
        step(host, "no_vip_button");
        for (String pick : new String[] {"小学", "语文", "江苏", "南京"}) {
            step(host, pick);
        }
        View ok = host.find("buy");
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        assertTrue("Ok ends at " + (at[1] + ok.getHeight()) + " past the sheet's " + ok.getRootView().getHeight(),
                at[1] + ok.getHeight() <= ok.getRootView().getHeight());
        shows(step(host, "buy"), "[name] Item: 教师招聘·教育学考点串讲");
    }
}
