/*
 * One Robolectric test answers a subjective homework paper: it opens the paper from the homework
 * tab, types a plan, submits the material and lands on the answer sheet. Submitting from the sheet
 * leads to the result page, whose score, stored backend record and analysis are then checked.
 */
package com.zalravia.lessonlist.homework;

import static com.zalravia.coursedetails.YQCourseJobsSupport.shows;
import static com.zalravia.coursedetails.YQCourseJobsSupport.step;
import static org.junit.Assert.assertTrue;

import com.zalravia.coursedetails.YQCourseJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.lessonlist.homework.object.YQHomeWorkResultActivity;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.explain.YQAnswerSheetVarietyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 6: the lesson list's subjective paper answered on its page and submitted from its answer sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQHomeworkPaperJobTest extends YQBackendJobsSupport {
    @Test
    public void subjectivePaperIsSubmitted() {
        AppHost host = YQCourseJobsSupport.loginHome();
        YQCourseJobsSupport.enrolAndOpenLessons(host);
        step(host, "Homework 2");
        step(host, "备考计划作业");
        // Starting the paper opens its answer page, where the written plan goes into edit_text.
        step(host, "start");
        host.type("edit_text", "每天复习两章");
        // Submitting the material must move on to the answer-sheet activity.
        step(host, "tv_material_submit");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQAnswerSheetVarietyActivity);

        // The sheet's submit returns the result page's text.
        String result = step(host, "btn_submit");
        shows(result, "[name] 备考计划作业");
        // the written plan counts by the verdict the app sent on saving it (right)
        shows(result, "[result_analysis] Of 1: 1 ✓, 0 ✗");
        shows(result, "[do_again] Do again");
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeWorkResultActivity);
        // The backend record kept for the logged-in phone under homeworks must hold the quoted
        // paper id 3702 and the typed plan.
        String kept = backend.userRecord(YQLoginJobsSupport.PHONE, "homeworks");
        assertTrue(kept, kept.contains("\"3702\"") && kept.contains("每天复习两章"));
        // its explanation reads the same verdict
        shows(step(host, "start_analysis"), "[tv_answer_correct2] Your answer is right");
    }
}
