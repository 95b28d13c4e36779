/*
 * Holds one learn card's id, title, subtitle, description and name, filled by Gson from JSON where
 * the subtitle comes from sub_title. The class is Parcelable so a card can be handed to another
 * screen. writeToParcel writes id, title, subTitle, desc and name in that order, and the Parcel
 * constructor reads them back in the same order. A field added to the class must be added at the
 * same position in both methods, or it is lost or shifts later fields.
 */
package com.zalravia.logicprocessor.model.learncard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A learn card kept by the user, shown as a tab.
 */
public class YQLearnCardTabBean implements Parcelable {
    private int id;
    private String title;
    /**
     * JSON key sub_title.
     */
    @SerializedName("sub_title")
    private String subTitle;
    private String desc;
    private String name;

    public YQLearnCardTabBean() {
    }

    /**
     * Reads an int and then four strings, in the same order writeToParcel writes them.
     */
    protected YQLearnCardTabBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        desc = in.readString();
        name = in.readString();
    }

    /**
     * writeString accepts null, so unset string fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(desc);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the class.
     */
    public static final Creator<YQLearnCardTabBean> CREATOR = new Creator<YQLearnCardTabBean>() {
        @Override
        public YQLearnCardTabBean createFromParcel(Parcel source) {
            return new YQLearnCardTabBean(source);
        }

        @Override
        public YQLearnCardTabBean[] newArray(int size) {
            return new YQLearnCardTabBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
