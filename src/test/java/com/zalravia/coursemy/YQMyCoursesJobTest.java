package com.zalravia.coursemy;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.coursemy.courselist.YQMyCoursesActivity;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: My courses lists the enrolled course; a long press pins it to the top, then deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQMyCoursesJobTest extends YQBackendJobsSupport {
    @Test
    public void pinAndDeleteACourse() {
        // the seeded course 303 has a lesson live daily from 20:00 to 21:30, and a live course is not pinned: the free
        // course 307 is enrolled in and pinned instead
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host);
        while (!(host.current() instanceof YQHomeActivity)) {
            host.back();
        }
        step(host, "tab_activity");
        String mine = step(host, "my_course");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMyCoursesActivity);
        shows(mine, "[course_title] 教资笔试·备考规划公开课");

        host.longPress("教资笔试·备考规划公开课");
        String pinned = step(host, "top");
        shows(pinned, "[tv_tab_title] Top");
        YQCourseJobsSupport.drawnAt(host, "Top");

        host.longPress("教资笔试·备考规划公开课");
        host.tap("delete");
        String deleted = step(host, "button1");
        assertFalse(deleted, deleted.contains("教资笔试·备考规划公开课"));

        // the stand-in no longer lists it either
        host.back();
        String again = step(host, "my_course");
        assertFalse(again, again.contains("教资笔试·备考规划公开课"));
    }
}
