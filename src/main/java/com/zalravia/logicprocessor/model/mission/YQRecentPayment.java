/*
 * Wraps a list of recent payment entries so the list can be parcelled as one object, handing each
 * entry to YQRecentPaymentModel's own CREATOR.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YQRecentPayment implements Parcelable{
    private List<YQRecentPaymentModel>list;

    public YQRecentPayment(){
    }

    protected YQRecentPayment(Parcel in) {
        list = in.createTypedArrayList(YQRecentPaymentModel.CREATOR);
    }

    public static final Creator<YQRecentPayment> CREATOR = new Creator<YQRecentPayment>() {
        @Override
        public YQRecentPayment createFromParcel(Parcel in) {
            return new YQRecentPayment(in);
        }

        @Override
        public YQRecentPayment[] newArray(int size) {
            return new YQRecentPayment[size];
        }
    };

    /**
     * Creates and stores an empty list when none is set, so callers never get null and items added
     * through the returned list persist.
     */
    public List<YQRecentPaymentModel> getList() {
        if (list==null){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Accepts null; the next getList call then replaces it with an empty list.
     */
    public void setList(List<YQRecentPaymentModel> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // A null list is written as a null marker and read back as null by createTypedArrayList,
        // and getList covers that case.
        parcel.writeTypedList(list);
    }
}
