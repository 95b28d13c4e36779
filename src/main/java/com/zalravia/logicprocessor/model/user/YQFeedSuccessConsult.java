/*
 * Wraps the result of a feedback submission: the single feedback id that Gson reads from
 * feedback_id, parceled as one int.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈提交成功实体
 */
public class YQFeedSuccessConsult implements Parcelable {

  /**
   * Stays 0 if the key is absent from the response.
   */
  @SerializedName(value = "feedback_id")
  private int feedbackId;

  public YQFeedSuccessConsult() {
  }

  public int getFeedbackId() {
    return feedbackId;
  }

  public void setFeedbackId(int feedbackId) {
    this.feedbackId = feedbackId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only one int is written, so the Parcel constructor must read exactly one int.
    dest.writeInt(this.feedbackId);
  }

  protected YQFeedSuccessConsult(Parcel in) {
    this.feedbackId = in.readInt();
  }

  /**
   * Required by Parcelable to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<YQFeedSuccessConsult> CREATOR = new Parcelable.Creator<YQFeedSuccessConsult>() {
    @Override
    public YQFeedSuccessConsult createFromParcel(Parcel source) {
      return new YQFeedSuccessConsult(source);
    }

    @Override
    public YQFeedSuccessConsult[] newArray(int size) {
      return new YQFeedSuccessConsult[size];
    }
  };
}
