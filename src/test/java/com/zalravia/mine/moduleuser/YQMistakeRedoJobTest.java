package com.zalravia.mine.moduleuser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.map.error.YQMistakeChallengeActivity;
import com.zalravia.map.error.YQMistakeResultActivity;
import com.zalravia.mine.moduleuser.exportrecord.YQErrorExportRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, mistakes redone and exported: Mine -> error book -> a chapter's mistakes redone (/error/challenge, the ones
 * answered right taken out) -> result (/error/result); then the rest exported (user/question_export) and its record
 * listed (/mine/export_record).
 */
@RunWith(RobolectricTestRunner.class)
public class YQMistakeRedoJobTest extends YQBackendJobsSupport {
    private static final String WRONG = "被动接受知识的容器";
    private static final String RIGHT = "促进者";
    @Test
    public void mistakesAreRedoneThenExported() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_activity");
        host.tap("layout_error_set");
        host.waitFor(3);
        host.tap("layout_image");
        host.tap("button_practice");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMistakeChallengeActivity);
        host.tap("check_box");
        host.tap("button_challenge");
        host.waitFor(3);
        // one of the two mistakes answered wrong again, the other right, in the order drawn
        for (int i = 0; i < 2; i++) {
            host.tap(host.describe().contains(WRONG) ? WRONG : RIGHT);
            host.waitFor(3);
        }
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMistakeResultActivity);
        String errors = backend.userRecord(YQReviewJobsSupport.PHONE, "error_questions");
        assertTrue(errors, errors.contains("900002") && !errors.contains("900003"));
        // redone again from the error book (its list as first drawn), every answer wrong: none to take out, and
        // the result still comes
        host.back();
        host.waitFor(3);
        host.tap("button_practice");
        host.waitFor(3);
        host.tap("check_box");
        host.tap("button_challenge");
        host.waitFor(3);
        for (int i = 0; i < 2; i++) {
            host.tap(host.describe().contains(WRONG) ? WRONG : "管理者");
            host.waitFor(3);
        }
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQMistakeResultActivity);

        host.back();
        host.waitFor(3);
        host.tap("side_text");
        host.tap("error_question_export");
        host.waitFor(2);
        host.tap("职业理念");
        host.tap("ll_export_bottom");
        host.waitFor(2);
        host.tap("tv_format_confirm");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQErrorExportRecordActivity);
        YQMineJobsSupport.shows(host, "错题导出1", "[tv_record_pdf] Open the PDF");
        assertFalse(backend.userRecord(YQReviewJobsSupport.PHONE, "question_exports").isEmpty());
        // the export's PDF is downloaded from the stand-in and handed to the PDF screen, whose renderer (pdfium's
        // native library) does not load on the JVM: it says so and closes
        host.tap("tv_record_pdf");
        String screen = host.describe();
        for (int i = 0; i < 20 && !screen.contains("toast: The PDF could not be opened"); i++) {
            host.waitFor(0.5);
            screen = host.describe();
        }
        assertTrue(screen, screen.contains("toast: The PDF could not be opened"));
    }
}
