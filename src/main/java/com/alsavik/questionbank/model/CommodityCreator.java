/*
 * Rebuilds Commodity objects from a Parcel through its protected constructor and allocates typed
 * arrays for Android's Parcelable framework.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommodityCreator implements Parcelable.Creator<Commodity> {
	@Override
	public final Commodity createFromParcel(Parcel in) {
		return new Commodity(in);
	}

	@Override
	public final Commodity[] newArray(int size) {
		return new Commodity[size];
	}
}
