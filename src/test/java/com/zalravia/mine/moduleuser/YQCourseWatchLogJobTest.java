package com.zalravia.mine.moduleuser;

import static com.zalravia.coursedetails.YQCourseJobsSupport.drawnAt;
import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.base.play.VideoJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 9: a lesson replayed to its end without a pause (the player logs it when it stops) is listed, under today, in Mine's watch history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQCourseWatchLogJobTest extends YQBackendJobsSupport {
    @Test
    public void aReplayedLessonIsListed() {
        AppHost host = YQLoginJobsSupport.logIn();
        VideoJobsSupport.openYesterdaysReplay(host);
        host.waitFor(40); // played to its end (30 s after the opening clip), never paused
        host.back();
        step(host, "tab_activity");
        String log = step(host, "layout_my_record");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQUserCourseWithLightVideoWatchLogActivity);
        assertTrue("toolbar above the tabs", drawnAt(host, "tool_bar")[1] <= drawnAt(host, "tabs")[0]);
        shows(log, "[group_title] Today");
        shows(log, "[lesson_name] 教育学基础回放");
    }
}
