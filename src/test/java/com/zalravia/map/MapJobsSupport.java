package com.zalravia.map;

import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the question maps' job tests share: the backend stand-in, the logged-in start and the seeded map added. */
public final class MapJobsSupport {
    public static final String PHONE = "13800000001";
    public static final String MAP_NAME = "教资笔试·教育知识与能力闯关";

    private MapJobsSupport() {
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

    /** Answers the shown questions of a challenge one by one, each answer's text tapped, then the pager swiped on. */
    public static void answer(AppHost host, String... answers) {
        for (String answer : answers) {
            host.tap(answer);
            host.waitFor(2);
            host.swipe("view_pager");
            host.waitFor(2);
        }
        host.waitFor(2);
    }
}
