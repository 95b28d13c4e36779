package com.gensee.media;

/**
 * Stand-in for the Gensee live/VOD SDK's PlaySpeed (vendor SDK, not on Maven Central): playback
 * speeds.
 */
public enum PlaySpeed {
    SPEED_NORMAL(1.0f), SPEED_125(1.25f), SPEED_150(1.5f), SPEED_175(1.75f), SPEED_200(2.0f), SPEED_300(3.0f);

    private final float speed;

    PlaySpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
