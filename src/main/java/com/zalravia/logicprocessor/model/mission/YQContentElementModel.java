/*
 * One piece of question content, either a paragraph or a table, chosen by elementType. Paragraph
 * text lives in content, a list of YQContentModel units. A table lives in rowElementList, a list
 * of rows whose cells hold YQContentElementModelNew elements. styleProperties holds styles for the
 * whole element and, unlike the other fields, has a getter but no setter.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.user.YQStyleProperties;

import java.util.ArrayList;

public class YQContentElementModel implements Parcelable {

    /** 输出的最小单元 */
    private ArrayList<YQContentModel> content;

    /** 题目题干对应的style */
    private ArrayList<YQStyleProperties> styleProperties;
    /** 1.段落 2.表格 */
    private int elementType;
    /** 表格 */
    private ArrayList<YQCellElementListBean> rowElementList;

    public YQContentElementModel() {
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

    /**
     * Nothing in this class assigns styleProperties except the Parcel constructor.
     */
    public ArrayList<YQStyleProperties> getStyleProperties() {
        return styleProperties;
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
        dest.writeTypedList(this.styleProperties);
    }

    /**
     * Reads the four fields in exactly the write order. Each list is rebuilt through its element
     * type's CREATOR, which recurses into rows, cells and nested elements.
     */
    protected YQContentElementModel(Parcel in) {
        this.elementType = in.readInt();
        this.content = in.createTypedArrayList(YQContentModel.CREATOR);
        this.rowElementList = in.createTypedArrayList(YQCellElementListBean.CREATOR);
        this.styleProperties = in.createTypedArrayList(YQStyleProperties.CREATOR);
    }

    public static final Creator<YQContentElementModel> CREATOR = new Creator<YQContentElementModel>() {
        @Override
        public YQContentElementModel createFromParcel(Parcel source) {
            return new YQContentElementModel(source);
        }

        @Override
        public YQContentElementModel[] newArray(int size) {
            return new YQContentElementModel[size];
        }
    };
}
