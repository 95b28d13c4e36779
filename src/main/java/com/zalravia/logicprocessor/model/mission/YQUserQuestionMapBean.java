/*
 * Holds a user's purchase and completion state for a question map: bought and finished flags,
 * finish and payment times, a progress string, refund fields, the total question count, per-level
 * question counts and a deposit activity switch with its time. Gson fills it from the annotated
 * JSON keys. It travels between Android components as a Parcelable whose write and read sides list
 * the same eleven values in the same order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQUserQuestionMapBean implements Parcelable {

    @SerializedName("is_bought")
    private int isBought;

    @SerializedName("is_finished")
    private int isFinished;

    @SerializedName("finished_time")
    private long finishedTime;

    /**
     * No SerializedName is given, so the JSON key is the field name itself under Gson's default
     * naming.
     */
    private String progress;

    @SerializedName("pay_time")
    private long payTime;

    /**
     * refundDay is kept as a String while refundDate is a long, and the parcel writes them with
     * writeString and writeLong to match.
     */
    @SerializedName("refund_day")
    private String refundDay;

    @SerializedName("refund_date")
    private long refundDate;

    @SerializedName("question_total_count")
    private int questionTotalCount;

    @SerializedName("level_questions_count")
    private List<YQLevelQuestionsCountBean> levelQuestionsCount;

    @SerializedName("deposit_activity_switch")
    private int depositActivitySwitch;
    @SerializedName("deposit_activity_time")
    private long depositActivityTime;

    public int getDepositActivitySwitch() {
        return depositActivitySwitch;
    }

    public long getDepositActivityTime() {
        return depositActivityTime;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public int getIsBought() {
        return isBought;
    }

    public int getIsFinished() {
        return isFinished;
    }

    /**
     * Creates and keeps an empty list on first access when none was set or parsed, so callers
     * never get null here.
     */
    public List<YQLevelQuestionsCountBean> getLevelQuestionsCount() {
        if (levelQuestionsCount == null) {
            levelQuestionsCount = new ArrayList<>();
        }
        return levelQuestionsCount;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getProgress() {
        return progress;
    }

    public int getQuestionTotalCount() {
        return questionTotalCount;
    }

    public long getRefundDate() {
        return refundDate;
    }

    public String getRefundDay() {
        return refundDay;
    }

    /**
     * Only the value 1 counts as bought; 0 and any other value return false.
     */
    public boolean isBought() {
        return getIsBought() == 1;
    }

    public void setDepositActivitySwitch(int depositActivitySwitch) {
        this.depositActivitySwitch = depositActivitySwitch;
    }

    public void setDepositActivityTime(long depositActivityTime) {
        this.depositActivityTime = depositActivityTime;
    }

    public void setFinishedTime(long finishedTime) {
        this.finishedTime = finishedTime;
    }

    public void setIsBought(int isBought) {
        this.isBought = isBought;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setLevelQuestionsCount(List<YQLevelQuestionsCountBean> levelQuestionsCount) {
        this.levelQuestionsCount = levelQuestionsCount;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setQuestionTotalCount(int questionTotalCount) {
        this.questionTotalCount = questionTotalCount;
    }

    public void setRefundDate(long refundDate) {
        this.refundDate = refundDate;
    }

    public void setRefundDay(String refundDay) {
        this.refundDay = refundDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: inserting or reordering a value on one side only
        // shifts every later read in the constructor.
        dest.writeInt(this.isBought);
        dest.writeInt(this.isFinished);
        dest.writeLong(this.finishedTime);
        dest.writeString(this.progress);
        dest.writeLong(this.payTime);
        dest.writeString(this.refundDay);
        dest.writeLong(this.refundDate);
        dest.writeInt(this.questionTotalCount);
        // writeList stores each element with a type tag, which readList below decodes using the
        // class loader of YQLevelQuestionsCountBean.
        dest.writeList(this.levelQuestionsCount);
        dest.writeInt(this.depositActivitySwitch);
        dest.writeLong(this.depositActivityTime);
    }

    public YQUserQuestionMapBean() {
    }

    protected YQUserQuestionMapBean(Parcel in) {
        this.isBought = in.readInt();
        this.isFinished = in.readInt();
        this.finishedTime = in.readLong();
        this.progress = in.readString();
        this.payTime = in.readLong();
        this.refundDay = in.readString();
        this.refundDate = in.readLong();
        this.questionTotalCount = in.readInt();
        // readList fills a list it is given instead of returning one, so a fresh list is created
        // first.
        this.levelQuestionsCount = new ArrayList<YQLevelQuestionsCountBean>();
        in.readList(this.levelQuestionsCount, YQLevelQuestionsCountBean.class.getClassLoader());
        this.depositActivitySwitch = in.readInt();
        this.depositActivityTime = in.readLong();
    }

    public static final Parcelable.Creator<YQUserQuestionMapBean> CREATOR = new Parcelable.Creator<YQUserQuestionMapBean>() {
        @Override
        public YQUserQuestionMapBean createFromParcel(Parcel source) {
            return new YQUserQuestionMapBean(source);
        }

        @Override
        public YQUserQuestionMapBean[] newArray(int size) {
            return new YQUserQuestionMapBean[size];
        }
    };
}
