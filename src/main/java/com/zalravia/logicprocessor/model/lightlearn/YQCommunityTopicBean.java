/*
 * Holds a topic's name and id. The name maps to the JSON key topic_name.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import com.google.gson.annotations.SerializedName;

/**
 * A community topic saved with a draft post.
 */
public class YQCommunityTopicBean {
    @SerializedName("topic_name")
    private String topicName;
    private int id;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets both fields in one step; no no-argument constructor is declared.
     */
    public YQCommunityTopicBean(String topicName, int id) {
        this.topicName = topicName;
        this.id = id;
    }
}
