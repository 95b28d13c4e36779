/*
 * Parcelable holder, filled from JSON by Gson, for a learn-card count tied to a real level id and
 * a material group id.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQLearnCardBean implements Parcelable {

    @SerializedName("real_level_id")
    private int realLevelId;
    /**
     * The annotation still applies to materialGroupId across the blank line, mapping it from
     * "material_group_id".
     */
    @SerializedName("material_group_id")

    private int materialGroupId;

    private int count;

    public int getCount() {
        return count;
    }

    public int getMaterialGroupId() {
        return materialGroupId;
    }

    public int getRealLevelId() {
        return realLevelId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in this same order: realLevelId,
        // materialGroupId, count.
        dest.writeInt(this.realLevelId);
        dest.writeInt(this.materialGroupId);
        dest.writeInt(this.count);
    }

    public YQLearnCardBean() {
    }

    protected YQLearnCardBean(Parcel in) {
        this.realLevelId = in.readInt();
        this.materialGroupId = in.readInt();
        this.count = in.readInt();
    }

    public static final Creator<YQLearnCardBean> CREATOR = new Creator<YQLearnCardBean>() {
        @Override
        public YQLearnCardBean createFromParcel(Parcel source) {
            return new YQLearnCardBean(source);
        }

        @Override
        public YQLearnCardBean[] newArray(int size) {
            return new YQLearnCardBean[size];
        }
    };
}
