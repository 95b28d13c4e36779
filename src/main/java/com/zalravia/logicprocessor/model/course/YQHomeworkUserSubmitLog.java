/*
 * Holds the user's last answers to a homework paper as a list of answer records and passes them
 * between screens as a Parcelable. Each record's encoding is handled by that record's own CREATOR.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel;

import java.util.List;

/**
 * The user's last submission of a homework paper: how each question was answered and marked.
 */
public class YQHomeworkUserSubmitLog implements Parcelable {
    private List<YQExamLogModel.Data.UserAnswer> questions;

    public List<YQExamLogModel.Data.UserAnswer> getQuestions() {
        return questions;
    }

    public void setQuestions(List<YQExamLogModel.Data.UserAnswer> questions) {
        this.questions = questions;
    }

    public YQHomeworkUserSubmitLog() {
    }

    protected YQHomeworkUserSubmitLog(Parcel in) {
        // Must read exactly what writeToParcel writes: one typed list, rebuilt with the answer
        // record's CREATOR. A list written as null reads back as null.
        this.questions = in.createTypedArrayList(YQExamLogModel.Data.UserAnswer.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.questions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when it rebuilds the object from a parcel.
     */
    public static final Creator<YQHomeworkUserSubmitLog> CREATOR = new Creator<YQHomeworkUserSubmitLog>() {
        @Override
        public YQHomeworkUserSubmitLog createFromParcel(Parcel source) {
            return new YQHomeworkUserSubmitLog(source);
        }

        @Override
        public YQHomeworkUserSubmitLog[] newArray(int size) {
            return new YQHomeworkUserSubmitLog[size];
        }
    };
}
