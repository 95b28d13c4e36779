/*
 * Holds a cover image string and a YQObjectInActivity, filled from JSON by Gson with coverImg
 * bound to the cover_img key, and flattened to a Parcel through writeToParcel and the Parcel
 * constructor.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.activitys.YQObjectInActivity;

public class YQLibraryMetaData implements Parcelable {

	@SerializedName("cover_img")
	private String coverImg;
	private YQObjectInActivity object;

	public String getCoverImg() {
		return coverImg;
	}

	public YQObjectInActivity getObject() {
		return object;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setObject(YQObjectInActivity object) {
		this.object = object;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// coverImg is written before object, and the Parcel constructor reads them in that order;
		// a null object is written as a null marker and reads back as null.
		dest.writeString(this.coverImg);
		dest.writeParcelable(this.object, flags);
	}

	public YQLibraryMetaData() {
	}

	protected YQLibraryMetaData(Parcel in) {
		this.coverImg = in.readString();
		// The class loader of YQObjectInActivity resolves the stored class name.
		this.object = in.readParcelable(YQObjectInActivity.class.getClassLoader());
	}

	public static final Parcelable.Creator<YQLibraryMetaData> CREATOR = new Parcelable.Creator<YQLibraryMetaData>() {
		@Override
		public YQLibraryMetaData createFromParcel(Parcel source) {
			return new YQLibraryMetaData(source);
		}

		@Override
		public YQLibraryMetaData[] newArray(int size) {
			return new YQLibraryMetaData[size];
		}
	};
}
