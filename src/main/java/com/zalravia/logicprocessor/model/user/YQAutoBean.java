package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the rolling comment preview: its text and the comment it belongs to.
 */
public class YQAutoBean {
    private String title;
    @SerializedName("comment_id")
    private int commentId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public YQAutoBean(String title, int commentId) {
        this.title = title;
        this.commentId = commentId;
    }
}
