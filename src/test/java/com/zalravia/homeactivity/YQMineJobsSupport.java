package com.zalravia.homeactivity;

import static org.junit.Assert.assertTrue;

import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the mine area's job tests share: the backend stand-in, a seeded account's login and the screen checks. */
public final class YQMineJobsSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "test1234";

    private YQMineJobsSupport() {
    }

    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** First start: agrees to the privacy terms and logs in with the phone and password on the login screen. */
    public static AppHost logIn(String phone, String password) {
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("agree");
        host.waitFor(3);
        passwordLogin(host, phone, password);
        return host;
    }

    /** On the login screen: logs in with the phone and password. */
    public static void passwordLogin(AppHost host, String phone, String password) {
        host.tap("password_login");
        host.type("username", phone);
        host.type("password", password);
        if (!ResourceHelper.getInstance().isSelected()) { // the terms stay agreed from an earlier login
            host.tap("view_policy_selected2");
        }
        host.tap("text_login");
        host.waitFor(3);
    }

    /** Logs the seeded account in and opens the mine tab. */
    public static AppHost openMine() {
        AppHost host = logIn(PHONE, PASSWORD);
        host.tap("tab_activity");
        host.waitFor(3);
        return host;
    }

    /** Taps as a person does: one tap, then a moment (the app drops taps that come too fast). */
    public static void tap(AppHost host, String target) {
        host.tap(target);
        host.waitFor(1);
    }

    public static String shows(AppHost host, String... texts) {
        String screen = host.describe();
        for (String text : texts) {
            assertTrue("expected \"" + text + "\" on:\n" + screen, screen.contains(text));
        }
        return screen;
    }

    public static void on(AppHost host, Class<?> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", was " + host.current(), screen.isInstance(host.current()));
    }
}
