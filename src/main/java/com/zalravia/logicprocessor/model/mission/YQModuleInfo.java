/*
 * Holds how one module is shown: a show flag, a sort value and a type, all plain ints. They are
 * parcelled and read back in the same show, sort, type order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模块展示信息
 */
public class YQModuleInfo implements Parcelable {
    //是否显示
    private int show;
    /**
     * Sort and type are stored as given; nothing here orders modules or checks type values.
     */
    private int sort;
    private int type;

    public YQModuleInfo() {
    }

    public int getShow() {
        return show;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    /**
     * Only a value of exactly 1 counts as shown; 0, 2 or -1 all return false.
     */
    public boolean isShow() {
        return show == 1;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.show);
        dest.writeInt(this.sort);
        dest.writeInt(this.type);
    }

    protected YQModuleInfo(Parcel in) {
        this.show = in.readInt();
        this.sort = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<YQModuleInfo> CREATOR = new Parcelable.Creator<YQModuleInfo>() {
        @Override
        public YQModuleInfo createFromParcel(Parcel source) {
            return new YQModuleInfo(source);
        }

        @Override
        public YQModuleInfo[] newArray(int size) {
            return new YQModuleInfo[size];
        }
    };
}
