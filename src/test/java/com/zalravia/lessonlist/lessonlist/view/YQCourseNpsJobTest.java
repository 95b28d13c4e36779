/*
 * One Robolectric test opens the lesson list of a course that carries a rating survey and answers
 * it. It sets the score seekbar to 9, types a reason and submits. The survey question must then be
 * gone from the screen, and the stored survey record must equal the exact JSON checked at the end.
 */
package com.zalravia.lessonlist.lessonlist.view;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.SeekBar;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a course with a rating survey asks for it on its lesson list; the score and reason go to nps_product/submit. */
@RunWith(RobolectricTestRunner.class)
public class YQCourseNpsJobTest extends YQBackendJobsSupport {
    @Test
    public void courseIsRated() {
        AppHost host = YQCourseJobsSupport.loginHome();
        // This overload picks the course by search text and title instead of the default course.
        String lessons = YQCourseJobsSupport.enrolAndOpenLessons(host, "面试免费公开课", "教师招聘·面试免费公开课");
        shows(lessons, "[title] 你愿意把这门课推荐给朋友吗？");
        ((SeekBar) host.find("nps_score")).setProgress(9);
        host.type("nps_reason", "讲得清楚");
        String rated = step(host, "btn_submit");
        assertFalse(rated, rated.contains("你愿意把这门课推荐给朋友吗？"));
        // The match is exact, so key order counts: course key 501, the score 9 set above, an empty
        // option because none was picked, and the typed reason.
        assertEquals("{\"501\":{\"nps_score\":9,\"nps_option\":\"\",\"nps_reason\":\"讲得清楚\"}}",
                backend.userRecord(YQLoginJobsSupport.PHONE, "nps_answers"));
    }
}
