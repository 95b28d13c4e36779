package com.mob.pushsdk;

/**
 * Stand-in for MobPush's MobPushCallback (vendor SDK, not on Maven Central): one asynchronous
 * answer.
 */
public interface MobPushCallback<T> {

    void onCallback(T data);
}
