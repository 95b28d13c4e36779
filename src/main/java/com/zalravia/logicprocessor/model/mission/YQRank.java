/*
 * Gson-mapped row of a ranking: user id, name and photo, rank, time spent, correct and total
 * counts, score, VIP flag and identity labels. Every count is a primitive int, so absent keys read
 * as 0. Only the identity list is guarded against null; the string fields stay null when missing.
 */
package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranked user of a level or chapter ranking.
 */
public class YQRank {
    private int uid;
    private String username;
    @SerializedName("photo_url")
    private String photoUrl;
    private int rank;
    @SerializedName("elapsed_time")
    private int elapsedTime;
    @SerializedName("correct_number")
    private int correctNumber;
    /**
     * YQMapChapterRankModel.getRankUsers overwrites this on every listed user with the level's
     * question count, so the value from the reply does not survive that call.
     */
    @SerializedName("total_number")
    private int totalNumber;
    private int score;
    /**
     * The field is named vip so the boolean getter is isVip(), while the JSON key stays "is_vip".
     */
    @SerializedName("is_vip")
    private boolean vip;
    @SerializedName("user_identity")
    private List<String> userIdentity;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getCorrectNumber() {
        return correctNumber;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNumber = correctNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setUserIdentity(List<String> userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public List<String> getUserIdentity() {
        // The empty list is stored in the field, so later calls return the same list and anything
        // a caller adds to it stays on this rank.
        if (userIdentity == null) {
            userIdentity = new ArrayList<>();
        }
        return userIdentity;
    }
}
