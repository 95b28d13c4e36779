/*
 * Parcelable result holding whether an operation succeeded, filled by Gson from "is_success".
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQFeedback implements Parcelable {

  @SerializedName("is_success")
  private boolean isSuccess;

  public boolean isSuccess() {
    return isSuccess;
  }

  public void setSuccess(boolean success) {
    isSuccess = success;
  }

  public YQFeedback() {
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Stored as one byte, 1 for true and 0 for false; the Parcel constructor reads any non-zero
    // byte as true, so both sides must stay in step.
    dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
  }

  protected YQFeedback(Parcel in) {
    this.isSuccess = in.readByte() != 0;
  }

  public static final Parcelable.Creator<YQFeedback> CREATOR = new Parcelable.Creator<YQFeedback>() {
    @Override public YQFeedback createFromParcel(Parcel source) {
      return new YQFeedback(source);
    }

    @Override public YQFeedback[] newArray(int size) {
      return new YQFeedback[size];
    }
  };
}
