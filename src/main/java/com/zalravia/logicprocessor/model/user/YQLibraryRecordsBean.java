/*
 * Describes one library record with ids, a type code, a name, a count, author fields, a timestamp,
 * a like count, a nested YQLibraryRecordsInfo and three display flags. Gson binds the snake-case
 * keys through SerializedName, and the whole record, flags included, round-trips through a Parcel.
 * getInfo creates an empty info object on demand, so callers of getInfo never get null.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQLibraryRecordsBean implements Parcelable {

	private int id;
	@SerializedName("object_id")
	private int objectId;
	@SerializedName("object_type")
	private int objectType;
	@SerializedName("subject_id")
	private int subjectId;
	/**
	 * name and sum are pinned to keys equal to their field names, which keeps them stable even if
	 * the Gson instance applies a naming policy to other fields.
	 */
	@SerializedName("name")
	private String name;
	@SerializedName("sum")
	private int sum;
	/**
	 * userId, username, createdAt and likeCount carry no annotation and are bound by field name.
	 */
	private int userId;
	private String username;
	private YQLibraryRecordsInfo info;
	private long createdAt;
	private int likeCount;
	/**
	 * showBottomLine starts true whenever the no-arg constructor runs, while showName and
	 * showSeeAll start false; the Parcel constructor overwrites all three with the written values.
	 */
	private boolean showBottomLine = true;
	private boolean showName;
	private boolean showSeeAll;

	public long getCreatedAt() {
		return createdAt;
	}

	public int getId() {
		return id;
	}

	public YQLibraryRecordsInfo getInfo() {
		// Assigns a fresh YQLibraryRecordsInfo on first access when info is null, so changes made
		// to the returned object stay on this record.
		if (info == null) {
			info = new YQLibraryRecordsInfo();
		}
		return info;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public String getName() {
		return name;
	}

	public int getObjectId() {
		return objectId;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getSum() {
		return sum;
	}

	public int getUserId() {
		return userId;
	}


	public String getUsername() {
		return username;
	}

	public boolean isShowBottomLine() {
		return showBottomLine;
	}

	public boolean isShowName() {
		return showName;
	}

	public boolean isShowSeeAll() {
		return showSeeAll;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInfo(YQLibraryRecordsInfo info) {
		this.info = info;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}


	public void setName(String name) {
		this.name = name;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public void setShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public void setShowSeeAll(boolean showSeeAll) {
		this.showSeeAll = showSeeAll;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written as id, objectId, objectType, subjectId, name, sum, userId, username,
		// createdAt, likeCount, the three flags and then info. The Parcel constructor reads in
		// exactly this sequence.
		dest.writeInt(this.id);
		dest.writeInt(this.objectId);
		dest.writeInt(this.objectType);
		dest.writeInt(this.subjectId);
		dest.writeString(this.name);
		dest.writeInt(this.sum);
		dest.writeInt(this.userId);
		dest.writeString(this.username);
		dest.writeLong(this.createdAt);
		dest.writeInt(this.likeCount);
		// Each flag goes out as one byte, in the order showName, showSeeAll, showBottomLine, with
		// 1 for true and 0 for false; reading treats any nonzero byte as true.
		dest.writeByte(this.showName ? (byte) 1 : (byte) 0);
		dest.writeByte(this.showSeeAll ? (byte) 1 : (byte) 0);
		dest.writeByte(this.showBottomLine ? (byte) 1 : (byte) 0);
		// When info is null, writeParcelable writes a null marker and the reader gets null back,
		// though getInfo then replaces it with an empty object.
		dest.writeParcelable(this.info, flags);
	}

	public YQLibraryRecordsBean() {
	}

	protected YQLibraryRecordsBean(Parcel in) {
		this.id = in.readInt();
		this.objectId = in.readInt();
		this.objectType = in.readInt();
		this.subjectId = in.readInt();
		this.name = in.readString();
		this.sum = in.readInt();
		this.userId = in.readInt();
		this.username = in.readString();
		this.createdAt = in.readLong();
		this.likeCount = in.readInt();
		this.showName = in.readByte() != 0;
		this.showSeeAll = in.readByte() != 0;
		this.showBottomLine = in.readByte() != 0;
		this.info = in.readParcelable(YQLibraryRecordsInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<YQLibraryRecordsBean> CREATOR = new Parcelable.Creator<YQLibraryRecordsBean>() {
		@Override
		public YQLibraryRecordsBean createFromParcel(Parcel source) {
			return new YQLibraryRecordsBean(source);
		}

		@Override
		public YQLibraryRecordsBean[] newArray(int size) {
			return new YQLibraryRecordsBean[size];
		}
	};
}
