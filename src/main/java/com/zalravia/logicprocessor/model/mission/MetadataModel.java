/*
 * Carries two integer settings for a mission. Gson fills them from JSON, and the Parcelable
 * methods carry them across a Parcel. The only constructor takes a Parcel and reads the two ints
 * in the same order that writeToParcel writes them.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetadataModel implements Parcelable {
    @SerializedName("perfect_pass_level_mode")
    private int perfectPassLevelMode;
    /** 是否已经解锁 */
    @SerializedName("unlock_pattern")
    private int unlockPattern;

    /**
     * The two readInt calls must match the two writeInt calls in order: perfectPassLevelMode
     * first, then unlockPattern.
     */
    protected MetadataModel(Parcel in) {
        perfectPassLevelMode = in.readInt();
        unlockPattern = in.readInt();
    }

    /**
     * Android uses this field to rebuild instances, and newArray returns an array of null slots.
     */
    public static final Creator<MetadataModel> CREATOR = new Creator<MetadataModel>() {
        @Override
        public MetadataModel createFromParcel(Parcel in) {
            return new MetadataModel(in);
        }

        @Override
        public MetadataModel[] newArray(int size) {
            return new MetadataModel[size];
        }
    };

    public int getPerfectPassLevelMode() {
        return perfectPassLevelMode;
    }

    public int getUnlockPattern() {
        return unlockPattern;
    }

    public void setPerfectPassLevelMode(int perfectPassLevelMode) {
        this.perfectPassLevelMode = perfectPassLevelMode;
    }

    public void setUnlockPattern(int unlockPattern) {
        this.unlockPattern = unlockPattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(perfectPassLevelMode);
        dest.writeInt(unlockPattern);
    }
}
