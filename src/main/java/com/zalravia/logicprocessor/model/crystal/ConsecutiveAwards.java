/*
 * Holds one award of a consecutive-day sign-in row, deserialized by Gson from object_type and
 * object_num and shown in a multi-type list adapter. getItemType hands the adapter the view type
 * set by setItemType. Only day, objectType and objectNum go through the parcel, in that order;
 * itemType is set separately.
 */
package com.zalravia.logicprocessor.model.crystal;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class ConsecutiveAwards implements MultiItemEntity, Parcelable {
    /**
     * Public constants for award kinds, for callers to compare with objectType.
     */
    public static final int TYPE_VIP = 1;
    public static final int TYPE_DIAMOND = 4;
    private static final int VIP = 1;

    private int day;
    /**
     * View type returned from getItemType; it starts at 0 and changes only through setItemType.
     */
    private int itemType;
    @SerializedName("object_type")
    private int objectType;
    @SerializedName("object_num")
    private int objectNum;


    /**
     * Reads day, objectType and objectNum in the order writeToParcel writes them.
     */
    protected ConsecutiveAwards(Parcel in) {
        day = in.readInt();
        objectType = in.readInt();
        objectNum = in.readInt();
    }


    public int getDay() {
        return day;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getObjectNum() {
        return objectNum;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setObjectNum(int objectNum) {
        this.objectNum = objectNum;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(objectType);
        dest.writeInt(objectNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConsecutiveAwards> CREATOR = new Creator<ConsecutiveAwards>() {
        @Override
        public ConsecutiveAwards createFromParcel(Parcel in) {
            return new ConsecutiveAwards(in);
        }

        @Override
        public ConsecutiveAwards[] newArray(int size) {
            return new ConsecutiveAwards[size];
        }
    };
}
