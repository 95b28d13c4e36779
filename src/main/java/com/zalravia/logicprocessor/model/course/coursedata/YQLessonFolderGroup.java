/*
 * Describes a lesson folder group: a record id, an object id, a group id and name, a power value,
 * and a selected flag. Gson or the five-argument constructor supplies the first five fields. All
 * six fields, selected included, are written to a Parcel and read back in the same order, so a
 * selection made with setSelected survives passing the object between components.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A folder group of a course's lessons.
 */
public class YQLessonFolderGroup implements Parcelable {
    private int id;
    @SerializedName("object_id")
    private int objectId;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("group_name")
    private String groupName;
    private int power;
    /**
     * The five-argument constructor does not set this flag. Gson fills it only if the reply has a
     * "selected" key; otherwise it stays false until setSelected is called.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds a group by hand and leaves selected false.
     */
    public YQLessonFolderGroup(int id, int objectId, int groupId, String groupName, int power) {
        this.id = id;
        this.objectId = objectId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.power = power;
    }

    public YQLessonFolderGroup() {
    }

    protected YQLessonFolderGroup(Parcel in) {
        this.id = in.readInt();
        this.objectId = in.readInt();
        this.groupId = in.readInt();
        this.groupName = in.readString();
        this.power = in.readInt();
        // Any nonzero byte reads as true, mirroring the 1 or 0 that writeToParcel stores.
        this.selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: id, objectId, groupId, groupName, power,
        // then selected as one byte.
        dest.writeInt(this.id);
        dest.writeInt(this.objectId);
        dest.writeInt(this.groupId);
        dest.writeString(this.groupName);
        dest.writeInt(this.power);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQLessonFolderGroup> CREATOR = new Creator<YQLessonFolderGroup>() {
        @Override
        public YQLessonFolderGroup createFromParcel(Parcel source) {
            return new YQLessonFolderGroup(source);
        }

        @Override
        public YQLessonFolderGroup[] newArray(int size) {
            return new YQLessonFolderGroup[size];
        }
    };
}
