/*
 * Holds one assessment history entry that Gson fills from JSON and Android passes between
 * components as a Parcelable. The parcel constructor reads id, createTime, correctRate, speed and
 * evaluationStatus in exactly the order writeToParcel writes them. Any field added or moved must
 * change in both places together, or values shift into the wrong fields.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssessHistoryModel implements Parcelable {

    private String id;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("correct_rate")
    private int correctRate;
    private int speed;
    @SerializedName("evaluation_status")
    private int evaluationStatus;

    /**
     * Used only by CREATOR. Each read consumes the next value written by writeToParcel, so the
     * types and order must match one for one.
     */
    protected AssessHistoryModel(Parcel in) {
        id = in.readString();
        createTime = in.readLong();
        correctRate = in.readInt();
        speed = in.readInt();
        evaluationStatus = in.readInt();
    }

    /**
     * This no-argument constructor lets Gson and callers build an empty entry that the setters
     * then fill.
     */
    public AssessHistoryModel() {

    }

    /**
     * Android looks up this static field by name to rebuild single objects and arrays from a
     * Parcel.
     */
    public static final Creator<AssessHistoryModel> CREATOR = new Creator<AssessHistoryModel>() {
        @Override
        public AssessHistoryModel createFromParcel(Parcel in) {
            return new AssessHistoryModel(in);
        }

        @Override
        public AssessHistoryModel[] newArray(int size) {
            return new AssessHistoryModel[size];
        }
    };

    public int getCorrectRate() {
        return correctRate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEvaluationStatus() {
        return evaluationStatus;
    }

    public String getId() {
        return id;
    }

    public int getSpeed() {
        return speed;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEvaluationStatus(int evaluationStatus) {
        this.evaluationStatus = evaluationStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(createTime);
        dest.writeInt(correctRate);
        dest.writeInt(speed);
        dest.writeInt(evaluationStatus);
    }
}
