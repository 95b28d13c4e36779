/*
 * One table row, held as a list of cell models. It forms part of a nested content tree: a content
 * element lists rows, a row lists cells, and a cell lists content elements again. writeTypedList
 * and createTypedArrayList together carry the whole subtree across a Parcel.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YQCellElementListBean implements Parcelable {

    /** 表格的每一个row */
    private ArrayList<YQCellElementListModel> cellElementList;

    public YQCellElementListBean() {
    }

    public ArrayList<YQCellElementListModel> getCellElementList() {
        return cellElementList;
    }

    public void setCellElementList(ArrayList<YQCellElementListModel> cellElementList) {
        this.cellElementList = cellElementList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.cellElementList);
    }

    /**
     * Rebuilds the row's cells using the cell type's CREATOR, so each cell reads its own paragraph
     * list in turn.
     */
    protected YQCellElementListBean(Parcel in) {
        this.cellElementList = in.createTypedArrayList(YQCellElementListModel.CREATOR);
    }

    public static final Creator<YQCellElementListBean> CREATOR = new Creator<YQCellElementListBean>() {
        @Override
        public YQCellElementListBean createFromParcel(Parcel source) {
            return new YQCellElementListBean(source);
        }

        @Override
        public YQCellElementListBean[] newArray(int size) {
            return new YQCellElementListBean[size];
        }
    };
}
