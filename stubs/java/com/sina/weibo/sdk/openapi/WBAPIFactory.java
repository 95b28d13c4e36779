package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's WBAPIFactory (vendor SDK, not on Maven Central): the API it makes
 * keeps the registration, but there is no Weibo client to hand a share to, so a share goes nowhere.
 */
public class WBAPIFactory {

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new LocalWBAPI();
    }

    private static final class LocalWBAPI implements IWBAPI {
        private AuthInfo authInfo;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            // No Weibo client or web share page is available: nothing is sent.
        }
    }
}
