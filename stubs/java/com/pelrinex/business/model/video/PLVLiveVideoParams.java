package com.pelrinex.business.model.video;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLiveVideoParams (vendor SDK under com.pelrinex, not on
 * Maven Central): what to play in a live channel.
 */
public class PLVLiveVideoParams {

    private final String channelId;
    private final String userId;
    private final String viewerId;
    private final Map<String, Object> options = new HashMap<>();

    public PLVLiveVideoParams(String channelId, String userId, String viewerId) {
        this.channelId = channelId;
        this.userId = userId;
        this.viewerId = viewerId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getViewerId() {
        return viewerId;
    }

    /** Sets one play option (e.g. "marquee", "lowLatency"). */
    public PLVLiveVideoParams buildOptions(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public Object getOption(String key) {
        return options.get(key);
    }
}
