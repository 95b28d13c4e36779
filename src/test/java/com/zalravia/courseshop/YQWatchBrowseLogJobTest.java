package com.zalravia.courseshop;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.courseshop.view.YQCourseWatchBrowseActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 9: a course opened from the course mall is listed, under today, in the mall's browse log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQWatchBrowseLogJobTest extends YQBackendJobsSupport {
    @Test
    public void anOpenedCourseIsListed() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.openFound(host, "备考规划", "教资笔试·备考规划公开课");
        host.back();
        host.back();
        host.back();
        String log = step(host, "watch_log");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseWatchBrowseActivity);
        shows(log, "[group_title] Today");
        shows(log, "[course_name] 教资笔试·备考规划公开课");
    }
}
