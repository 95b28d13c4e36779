/*
 * Describes one question group: id, name, desc, type, a starting index, a question count and a
 * selected_state string. YQGroupClassHelper.filterGroupIndex keeps a group only when its index is
 * below a limit, so index decides which groups appear for the loaded questions. The class is
 * Parcelable so groups can be passed between screens. writeToParcel and the Parcel constructor
 * share one fixed order: id, name, desc, type, index, count, selectedState.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A question group of an exercise: its name and description, the index of its first question (1-based) and its size.
 */
public class YQGroupClassifyBean implements Parcelable {
    private int id;
    private String name;
    private String desc;
    private int type;
    /**
     * Compared with the limit in filterGroupIndex: with limit 11, a group at index 10 is kept and
     * one at index 11 is dropped.
     */
    private int index;
    private int count;
    /**
     * JSON key selected_state, held as a string rather than a boolean.
     */
    @SerializedName("selected_state")
    private String selectedState;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(String selectedState) {
        this.selectedState = selectedState;
    }

    public YQGroupClassifyBean() {
    }

    /**
     * Reads int, String, String, then three ints, then String. Reordering would silently swap
     * values such as type, index and count, since all three are ints.
     */
    protected YQGroupClassifyBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.type = in.readInt();
        this.index = in.readInt();
        this.count = in.readInt();
        this.selectedState = in.readString();
    }

    /**
     * Must stay in step with the Parcel constructor; a new field needs a write here and a read
     * there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeInt(this.type);
        dest.writeInt(this.index);
        dest.writeInt(this.count);
        dest.writeString(this.selectedState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to unparcel groups.
     */
    public static final Creator<YQGroupClassifyBean> CREATOR = new Creator<YQGroupClassifyBean>() {
        @Override
        public YQGroupClassifyBean createFromParcel(Parcel source) {
            return new YQGroupClassifyBean(source);
        }

        @Override
        public YQGroupClassifyBean[] newArray(int size) {
            return new YQGroupClassifyBean[size];
        }
    };
}
