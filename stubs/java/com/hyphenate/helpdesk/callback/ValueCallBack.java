package com.hyphenate.helpdesk.callback;

/**
 * Stand-in for the Easemob helpdesk SDK's ValueCallBack (vendor SDK, not on Maven Central): a
 * request that answers a value.
 */
public interface ValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
