package com.zalravia.mine.moduleuser;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/**
 * What the review job tests share: the backend stand-in, and the review account (13800000005, whose seeded
 * maps, mistakes, favourite and note the jobs start from) logged in on a home tab.
 */
public final class YQReviewJobsSupport {
    public static final String PHONE = "13800000005";

    private YQReviewJobsSupport() {
    }

    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** First start: agrees to the terms, logs in as the review account and opens the tab (e.g. tab_activity). */
    public static AppHost loginTo(String tab) {
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("agree");
        host.waitFor(3);
        host.tap("password_login");
        host.type("username", PHONE);
        host.type("password", "review123");
        host.tap("view_policy_selected2");
        host.tap("text_login");
        host.waitFor(3);
        host.tap(tab);
        host.waitFor(3);
        return host;
    }

    /** Asserts that the current screen shows each of the texts, and returns what it shows. */
    public static String shows(AppHost host, String... texts) {
        String screen = host.describe();
        for (String text : texts) {
            assertTrue("expected \"" + text + "\" on:\n" + screen, screen.contains(text));
        }
        return screen;
    }
}
