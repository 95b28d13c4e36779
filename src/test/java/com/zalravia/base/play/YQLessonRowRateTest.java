package com.zalravia.base.play;

import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (rate a lesson): a lesson of an enrolled course, played from its lesson row, offers the rating five minutes on. */
@RunWith(RobolectricTestRunner.class)
public class YQLessonRowRateTest extends YQBackendJobsSupport {
    @Test
    public void lessonRowLessonOffersTheRating() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host);
        host.tap("第一讲 考试介绍");
        host.waitFor(3);
        YQShareBaseVideoActivity player = (YQShareBaseVideoActivity) host.current();
        player.lastPlayTime -= 300;
        host.tap("video_evaluation");
        host.waitFor(1);
        String rating = host.describe();
        assertTrue(rating, rating.contains("window (dialog/popup):") && rating.contains("[btn_submit]"));
    }
}
