package com.zalravia.map.missionmap;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.MapJobsSupport;
import com.zalravia.map.challenge.YQRandomResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the Practice tab's random practice draws questions from the whole map, they are answered (three wrong), the
 * stand-in marks the run, and the random result (/random/result) shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class YQRandomPracticeTest extends YQBackendJobsSupport {
    @Test
    public void randomPracticeIsMarkedAndShowsItsResult() {
        AppHost host = YQLoginJobsSupport.logIn();
        MapJobsSupport.addMap(host);
        host.tap("tv_keep_practicing");
        host.waitFor(3);
        host.tap("Practice");
        host.waitFor(2);
        host.tap("rl_random_exercise");
        host.waitFor(4);
        MapJobsSupport.answer(host, "社会现象", "有目的地培养人", "奴隶社会", "不平衡性", "互补性", "政治经济制度", "科技");
        assertTrue(host.current() instanceof YQRandomResultActivity);
        assertTrue(host.describe(), host.describe().contains("[correct_ratio] Of 7: 4 ✓, 0 –, 3 ✗ (– not answered)"));
        String logs = backend.userRecord(YQLoginJobsSupport.PHONE, "random_logs");
        assertTrue(logs, logs.contains("\"answer_count\":7,\"correct_count\":4"));
    }
}
