/*
 * Initializes ChatClient with the app key and tenant id from ChatConfig. init is synchronized, so
 * concurrent callers cannot both run the SDK initialization.
 */
package com.zalravia.base.easemob;

import android.content.Context;

import com.hyphenate.chat.ChatClient;
import com.zalravia.base.config.ChatConfig;

/**
 * Starts the Easemob customer service SDK with the app's kefu account, once.
 */
public class EaseMobHelper {
    private boolean initialized;

    private EaseMobHelper() {
    }

    public static EaseMobHelper getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey(ChatConfig.getInstance().getAppKey());
        options.setTenantId(ChatConfig.getInstance().getTenantId());
        // The flag takes the SDK's init result, so if init returns false, a later call tries
        // again.
        initialized = ChatClient.getInstance().init(context, options);
    }

    private static class Holder {
        private static final EaseMobHelper INSTANCE = new EaseMobHelper();
    }
}
