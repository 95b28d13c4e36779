package com.zalravia.base.chat;

import com.zalravia.base.config.ChatConfig;

/**
 * The customer service account the chat runs under: the kefu tenant (account) id and the IM
 * service number the leave-message tickets belong to.
 */
public class ChatSession {
    private static final String IM_SERVICE_NUMBER = "YOUR_EASEMOB_IM_SERVICE_NUMBER";

    private ChatSession() {
    }

    public static ChatSession getInstance() {
        return Holder.INSTANCE;
    }

    public String getAccountId() {
        return ChatConfig.getInstance().getTenantId();
    }

    public String getServiceId() {
        return IM_SERVICE_NUMBER;
    }

    private static class Holder {
        private static final ChatSession INSTANCE = new ChatSession();
    }
}
