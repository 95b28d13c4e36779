package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's BroadCastMsg (vendor SDK, not on Maven Central): a
 * broadcast notice of a room.
 */
public class BroadCastMsg {

    private String content;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
