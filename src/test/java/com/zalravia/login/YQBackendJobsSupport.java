package com.zalravia.login;

import backendstub.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** What a job test class extends: the backend stand-in, started before its tests and stopped after them. */
public abstract class YQBackendJobsSupport {
    protected static BackendStub backend;

    @BeforeClass
    public static void startClassBackend() {
        backend = YQLoginJobsSupport.startBackend();
    }

    @AfterClass
    public static void stopClassBackend() {
        backend.stop();
    }
}
