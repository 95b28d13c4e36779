package com.hyphenate.helpdesk.easeui.recorder;

/**
 * Stand-in for the helpdesk easeui module's MediaManager (vendor module, not on Maven Central):
 * voice-message playback, which never starts here as no voice message arrives.
 */
public class MediaManager {

    private MediaManager() {
    }

    /** Stops and frees the voice player; nothing is playing. */
    public static void release() {
    }
}
