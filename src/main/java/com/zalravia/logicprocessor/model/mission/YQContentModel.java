/*
 * Smallest content unit: one piece of text, or a marker such as a line break or list item, chosen
 * by unitType, plus its style list. Paragraph elements hold lists of these units.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.user.YQStyleProperties;

import java.util.ArrayList;

public class YQContentModel implements Parcelable {

    /**
     * Has a getter but no setter. In this class it gets a value only from the Parcel constructor.
     */
    private ArrayList<YQStyleProperties> styleProperties;
    /** 0. 换行 1.文字 2.图片 3.无序列表 4.有序列表 5.有序列表第一个序号 */
    private int unitType;
    private String text;

    public YQContentModel() {
    }

    public ArrayList<YQStyleProperties> getStyleProperties() {
        return styleProperties;
    }

    public String getText() {
        return text;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unitType);
        dest.writeString(this.text);
        dest.writeTypedList(this.styleProperties);
    }

    protected YQContentModel(Parcel in) {
        this.unitType = in.readInt();
        this.text = in.readString();
        // Each style is rebuilt through YQStyleProperties.CREATOR. A null list written earlier is
        // read back as null.
        this.styleProperties = in.createTypedArrayList(YQStyleProperties.CREATOR);
    }

    public static final Creator<YQContentModel> CREATOR = new Creator<YQContentModel>() {
        @Override
        public YQContentModel createFromParcel(Parcel source) {
            return new YQContentModel(source);
        }

        @Override
        public YQContentModel[] newArray(int size) {
            return new YQContentModel[size];
        }
    };
}
