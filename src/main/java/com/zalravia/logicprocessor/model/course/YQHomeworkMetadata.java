/*
 * Holds per-homework settings that Gson fills from the JSON keys named in the @SerializedName
 * annotations, and carries them between Android components as a Parcelable. The boolean helpers
 * turn the integer codes in judgeDimension, timeLimit and skipQuestionDelay into checks against
 * fixed values. writeToParcel and the Parcel constructor handle the eight fields in the same
 * order, so a field that is added or moved must be changed in both.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQHomeworkMetadata implements Parcelable {
    @SerializedName("time_limit")
    private int timeLimit;
    @SerializedName("question_group_time_limit")
    private int questionGroupTimeLimit;
    @SerializedName("question_time_limit_flag")
    private int questionTimeLimitFlag;
    @SerializedName("question_time_limit")
    private int questionTimeLimit;
    @SerializedName("skip_question_delay")
    private int skipQuestionDelay;
    @SerializedName("judge_dimension")
    private int judgeDimension;
    /**
     * Unlike its snake_case neighbours, this field has no annotation, so Gson matches it through
     * its configured naming policy, which by default uses the key timeUsed.
     */
    private int timeUsed;
    @SerializedName("submit_homework_type")
    private int submitHomeworkType;

    public int getJudgeDimension() {
        return this.judgeDimension;
    }

    public int getQuestionGroupTimeLimit() {
        return this.questionGroupTimeLimit;
    }

    public int getQuestionTimeLimit() {
        return this.questionTimeLimit;
    }

    public int getQuestionTimeLimitFlag() {
        return this.questionTimeLimitFlag;
    }

    public int getSkipQuestionDelay() {
        return this.skipQuestionDelay;
    }

    public int getSubmitHomeworkType() {
        return this.submitHomeworkType;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public int getTimeUsed() {
        return this.timeUsed;
    }

    /**
     * True only for 0, which is also the value left when judge_dimension is absent or the
     * no-argument constructor is used, because int fields start at 0. The four judge checks cover
     * 0 to 3, so any other code, such as 4, makes all of them false.
     */
    public boolean isNotSet() {
        return this.judgeDimension == 0;
    }

    public boolean isOriginJudge() {
        return this.judgeDimension == 3;
    }

    public boolean isSingleAndExplainJudge() {
        return this.judgeDimension == 2;
    }

    public boolean isSingleJudge() {
        return this.judgeDimension == 1;
    }

    /**
     * Only exactly 1 counts, so 0 or any other value reads as not open.
     */
    public boolean isSkipDelayedOpen() {
        return this.skipQuestionDelay == 1;
    }

    /**
     * Only 3 counts here, while isTimeLimitClose accepts 0 and 1. A value of 2 makes both false,
     * so one check is not the negation of the other.
     */
    public boolean isTimeLimit() {
        return this.timeLimit == 3;
    }

    /**
     * Accepts 0, so a time_limit key that is missing leaves the field at its default and reads as
     * closed.
     */
    public boolean isTimeLimitClose() {
        return this.timeLimit == 1 || this.timeLimit == 0;
    }

    public void setJudgeDimension(int judgeDimension) {
        this.judgeDimension = judgeDimension;
    }

    public void setQuestionGroupTimeLimit(int questionGroupTimeLimit) {
        this.questionGroupTimeLimit = questionGroupTimeLimit;
    }

    public void setQuestionTimeLimit(int questionTimeLimit) {
        this.questionTimeLimit = questionTimeLimit;
    }

    public void setQuestionTimeLimitFlag(int questionTimeLimitFlag) {
        this.questionTimeLimitFlag = questionTimeLimitFlag;
    }

    public void setSkipQuestionDelay(int skipQuestionDelay) {
        this.skipQuestionDelay = skipQuestionDelay;
    }

    public void setSubmitHomeworkType(int submitHomeworkType) {
        this.submitHomeworkType = submitHomeworkType;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor reads the same eight ints in the
        // same sequence, and a mismatch would shift values into the wrong fields without any
        // error.
        dest.writeInt(this.timeLimit);
        dest.writeInt(this.questionGroupTimeLimit);
        dest.writeInt(this.questionTimeLimitFlag);
        dest.writeInt(this.questionTimeLimit);
        dest.writeInt(this.skipQuestionDelay);
        dest.writeInt(this.judgeDimension);
        dest.writeInt(this.timeUsed);
        dest.writeInt(this.submitHomeworkType);
    }

    /**
     * Lets instances be created with every field at 0. Gson can use it as well, so fields whose
     * keys are missing stay 0.
     */
    public YQHomeworkMetadata() {
    }

    protected YQHomeworkMetadata(Parcel in) {
        this.timeLimit = in.readInt();
        this.questionGroupTimeLimit = in.readInt();
        this.questionTimeLimitFlag = in.readInt();
        this.questionTimeLimit = in.readInt();
        this.skipQuestionDelay = in.readInt();
        this.judgeDimension = in.readInt();
        this.timeUsed = in.readInt();
        this.submitHomeworkType = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds instances, and it
     * passes the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<YQHomeworkMetadata> CREATOR = new Parcelable.Creator<YQHomeworkMetadata>() {
        @Override
        public YQHomeworkMetadata createFromParcel(Parcel source) {
            return new YQHomeworkMetadata(source);
        }

        @Override
        public YQHomeworkMetadata[] newArray(int size) {
            return new YQHomeworkMetadata[size];
        }
    };
}
