package com.hyphenate.helpdesk.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the Easemob helpdesk SDK's AgentIdentityInfo (vendor SDK, not on Maven Central): the
 * agent a message asks for.
 */
public class AgentIdentityInfo implements Content, Serializable {

    private String agentName;

    public AgentIdentityInfo agentName(String agentName) {
        this.agentName = agentName;
        return this;
    }

    public String getAgentName() {
        return agentName;
    }

    @Override
    public String getParentName() {
        return "agentUsername";
    }

    @Override
    public JSONObject getContent() {
        try {
            return new JSONObject().put("agentUsername", agentName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
