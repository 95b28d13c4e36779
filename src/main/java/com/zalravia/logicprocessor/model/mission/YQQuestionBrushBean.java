/*
 * Holds one question id with its update time, read from JSON through the serialized names and
 * moved between Android components as a Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQQuestionBrushBean implements Parcelable {
	@SerializedName("question_id")
	private int questionId;
	@SerializedName("update_time")
	private long updateTime;


	public YQQuestionBrushBean() {
	}

	public int getQuestionId() {
		return questionId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The int is written before the long, and the Parcel constructor reads them back in that
		// same order.
		dest.writeInt(this.questionId);
		dest.writeLong(this.updateTime);
	}


	protected YQQuestionBrushBean(Parcel in) {
		this.questionId = in.readInt();
		this.updateTime = in.readLong();
	}

	public static final Parcelable.Creator<YQQuestionBrushBean> CREATOR = new Parcelable.Creator<YQQuestionBrushBean>() {
		@Override
		public YQQuestionBrushBean createFromParcel(Parcel source) {
			return new YQQuestionBrushBean(source);
		}

		@Override
		public YQQuestionBrushBean[] newArray(int size) {
			return new YQQuestionBrushBean[size];
		}
	};
}
