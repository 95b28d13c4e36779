package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

/**
 * Stand-in for the Easemob helpdesk SDK's message content infos (vendor SDK, not on Maven Central):
 * a named JSON part of a message's "weichat" attribute.
 */
public interface Content {

    /** The key under "weichat" this info goes to. */
    String getParentName();

    JSONObject getContent();
}
