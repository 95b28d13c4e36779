/*
 * Connects Android's Parcelable.Creator to Homework: createFromParcel passes the Parcel to the
 * protected constructor, and newArray allocates an empty array of that size.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

/* Module:   HomeworkCreator<br>
 *
 * 用于解析 Homework 及其子元素的辅助类
 *
 * @see Homework
 * */
final class HomeworkCreator implements Parcelable.Creator<Homework> {

	@Override
	public final Homework createFromParcel(Parcel source) {
		return new Homework(source);
	}

	@Override
	public final Homework[] newArray(int size) {
		return new Homework[size];
	}
}
