/*
 * Holds one course tag: an id, a name, a power used by YQShelf.getTagsList to sort tags in
 * descending order, and an isCheck flag for whether the tag is selected. All four fields, isCheck
 * included, go into a parcel in the order id, power, name, isCheck.
 */
package com.zalravia.logicprocessor.model.course.shelf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程的Tag标签
 */
public class YQTagListModel implements Parcelable{

    private int id;
    private int power;
    private String name;

    /**
     * Selection state; unlike the other fields it is not read by YQShelf and is only changed
     * through setCheck.
     */
    private boolean isCheck;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPower() {
        return power;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.power);
        dest.writeString(this.name);
        // A boolean goes into the parcel as one byte, 1 or 0, and is read back as true for any
        // nonzero byte.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    /**
     * Lets a tag be built empty and filled through the setters.
     */
    public YQTagListModel() {
    }

    /**
     * Must read in the order writeToParcel writes: id, power, name, then the isCheck byte.
     */
    protected YQTagListModel(Parcel in) {
        this.id = in.readInt();
        this.power = in.readInt();
        this.name = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<YQTagListModel> CREATOR = new Parcelable.Creator<YQTagListModel>() {
        @Override
        public YQTagListModel createFromParcel(Parcel source) {
            return new YQTagListModel(source);
        }

        @Override
        public YQTagListModel[] newArray(int size) {
            return new YQTagListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
