package com.pelrinex.livescenes.linkmic.manager;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLinkMicConfig (vendor SDK under com.pelrinex, not on
 * Maven Central): link-mic settings.
 */
public class PLVLinkMicConfig {

    private static PLVLinkMicConfig instance;

    private boolean lowLatencyWatchEnabled;

    public static synchronized PLVLinkMicConfig getInstance() {
        if (instance == null) {
            instance = new PLVLinkMicConfig();
        }
        return instance;
    }

    /** Whether live video is watched through the low-latency (RTC) path; off unless set. */
    public boolean isLowLatencyWatchEnabled() {
        return lowLatencyWatchEnabled;
    }

    public void setLowLatencyWatchEnabled(boolean enabled) {
        this.lowLatencyWatchEnabled = enabled;
    }
}
