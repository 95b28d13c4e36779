package com.zalravia.mock.view;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mock contest from an ad: the mission tab's function-area ad 706 links to ads.html/mock, which opens the contest's
 * details (mock/details) for its activity and group; joining it (mock/join) lets the user into the exam room.
 */
@RunWith(RobolectricTestRunner.class)
public class YQMockAdTest extends YQBackendJobsSupport {
    @Test
    public void functionAdOpensTheMockContestToJoin() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_mission");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap("模考报名");
        host.waitFor(3);
        on(host, YQMockDetailsActivity.class);
        shows(host, "教资笔试全真模考·第一场", "Sign up free");
        tap(host, "button_status");
        host.waitFor(2);
        shows(host, "Enter the exam room");
        tap(host, "button_status");
        host.waitFor(2);
        on(host, YQMockWaitingActivity.class);
    }
}
