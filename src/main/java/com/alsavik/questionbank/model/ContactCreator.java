/*
 * Rebuilds Contact objects from a Parcel through its protected constructor and allocates typed
 * arrays for Android's Parcelable framework.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator<Contact> {
	@Override
	public final Contact createFromParcel(Parcel in) {
		return new Contact(in);
	}

	@Override
	public final Contact[] newArray(int size) {
		return new Contact[size];
	}
}
