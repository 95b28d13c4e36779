/*
 * Drives the app through a Robolectric host: it logs in, enrols in a course and opens its lesson
 * list, then checks tab titles, a lesson name and the notice line in the screen text that each
 * step returns. It then feeds the notice scroller two batches of unread messages and checks that
 * the last one reported comes from the second batch. Next it taps the notice into its own page.
 * Last, it shows a course deeplink dialog over the current activity and follows it into the video
 * player.
 */
package com.zalravia.lessonlist;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQProgramDeeplinkDialog;
import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.base.view.YQVerticalScrollTextView;
import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.lessonlist.lessonlist.view.YQCourseNoticeActivity;
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.logicprocessor.model.course.api.YQCourseMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Job 5: an enrolled course's "study now" opens its lesson list with its lessons and homework tab; the notice opens the notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQLessonListJobTest extends YQBackendJobsSupport {
    @Test
    public void lessonsAndNotices() {
        AppHost host = YQCourseJobsSupport.loginHome();
        String lessons = YQCourseJobsSupport.enrolAndOpenLessons(host);
        // The failure message is the current activity's string form, so a wrong screen is named in
        // the report.
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQLessonListActivity);
        shows(lessons, "[tv_tab_title] Lessons 2");
        shows(lessons, "[lesson_name] 第一讲 考试介绍");
        shows(lessons, "[notice_text] 备考规划课讲义已上传，请在课表查看");
        shows(lessons, "[tv_tab_title] Homework 2");
        // Stepping onto the homework tab returns that tab's text, whose to-do count matches the
        // tab's count of 2.
        shows(step(host, "Homework 2"), "[rb_homework_to_do] To do (2)");

        // The notice scroller, given three unread messages and then one, shows the one.
        YQVerticalScrollTextView scroller = host.current().findViewById(R.id.scroll_text_view);
        List<String> shown = new ArrayList<>();
        // Each message the scroller reports is appended in order, so the list's last element is
        // the most recent one shown.
        scroller.setOnViewChangeListener(message -> shown.add(message.getContent()));
        scroller.setData(unread("一", "二", "三"));
        // Time passes with the first three messages before they are replaced, so the scroller is
        // mid-rotation when new data arrives.
        host.waitFor(5);
        scroller.setData(unread("四"));
        host.waitFor(1);
        // If the listener never fired, get(-1) throws IndexOutOfBoundsException instead of failing
        // the assertion.
        assertTrue(String.valueOf(shown), "四".equals(shown.get(shown.size() - 1)));

        // Tapping the notice line must leave the notices activity on top, whose message repeats
        // the same notice text.
        String notices = step(host, "notice_text");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQCourseNoticeActivity);
        shows(notices, "[message] 备考规划课讲义已上传，请在课表查看");

        // A course deeplink to the enrolled course's started lesson 3071 opens it in the player.
        YQProgramDeeplinkDialog.newInstance().setType(YQProgramDeeplinkDialog.TYPE_COURSE).setCourseId(307)
                .setLessonId(3071).setTitle("第一讲 考试介绍")
                .showDialog(((YQBaseActivity) host.current()).getSupportFragmentManager());
        // The wait lets the dialog appear before its tv_intent view is tapped.
        host.waitFor(2);
        step(host, "tv_intent");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVideoActivity);
    }

    /**
     * Messages is an inner class, so each one is created through a model instance; only the
     * content is set.
     */
    private static List<YQCourseMessageModel.Messages> unread(String... contents) {
        YQCourseMessageModel model = new YQCourseMessageModel();
        List<YQCourseMessageModel.Messages> messages = new ArrayList<>();
        for (String content : contents) {
            YQCourseMessageModel.Messages message = model.new Messages();
            message.setContent(content);
            messages.add(message);
        }
        return messages;
    }
}
