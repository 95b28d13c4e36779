package com.gensee.taskret;

/**
 * Stand-in for the Gensee live/VOD SDK's OnTaskRet (vendor SDK, not on Maven Central): the outcome
 * of one player request.
 */
public interface OnTaskRet {

    void onTaskRet(boolean isOk, int code, String msg);
}
