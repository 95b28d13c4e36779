package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's IWBAPI (vendor SDK, not on Maven Central): registration and sharing.
 */
public interface IWBAPI {

    void registerApp(Context context, AuthInfo authInfo);

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);
}
