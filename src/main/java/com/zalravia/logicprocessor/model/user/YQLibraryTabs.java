/*
 * Holds a list of YQTabsBean tabs that Gson or a caller fills and that travels between Android
 * components as a Parcelable. Reading the tabs always sorts the stored list in place, so the order
 * callers see depends on sort values rather than insertion order.
 */
package com.zalravia.logicprocessor.model.user;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.lightlearn.YQTabsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class YQLibraryTabs  implements Parcelable{

    private ArrayList<YQTabsBean> tabs;

    /**
     * Creates and keeps an empty list when tabs is null, then sorts the stored list itself rather
     * than a copy, so every holder of that list sees the new order. For example, sort values 3, 7,
     * 5 come back as 7, 5, 3. Equal values keep their relative order because Collections.sort is
     * stable.
     */
    public ArrayList<YQTabsBean> getTabs() {
        if (tabs == null)
            tabs = new ArrayList<>();

        // 按 sort 降序排列
        Collections.sort(tabs, new Comparator<YQTabsBean>() {
            @SuppressLint ("NewApi")
            @Override
            public int compare(YQTabsBean t1, YQTabsBean t2) {
                return t2.getSort() - t1.getSort();
            }
        });
        return tabs;
    }

    public void setTabs(ArrayList<YQTabsBean> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tabs);
    }

    public YQLibraryTabs() {}

    protected YQLibraryTabs(Parcel in) {
        this.tabs = in.createTypedArrayList(YQTabsBean.CREATOR);
    }

    public static final Creator<YQLibraryTabs> CREATOR = new
        Creator<YQLibraryTabs>() {
            @Override
            public YQLibraryTabs createFromParcel(Parcel source) {
                return new YQLibraryTabs(source);
            }

            @Override
            public YQLibraryTabs[] newArray(int size) {
                return new YQLibraryTabs[size];
            }
        };
}
