package com.zalravia.coursedetails;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQLoginJobsSupport;

/** What the course job tests share: the seeded account's login, what a screen shows. */
public final class YQCourseJobsSupport {
    private YQCourseJobsSupport() {
    }

    /** First start: the privacy terms are agreed to and 13800000001 logs in with its password; home shows. */
    public static AppHost loginHome() {
        AppHost host = YQLoginJobsSupport.logIn();
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
        return host;
    }

    /** Live tab -> search: the word is searched and the course found opens; returns its details. */
    public static String openFound(AppHost host, String word, String course) {
        step(host, "tab_live");
        step(host, "search_bar");
        host.type("search_edit", word);
        step(host, "search");
        return step(host, course);
    }

    /** Enrols in the free course 教资笔试·备考规划公开课 and opens its lesson list; returns what it shows. */
    public static String enrolAndOpenLessons(AppHost host) {
        return enrolAndOpenLessons(host, "备考规划", "教资笔试·备考规划公开课");
    }

    /** Enrols in the free course found by the word and opens its lesson list; returns what it shows. */
    public static String enrolAndOpenLessons(AppHost host, String word, String course) {
        openFound(host, word, course);
        host.tap("no_vip_button");
        step(host, "buy");
        return step(host, "button_add");
    }

    /** Taps, lets the screen's requests answer and returns what it shows. */
    public static String step(AppHost host, String target) {
        host.tap(target);
        host.waitFor(3);
        return host.describe();
    }

    /** Lets time pass until the screen shows {@code what} (a list that loads late), at most ten seconds. */
    public static String showsSoon(AppHost host, String what) {
        String screen = host.describe();
        for (int i = 0; i < 10 && !screen.contains(what); i++) {
            host.waitFor(1);
            screen = host.describe();
        }
        shows(screen, what);
        return screen;
    }

    /** Where the view is drawn on the screen, its top and bottom; fails when it lies past the screen's edge. */
    public static int[] drawnAt(AppHost host, String target) {
        View view = host.find(target);
        assertTrue("not shown: " + target, view != null);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int bottom = at[1] + view.getHeight();
        assertTrue(target + " ends at " + bottom + " past the screen's " + view.getRootView().getHeight(),
                at[1] >= 0 && bottom <= view.getRootView().getHeight());
        return new int[] {at[1], bottom};
    }

    public static void shows(String screen, String what) {
        assertTrue("expected \"" + what + "\" on:\n" + screen, screen.contains(what));
    }
}
