package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's MedalPraiseResult (vendor SDK, not on Maven Central): a
 * medal or praise given in a room.
 */
public class MedalPraiseResult {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
