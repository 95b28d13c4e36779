/*
 * Gson-mapped plan stage that also implements Parcelable, so it can be passed between Android
 * components. The parcel holds id, name and desc in that fixed order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stage of a long-term question plan.
 */
public class YQStagesBean implements Parcelable {
    private int id;
    private String name;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public YQStagesBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering one side without the other
     * shifts every value into the wrong field.
     */
    protected YQStagesBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<YQStagesBean> CREATOR = new Creator<YQStagesBean>() {
        @Override
        public YQStagesBean createFromParcel(Parcel source) {
            return new YQStagesBean(source);
        }

        @Override
        public YQStagesBean[] newArray(int size) {
            return new YQStagesBean[size];
        }
    };
}
