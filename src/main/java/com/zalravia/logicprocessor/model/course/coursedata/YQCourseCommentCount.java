/*
 * Holds three comment totals read from snake_case keys: all comments, comments with images, and
 * complaint comments. Each is an independent int that defaults to 0 when its key is missing.
 * Nothing here computes one total from another or checks that the filtered counts stay within the
 * overall count.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import com.google.gson.annotations.SerializedName;

/**
 * Comment counts of a course by filter.
 */
public class YQCourseCommentCount {
    @SerializedName("all_comment_count")
    private int allCommentCount;
    @SerializedName("has_image_comment_count")
    private int hasImageCommentCount;
    @SerializedName("make_complaints_comment_count")
    private int makeComplaintsCommentCount;

    public int getAllCommentCount() {
        return allCommentCount;
    }

    public void setAllCommentCount(int allCommentCount) {
        this.allCommentCount = allCommentCount;
    }

    public int getHasImageCommentCount() {
        return hasImageCommentCount;
    }

    public void setHasImageCommentCount(int hasImageCommentCount) {
        this.hasImageCommentCount = hasImageCommentCount;
    }

    public int getMakeComplaintsCommentCount() {
        return makeComplaintsCommentCount;
    }

    public void setMakeComplaintsCommentCount(int makeComplaintsCommentCount) {
        this.makeComplaintsCommentCount = makeComplaintsCommentCount;
    }
}
