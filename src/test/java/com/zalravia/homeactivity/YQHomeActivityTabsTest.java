package com.zalravia.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravia.base.utils.FormatUtils;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * Reaches home as a person does (declines the privacy terms twice, which logs the device in) and opens the five tabs:
 * each shows its first screen with what the backend stand-in answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQHomeActivityTabsTest extends YQBackendJobsSupport {
    /** Taps the tab, lets its first requests answer and returns what the screen shows. */
    private static String open(AppHost host, String tab) {
        host.tap(tab);
        host.waitFor(3);
        String screen = host.describe();
        assertTrue("left home on " + tab + ":\n" + screen, host.current() instanceof YQHomeActivity);
        return screen;
    }

    private static void shows(String screen, String what) {
        assertTrue("expected \"" + what + "\" on:\n" + screen, screen.contains(what));
    }

    private static YQFreeLiveFragment find(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment page : manager.getFragments()) {
            YQFreeLiveFragment found = page instanceof YQFreeLiveFragment ? (YQFreeLiveFragment) page : find(page.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsFirstScreenWithTheStandInsData() {
        AppHost host = new AppHost();
        host.start();
        host.tap("disagree");
        host.tap("disagree");
        host.waitFor(3);
        assertEquals(YQHomeActivity.class, host.current().getClass());

        // mission tab (question bank): the exam target's news headline from meta/ads_targets, the empty my-maps list
        // (today's study card stays hidden for an account made today with nothing done)
        String mission = open(host, "tab_mission");
        shows(mission, "教资笔试备考资讯");
        shows(mission, "[tv_mission_empty]");

        // free live tab (tapped by its text: while a seeded lesson is live, 20:00 to 21:30, the live tab stands in
        // tab_course's place): the schedule's day tabs, its filters and today's free lesson of the exam target
        String live = open(host, "免费直播");
        shows(live, "Today");
        shows(live, "[text0] 全国");
        shows(live, "[lesson_name] 学生观与教师观");
        // a pull to refresh reloads the schedule and keeps one filter bar
        YQFreeLiveFragment livePage = find(((YQHomeActivity) host.current()).getSupportFragmentManager());
        livePage.onRefresh(livePage.refreshLayout);
        host.waitFor(3);
        live = host.describe();
        assertEquals(live, 2, live.split("\\[text0]").length);

        // course mall tab: the hot search word from user/course_hot_search_word, a course of the exam target's store and its price
        String mall = open(host, "tab_live");
        shows(mall, "综合素质");
        shows(mall, "[course_name] 教资笔试·综合素质精讲");
        shows(mall, "[course_price] ¥199");
        // an exam tab two away and back: the page is made again and shows one course list
        open(host, "教招面试");
        mall = open(host, "教资笔试");
        assertEquals(mall, 2, mall.split("\\[tv_group_name]").length);
        // a group's name in the strip jumps the list to that group
        shows(open(host, "公开课"), "[tv_group_name] 公开课");

        // light-learn tab: library/tabs and the learn card
        String light = open(host, "tab_light_learn");
        shows(light, "[tv_title] 备考资料");
        shows(light, "[tv_title] 短视频");
        shows(light, "综合素质学习卡");

        // mine tab: the unread message count from user/messages and the exam target
        String mine = open(host, "tab_activity");
        shows(mine, "[message_count] 1");
        shows(mine, "[target_text]");

        // the mission tab's study count of ten thousand or more reads the same where decimals are written with a comma
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.2 W", FormatUtils.formatCount(12345));
        } finally {
            Locale.setDefault(before);
        }
    }
}
