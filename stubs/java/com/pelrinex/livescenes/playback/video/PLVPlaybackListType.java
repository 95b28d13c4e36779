package com.pelrinex.livescenes.playback.video;

/**
 * Stand-in for the PLV live-scenes SDK's PLVPlaybackListType (vendor SDK under com.pelrinex, not on
 * Maven Central): which list a recording comes from.
 */
public enum PLVPlaybackListType {
    PLAYBACK, TEMP_STORE, VOD
}
