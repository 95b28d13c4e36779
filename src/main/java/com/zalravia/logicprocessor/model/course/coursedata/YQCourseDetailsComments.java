/*
 * Holds one comment on a course, mapped by Gson from JSON keys such as "create_time" and
 * "image_urls"; it is not Parcelable. Besides the JSON data it keeps two local values, isExpanded
 * and commentLines, which start at false and 0 and change through their setters here, or if Gson
 * finds keys with matching names.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YQCourseDetailsComments {
    private String comments;

    @SerializedName("create_time")
    private int createTime;

    private int id;

    @SerializedName("image_urls")
    private ArrayList<String> imageUrls;

    @SerializedName("photo_url")
    private String photoUrl;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_identity")
    private ArrayList<String> userIdentity;

    @SerializedName("user_name")
    private String userName;

    /**
     * No SerializedName and not transient, so Gson maps these from keys spelled exactly
     * "isExpanded" and "commentLines" if a response has them; otherwise the defaults here stay.
     */
    private boolean isExpanded = false;
    private int commentLines = 0;

    public int getCommentLines() {
        return commentLines;
    }

    public String getComments() {
        return comments;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Never returns null: a missing or null "image_urls" value is replaced by an empty list on
     * first read, and that list is stored, so later calls return the same object.
     */
    public ArrayList<String> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        return imageUrls;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Same lazy fill as getImageUrls: a null identity list becomes a stored empty list.
     */
    public ArrayList<String> getUserIdentity() {
        if (userIdentity == null) {
            userIdentity = new ArrayList<>();
        }
        return userIdentity;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setCommentLines(int commentLines) {
        this.commentLines = commentLines;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Passing null is allowed; the next getImageUrls call replaces it with an empty list.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserIdentity(ArrayList<String> userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
