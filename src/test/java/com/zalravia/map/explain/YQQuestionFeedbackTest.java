/*
 * Logs in, adds a map and answers the first practice question wrongly, then checks that its
 * explanation shows. It then reports the question through the feedback screen and checks that the
 * backend's question_feedbacks record holds the typed text against question 900401.
 */
package com.zalravia.map.explain;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.setting.YQFeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a wrong practice answer shows its explanation; the question is reported as wrong (question/feedback). */
@RunWith(RobolectricTestRunner.class)
public class YQQuestionFeedbackTest extends YQBackendJobsSupport {
    @Test
    public void wrongAnswerShowsItsExplanationAndIsReported() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Practice");
        host.waitFor(2);
        host.tap("教育的本质");
        host.waitFor(3);
        // This option is the wrong answer, and a wrong answer makes the explanation text appear.
        host.tap("自然现象");
        host.waitFor(2);
        assertTrue(host.describe(), host.describe().contains("教育是人类特有的社会现象。"));

        host.tap("btn_fix_error");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQFeedBackActivity);
        host.type("feedback", "选项B的表述有歧义");
        host.tap("button_submit");
        host.waitFor(3);
        String feedbacks = backend.userRecord(YQLoginJobsSupport.PHONE, "question_feedbacks");
        // The id and the text are matched as one substring, so question_id must come directly
        // before feedback in the stored JSON.
        assertTrue(feedbacks, feedbacks.contains("\"question_id\":900401,\"feedback\":\"选项B的表述有歧义\""));
    }
}
