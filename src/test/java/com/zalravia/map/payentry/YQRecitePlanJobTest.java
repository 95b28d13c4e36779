package com.zalravia.map.payentry;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.payentry.entrychallenge.YQEntryMemoryChallengeActivity;
import com.zalravia.map.payentry.reciteplan.YQRecitePlanActivity;
import com.zalravia.mine.moduleuser.YQReviewJobsSupport;

import backendstub.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4, recite plan: the Mission tab's recite list holds the review account's plans (the mission list leaves out
 * map types 4-6) -> the recite plan (/recite/plan) opens with its progress from the stand-in -> its first level
 * studied (/learn/mode) and recited (/memory/challenge), the answers submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class YQRecitePlanJobTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = YQLoginJobsSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void recitePlanOpensFromTheReciteList() {
        AppHost host = YQReviewJobsSupport.loginTo("tab_mission");
        host.tap("tv_skip");
        host.tap("rb_recite_the_plan");
        host.waitFor(3);
        host.tap("教资笔试·综合素质背诵计划");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRecitePlanActivity);

        // study (the learn mode, once) -> memory challenge: both questions remembered -> the stand-in holds the level done
        host.tap("01.速记");
        host.waitFor(3);
        host.tap("tv_start_or_back");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQEntryMemoryChallengeActivity);
        host.tap("iv_remember_or_next");
        host.waitFor(2);
        host.tap("iv_remember_or_next");
        host.waitFor(2);
        host.tap("tv_continue");
        host.waitFor(4);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQRecitePlanActivity);
        String answers = backend.userRecord(YQReviewJobsSupport.PHONE, "level_answers");
        assertTrue(answers, answers.contains("\"105:10511\":{\"progress\":[{\"qid\":905101,\"correct\":\"1\"")
                && answers.contains("\"finished\":1"));
    }
}
