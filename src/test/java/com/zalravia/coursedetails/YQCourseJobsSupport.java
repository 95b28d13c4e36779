package com.zalravia.coursedetails;

import static org.junit.Assert.assertTrue;

import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the course job tests share: the backend stand-in, the seeded account's login, what a screen shows. */
public final class YQCourseJobsSupport {
    private YQCourseJobsSupport() {
    }

    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** First start: the privacy terms are agreed to and 13800000001 logs in with its password; home shows. */
    public static AppHost loginHome() {
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("agree");
        host.waitFor(3);
        host.tap("password_login");
        host.type("username", "13800000001");
        host.type("password", "test1234");
        host.tap("view_policy_selected2");
        host.tap("text_login");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
        return host;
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

    public static void shows(String screen, String what) {
        assertTrue("expected \"" + what + "\" on:\n" + screen, screen.contains(what));
    }
}
