/*
 * Holds one contact entry: a key and value string, two QQ-related key strings and two flags,
 * filled from JSON by Gson through the serialized names. It travels between components as a
 * Parcelable, written and read in the same field order, with each boolean stored as a single byte.
 * ContactCreator handles the reading side.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Contact implements Parcelable {
	@SerializedName(value = "contact_key")
	private String contactKey;
	@SerializedName(value = "contact_value")
	private String contactValue;
	@SerializedName(value = "qq_key")
	private String qqKey;
	@SerializedName(value = "qq_key_android")
	private String qqKeyAndroid;
	@SerializedName(value = "contact_after")
	private boolean contactAfter;
	@SerializedName(value = "contact_type")
	private boolean contactType;

	/**
	 * Explicit no-argument constructor, which Gson can use when building instances from JSON.
	 */
	public Contact() {
		super();
	}

	/**
	 * Must read in the same order that writeToParcel writes; any nonzero byte becomes true.
	 */
	protected Contact(Parcel in) {
		contactKey = in.readString();
		contactValue = in.readString();
		qqKey = in.readString();
		qqKeyAndroid = in.readString();
		contactAfter = in.readByte() != 0;
		contactType = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contactKey);
		dest.writeString(contactValue);
		dest.writeString(qqKey);
		dest.writeString(qqKeyAndroid);
		// Each boolean takes one byte, 1 for true and 0 for false, matching the checks in the
		// Parcel constructor.
		dest.writeByte((byte) (contactAfter ? 1 : 0));
		dest.writeByte((byte) (contactType ? 1 : 0));
	}

	public static final Parcelable.Creator<Contact> CREATOR = new ContactCreator();

	public String getContactKey() {
		return contactKey;
	}

	public String getContactValue() {
		return contactValue;
	}

	public String getQqKey() {
		return qqKey;
	}

	public String getQqKeyAndroid() {
		return qqKeyAndroid;
	}

	public boolean isContactAfter() {
		return contactAfter;
	}

	public boolean isContactType() {
		return contactType;
	}

	public void setContactAfter(boolean contactAfter) {
		this.contactAfter = contactAfter;
	}

	public void setContactKey(String contactKey) {
		this.contactKey = contactKey;
	}

	public void setContactType(boolean contactType) {
		this.contactType = contactType;
	}

	public void setContactValue(String contactValue) {
		this.contactValue = contactValue;
	}

	public void setQqKey(String qqKey) {
		this.qqKey = qqKey;
	}

	public void setQqKeyAndroid(String qqKeyAndroid) {
		this.qqKeyAndroid = qqKeyAndroid;
	}
}
