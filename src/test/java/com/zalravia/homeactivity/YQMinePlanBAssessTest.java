package com.zalravia.homeactivity;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertNotNull;

import com.zalravia.assess.YQAssessDetailActivity;
import com.zalravia.assess.YQFirstAssessActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.mock.view.YQMockCompetitionActivity;
import com.zalravia.setting.YQSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Assessment job from plan-B Mine (A/B scene 19, the seeded user 13800000007): its function grid turns with a
 * swipe; its assessment card opens the first assessment, whose result finds no answers and offers the mock contest.
 */
@RunWith(RobolectricTestRunner.class)
public class YQMinePlanBAssessTest extends YQBackendJobsSupport {
    @Test
    public void assessmentCardLeadsToTheResultAndTheMockContest() {
        AppHost host = YQLoginJobsSupport.logIn("13800000007", "planb1234");
        host.tap("tab_activity");
        host.waitFor(3);
        shows(host, "[tv_assess_create_time] Not assessed yet", "[tv_assess_correct_rate] --");
        host.tap("tv_skip"); // the guide put away, a swipe turns the function grid to its second page
        host.waitFor(2); // the course card and the notices come in first
        shows(host, "[function5] 学习资料"); // the VIP e-books, on the first page with their VIP-only tag
        assertNotNull("no VIP-only tag on:\n" + host.describe(), host.find("iv_ic_tag_vip_only"));
        host.swipe("function1");
        shows(host, "[function1] 订单");
        tap(host, "rl_mine_assess");
        on(host, YQFirstAssessActivity.class);
        tap(host, "tv_first_assess_start");
        host.waitFor(2);
        on(host, YQAssessDetailActivity.class);
        shows(host, "未找到您的作答记录", "0 questions", "[assess_share] Share", "[tv_assess_detail_correct_rate] -");
        tap(host, "去模考");
        host.waitFor(1);
        on(host, YQMockCompetitionActivity.class);
        shows(host, "教资笔试全真模考");

        // the header's Settings and Notices entries open their screens
        while (!(host.current() instanceof YQHomeActivity)) {
            host.back();
        }
        tap(host, "tab_activity");
        host.waitFor(2);
        tap(host, "setting");
        on(host, YQSettingActivity.class);
        host.back();
        host.waitFor(1);
        tap(host, "Notices");
        on(host, YQNoticeActivity.class);
        shows(host, "[notice_content] 欢迎使用"); // the notice to everybody, loaded by Mine
    }
}
