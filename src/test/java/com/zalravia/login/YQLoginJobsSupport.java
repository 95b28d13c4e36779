package com.zalravia.login;

import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the job tests share: the backend stand-in, the host's first steps and the seeded account's login. */
public final class YQLoginJobsSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "test1234";

    private YQLoginJobsSupport() {
    }

    public static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** First start: the launcher shows the privacy terms, which are agreed to. */
    public static AppHost startAndAgree() {
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("agree");
        host.waitFor(3);
        return host;
    }

    /** First start: the privacy terms and then the basic-function offer are declined. */
    static AppHost startAndDecline() {
        AppHost host = new AppHost();
        host.start();
        host.waitFor(2);
        host.tap("disagree");
        // Back leaves the second prompt up: only its buttons answer it
        host.back();
        host.tap("disagree");
        host.waitFor(3);
        return host;
    }

    /** First start: agrees to the terms and logs the seeded account in with its password: home. */
    public static AppHost logIn() {
        return logIn(PHONE, PASSWORD);
    }

    /** First start: agrees to the privacy terms and logs in with the phone and password on the login screen. */
    public static AppHost logIn(String phone, String password) {
        AppHost host = startAndAgree();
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
}
