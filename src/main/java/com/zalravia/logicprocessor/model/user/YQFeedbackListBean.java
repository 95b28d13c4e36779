/*
 * Models one feedback entry: id, text, and reply and read flags held as ints. Parcelable support
 * writes id, feedback, isReply, isRead in that order, and the protected constructor reads them the
 * same way.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQFeedbackListBean implements Parcelable {

  private int id;
  private String feedback;
  /**
   * These flags are ints, not booleans, so callers compare against 1, and any other value from the
   * server passes through unchanged.
   */
  @SerializedName("is_reply")
  private int isReply;//是否已回复 0 - 否 1 - 是
  @SerializedName("is_read")
  private int isRead;//是否已读 0 - 否 1 - 是

  /**
   * Fields start at 0 and null; a flag key missing from the JSON therefore reads as 0.
   */
  public YQFeedbackListBean() {
  }


  public String getFeedback() {
    return feedback;
  }

  public int getId() {
    return id;
  }

  public int getIsRead() {
    return isRead;
  }

  public int getIsReply() {
    return isReply;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIsRead(int isRead) {
    this.isRead = isRead;
  }

  public void setIsReply(int isReply) {
    this.isReply = isReply;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.feedback);
    // isReply is written before isRead, and the Parcel constructor must keep that order or the two
    // flags trade places.
    dest.writeInt(this.isReply);
    dest.writeInt(this.isRead);
  }

  protected YQFeedbackListBean(Parcel in) {
    this.id = in.readInt();
    this.feedback = in.readString();
    this.isReply = in.readInt();
    this.isRead = in.readInt();
  }

  /**
   * Used by YQFeedbackList through createTypedArrayList.
   */
  public static final Parcelable.Creator<YQFeedbackListBean> CREATOR = new Parcelable.Creator<YQFeedbackListBean>() {
    @Override
    public YQFeedbackListBean createFromParcel(Parcel source) {
      return new YQFeedbackListBean(source);
    }

    @Override
    public YQFeedbackListBean[] newArray(int size) {
      return new YQFeedbackListBean[size];
    }
  };
}
