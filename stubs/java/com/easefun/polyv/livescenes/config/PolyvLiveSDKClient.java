package com.easefun.polyv.livescenes.config;

import android.app.Application;

/**
 * Stand-in for the Polyv live SDK's PolyvLiveSDKClient (vendor SDK, not on Maven Central): the
 * SDK's settings and account.
 */
public class PolyvLiveSDKClient {

    private static PolyvLiveSDKClient instance;

    private Application application;
    private boolean httpDns;
    private boolean ipv6;
    private String appId;
    private String userId;
    private String appSecret;

    public static synchronized PolyvLiveSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvLiveSDKClient();
        }
        return instance;
    }

    public void initContext(Application application) {
        this.application = application;
    }

    public void enableHttpDns(boolean enable) {
        this.httpDns = enable;
    }

    public void enableIPV6(boolean enable) {
        this.ipv6 = enable;
    }

    /** Starts the SDK's crash reporting; there is no report server, so nothing is collected. */
    public void initCrashReport(Application application) {
    }

    /** The account the SDK works for. */
    public void setAppIdSecret(String appId, String userId, String appSecret) {
        this.appId = appId;
        this.userId = userId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }
}
