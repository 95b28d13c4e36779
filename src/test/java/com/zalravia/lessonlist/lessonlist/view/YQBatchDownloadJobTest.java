/*
 * One Robolectric test logs in, finds a live course by search, buys it, then opens batch download
 * from its lesson list. There it picks a lesson, confirms the download and waits for the finished
 * label, checking the download database holds a record. It then opens video management, which
 * lists the course and lesson, and deletes the download in manage mode; afterwards neither the
 * list text nor the database holds it.
 */
package com.zalravia.lessonlist.lessonlist.view;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.showsSoon;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.setting.modulemanager.YQVideoManagementActivity;
import com.zalravia.video.download.DownloadDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: an enrolled course's lesson list -> batch download: the chosen recorded lesson downloads (its classroom
 * from course/classrooms2, its recording from the stand-in), video management lists it and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class YQBatchDownloadJobTest extends YQBackendJobsSupport {
    @Test
    public void aLessonIsDownloadedListedAndDeleted() {
        // logIn is used here instead of loginHome, and the course is reached through search rather
        // than through an enrolment helper.
        AppHost host = YQLoginJobsSupport.logIn();
        step(host, "tab_live");
        step(host, "search_bar");
        host.type("search_edit", "面试直播");
        step(host, "search");
        step(host, "教师招聘·面试直播与回放");
        host.tap("no_vip_button");
        step(host, "buy");
        step(host, "button_add");
        step(host, "batch_download");
        host.tap("batch_download_choose");
        // The download icon opens a confirmation whose button1 is then tapped.
        shows(step(host, "image_download"), "[button1] Confirm download");
        host.tap("button1");
        // showsSoon is used because the download finishes after the tap, not at once.
        showsSoon(host, "[download_finish] Already offline");
        // The same record key is checked again after deletion and must then be gone.
        assertTrue(DownloadDatabase.hasDownloadRecord("gs-3051"));

        String manager = step(host, "batch_download_management");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVideoManagementActivity);
        shows(manager, "[course_name] 教师招聘·面试直播与回放");
        shows(manager, "[download_video_name] 教育学基础回放");
        // Manage switches the list into a mode with checkboxes; one is ticked before delete.
        step(host, "Manage");
        host.tap("checkbox");
        step(host, "delete");
        // The final button1 confirms the delete, and its returned text must no longer name the
        // lesson.
        String emptied = step(host, "button1");
        assertFalse(emptied, emptied.contains("教育学基础回放"));
        assertFalse(DownloadDatabase.hasDownloadRecord("gs-3051"));
    }
}
