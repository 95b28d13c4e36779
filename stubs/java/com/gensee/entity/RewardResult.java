package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's RewardResult (vendor SDK, not on Maven Central): a reward
 * (red packet) of a room.
 */
public class RewardResult {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
