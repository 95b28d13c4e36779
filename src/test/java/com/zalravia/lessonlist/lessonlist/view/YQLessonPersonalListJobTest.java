/*
 * One Robolectric test opens a course's personal study plan instead of its lesson list. It checks
 * the title and a task, taps the task into an objective paper, answers one option and submits. The
 * result page must name the paper and show one wrong answer.
 */
package com.zalravia.lessonlist.lessonlist.view;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.lessonlist.homework.object.YQObjectHomeWorkActivity;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a learn-analysis course opens its personal study plan with today's tasks; a task's paper is answered and submitted. */
@RunWith(RobolectricTestRunner.class)
public class YQLessonPersonalListJobTest extends YQBackendJobsSupport {
    @Test
    public void studyPlanListsTasksAndOpensOne() {
        AppHost host = YQCourseJobsSupport.loginHome();
        String plan = YQCourseJobsSupport.enrolAndOpenLessons(host, "一对一", "教资笔试·一对一学习规划");
        // The same enrolment helper ends on the Kotlin personal-plan activity for this course, not
        // on the lesson list.
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQLessonPersonalListActivityKotlin);
        shows(plan, "[title] 教资笔试·一对一学习规划");
        shows(plan, "[task_name] 基础测评卷");
        host.tap("task_name");
        // tap returns no text, so a wait lets the paper activity open before it is checked.
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQObjectHomeWorkActivity);
        // the paper answered and submitted (question/submit_by_scene): its result shows
        step(host, "Start answering");
        step(host, "传递知识");
        String result = step(host, "btn_submit");
        shows(result, "[name] 基础测评卷");
        // The chosen option is judged wrong: of one question, zero right and one wrong.
        shows(result, "[result_analysis] Of 1: 0 ✓, 1 ✗");
    }
}
