/*
 * One table cell, holding the content elements shown inside it. Those elements can hold rows of
 * their own, so a table can nest inside a cell. Parceling recurses through
 * YQContentElementModelNew, which writes and reads its own rows and cells.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YQCellElementListModel implements Parcelable {

    /** Cell每一个单元格的信息 */
    private ArrayList<YQContentElementModelNew> paragraphDocElementList;

    public YQCellElementListModel() {
    }

    public ArrayList<YQContentElementModelNew> getParagraphDocElementList() {
        return paragraphDocElementList;
    }

    public void setParagraphDocElementList(ArrayList<YQContentElementModelNew> paragraphDocElementList) {
        this.paragraphDocElementList = paragraphDocElementList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.paragraphDocElementList);
    }

    /**
     * Uses YQContentElementModelNew.CREATOR, the same element type the list is declared with, to
     * rebuild each paragraph element.
     */
    protected YQCellElementListModel(Parcel in) {
        this.paragraphDocElementList = in.createTypedArrayList(YQContentElementModelNew.CREATOR);
    }

    public static final Creator<YQCellElementListModel> CREATOR = new Creator<YQCellElementListModel>() {
        @Override
        public YQCellElementListModel createFromParcel(Parcel source) {
            return new YQCellElementListModel(source);
        }

        @Override
        public YQCellElementListModel[] newArray(int size) {
            return new YQCellElementListModel[size];
        }
    };
}
