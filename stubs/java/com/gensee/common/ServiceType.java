package com.gensee.common;

/**
 * Stand-in for the Gensee live/VOD SDK's ServiceType (vendor SDK, not on Maven Central): the kind
 * of room.
 */
public enum ServiceType {
    WEBCAST, TRAINING, MEETING
}
