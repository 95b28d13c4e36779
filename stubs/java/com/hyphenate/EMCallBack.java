package com.hyphenate;

/**
 * Stand-in for the Easemob IM SDK's EMCallBack (vendor SDK, not on Maven Central): the outcome of
 * an asynchronous request.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
