package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's PayInfo (vendor SDK, not on Maven Central): a payment
 * request of a room.
 */
public class PayInfo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
