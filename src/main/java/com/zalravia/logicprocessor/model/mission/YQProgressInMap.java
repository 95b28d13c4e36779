/*
 * Holds one map's progress record. Gson fills it from JSON, and it is passed between Android
 * components as a Parcelable. The SerializedName annotations map snake_case JSON keys onto the
 * camelCase fields. Fields without an annotation, score and expiration, map under their own names.
 * The Parcel constructor and writeToParcel handle the same eighteen fields in the same order, so
 * the two must change together. Flags such as isBought, isFinished, isTrial and isVip are kept as
 * raw ints exactly as the server sends them.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class YQProgressInMap implements Parcelable {
    /**
     * Android finds this static CREATOR to rebuild instances. Single objects go through the Parcel
     * constructor, and newArray returns an array whose elements are all null.
     */
    public static final Creator<YQProgressInMap> CREATOR = new Creator<YQProgressInMap>() {
        @Override
        public YQProgressInMap createFromParcel(Parcel in) {
            return new YQProgressInMap(in);
        }

        @Override
        public YQProgressInMap[] newArray(int size) {
            return new YQProgressInMap[size];
        }
    };
    /**
     * Stored as a double to take fractional JSON values, but getTotalTime truncates it to an int.
     */
    @SerializedName("total_time")
    private double totalTime;//总耗时
    @SerializedName("total_questions")
    private int totalQuestions;//总题数
    @SerializedName("total_correct")
    private int totalCorrect;//正确题数
    @SerializedName("total_star")
    private int totalStar;//获得的星星数
    @SerializedName("cur_level")
    private int curLevel;//当前关
    @SerializedName("unlocked_level_count")
    private int unlockedLevelCount;//已解锁的关
    @SerializedName("update_time")
    private long updateTime;
    /**
     * Has no annotation, so Gson reads the JSON key "score". It can stay null when that key is
     * absent.
     */
    private List<YQScoreInProgress> score;
    @SerializedName("is_bought")
    private int isBought;//是否已买
    @SerializedName("is_finished")
    private int isFinished;//是否已通关
    @SerializedName("pay_time")
    private long payTime;
    @SerializedName("refund_day")
    private int refundDay;
    @SerializedName("recited_questions_count")
    private int recitedQuestionsCount;
    @SerializedName("finished_chapter_count")
    private int finishedChapterCount;
    @SerializedName("is_trial")
    private int isTrial;
    @SerializedName("sort_time")
    private long sortTime;
    /**
     * Compared against the server time in seconds in isExpirationEnd, so it has to use the same
     * unit.
     */
    private long expiration;
    @SerializedName("is_vip")
    private int isVip;

    public YQProgressInMap() {
    }

    /**
     * A Parcel is read by position, so each read here must match the type and order of the write
     * in writeToParcel. Moving or dropping one line shifts every later field.
     */
    protected YQProgressInMap(Parcel in) {
        totalTime = in.readDouble();
        totalQuestions = in.readInt();
        totalCorrect = in.readInt();
        totalStar = in.readInt();
        curLevel = in.readInt();
        unlockedLevelCount = in.readInt();
        updateTime = in.readLong();

        // readList fills an existing list, so one is created first. A null score written by
        // writeList comes back as an empty list, not null.
        score = new ArrayList<>();
        in.readList(score, YQScoreInProgress.class.getClassLoader());

        isBought = in.readInt();
        isFinished = in.readInt();
        payTime = in.readLong();
        refundDay = in.readInt();
        recitedQuestionsCount = in.readInt();
        finishedChapterCount = in.readInt();
        isTrial = in.readInt();
        sortTime = in.readLong();
        expiration = in.readLong();
        isVip = in.readInt();
    }

    public long getExpiration() {
        return expiration;
    }

    public int getFinishedChapterCount() {
        return finishedChapterCount;
    }

    public int getIsBought() {
        return isBought;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public int getIsVip() {
        return isVip;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getRecitedQuestionsCount() {
        return recitedQuestionsCount;
    }

    public int getRefundDay() {
        return refundDay;
    }

    public List<YQScoreInProgress> getScore() {
        return score;
    }

    public long getSortTime() {
        return sortTime;
    }

    public int getTotalCorrect() {
        return totalCorrect;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public int getTotalStar() {
        return totalStar;
    }

    /**
     * The cast drops the fraction without rounding, so 12.9 becomes 12.
     */
    public int getTotalTime() {
        return (int) totalTime;
    }

    public int getUnlockedLevelCount() {
        return unlockedLevelCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Zero or a negative value counts as no expiry. For example, expiration 1000 against a server
     * time of 1500 gives true, and expiration 0 always gives false.
     */
    public boolean isExpirationEnd() {
        return expiration > 0 && expiration < TimeUtils.getInstance().getServerTimeSeconds();
    }

    public void setCurLevel(int curLevel) {
        this.curLevel = curLevel;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setFinishedChapterCount(int finishedChapterCount) {
        this.finishedChapterCount = finishedChapterCount;
    }

    public void setIsBought(int isBought) {
        this.isBought = isBought;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setRecitedQuestionsCount(int recitedQuestionsCount) {
        this.recitedQuestionsCount = recitedQuestionsCount;
    }

    public void setRefundDay(int refundDay) {
        this.refundDay = refundDay;
    }

    public void setScore(List<YQScoreInProgress> score) {
        this.score = score;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public void setTotalCorrect(int totalCorrect) {
        this.totalCorrect = totalCorrect;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setTotalStar(int totalStar) {
        this.totalStar = totalStar;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public void setUnlockedLevelCount(int unlockedLevelCount) {
        this.unlockedLevelCount = unlockedLevelCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads back. curLevel is
     * written fifth even though this class has no getter for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalTime);
        dest.writeInt(totalQuestions);
        dest.writeInt(totalCorrect);
        dest.writeInt(totalStar);
        dest.writeInt(curLevel);
        dest.writeInt(unlockedLevelCount);
        dest.writeLong(updateTime);
        // Each element's type is written along with it, and the reader rebuilds the elements using
        // the YQScoreInProgress class loader.
        dest.writeList(score);
        dest.writeInt(isBought);
        dest.writeInt(isFinished);
        dest.writeLong(payTime);
        dest.writeInt(refundDay);
        dest.writeInt(recitedQuestionsCount);
        dest.writeInt(finishedChapterCount);
        dest.writeInt(isTrial);
        dest.writeLong(sortTime);
        dest.writeLong(expiration);
        dest.writeInt(isVip);
    }
}
