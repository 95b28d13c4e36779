/*
 * Connects Android's Parcelable.Creator to ExtraInfoInExpress: createFromParcel passes the Parcel
 * to the protected constructor, and newArray allocates an empty array of the requested size.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

/* Module:   ExtraInfoInExpressCreator<br>
 *
 * 用于解析 ExtraInfoInExpress 的辅助类
 *
 * @see ExtraInfoInExpress
 * */
final class ExtraInfoInExpressCreator implements Parcelable.Creator<ExtraInfoInExpress> {

	@Override
	public final ExtraInfoInExpress createFromParcel(Parcel source) {
		return new ExtraInfoInExpress(source);
	}

	@Override
	public final ExtraInfoInExpress[] newArray(int size) {
		return new ExtraInfoInExpress[size];
	}
}
