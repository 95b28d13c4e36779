package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan one-key login SDK's OneKeyLoginListener (vendor SDK, not on Maven
 * Central): the outcome of a tap on the auth page (token or cancel).
 */
public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
