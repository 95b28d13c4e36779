/*
 * Holds a list of YQLibraryListBean entries and writes them to a Parcel as a typed list,
 * rebuilding each one through YQLibraryListBean.CREATOR.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YQLibraryList implements Parcelable {

	private ArrayList<YQLibraryListBean> list;

	public ArrayList<YQLibraryListBean> getList() {
		// Creates and keeps an empty list when none is set, so this getter never returns null.
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	public void setList(ArrayList<YQLibraryListBean> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as -1 and reads back as null, which getList then replaces with an
		// empty list.
		dest.writeTypedList(this.list);
	}

	public YQLibraryList() {
	}

	protected YQLibraryList(Parcel in) {
		this.list = in.createTypedArrayList(YQLibraryListBean.CREATOR);
	}

	public static final Parcelable.Creator<YQLibraryList> CREATOR = new Parcelable.Creator<YQLibraryList>() {
		@Override
		public YQLibraryList createFromParcel(Parcel source) {
			return new YQLibraryList(source);
		}

		@Override
		public YQLibraryList[] newArray(int size) {
			return new YQLibraryList[size];
		}
	};
}
