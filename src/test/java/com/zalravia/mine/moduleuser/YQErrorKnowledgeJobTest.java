package com.zalravia.mine.moduleuser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.map.error.mistakedetail.YQMistakeExplainDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, mistakes: Mine -> error book (/mine/error_knowledge_set) -> a chapter's mistakes explained
 * (/error/explain_detail) -> the shown one taken out of the error book.
 */
@RunWith(RobolectricTestRunner.class)
public class YQErrorKnowledgeJobTest extends YQBackendJobsSupport {
    @Test
    public void mistakeIsExplainedThenDeleted() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_activity");
        host.tap("layout_error_set");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQUserErrorKnowledgeActivity);
        YQMineJobsSupport.shows(host, "职业理念", "All mistakes (2)");
        host.tap("职业理念");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMistakeExplainDetailActivity);
        YQMineJobsSupport.shows(host, "发展中的人"); // the pager's current page, the first mistake
        // answered again, the page shows its explanation and the feedback field under it (question/feedback)
        host.tap("发展中的人");
        host.waitFor(2);
        host.type("et_feedback", "题干有错字");
        host.tap("tv_feedback_submit");
        host.waitFor(3);
        String feedbacks = backend.userRecord(YQReviewJobsSupport.PHONE, "question_feedbacks");
        assertTrue(feedbacks, feedbacks.contains("\"question_id\":900002,\"feedback\":\"题干有错字\""));
        host.tap("remove_error");
        host.tap("Ok");
        host.waitFor(3);
        assertFalse(backend.userRecord(YQReviewJobsSupport.PHONE, "error_questions").contains("900002"));
    }
}
