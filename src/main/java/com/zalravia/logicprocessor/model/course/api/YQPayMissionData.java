/*
 * Bundles an exam, its questions and per-question progress, with getters that replace null lists
 * with empty ones on first access. Only the questions list travels through a Parcel: writeToParcel
 * writes it as a typed list and the Parcel constructor reads it back with YQQuestion.CREATOR. As a
 * result, exam and progress are null on an unparcelled copy until they are set again.
 */
package com.zalravia.logicprocessor.model.course.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionMapProgress;

import java.util.ArrayList;
import java.util.List;

public class YQPayMissionData implements Parcelable {
    private ArrayList<YQQuestionMapProgress> progress;
    private ArrayList<YQQuestion> questions;
    private YQExam exam;

    public YQExam getExam() {
        return exam;
    }

    /**
     * On first call a null list is replaced by a stored empty list, so items the caller adds to
     * the returned list are still there on later calls.
     */
    public List<YQQuestionMapProgress> getProgress() {
        if (progress == null) {
            progress = new ArrayList<>();
        }
        return progress;
    }

    public ArrayList<YQQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }

    public void setExam(YQExam exam) {
        this.exam = exam;
    }

    public void setProgress(ArrayList<YQQuestionMapProgress> progress) {
        this.progress = progress;
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.questions);
    }

    protected YQPayMissionData(Parcel in) {
        this.questions = in.createTypedArrayList(YQQuestion.CREATOR);
    }

    public static final Parcelable.Creator<YQPayMissionData> CREATOR =
            new Parcelable.Creator<YQPayMissionData>() {
                @Override public YQPayMissionData createFromParcel(Parcel source) {
                    return new YQPayMissionData(source);
                }

                @Override public YQPayMissionData[] newArray(int size) {
                    return new YQPayMissionData[size];
                }
            };
}
