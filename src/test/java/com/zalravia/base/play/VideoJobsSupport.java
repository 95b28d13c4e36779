package com.zalravia.base.play;

import android.widget.TextView;

import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the player's job tests share: the backend stand-in, the logged-in start, and reading the screen. */
public final class VideoJobsSupport {
    public static final String PHONE = "13800000001";

    private VideoJobsSupport() {
    }

    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** Agrees to the terms and logs the seeded account in with its password: home. */
    public static AppHost startLoggedIn() {
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("agree");
        host.waitFor(3);
        host.tap("password_login");
        host.type("username", PHONE);
        host.type("password", "test1234");
        host.tap("view_policy_selected2");
        host.tap("text_login");
        host.waitFor(3);
        return host;
    }

    /** The Live tab's free lessons of today, of the exam tab given (e.g. 教师招聘面试). */
    static void openFreeLessons(AppHost host, String examTab) {
        host.tap("tab_course");
        host.waitFor(3);
        host.tap("tv_skip");
        host.tap(examTab);
        host.waitFor(3);
    }

    static String text(AppHost host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
