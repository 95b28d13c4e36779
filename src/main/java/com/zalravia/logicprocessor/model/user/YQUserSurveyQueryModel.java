/*
 * Carries the result of a user survey query, parsed from JSON with the has_survey and log_id keys,
 * and made Parcelable so it can pass between Android components. The Parcel layout is the boolean
 * as one byte, then the int, then the string. The private Parcel constructor reads the values back
 * in that same order. No public constructor exists, so in Java code new instances come from
 * CREATOR.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 查询用户调查结果模型。
 */

public class YQUserSurveyQueryModel implements Parcelable {
    /**
     * 调查问卷状态
     */
    private String status;

    /**
     * 是否已进行过调查
     */
    @SerializedName("has_survey")
    private boolean hasSurvey;

    /**
     * 日志ID
     */
    @SerializedName("log_id")
    private int logId;

    public int getLogId() {
        return logId;
    }

    public String getStatus() {
        return status;
    }

    public boolean isHasSurvey() {
        return hasSurvey;
    }

    public void setHasSurvey(boolean hasSurvey) {
        this.hasSurvey = hasSurvey;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes into the Parcel as one byte: 1 for true and 0 for false.
        dest.writeByte(this.hasSurvey ? (byte) 1 : (byte) 0);
        dest.writeInt(this.logId);
        dest.writeString(this.status);
    }

    private YQUserSurveyQueryModel(Parcel in) {
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.hasSurvey = in.readByte() != 0;
        this.logId = in.readInt();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<YQUserSurveyQueryModel> CREATOR = new Parcelable.Creator<YQUserSurveyQueryModel>() {
        @Override
        public YQUserSurveyQueryModel createFromParcel(Parcel source) {
            return new YQUserSurveyQueryModel(source);
        }

        @Override
        public YQUserSurveyQueryModel[] newArray(int size) {
            return new YQUserSurveyQueryModel[size];
        }
    };
}
