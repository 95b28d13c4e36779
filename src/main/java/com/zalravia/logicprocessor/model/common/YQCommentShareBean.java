/*
 * Carries one comment's text, like and reply counts, image list and author as Gson fills them from
 * the reply's keys.
 */
package com.zalravia.logicprocessor.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment as drawn on the share card.
 */
public class YQCommentShareBean {
    private String comment;
    /**
     * is_like is an int flag, not a boolean, and a missing key reads as 0.
     */
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("reply_count")
    private int replyCount;
    /**
     * Null, not empty, when image_urls is absent, so check before iterating.
     */
    @SerializedName("image_urls")
    private List<String> imageUrls;
    /**
     * A nested author object; null when the reply has no user.
     */
    private UserBean user;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Writes the same isLike field as setIsLike, so either setter has the same effect.
     */
    public void setLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
