/*
 * Chained setters store the name, the nickname and a copy of the tags; getContent writes them as
 * JSON, adding "tags" only when set.
 */
package com.hyphenate.helpdesk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob helpdesk SDK's VisitorInfo (vendor SDK, not on Maven Central): who the
 * visitor is, sent with messages.
 */
public class VisitorInfo implements Content, Serializable {

    private String name;
    private String nickName;
    private ArrayList<String> tags;

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /** The visitor's tags, e.g. "vip". */
    public VisitorInfo vip(List<String> tags) {
        this.tags = tags == null ? null : new ArrayList<>(tags);
        return this;
    }

    @Override
    public String getParentName() {
        return "visitor";
    }

    @Override
    public JSONObject getContent() {
        try {
            JSONObject object = new JSONObject();
            object.put("trueName", name);
            object.put("userNickname", nickName);
            if (tags != null) {
                object.put("tags", new JSONArray(tags));
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
