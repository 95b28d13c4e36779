package com.zalravia.login;

import com.zalravia.host.AppHost;

import backendstub.BackendStub;

/** What the login job tests share: the backend stand-in and the host's first steps. */
final class YQLoginJobsSupport {
    private YQLoginJobsSupport() {
    }

    static BackendStub startBackend() {
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        return backend;
    }

    /** First start: the launcher shows the privacy terms, which are agreed to. */
    static AppHost startAndAgree() {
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
        host.tap("disagree");
        host.waitFor(3);
        return host;
    }
}
