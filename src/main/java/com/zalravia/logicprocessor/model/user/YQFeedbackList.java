/*
 * Wraps the list of feedback entries. Gson fills it from the key "feedback", and it is parceled as
 * a typed list of YQFeedbackListBean.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 意见反馈列表
 */
public class YQFeedbackList implements Parcelable {

  /**
   * Without SerializedName, the JSON key must be exactly "feedback", the field name.
   */
  private List<YQFeedbackListBean> feedback;

  public YQFeedbackList() {
  }


  public List<YQFeedbackListBean> getFeedback() {
    return feedback;
  }

  public void setFeedback(List<YQFeedbackListBean> feedback) {
    this.feedback = feedback;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeTypedList writes a null list as a marker, and createTypedArrayList turns that back into
    // null, so getFeedback can still return null after a round trip.
    dest.writeTypedList(this.feedback);
  }

  protected YQFeedbackList(Parcel in) {
    this.feedback = in.createTypedArrayList(YQFeedbackListBean.CREATOR);
  }

  public static final Parcelable.Creator<YQFeedbackList> CREATOR = new Parcelable.Creator<YQFeedbackList>() {
    @Override
    public YQFeedbackList createFromParcel(Parcel source) {
      return new YQFeedbackList(source);
    }

    @Override
    public YQFeedbackList[] newArray(int size) {
      return new YQFeedbackList[size];
    }
  };
}
