/*
 * Carries three values for a stage: a question count, the stars gained and a lock flag. It copies
 * them through a Parcel in the order questionCount, gotStars, isLocked.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class YQMaterialStageMode implements Parcelable{

    private int questionCount;
    private int gotStars;
    private boolean isLocked;


    public int getGotStars() {
        return gotStars;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setGotStars(int gotStars) {
        this.gotStars = gotStars;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public YQMaterialStageMode() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionCount);
        dest.writeInt(this.gotStars);
        // The Parcel gets the boolean as one byte, 1 for true and 0 for false. The constructor
        // maps any nonzero byte back to true.
        dest.writeByte(this.isLocked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in write order. Because both leading values are ints, swapping them here would
     * silently exchange questionCount and gotStars with no error.
     */
    protected YQMaterialStageMode(Parcel in) {
        this.questionCount = in.readInt();
        this.gotStars = in.readInt();
        this.isLocked = in.readByte() != 0;
    }

    public static final Creator<YQMaterialStageMode> CREATOR = new
        Creator<YQMaterialStageMode>() {
            @Override
            public YQMaterialStageMode createFromParcel(Parcel in) {
                return new YQMaterialStageMode(in);
            }

            @Override
            public YQMaterialStageMode[] newArray(int size) {
                return new YQMaterialStageMode[size];
            }
        };
}
