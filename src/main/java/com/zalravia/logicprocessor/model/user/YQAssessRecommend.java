/*
 * Holds an assessment recommendation in three groups: course, map and activity. Each group is a
 * list of YQAssessReuseBean items with a reason string, and the object also carries map and
 * activity file strings, an activity name and a list of activity ids. The String getters turn null
 * into an empty string, but the list getters return the stored list as it is, which may be null.
 * writeToParcel and the Parcel constructor handle the ten fields in the same order. A field added
 * to one side must be added to the other at the same position.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YQAssessRecommend implements Parcelable {

  /**
   * The three bean lists are written with writeTypedList and rebuilt through
   * YQAssessReuseBean.CREATOR, so their elements must be YQAssessReuseBean instances.
   */
  private List<YQAssessReuseBean> course;
  private String courseReason;
  private List<YQAssessReuseBean> map;
  private String mapReason;
  private List<YQAssessReuseBean> activity;
  private String activityReason;
  private String mapFile;
  private String activityName;
  private String activityFile;
  /**
   * This list goes through writeList and readList rather than the typed calls, so each Integer is
   * written with a type marker ahead of its value.
   */
  private List<Integer> activityIds;

  public List<YQAssessReuseBean> getActivity() {
    return activity;
  }

  public String getActivityFile() {
    // A field that was never set, or was set to null, comes back as "", so callers can put it in
    // text without a null check.
    if (activityFile == null) {
      return "";
    } else {
      return activityFile;
    }
  }

  public List<Integer> getActivityIds() {
    return activityIds;
  }

  public String getActivityName() {
    if (activityName == null) {
      return "";
    } else {
      return activityName;
    }
  }

  public String getActivityReason() {
    if (activityReason == null) {
      return "";
    } else {
      return activityReason;
    }
  }

  /**
   * Returns the stored list itself, not a copy, and it is null until set or unparceled.
   */
  public List<YQAssessReuseBean> getCourse() {
    return course;
  }

  public String getCourseReason() {
    if (courseReason == null) {
      return "";
    } else {
      return courseReason;
    }
  }

  public List<YQAssessReuseBean> getMap() {
    return map;
  }

  public String getMapFile() {
    if (mapFile == null) {
      return "";
    } else {
      return mapFile;
    }
  }

  public String getMapReason() {
    if (mapReason == null) {
      return "";
    } else {
      return mapReason;
    }
  }

  public void setActivity(List<YQAssessReuseBean> activity) {
    this.activity = activity;
  }

  public void setActivityFile(String activityFile) {
    this.activityFile = activityFile;
  }

  public void setActivityIds(List<Integer> activityIds) {
    this.activityIds = activityIds;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public void setActivityReason(String activityReason) {
    this.activityReason = activityReason;
  }

  public void setCourse(List<YQAssessReuseBean> course) {
    this.course = course;
  }

  public void setCourseReason(String courseReason) {
    this.courseReason = courseReason;
  }

  public void setMap(List<YQAssessReuseBean> map) {
    this.map = map;
  }

  public void setMapFile(String mapFile) {
    this.mapFile = mapFile;
  }

  public void setMapReason(String mapReason) {
    this.mapReason = mapReason;
  }

  /**
   * Leaves every field null: the String getters hide that, but getCourse, getMap, getActivity and
   * getActivityIds return null.
   */
  public YQAssessRecommend() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here is the contract with the Parcel constructor below; swapping two
    // writeString calls would silently exchange those values after a round trip.
    dest.writeTypedList(this.course);
    dest.writeString(this.courseReason);
    dest.writeTypedList(this.map);
    dest.writeString(this.mapReason);
    dest.writeTypedList(this.activity);
    dest.writeString(this.activityReason);
    dest.writeString(this.mapFile);
    dest.writeString(this.activityName);
    dest.writeString(this.activityFile);
    dest.writeList(this.activityIds);
  }

  /**
   * Called only through CREATOR, and it reads fields in exactly the order writeToParcel wrote
   * them.
   */
  protected YQAssessRecommend(Parcel in) {
    this.course = in.createTypedArrayList(YQAssessReuseBean.CREATOR);
    this.courseReason = in.readString();
    this.map = in.createTypedArrayList(YQAssessReuseBean.CREATOR);
    this.mapReason = in.readString();
    this.activity = in.createTypedArrayList(YQAssessReuseBean.CREATOR);
    this.activityReason = in.readString();
    this.mapFile = in.readString();
    this.activityName = in.readString();
    this.activityFile = in.readString();
    // readList appends into an existing list, so a fresh ArrayList is assigned first, and after
    // unparceling activityIds is not null.
    this.activityIds = new ArrayList<Integer>();
    in.readList(this.activityIds, Integer.class.getClassLoader());
  }

  /**
   * Android finds this static CREATOR field by name when it rebuilds the object from a Parcel, for
   * example from Intent extras.
   */
  public static final Parcelable.Creator<YQAssessRecommend> CREATOR = new Parcelable.Creator<YQAssessRecommend>() {
    @Override
    public YQAssessRecommend createFromParcel(Parcel source) {
      return new YQAssessRecommend(source);
    }

    @Override
    public YQAssessRecommend[] newArray(int size) {
      return new YQAssessRecommend[size];
    }
  };
}
