package com.zalravia.base.analytics;

/**
 * Remembers, for this run of the app, whether the mock exam reminder of the mission page has
 * already been reported as exposed, so the exposure is logged once.
 */
public class MockExposeRecorder {
    private static final MockExposeRecorder INSTANCE = new MockExposeRecorder();

    private boolean exposed;

    public static MockExposeRecorder getInstance() {
        return INSTANCE;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
}
