package com.gensee.common;

/**
 * Stand-in for the Gensee live/VOD SDK's GenseeConfig (vendor SDK, not on Maven Central): global
 * player settings.
 */
public class GenseeConfig {

    /** Whether the player should deliver chat messages. */
    public static boolean isNeedChatMsg;

    private GenseeConfig() {
    }
}
