package com.zalravia.base.chat;

import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;

/**
 * Turns the agent or queue named in a chat intent into the identity the first message carries, so
 * the conversation goes to that agent or skill group.
 */
public final class ChatIdentityParser {

    private ChatIdentityParser() {
    }

    public static AgentIdentityInfo parseAgentIdentity(String agentName) {
        return new AgentIdentityInfo().agentName(agentName);
    }

    public static QueueIdentityInfo parseQueueIdentity(String queueName) {
        return new QueueIdentityInfo().queueName(queueName);
    }
}
