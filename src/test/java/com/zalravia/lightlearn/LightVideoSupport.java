package com.zalravia.lightlearn;

import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the light-video job tests share: the backend stand-in, the logged-in start, the way to a video. */
final class LightVideoSupport {
    static final String PHONE = "13800000001";

    private LightVideoSupport() {
    }

    static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** Agrees to the terms and logs the seeded account in with its password: home. */
    static AppHost startLoggedIn() {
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

    /** Light-learn tab, its short videos, the series 三分钟记住教育观: the details of its first video. */
    static void openSeries(AppHost host) {
        host.tap("tab_light_learn");
        host.waitFor(3);
        host.tap("短视频");
        host.waitFor(3);
        host.tap("三分钟记住教育观");
        host.waitFor(4);
    }
}
