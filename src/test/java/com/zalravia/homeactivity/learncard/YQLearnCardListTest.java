package com.zalravia.homeactivity.learncard;

import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Learn cards job: the light-learn tab's learn-card page loads its card's chapters as it is first
 * shown (library/material_query), without a pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class YQLearnCardListTest extends YQBackendJobsSupport {
    @Test
    public void cardChaptersLoadWhenTheTabShows() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_light_learn");
        host.waitFor(3);
        tap(host, "学习卡");
        host.waitFor(3);
        shows(host, "[tv_card_one_title] 第一章 职业理念");
    }
}
