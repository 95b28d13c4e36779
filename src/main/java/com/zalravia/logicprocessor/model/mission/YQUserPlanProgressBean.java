/*
 * Carries one user's progress on a single level, read from JSON through the Gson key names and
 * passed between Android components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQUserPlanProgressBean implements Parcelable {
    @SerializedName("question_done_count")
    private int questionDoneCount = 0;

    /**
     * Real Level ID.
     */
    @SerializedName("real_level_id")
    private String realLevelId;
    /**
     * 关卡的状态，1为完成。
     */
    private int status;

    public int getQuestionDoneCount() {
        return questionDoneCount;
    }

    public String getRealLevelId() {
        return realLevelId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any status other than 1, including the default 0, counts as not completed.
     */
    public boolean isLevelCompleted() {
        return getStatus() == 1;
    }

    public void setQuestionDoneCount(int questionDoneCount) {
        this.questionDoneCount = questionDoneCount;
    }

    public void setRealLevelId(String realLevelId) {
        this.realLevelId = realLevelId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds realLevelId, status, then questionDoneCount, unlike the declaration
        // order; the Parcel constructor must read them in exactly this order.
        dest.writeString(this.realLevelId);
        dest.writeInt(this.status);
        dest.writeInt(this.questionDoneCount);
    }

    public YQUserPlanProgressBean() {
    }

    protected YQUserPlanProgressBean(Parcel in) {
        this.realLevelId = in.readString();
        this.status = in.readInt();
        this.questionDoneCount = in.readInt();
    }

    public static final Parcelable.Creator<YQUserPlanProgressBean> CREATOR = new Parcelable.Creator<YQUserPlanProgressBean>() {
        @Override
        public YQUserPlanProgressBean createFromParcel(Parcel source) {
            return new YQUserPlanProgressBean(source);
        }

        @Override
        public YQUserPlanProgressBean[] newArray(int size) {
            return new YQUserPlanProgressBean[size];
        }
    };
}
