package com.zalravia.map;

import androidx.viewpager.widget.ViewPager;

import com.zalravia.host.AppHost;

/** What the question maps' job tests share: the seeded map added, and answering. */
public final class MapJobsSupport {
    public static final String MAP_NAME = "教资笔试·教育知识与能力闯关";

    private MapJobsSupport() {
    }

    /** Mission tab -> map types (/mission/type) -> the seeded map's details -> add; back on the mission tab. */
    public static void addMap(AppHost host) {
        host.tap("tab_mission");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap("tv_right_menu");
        host.waitFor(3);
        host.tap(MAP_NAME);
        host.waitFor(3);
        host.tap("layout_add_mission");
        host.waitFor(2);
        host.back();
        host.waitFor(1);
        host.back();
        host.waitFor(3);
    }

    /**
     * Answers the shown questions of a challenge one by one, each answer's text tapped, then the pager swiped on
     * where it stays on the answered question.
     */
    public static void answer(AppHost host, String... answers) {
        for (String answer : answers) {
            ViewPager pager = (ViewPager) host.find("view_pager");
            int shown = pager.getCurrentItem();
            host.tap(answer);
            host.waitFor(2);
            if (host.find("view_pager") == pager && pager.getCurrentItem() == shown) {
                host.swipe("view_pager");
                host.waitFor(2);
            }
        }
        host.waitFor(2);
    }
}
