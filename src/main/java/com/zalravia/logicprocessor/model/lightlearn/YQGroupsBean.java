/*
 * Holds one group's data, with Gson mapping the JSON key icon_url to iconUrl. It can be passed
 * through an Android Parcel by writing its five fields in a fixed order, which the Parcel
 * constructor reads back in that same order.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQGroupsBean implements Parcelable {

    @SerializedName("icon_url")
    private String iconUrl;
    private int id;
    private int listed;
    private String name;
    private int concerned;

    /**
     * True only for a stored value of exactly 1: 1 gives true, while 0, 2 or -1 all give false;
     * the setter takes the raw integer.
     */
    public boolean getConcerned() {
        return concerned == 1;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public int getListed() {
        return listed;
    }

    public String getName() {
        return name;
    }

    public void setConcerned(int concerned) {
        this.concerned = concerned;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setListed(int listed) {
        this.listed = listed;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is iconUrl, id, listed, name, concerned; the Parcel constructor reads the same
        // sequence, because a parcel carries no field names.
        dest.writeString(this.iconUrl);
        dest.writeInt(this.id);
        dest.writeInt(this.listed);
        dest.writeString(this.name);
        dest.writeInt(this.concerned);
    }

    protected YQGroupsBean(Parcel in) {
        this.iconUrl = in.readString();
        this.id = in.readInt();
        this.listed = in.readInt();
        this.name = in.readString();
        this.concerned = in.readInt();
    }

    public static final Creator<YQGroupsBean> CREATOR = new Creator<YQGroupsBean>() {
        @Override
        public YQGroupsBean createFromParcel(Parcel source) {
            return new YQGroupsBean(source);
        }

        @Override
        public YQGroupsBean[] newArray(int size) {
            return new YQGroupsBean[size];
        }
    };
}
