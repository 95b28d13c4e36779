/*
 * Carries a practice target between Android components as a Parcelable: level and chapter ids, an
 * optional map id and a type string. It is built by one of two constructors, and only the level
 * and chapter ids can be changed afterwards.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class YQQuestionPracticeBean implements Parcelable {
    private int realLevelId;
    private int realChapterId;
    private int mapId;
    private String type;

    /**
     * Leaves mapId at its default of 0; use the four-argument constructor when a map id is known.
     */
    public YQQuestionPracticeBean(int realLevelId, int realChapterId, String type){
        this.realLevelId = realLevelId;
        this.realChapterId = realChapterId;
        this.type = type;
    }

    public YQQuestionPracticeBean(int realLevelId, int realChapterId, int mapId, String type){
        this.realLevelId = realLevelId;
        this.realChapterId = realChapterId;
        this.mapId = mapId;
        this.type = type;
    }

    /**
     * Reads in the order writeToParcel writes: three ints, then the type string, which comes back
     * null if it was written as null.
     */
    protected YQQuestionPracticeBean(Parcel in) {
        realLevelId = in.readInt();
        realChapterId = in.readInt();
        mapId = in.readInt();
        type = in.readString();
    }

    public static final Creator<YQQuestionPracticeBean> CREATOR = new Creator<YQQuestionPracticeBean>() {
        @Override
        public YQQuestionPracticeBean createFromParcel(Parcel in) {
            return new YQQuestionPracticeBean(in);
        }

        @Override
        public YQQuestionPracticeBean[] newArray(int size) {
            return new YQQuestionPracticeBean[size];
        }
    };

    public int getMapId() {
        return mapId;
    }

    public int getRealChapterId() {
        return realChapterId;
    }

    public int getRealLevelId() {
        return realLevelId;
    }

    public String getType() {
        return type;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
    }

    public void setRealChapterId(int realChapterId) {
        this.realChapterId = realChapterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(realLevelId);
        parcel.writeInt(realChapterId);
        parcel.writeInt(mapId);
        // The string is written last; moving it must be mirrored in the parcel constructor.
        parcel.writeString(type);
    }
}
