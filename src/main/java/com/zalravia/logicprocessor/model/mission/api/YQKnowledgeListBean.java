/*
 * Represents one knowledge point in a tree-shaped list: ids linking it to its parent and root,
 * display state for expansion, and the user's answer counts, time and scores. Gson fills it and
 * accepts both snake-case and camel-case keys for the parent and root ids. It is shown as item
 * type 1 in a multi-item adapter and passed between components as a Parcelable. The score and time
 * getters substitute defaults for missing values, and a parcel round trip turns null scores into
 * 0.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQKnowledgeListBean implements Parcelable, MultiItemEntity {

    /**
     * 知识编号
     */
    private int id;
    /**
     * 名称
     */
    private String name;
    /**
     * 上级编号
     */
    @SerializedName(value = "parent_id", alternate = "parentId")
    private int parentId;
    /**
     * 根编号
     */
    @SerializedName(value = "root_id", alternate = "rootId")
    private int rootId;
    private int sort;
    /**
     * 数量
     */
    private int count;
    /**
     * 是否被展开了
     */
    private boolean hasExpand;
    /**
     * 是否是最后的知识
     */
    private boolean isLast;
    /**
     * 用户答题列表
     */
    private List<YQExamLogModel.Data.UserAnswer> userAnswer;
    /**
     * 全部数量
     */
    private int totalCount;
    /**
     * 正确数量
     */
    private int correctCount;
    /**
     * 用户花的时间
     */
    private String elapsedTime;
    /**
     * 用户得分
     */
    private Double userScore;
    /**
     * 题目得分
     */
    private Double questionScore;
    /**
     * 平均分
     */
    private Double averageScore;

    /**
     * Public no-argument constructor for plain creation; the Parcel constructor is protected.
     */
    public YQKnowledgeListBean() {
    }

    /**
     * Unlike the other score getters this can return null, except on an object rebuilt from a
     * parcel, where a null was written as 0.
     */
    public Double getAverageScore() {
        return averageScore;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getCount() {
        return count;
    }

    /**
     * A missing elapsed time comes back as the string "0", so callers can show or parse it without
     * a null check.
     */
    public String getElapsedTime() {
        if (elapsedTime == null) {
            return "0";
        }
        return elapsedTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public Double getQuestionScore() {
        // Null means no score was supplied and is returned as 0.
        if (questionScore == null) {
            return 0D;
        }
        return questionScore;
    }

    public int getRootId() {
        return rootId;
    }

    public int getSort() {
        return sort;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<YQExamLogModel.Data.UserAnswer> getUserAnswer() {
        return userAnswer;
    }

    /**
     * As with getQuestionScore, null becomes 0, so a 0 here cannot tell a missing score from a
     * scored zero.
     */
    public Double getUserScore() {
        if (userScore == null) {
            return 0D;
        }
        return userScore;
    }

    public boolean isHasExpand() {
        return hasExpand;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setAverageScore(Double averageScore) {
        this.averageScore = averageScore;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setHasExpand(boolean hasExpand) {
        this.hasExpand = hasExpand;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setQuestionScore(Double questionScore) {
        this.questionScore = questionScore;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUserAnswer(List<YQExamLogModel.Data.UserAnswer> userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setUserScore(Double userScore) {
        this.userScore = userScore;
    }

    @Override
    public int getItemType() {
        // Every instance reports view type 1 to the multi-item adapter, so all knowledge items use
        // the same item type.
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the parcel constructor exactly, because Parcel values
        // are read back by position.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.parentId);
        dest.writeInt(this.rootId);
        dest.writeInt(this.sort);
        dest.writeInt(this.count);
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.hasExpand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
        dest.writeList(this.userAnswer);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.correctCount);
        dest.writeString(this.elapsedTime);
        // Null scores are written as 0, so after a round trip userScore, questionScore and
        // averageScore are never null.
        dest.writeDouble(this.userScore != null ? this.userScore : 0D);
        dest.writeDouble(this.questionScore != null ? this.questionScore : 0D);
        dest.writeDouble(this.averageScore != null ? this.averageScore : 0D);
    }

    protected YQKnowledgeListBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.parentId = in.readInt();
        this.rootId = in.readInt();
        this.sort = in.readInt();
        this.count = in.readInt();
        this.hasExpand = in.readByte() != 0;
        this.isLast = in.readByte() != 0;
        // The answer list is read into a fresh ArrayList using the UserAnswer class loader so its
        // elements can be unmarshalled.
        this.userAnswer = new ArrayList<YQExamLogModel.Data.UserAnswer>();
        in.readList(this.userAnswer, YQExamLogModel.Data.UserAnswer.class.getClassLoader());
        this.totalCount = in.readInt();
        this.correctCount = in.readInt();
        this.elapsedTime = in.readString();
        // The three doubles are read back in write order; the boxed fields now hold 0.0 wherever
        // the sender had null.
        this.userScore = in.readDouble();
        this.questionScore = in.readDouble();
        this.averageScore = in.readDouble();
    }

    /**
     * Android uses this to rebuild single instances and arrays of this type from a parcel.
     */
    public static final Parcelable.Creator<YQKnowledgeListBean> CREATOR = new Parcelable.Creator<YQKnowledgeListBean>() {
        @Override
        public YQKnowledgeListBean createFromParcel(Parcel source) {
            return new YQKnowledgeListBean(source);
        }

        @Override
        public YQKnowledgeListBean[] newArray(int size) {
            return new YQKnowledgeListBean[size];
        }
    };
}
