/*
 * Holds one plan question: id, title and an int task status starting at 0. It is parcelled and
 * read back in declaration order: id, title, taskStatus.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class YQPlanQuestionsBean implements Parcelable {
    private int id;
    private String title;
    /**
     * Stays 0 until a setter or parcel read changes it; no values are checked here.
     */
    private int taskStatus = 0;

    public YQPlanQuestionsBean() {
    }

    public int getId() {
        return id;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.taskStatus);
    }

    /**
     * A title written as null is read back as null.
     */
    protected YQPlanQuestionsBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.taskStatus = in.readInt();
    }

    /**
     * YQPlanQuestionTrunksBean uses this CREATOR to rebuild its typed question list.
     */
    public static final Parcelable.Creator<YQPlanQuestionsBean> CREATOR = new Parcelable.Creator<YQPlanQuestionsBean>() {
        @Override
        public YQPlanQuestionsBean createFromParcel(Parcel source) {
            return new YQPlanQuestionsBean(source);
        }

        @Override
        public YQPlanQuestionsBean[] newArray(int size) {
            return new YQPlanQuestionsBean[size];
        }
    };
}
