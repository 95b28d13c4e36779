package com.zalravia.homeactivity.learncard;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;

import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Learn cards job: a test site of the card's list (its level opened, the list scrolled to it) opens the card's
 * details (/learncard/details) with the site's place; the stand-in serves the site (material/query).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows lay out with their text's real size, as the launcher shows them
public class YQLearnCardDetailTest extends YQBackendJobsSupport {
    @Test
    public void testSiteOpensItsDetails() {
        AppHost host = YQLoginJobsSupport.logIn();
        host.tap("tab_light_learn");
        host.waitFor(3);
        host.tap("tv_skip");
        tap(host, "学习卡");
        host.waitFor(2);
        tap(host, "1 教育观");
        host.scroll("1 教育观");
        tap(host, "1.1 素质教育的内涵");
        host.waitFor(3);
        on(host, YQCardDetailActivity.class);
        shows(host, "[tv_details_chapter] 教育观-1.1 素质教育的内涵", "[tv_details_title] 第一章 职业理念");
        shows(host, "素质教育以提高国民素质为根本宗旨。"); // the card's body, which its page (material.html) shows
    }
}
