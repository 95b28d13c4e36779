package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's LiveInfo (vendor SDK, not on Maven Central): the details
 * of a live room.
 */
public class LiveInfo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
