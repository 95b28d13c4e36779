package com.pelrinex.livescenes.download;

/**
 * Stand-in for the PLV live-scenes SDK's PLVPlaybackCacheVO (vendor SDK under com.pelrinex, not on
 * Maven Central): a downloaded recording.
 */
public class PLVPlaybackCacheVO {

    private String videoPoolId;
    private String channelId;
    private String videoPath;
    private long videoSize;

    public String getVideoPoolId() {
        return videoPoolId;
    }

    public String getChannelId() {
        return channelId;
    }

    /** Where the downloaded video file is. */
    public String getVideoPath() {
        return videoPath;
    }

    public long getVideoSize() {
        return videoSize;
    }
}
