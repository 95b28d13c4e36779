package com.pelrinex.livescenes.feature.login;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLiveLoginResult (vendor SDK under com.pelrinex, not on
 * Maven Central): a successful channel login.
 */
public class PLVLiveLoginResult {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }
}
