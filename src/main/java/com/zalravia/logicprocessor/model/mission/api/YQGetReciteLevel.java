/*
 * Holds the progress entries and questions of a recite level, and passes the questions between
 * Android components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

public class YQGetReciteLevel implements Parcelable {

    private List<YQMapProgress> progress;
    private List<YQQuestion> questions;

    /**
     * Reads back only the question list written by writeToParcel; progress is not part of the
     * parcel, so it stays null in the recreated object.
     */
    protected YQGetReciteLevel(Parcel in) {
        this.questions = in.createTypedArrayList(YQQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the questions, in the form the Parcel constructor reads back.
        dest.writeTypedList(this.questions);
    }

    public static final Creator<YQGetReciteLevel> CREATOR = new Creator<YQGetReciteLevel>() {
        @Override
        public YQGetReciteLevel createFromParcel(Parcel in) {
            return new YQGetReciteLevel(in);
        }

        @Override
        public YQGetReciteLevel[] newArray(int size) {
            return new YQGetReciteLevel[size];
        }
    };

    public List<YQMapProgress> getProgress() {
        return progress;
    }

    /**
     * Creates and keeps an empty list on first access when none was set, so callers never receive
     * null.
     */
    public List<YQQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    public void setProgress(List<YQMapProgress> progress) {
        this.progress = progress;
    }

    public void setQuestions(List<YQQuestion> questions) {
        this.questions = questions;
    }
}
