/*
 * Holds an answer made of a trunk string and nested keyword lists. Only trunk takes part in
 * parceling. The only constructor is the protected Parcel constructor.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YQChallengeAnswer implements Parcelable {

    /** 题目的标准答案 */
    private List<List<String>> keywords;
    /**
     * Written and read as the single string in the Parcel.
     */
    private String trunk;

    protected YQChallengeAnswer(Parcel in) {
        trunk = in.readString();
    }

    public List<List<String>> getKeywords() {
        return keywords;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setKeywords(List<List<String>> keywords) {
        this.keywords = keywords;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trunk);
    }

    public static final Creator<YQChallengeAnswer> CREATOR = new Creator<YQChallengeAnswer>() {
        @Override
        public YQChallengeAnswer createFromParcel(Parcel in) {
            return new YQChallengeAnswer(in);
        }

        @Override
        public YQChallengeAnswer[] newArray(int size) {
            return new YQChallengeAnswer[size];
        }
    };
}
