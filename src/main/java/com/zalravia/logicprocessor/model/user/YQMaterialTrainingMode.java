/*
 * Carries a training mode's question count, finished count and type string, and copies them
 * through a Parcel in that order.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class YQMaterialTrainingMode implements Parcelable{

    private int questionCount;
    private int finishedCount;
    private String type;

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getType() {
        return type;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public YQMaterialTrainingMode() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ints come first and the string last, and the constructor reads the same sequence.
        // Since the two ints sit side by side, reordering only one side would exchange the counts
        // with no error.
        dest.writeInt(this.questionCount);
        dest.writeInt(this.finishedCount);
        dest.writeString(this.type);
    }

    /**
     * A null type written with writeString reads back as null.
     */
    protected YQMaterialTrainingMode(Parcel in) {
        this.questionCount = in.readInt();
        this.finishedCount = in.readInt();
        this.type = in.readString();
    }

    public static final Creator<YQMaterialTrainingMode> CREATOR = new
        Creator<YQMaterialTrainingMode>() {
            @Override
            public YQMaterialTrainingMode createFromParcel(Parcel in) {
                return new YQMaterialTrainingMode(in);
            }

            @Override
            public YQMaterialTrainingMode[] newArray(int size) {
                return new YQMaterialTrainingMode[size];
            }
        };
}
