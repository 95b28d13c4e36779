/*
 * Carries one question type's score, counts, time and subjective flag for a level, and passes it
 * between Android components as a Parcelable. writeToParcel and the parcel constructor write and
 * read the seven fields in one shared order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class YQLevelTypeData implements Parcelable {
    /**
     * score is a double while totalScore is an int, matching writeDouble and writeInt in the
     * parcel code.
     */
    private double score;
    private int totalScore;
    private boolean subjective;
    private String type;
    private int totalTime;
    private int count;
    private int totalCount;

    public YQLevelTypeData() {
    }

    public int getCount() {
        return count;
    }

    public double getScore() {
        return score;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getType() {
        return type;
    }

    public boolean isSubjective() {
        return subjective;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSubjective(boolean subjective) {
        this.subjective = subjective;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.score);
        dest.writeInt(this.totalScore);
        // The flag travels as a single byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.subjective ? (byte) 1 : (byte) 0);
        // writeString accepts a null type and readString then returns null, so type may still be
        // null after a round trip.
        dest.writeString(this.type);
        dest.writeInt(this.totalTime);
        dest.writeInt(this.count);
        dest.writeInt(this.totalCount);
    }

    /**
     * Must consume values in the same order and width as writeToParcel: a double, an int, a byte,
     * a string, then three ints.
     */
    protected YQLevelTypeData(Parcel in) {
        this.score = in.readDouble();
        this.totalScore = in.readInt();
        this.subjective = in.readByte() != 0;
        this.type = in.readString();
        this.totalTime = in.readInt();
        this.count = in.readInt();
        this.totalCount = in.readInt();
    }

    /**
     * Public static CREATOR that the framework uses to rebuild single objects and arrays.
     */
    public static final Parcelable.Creator<YQLevelTypeData> CREATOR = new Parcelable.Creator<YQLevelTypeData>() {
        @Override
        public YQLevelTypeData createFromParcel(Parcel source) {
            return new YQLevelTypeData(source);
        }

        @Override
        public YQLevelTypeData[] newArray(int size) {
            return new YQLevelTypeData[size];
        }
    };
}
