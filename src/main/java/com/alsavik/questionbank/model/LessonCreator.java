/*
 * Connects Android's Parcelable.Creator to Lesson: createFromParcel passes the Parcel to the
 * protected constructor, and newArray allocates an empty array of that size.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

/* Module:   LessonCreator<br>
 *
 * 用于解析 Lesson 及其子元素的辅助类
 *
 * @see Lesson
 * */
final class LessonCreator implements Parcelable.Creator<Lesson> {

	@Override
	public final Lesson createFromParcel(Parcel source) {
		return new Lesson(source);
	}

	@Override
	public final Lesson[] newArray(int size) {
		return new Lesson[size];
	}
	
	
}
