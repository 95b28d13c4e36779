/*
 * Holds one study plan task's ids, name, type and finished flag, filled by Gson from snake-case
 * keys. It implements Parcelable so it can travel between Android components. The Parcel
 * constructor and writeToParcel go through the seven fields in one fixed order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A task of a personal study plan day (homework, exam or lesson) as listed by study_plan/tasks.
 */
public class DataBean implements Parcelable {
    /**
     * The four ids come from task_id, scene_id, scene_key and plan_detail_id, and each reads as 0
     * when its key is missing.
     */
    @SerializedName("task_id")
    private int taskId;
    @SerializedName("scene_id")
    private int sceneId;
    @SerializedName("scene_key")
    private int sceneKey;
    @SerializedName("plan_detail_id")
    private int planDetailId;
    private String name;
    /**
     * A raw int with no constants defined here; a missing key reads as 0.
     */
    private int type;
    private boolean finished;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneKey() {
        return sceneKey;
    }

    public void setSceneKey(int sceneKey) {
        this.sceneKey = sceneKey;
    }

    public int getPlanDetailId() {
        return planDetailId;
    }

    public void setPlanDetailId(int planDetailId) {
        this.planDetailId = planDetailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the same field as isFinished; both getters exist, so either naming style can read
     * it.
     */
    public boolean getFinished() {
        return finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public DataBean() {
    }

    /**
     * Must match writeToParcel step by step: four ints, then name, then type, then the flag byte.
     * Any reordering shifts every later value.
     */
    protected DataBean(Parcel in) {
        this.taskId = in.readInt();
        this.sceneId = in.readInt();
        this.sceneKey = in.readInt();
        this.planDetailId = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        // The boolean travels as one byte, written as 1 or 0. Any non-zero byte reads back as
        // true.
        this.finished = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskId);
        dest.writeInt(this.sceneId);
        dest.writeInt(this.sceneKey);
        dest.writeInt(this.planDetailId);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel source) {
            return new DataBean(source);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
