/*
 * Describes one chapter of a study plan: its id, name and question list, plus unlock, purchase,
 * trial and several status values. Only chapterId carries a JSON key mapping; the other fields are
 * set here or through setters. It crosses components as a Parcelable, with isBought written last
 * even though it is declared early. The Parcel constructor mirrors writeToParcel field by field,
 * so both methods must change together. getQuestions creates an empty list on first access and
 * keeps it in the field.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQPlanQuestionTrunksBean implements Parcelable {
    /**
     * Read from the JSON key chapter_id.
     */
    @SerializedName("chapter_id")
    private int chapterId;
    private List<YQPlanQuestionsBean> questions;
    private String name;
    private boolean isUnlock;//是否解锁
    private boolean isBought;

    private long unlockTime = 0;//开始解锁的时间
    /**
     * The status fields and tryLearnType start at 0 and are only changed by setters or by parcel
     * reads.
     */
    private int cardTaskStatus = 0;
    private int topicStatus = 0;
    private int itemClickStatus = 0;
    /**
     * unlockType, sort, chapterPosition and trialDays have no initializer and default to 0.
     */
    private int unlockType;
    private int tryLearnType = 0;
    private int sort;
    //段位下的第几章
    private int chapterPosition;
    private int trialDays;

    public YQPlanQuestionTrunksBean() {
    }

    public int getCardTaskStatus() {
        return cardTaskStatus;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public int getItemClickStatus() {
        return itemClickStatus;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the new empty list in the field, so questions added through the returned list stay
     * with this chapter.
     */
    public List<YQPlanQuestionsBean> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    public int getSort() {
        return sort;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public int getTryLearnType() {
        return tryLearnType;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public boolean isBought() {
        return isBought;
    }

    /**
     * True only when itemClickStatus is exactly 1; 0 or 2 both read as false.
     */
    public boolean isItemClick() {
        return itemClickStatus == 1;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    public void setCardTaskStatus(int cardTaskStatus) {
        this.cardTaskStatus = cardTaskStatus;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public void setItemClickStatus(int itemClickStatus) {
        this.itemClickStatus = itemClickStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestions(List<YQPlanQuestionsBean> questions) {
        this.questions = questions;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTopicStatus(int topicStatus) {
        this.topicStatus = topicStatus;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public void setTryLearnType(int tryLearnType) {
        this.tryLearnType = tryLearnType;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

    public void setUnlockTime(long unlockTime) {
        this.unlockTime = unlockTime;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chapterId);
        // A null question list is written as such and read back as null; getQuestions then turns
        // it into an empty list.
        dest.writeTypedList(this.questions);
        dest.writeString(this.name);
        dest.writeByte(this.isUnlock ? (byte) 1 : (byte) 0);
        dest.writeLong(this.unlockTime);
        dest.writeInt(this.unlockType);
        dest.writeInt(this.cardTaskStatus);
        dest.writeInt(this.topicStatus);
        dest.writeInt(this.itemClickStatus);
        dest.writeInt(this.tryLearnType);
        dest.writeInt(this.sort);
        dest.writeInt(this.chapterPosition);
        dest.writeInt(this.trialDays);
        dest.writeByte(this.isBought ? (byte) 1 : (byte) 0);
    }

    protected YQPlanQuestionTrunksBean(Parcel in) {
        // These zeros are replaced by the reads below, so the parcelled values are what the object
        // ends up holding.
        this.cardTaskStatus = 0;
        this.topicStatus = 0;
        this.itemClickStatus = 0;
        this.tryLearnType = 0;
        this.chapterId = in.readInt();
        this.questions = in.createTypedArrayList(YQPlanQuestionsBean.CREATOR);
        this.name = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for isUnlock.
        this.isUnlock = in.readByte() != 0;
        this.unlockTime = in.readLong();
        this.unlockType = in.readInt();
        this.cardTaskStatus = in.readInt();
        this.topicStatus = in.readInt();
        this.itemClickStatus = in.readInt();
        this.tryLearnType = in.readInt();
        this.sort = in.readInt();
        this.chapterPosition = in.readInt();
        this.trialDays = in.readInt();
        // isBought is read last because writeToParcel writes it last; reading it earlier would
        // shift every field.
        this.isBought = in.readByte() != 0;
    }

    public static final Parcelable.Creator<YQPlanQuestionTrunksBean> CREATOR = new Parcelable.Creator<YQPlanQuestionTrunksBean>() {
        @Override
        public YQPlanQuestionTrunksBean createFromParcel(Parcel source) {
            return new YQPlanQuestionTrunksBean(source);
        }

        @Override
        public YQPlanQuestionTrunksBean[] newArray(int size) {
            return new YQPlanQuestionTrunksBean[size];
        }
    };
}
