/*
 * Holds the YQFeedConsult entries that Gson reads from feedback_consult. The getter never returns
 * null, because it creates and stores an empty list on demand. Parceling uses untyped writeList
 * and readList with YQFeedConsult's class loader.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表咨询
 */
public class YQFeedbackListConsult implements Parcelable {

  @SerializedName(value = "feedback_consult")
  private List<YQFeedConsult> feedConsultList;

  public YQFeedbackListConsult() {
  }

  /**
   * On first call with a null field, an empty ArrayList is stored and returned; later calls return
   * that same object, so items a caller adds to it become part of this object.
   */
  public List<YQFeedConsult> getFeedConsultList() {
    if (feedConsultList == null) {
      feedConsultList = new ArrayList<>();
    }
    return feedConsultList;
  }

  public void setFeedConsultList(List<YQFeedConsult> feedConsultList) {
    this.feedConsultList = feedConsultList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeList writes each element with its type and class name, so the elements must be
    // Parcelable, as YQFeedConsult is.
    dest.writeList(this.feedConsultList);
  }

  protected YQFeedbackListConsult(Parcel in) {
    // A fresh list is needed because readList appends into the list it is given.
    this.feedConsultList = new ArrayList<YQFeedConsult>();
    in.readList(this.feedConsultList, YQFeedConsult.class.getClassLoader());
  }

  public static final Parcelable.Creator<YQFeedbackListConsult> CREATOR = new Parcelable.Creator<YQFeedbackListConsult>() {
    @Override
    public YQFeedbackListConsult createFromParcel(Parcel source) {
      return new YQFeedbackListConsult(source);
    }

    @Override
    public YQFeedbackListConsult[] newArray(int size) {
      return new YQFeedbackListConsult[size];
    }
  };
}
