package com.zalravia.base.play;

import android.widget.TextView;

import com.zalravia.host.AppHost;

/** What the player's job tests share: the way to the free lessons, and reading the screen. */
public final class VideoJobsSupport {
    private VideoJobsSupport() {
    }

    /**
     * The Live tab's free lessons of today, of the exam tab given (e.g. 教师招聘面试). The tab is tapped by its text: while
     * a seeded lesson is live (20:00 to 21:30) the home shows its live tab in tab_course's place.
     */
    static void openFreeLessons(AppHost host, String examTab) {
        host.tap("免费直播");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap(examTab);
        host.waitFor(3);
    }

    /** Yesterday's replay of the free lessons of 教师招聘面试 (lesson 3051, 教育学基础回放), opened. */
    public static void openYesterdaysReplay(AppHost host) {
        openFreeLessons(host, "教师招聘面试");
        host.tap("Yesterday");
        host.waitFor(1);
        host.tap("教育学基础回放");
    }

    static String text(AppHost host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * The control's id, once the player's controls show: they hide 3 s after a tap (the machine's time), and a tap on
     * the video brings them back (the first-play guide over it, tapped away first).
     */
    static String control(AppHost host, String id) {
        if (host.find(id) == null) {
            if (host.find("guide_layout") != null) {
                host.tap("guide_layout");
            }
            host.tap("cover_view");
            host.waitFor(0.5);
        }
        return id;
    }
}
