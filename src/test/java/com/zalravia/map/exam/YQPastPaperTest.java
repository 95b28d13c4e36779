package com.zalravia.map.exam;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: the map's real exam tab lists its past paper; the paper is done on the test screen (/exam/map_exercise/test),
 * one answer wrong; the last answer opens the answer sheet (/explain/variety_answer_sheet), which submits the paper,
 * and the stand-in's marking shows on the result (/exam/result).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQPastPaperTest extends YQBackendJobsSupport {
    @Test
    public void pastPaperIsMarkedAndShowsItsResult() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_enter_map");
        host.waitFor(3);
        host.tap("Real exam");
        host.waitFor(3);
        host.tap("2024年下半年教育知识与能力真题");
        host.waitFor(2);
        host.tap("tv_exam_test");
        host.waitFor(3);
        for (String answer : new String[] {"社会现象", "有目的地培养人", "封建社会", "政治经济制度"}) {
            host.tap(answer);
            host.waitFor(2);
        }
        host.tap("btn_submit");
        host.waitFor(4);
        assertTrue(host.current() instanceof YQExamResultActivity);
        assertTrue(host.describe(), host.describe().contains("[exam_my_score] 6"));
        String logs = backend.userRecord(YQLoginJobsSupport.PHONE, "exam_logs");
        assertTrue(logs, logs.contains("\"myScore\":\"6\""));
    }
}
