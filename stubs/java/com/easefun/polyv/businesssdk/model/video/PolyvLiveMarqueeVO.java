package com.easefun.polyv.businesssdk.model.video;

/**
 * Stand-in for the Polyv live SDK's PolyvLiveMarqueeVO (vendor SDK, not on Maven Central): the
 * marquee of a channel.
 */
public class PolyvLiveMarqueeVO {

    private String marquee;

    public String getMarquee() {
        return marquee;
    }
}
