/*
 * Gson builds it from a reply, and Android's Parcelable contract carries it between components.
 * The parcel constructor and writeToParcel share one fixed layout: the int type first, then six
 * strings in a set order. CREATOR calls that constructor to rebuild each object.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One VIP privilege with its texts and picture; parcelled in a fragment's arguments.
 */
public class YQPrivilegesBean implements Parcelable {
    private int type;
    private String title;
    private String name;
    private String subtitle;
    private String desc;
    /**
     * The other fields map by their own names; only complementDesc and descUrl need explicit keys
     * because the JSON uses snake_case.
     */
    @SerializedName("complement_desc")
    private String complementDesc;
    @SerializedName("desc_url")
    private String descUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getComplementDesc() {
        return complementDesc;
    }

    public void setComplementDesc(String complementDesc) {
        this.complementDesc = complementDesc;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public YQPrivilegesBean() {
    }

    /**
     * Must read the int first and then the strings in the same order writeToParcel writes them;
     * any mismatch shifts every later value into the wrong field.
     */
    protected YQPrivilegesBean(Parcel in) {
        type = in.readInt();
        title = in.readString();
        name = in.readString();
        subtitle = in.readString();
        desc = in.readString();
        complementDesc = in.readString();
        descUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field here requires a matching read at the same position in the parcel
        // constructor.
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(desc);
        dest.writeString(complementDesc);
        dest.writeString(descUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQPrivilegesBean> CREATOR = new Creator<YQPrivilegesBean>() {
        @Override
        public YQPrivilegesBean createFromParcel(Parcel in) {
            return new YQPrivilegesBean(in);
        }

        @Override
        public YQPrivilegesBean[] newArray(int size) {
            // Only allocates the array; its slots stay null until the framework fills them.
            return new YQPrivilegesBean[size];
        }
    };
}
