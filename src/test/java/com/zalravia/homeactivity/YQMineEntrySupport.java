package com.zalravia.homeactivity;

import static org.junit.Assert.assertTrue;

import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the shop job tests share: the backend stand-in, and a seeded account logged in on the Mine tab. */
public final class YQMineEntrySupport {
    private YQMineEntrySupport() {
    }

    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** First start: agrees to the terms, logs in as 13800000001 with its password and opens the Mine tab. */
    public static AppHost loginToMine() {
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
        host.tap("tab_activity");
        host.waitFor(3);
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQHomeActivity);
        return host;
    }

    /** Asserts that the screen shows each of the texts. */
    public static void shows(String screen, String... texts) {
        for (String text : texts) {
            assertTrue("expected \"" + text + "\" on:\n" + screen, screen.contains(text));
        }
    }
}
