/*
 * Pairs a level id, read from real_level_id, with a count read from the count key, and makes the
 * pair Parcelable. Gson fills it through the no-argument constructor. writeToParcel writes
 * realLevelId and then count, and the Parcel constructor reached via CREATOR reads them back in
 * that order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQLevelQuestionsCountBean implements Parcelable {
  @SerializedName("real_level_id")
  private int realLevelId;
  private int count;

  public int getCount() {
    return count;
  }

  public int getRealLevelId() {
    return realLevelId;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setRealLevelId(int realLevelId) {
    this.realLevelId = realLevelId;
  }

  /**
   * Used by Gson; a key missing from the JSON leaves its field at 0.
   */
  public YQLevelQuestionsCountBean() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Both values are plain ints, so swapping these writes without swapping the reads would
    // silently exchange the id and the count.
    dest.writeInt(this.realLevelId);
    dest.writeInt(this.count);
  }

  protected YQLevelQuestionsCountBean(Parcel in) {
    this.realLevelId = in.readInt();
    this.count = in.readInt();
  }

  public static final Parcelable.Creator<YQLevelQuestionsCountBean> CREATOR = new Parcelable.Creator<YQLevelQuestionsCountBean>() {
    @Override
    public YQLevelQuestionsCountBean createFromParcel(Parcel source) {
      return new YQLevelQuestionsCountBean(source);
    }

    @Override
    public YQLevelQuestionsCountBean[] newArray(int size) {
      return new YQLevelQuestionsCountBean[size];
    }
  };
}
