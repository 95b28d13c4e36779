/*
 * Carries four text values for an assessment share: correct rate, speed, exam and range. Even the
 * rate and speed are kept as strings, not numbers. Each getter maps null to "". Parcelable support
 * writes and reads them in the order correctRate, speed, exam, range, and both sides must keep
 * that order.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class YQAssessShareBean implements Parcelable {

  private String correctRate;
  private String speed;
  private String exam;
  private String range;


  /**
   * Fields start null, so every getter returns "" until the matching setter or the Parcel
   * constructor runs.
   */
  public YQAssessShareBean() {
  }

  public String getCorrectRate() {
    return correctRate == null ? "" : correctRate;
  }

  public String getExam() {
    return exam == null ? "" : exam;
  }

  public String getRange() {
    return range == null ? "" : range;
  }

  public String getSpeed() {
    return speed == null ? "" : speed;
  }

  public void setCorrectRate(String correctRate) {
    this.correctRate = correctRate;
  }

  public void setExam(String exam) {
    this.exam = exam;
  }

  public void setRange(String range) {
    this.range = range;
  }

  public void setSpeed(String speed) {
    this.speed = speed;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must match the Parcel constructor; all four are strings, so a swap would not
    // fail, it would only exchange values.
    dest.writeString(this.correctRate);
    dest.writeString(this.speed);
    dest.writeString(this.exam);
    dest.writeString(this.range);
  }

  protected YQAssessShareBean(Parcel in) {
    this.correctRate = in.readString();
    this.speed = in.readString();
    this.exam = in.readString();
    this.range = in.readString();
  }

  /**
   * Required by Parcelable so the object can be rebuilt from a Parcel.
   */
  public static final Parcelable.Creator<YQAssessShareBean> CREATOR = new Parcelable.Creator<YQAssessShareBean>() {
    @Override
    public YQAssessShareBean createFromParcel(Parcel source) {
      return new YQAssessShareBean(source);
    }

    @Override
    public YQAssessShareBean[] newArray(int size) {
      return new YQAssessShareBean[size];
    }
  };
}
