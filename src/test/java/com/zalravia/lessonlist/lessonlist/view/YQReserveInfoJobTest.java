/*
 * One Robolectric test enrols in a course that collects reservation info, checks its single
 * lesson, agrees to the form and fills in name, phone, QQ, exam time and place. After submitting
 * it checks the stored appointment fields. It then reopens the form, which comes back with the
 * saved name, submits again without picking a date, and checks the stored exam time is unchanged.
 */
package com.zalravia.lessonlist.lessonlist.view;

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

/** Job 5: a course that collects reserve info lists its kept trial lesson and offers its form; filled in, it goes to the user's class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQReserveInfoJobTest extends YQBackendJobsSupport {
    @Test
    public void reserveInfoIsSent() {
        AppHost host = YQCourseJobsSupport.loginHome();
        String lessons = YQCourseJobsSupport.enrolAndOpenLessons(host, "笔试直播课", "教师招聘·笔试直播课");
        shows(lessons, "[tv_tab_title] Lessons 1");
        shows(lessons, "[lesson_name] 班级管理直播课");
        // The agree step must follow before the form activity opens.
        host.tap("reserve_submit");
        step(host, "agree");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQReserveInformationActivity);
        host.type("edit_person_name", "张三");
        host.type("edit_person_phone", "13800000001");
        host.type("edit_person_qq", "12345");
        step(host, "exam_time_select");
        // Each picker is opened and then confirmed with its choice, Ok for the time and a city for
        // the place.
        step(host, "Ok");
        step(host, "exam_address_select");
        step(host, "北京");
        shows(step(host, "Submit"), "[title] Your information is submitted");
        // The stored record under key 36 must hold the typed name, phone and QQ number in this
        // order, with sex 2.
        shows(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "appointments")),
                "\"36\":{\"name\":\"张三\",\"sex\":2,\"phone\":\"13800000001\",\"qq_number\":\"12345\"");
        // Modified and sent again without a new date, the form keeps the exam date it was given.
        String first = backend.userRecord(YQLoginJobsSupport.PHONE, "appointments");
        // The slice runs from the exam_time key up to the comma before is_designate_teacher, so it
        // keeps key and value, as in "exam_time":X; if either marker is missing, indexOf gives -1
        // and substring throws.
        String examTime = first.substring(first.indexOf("\"exam_time\":"), first.indexOf(",\"is_designate_teacher\""));
        step(host, "Confirm");
        step(host, "reserve_submit");
        // The reopened form is prefilled from the first submission.
        shows(host.describe(), "[edit_person_name] 张三");
        step(host, "Submit");
        step(host, "go_on");
        // The record after the second submit must still contain the exact exam_time slice taken
        // before.
        shows(String.valueOf(backend.userRecord(YQLoginJobsSupport.PHONE, "appointments")), examTime);
    }
}
