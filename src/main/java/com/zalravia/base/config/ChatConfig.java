package com.zalravia.base.config;

/**
 * The customer service (Easemob kefu) account the chat uses: tenant id and app key
 * ("org#app").
 */
public class ChatConfig {

    private static final String TENANT_ID = "YOUR_EASEMOB_TENANT_ID";
    private static final String APP_KEY = "YOUR_EASEMOB_ORG#YOUR_EASEMOB_APP";

    private ChatConfig() {
    }

    public static ChatConfig getInstance() {
        return Holder.INSTANCE;
    }

    public String getTenantId() {
        return TENANT_ID;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    private static class Holder {
        private static final ChatConfig INSTANCE = new ChatConfig();
    }
}
