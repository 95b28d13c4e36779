/*
 * Parcelable record of a target chosen so far, made of a segment, a course, a province and a city,
 * all optional strings. Helpers tell whether any part is set and join segment and course into one
 * display string. Parceling writes and reads the four strings in the order segment, course,
 * province, city.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YQTargetInfoInProgress implements Parcelable {
  private String segment;
  private String course;
  private String province;
  private String city;

  public YQTargetInfoInProgress() {
  }

  public String getCity() {
    return city;
  }

  public String getCourse() {
    return course;
  }

  public String getProvince() {
    return province;
  }

  public String getSegment() {
    return segment;
  }

  /**
   * Joins with a semicolon when both are non-empty: segment "A" and course "B" give "A;B". With
   * only segment "A" the result is "A". Otherwise course is returned as stored, which can be "" or
   * null when neither is set.
   */
  public String getSegmentAndCourseString() {
    if (!TextUtils.isEmpty(segment) && !TextUtils.isEmpty(course)) {
      return segment + ";" + course;
    } else if (!TextUtils.isEmpty(segment)) {
      return segment;
    } else {
      return course;
    }
  }

  /**
   * Checks only segment and course; province and city are ignored here.
   */
  public boolean hasSegmentOrCourse() {
    return !TextUtils.isEmpty(segment) || !TextUtils.isEmpty(course);
  }

  /**
   * True only when all four fields are null or empty. One non-empty province is enough to make it
   * false.
   */
  public boolean isEmpty() {
    return TextUtils.isEmpty(segment) && TextUtils.isEmpty(course) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city);
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCourse(String course) {
    this.course = course;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public void setSegment(String segment) {
    this.segment = segment;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match YQTargetInfoInProgress(Parcel); a shift would swap values between the
    // string fields with no error.
    dest.writeString(this.segment);
    dest.writeString(this.course);
    dest.writeString(this.province);
    dest.writeString(this.city);
  }

  protected YQTargetInfoInProgress(Parcel in) {
    this.segment = in.readString();
    this.course = in.readString();
    this.province = in.readString();
    this.city = in.readString();
  }

  public static final Parcelable.Creator<YQTargetInfoInProgress> CREATOR = new Parcelable.Creator<YQTargetInfoInProgress>() {
    @Override
    public YQTargetInfoInProgress createFromParcel(Parcel source) {
      return new YQTargetInfoInProgress(source);
    }

    @Override
    public YQTargetInfoInProgress[] newArray(int size) {
      return new YQTargetInfoInProgress[size];
    }
  };
}
