package com.hyphenate.helpdesk.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the Easemob helpdesk SDK's QueueIdentityInfo (vendor SDK, not on Maven Central): the
 * skill group (queue) a message asks for.
 */
public class QueueIdentityInfo implements Content, Serializable {

    private String queueName;

    public QueueIdentityInfo queueName(String queueName) {
        this.queueName = queueName;
        return this;
    }

    public String getQueueName() {
        return queueName;
    }

    @Override
    public String getParentName() {
        return "queueName";
    }

    @Override
    public JSONObject getContent() {
        try {
            return new JSONObject().put("queueName", queueName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
