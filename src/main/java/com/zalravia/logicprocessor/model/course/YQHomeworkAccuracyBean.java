/*
 * Parcelable pair of a homework id and the flag isReach, which can be written to and read back
 * from a Parcel.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class YQHomeworkAccuracyBean implements Parcelable {

  private int homeworkId;
  /**
   * Stays false until setReach is called or a parcel sets it.
   */
  private boolean isReach = false;

  public int getHomeworkId() {
    return homeworkId;
  }

  public void setHomeworkId(int homeworkId) {
    this.homeworkId = homeworkId;
  }

  public boolean isReach() {
    return isReach;
  }

  public void setReach(boolean reach) {
    isReach = reach;
  }

  public YQHomeworkAccuracyBean() {
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Order matters: the Parcel constructor reads the int first and then the byte, treating any
   * non-zero byte as true, so adding a field means changing both sides the same way.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.homeworkId);
    dest.writeByte(this.isReach ? (byte) 1 : (byte) 0);
  }

  protected YQHomeworkAccuracyBean(Parcel in) {
    this.homeworkId = in.readInt();
    this.isReach = in.readByte() != 0;
  }

  public static final Parcelable.Creator<YQHomeworkAccuracyBean> CREATOR =
      new Parcelable.Creator<YQHomeworkAccuracyBean>() {
        @Override public YQHomeworkAccuracyBean createFromParcel(Parcel source) {
          return new YQHomeworkAccuracyBean(source);
        }

        @Override public YQHomeworkAccuracyBean[] newArray(int size) {
          return new YQHomeworkAccuracyBean[size];
        }
      };
}
