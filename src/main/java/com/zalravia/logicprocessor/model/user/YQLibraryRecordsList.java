/*
 * Wraps a list of YQLibraryRecordsBean entries and hands back an empty list in place of null. Its
 * Parcelable methods write and read nothing, so an instance rebuilt from a parcel has a null list
 * and getList gives an empty one.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YQLibraryRecordsList implements Parcelable {

    private List<YQLibraryRecordsBean> list;

    /**
     * While list is null, returns a fresh empty ArrayList on each call without storing it, so
     * items added to that result are not kept. After setList, the stored list itself is returned.
     */
    public List<YQLibraryRecordsBean> getList() {
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

    public void setList(List<YQLibraryRecordsBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public YQLibraryRecordsList() {}
    public static final Creator<YQLibraryRecordsList> CREATOR = new
        Creator<YQLibraryRecordsList>() {
            @Override
            public YQLibraryRecordsList createFromParcel(Parcel in) {
                return new YQLibraryRecordsList(in);
            }

            @Override
            public YQLibraryRecordsList[] newArray(int size) {
                return new YQLibraryRecordsList[size];
            }
        };

    public YQLibraryRecordsList(Parcel in) {

    }
}
