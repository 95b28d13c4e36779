/*
 * Logs in, enrols in an offline course and opens its lessons, then agrees, which leads to the
 * offline user info form. It fills the text fields and picks a segment, then saves the form. The
 * backend's user record is checked for an entry keyed by the course id that holds the typed
 * values.
 */
package com.zalravia.base;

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

/** Job 5: enrolled in an offline course, the student agrees to give their info, fills the form and saves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQOfflineUserInfoJobTest extends YQBackendJobsSupport {
    @Test
    public void offlineInfoIsSaved() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host, "线下集训", "结构化线下集训营");
        step(host, "agree");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQOfflineUserInfoActivity);
        // Waits until the screen has drawn its Save text before any field is typed into.
        YQCourseJobsSupport.drawnAt(host, "Save");
        host.type("edit_real_name", "张三");
        host.type("edit_phone", "13800000001");
        host.type("edit_qq_number", "12345");
        host.type("edit_interview_percent", "50");
        // Opens the segment chooser; the next step picks the option, and side_text_title saves the
        // form.
        step(host, "course_segment_select");
        step(host, "幼儿园");
        step(host, "side_text_title");
        // Only the fields up to the QQ number are matched, so the interview percent and the
        // segment are not checked.
        shows(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "offline_info")),
                "\"309\":{\"course_id\":309,\"name\":\"张三\",\"phone\":\"13800000001\",\"qq_number\":\"12345\"");
    }
}
