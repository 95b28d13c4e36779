/*
 * Content element used inside table cells. It is a paragraph or a table chosen by elementType and
 * has no style list. Its rows hold cells that again hold elements of this type, so tables can nest
 * to any depth. Parceling recurses down that tree through each type's CREATOR.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YQContentElementModelNew implements Parcelable {

    /** 输出的最小单元 */
    private ArrayList<YQContentModel> content;
    /** 1.段落 2.表格 */
    private int elementType;
    /** 表格 */
    private ArrayList<YQCellElementListBean> rowElementList;

    public YQContentElementModelNew() {
    }

    public ArrayList<YQContentModel> getContent() {
        return content;
    }

    public int getElementType() {
        return elementType;
    }

    public ArrayList<YQCellElementListBean> getRowElementList() {
        return rowElementList;
    }

    public void setContent(ArrayList<YQContentModel> content) {
        this.content = content;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public void setRowElementList(ArrayList<YQCellElementListBean> rowElementList) {
        this.rowElementList = rowElementList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.elementType);
        dest.writeTypedList(this.content);
        dest.writeTypedList(this.rowElementList);
    }

    /**
     * A null list written by writeTypedList comes back as null here, not as an empty list.
     */
    protected YQContentElementModelNew(Parcel in) {
        this.elementType = in.readInt();
        this.content = in.createTypedArrayList(YQContentModel.CREATOR);
        this.rowElementList = in.createTypedArrayList(YQCellElementListBean.CREATOR);
    }

    public static final Creator<YQContentElementModelNew> CREATOR = new Creator<YQContentElementModelNew>() {
        @Override
        public YQContentElementModelNew createFromParcel(Parcel source) {
            return new YQContentElementModelNew(source);
        }

        @Override
        public YQContentElementModelNew[] newArray(int size) {
            return new YQContentElementModelNew[size];
        }
    };
}
