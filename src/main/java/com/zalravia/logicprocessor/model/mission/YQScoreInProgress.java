/*
 * Holds a chapter's score state: ids for the entry, the chapter and the last level, a familiarity
 * flag and a list of per-level score data. Gson fills it using the annotated keys. It passes
 * between components as a Parcelable whose write order and read order must agree field by field.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQScoreInProgress implements Parcelable {

    public static final Creator<YQScoreInProgress> CREATOR = new Creator<YQScoreInProgress>() {
        @Override
        public YQScoreInProgress createFromParcel(Parcel source) {
            return new YQScoreInProgress(source);
        }

        @Override
        public YQScoreInProgress[] newArray(int size) {
            return new YQScoreInProgress[size];
        }
    };

    private int id;
    @SerializedName("real_chapter_id")
    private int realChapterId;
    /**
     * The accessors are isFamiliar() and setFamiliar(), but Gson binds the field itself, and the
     * JSON key is_familiar comes from the annotation.
     */
    @SerializedName("is_familiar")
    private boolean isFamiliar;
    @SerializedName("last_real_level_id")
    private int lastRealLevelId;
    @SerializedName("level_data")
    private List<YQLevelDataInScore> levelData;

    public int getId() {
        return id;
    }

    public int getLastRealLevelId() {
        return lastRealLevelId;
    }

    public List<YQLevelDataInScore> getLevelData() {
        return levelData;
    }

    public int getRealChapterId() {
        return realChapterId;
    }

    public boolean isFamiliar() {
        return isFamiliar;
    }

    public void setFamiliar(boolean familiar) {
        isFamiliar = familiar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastRealLevelId(int lastRealLevelId) {
        this.lastRealLevelId = lastRealLevelId;
    }

    public void setLevelData(List<YQLevelDataInScore> levelData) {
        this.levelData = levelData;
    }

    public void setRealChapterId(int realChapterId) {
        this.realChapterId = realChapterId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.realChapterId);
        // The flag travels as a single byte: true is written as 1 and false as 0, and the
        // constructor maps any nonzero byte back to true.
        dest.writeByte(this.isFamiliar ? (byte) 1 : (byte) 0);
        // The level list sits between the flag and lastRealLevelId, so the constructor must read
        // the list before that last int. A null list is marked and comes back null.
        dest.writeTypedList(this.levelData);
        dest.writeInt(this.lastRealLevelId);
    }

    public YQScoreInProgress() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected YQScoreInProgress(Parcel in) {
        this.id = in.readInt();
        this.realChapterId = in.readInt();
        this.isFamiliar = in.readByte() != 0;
        this.levelData = in.createTypedArrayList(YQLevelDataInScore.CREATOR);
        this.lastRealLevelId = in.readInt();
    }


}
