package com.zalravia.map.payentry;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;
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
 * map types 4-6) -> the recite plan (/recite/plan) opens with its progress from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YQRecitePlanJobTest {
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = YQReviewJobsSupport.startBackend();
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
    }
}
