package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan one-key login SDK's GetPhoneInfoListener (vendor SDK, not on Maven
 * Central): the outcome of pre-fetching the number (getPhoneInfo).
 */
public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
