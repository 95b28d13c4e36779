/*
 * Holds the survey settings from the reply and decides in isShowCourseNps whether the survey
 * applies to a given course at the current server time. It implements Parcelable so it can pass
 * between Android components, writing and reading its five fields in one fixed order.
 */
package com.zalravia.logicprocessor.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.ServerTimeProvider;

/**
 * Reply of nps_product/query: whether to ask the user for a course rating (NPS) survey.
 */
public class YQNpsProductQueryModel implements Parcelable {
    /**
     * id has a getter but no setter, so only Gson and the Parcel constructor fill it.
     */
    private int id;
    @SerializedName("object_id")
    private int objectId;
    @SerializedName("is_show")
    private int isShow;
    @SerializedName("show_days")
    private int showDays;
    private String title;

    /** The survey's id, sent back with the answer. */
    public int getId() {
        return id;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getShowDays() {
        return showDays;
    }

    public void setShowDays(int showDays) {
        this.showDays = showDays;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True when the survey is offered for this course and the course was bought at least
     * showDays days before now (server time in seconds).
     */
    public boolean isShowCourseNps(int courseId, long createTime) {
        // Both conditions must hold: isShow must be exactly 1 and objectId must equal courseId.
        // For example, isShow 0 or a different course returns false without reading the clock.
        if (isShow != 1 || objectId != courseId) {
            return false;
        }
        long now = ServerTimeProvider.getInstance().getServerTimeSeconds();
        // The product is computed as a long, so it cannot overflow int. For example, showDays 7
        // needs now - createTime >= 604800 seconds, and showDays 0 passes for any createTime at or
        // before now.
        return now - createTime >= showDays * 86400L;
    }

    public YQNpsProductQueryModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other scrambles the values.
     */
    protected YQNpsProductQueryModel(Parcel in) {
        this.id = in.readInt();
        this.objectId = in.readInt();
        this.isShow = in.readInt();
        this.showDays = in.readInt();
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.objectId);
        dest.writeInt(this.isShow);
        dest.writeInt(this.showDays);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<YQNpsProductQueryModel> CREATOR = new Creator<YQNpsProductQueryModel>() {
        @Override
        public YQNpsProductQueryModel createFromParcel(Parcel source) {
            return new YQNpsProductQueryModel(source);
        }

        @Override
        public YQNpsProductQueryModel[] newArray(int size) {
            return new YQNpsProductQueryModel[size];
        }
    };
}
