/*
 * Holds a target info, an express record, a remark and a list of Catelog entries, filled by Gson
 * from JSON and passed between Android components as a Parcelable. ExtraInfoInExpressCreator hands
 * a Parcel to the protected constructor, which reads the fields back in the order writeToParcel
 * wrote them. The getters for the three object fields create and store an empty value the first
 * time they find null.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExtraInfoInExpress implements Parcelable {

	@SerializedName("target_info")
	private TargetInfoInProgress targetInfo;
	private Express express;
	private String remark;
	private List<Catelog> catelogs;

	public ExtraInfoInExpress() {
	}

	/**
	 * The read order must match writeToParcel exactly; changing the order on one side only would
	 * shift every later value.
	 */
	protected ExtraInfoInExpress(Parcel in) {
		remark = in.readString();
		targetInfo = in.readParcelable(TargetInfoInProgress.class.getClassLoader());
		express = in.readParcelable(Express.class.getClassLoader());
		catelogs = in.createTypedArrayList(Catelog.CREATOR);
	}

	public static final Creator<ExtraInfoInExpress> CREATOR = new ExtraInfoInExpressCreator();

	/**
	 * The new empty list is stored on this object, so items a caller adds through the returned
	 * list stay with it.
	 */
	public List<Catelog> getCatelogs() {
		if (catelogs == null) {
			catelogs = new ArrayList<Catelog>();
		}
		return catelogs;
	}

	public Express getExpress() {
		if (express == null) {
			express = new Express();
		}
		return express;
	}

	public String getRemark() {
		return remark;
	}

	public TargetInfoInProgress getTargetInfo() {
		if (targetInfo == null) {
			targetInfo = new TargetInfoInProgress();
		}
		return targetInfo;
	}

	public void setCatelogs(List<Catelog> catelogs) {
		this.catelogs = catelogs;
	}

	public void setExpress(Express express) {
		this.express = express;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTargetInfo(TargetInfoInProgress targetInfo) {
		this.targetInfo = targetInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (remark, target info, express, catelogs) is the contract the Parcel
		// constructor relies on.
		dest.writeString(remark);
		dest.writeParcelable(targetInfo, flags);
		dest.writeParcelable(express, flags);
		dest.writeTypedList(catelogs);
	}
}
