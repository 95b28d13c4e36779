package com.hyphenate.helpdesk.domain;

import java.io.Serializable;

/**
 * Stand-in for the Easemob helpdesk SDK's CommentEntity (vendor SDK, not on Maven Central): one
 * reply to a ticket, as the ticket JSON names its fields.
 */
public class CommentEntity implements Serializable {

    private long id;
    private String content;
    private String created_at;
    private String updated_at;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
