/*
 * Carries one library list entry: numeric ids, a count, a type string, a name and a nested
 * YQVideoGroupBean. Gson reads the object_id, subject_id and object_type keys into the camel-case
 * fields, and Parcel round trips go through writeToParcel and the Parcel constructor.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

public class YQLibraryListBean implements Parcelable {

	private int id;
	/**
	 * Must itself be Parcelable, since writeToParcel passes it to writeParcelable; it may be null.
	 */
	private YQVideoGroupBean info;
	@SerializedName("object_id")
	private int objectId;
	@SerializedName("subject_id")
	private int subjectId;
	private int sum;
	/**
	 * Unlike the numeric ids, the object type arrives as a string.
	 */
	@SerializedName("object_type")
	private String objectType;
	private String name;

	public int getId() {
		return id;
	}

	public YQVideoGroupBean getInfo() {
		return info;
	}

	public String getName() {
		return name;
	}

	public int getObjectId() {
		return objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getSum() {
		return sum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInfo(YQVideoGroupBean info) {
		this.info = info;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, objectId, subjectId, sum, objectType, name, info; the Parcel
		// constructor reads the same sequence, and changing one side without the other shifts
		// every later value.
		dest.writeInt(this.id);
		dest.writeInt(this.objectId);
		dest.writeInt(this.subjectId);
		dest.writeInt(this.sum);
		dest.writeString(this.objectType);
		dest.writeString(this.name);
		dest.writeParcelable(this.info, flags);
	}

	public YQLibraryListBean() {
	}

	protected YQLibraryListBean(Parcel in) {
		this.id = in.readInt();
		this.objectId = in.readInt();
		this.subjectId = in.readInt();
		this.sum = in.readInt();
		this.objectType = in.readString();
		this.name = in.readString();
		// The class loader of YQVideoGroupBean resolves the class name stored by writeParcelable.
		this.info = in.readParcelable(YQVideoGroupBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<YQLibraryListBean> CREATOR = new Parcelable.Creator<YQLibraryListBean>() {
		@Override
		public YQLibraryListBean createFromParcel(Parcel source) {
			return new YQLibraryListBean(source);
		}

		@Override
		public YQLibraryListBean[] newArray(int size) {
			return new YQLibraryListBean[size];
		}
	};
}
