/*
 * Models a single recommended item with an id, a stored name, a background URL list and two
 * optional offers. Gson fills discountInfo, groupInfo and afterName from snake-case keys. getName
 * checks each offer against the server clock from TimeUtils and checks the group offer second, so
 * the group offer wins when both are active. Parcelable support writes six fields in a fixed order
 * that the protected constructor reads back.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.common.YQDiscountInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQGroupInfo;

import java.util.List;

/**
 * A single recommended item. getName can return a discount or group name in place of the stored
 * name while that offer is running.
 */
public class YQAssessReuseBean implements Parcelable {

  private int id;
  private String name;
  private List<String> bg_urls;
  @SerializedName(value = "discount_info")
  private YQDiscountInfo discountInfo;
  @SerializedName(value = "group_info")
  private YQGroupInfo groupInfo;
  @SerializedName(value = "after_name")
  private String afterName;

  /**
   * Leaves discountInfo, groupInfo and afterName null, so getName returns the given name until an
   * offer is set.
   */
  public YQAssessReuseBean(int id, String name, List<String> bg_urls) {
    this.id = id;
    this.name = name;
    this.bg_urls = bg_urls;
  }

  public String getAfterName() {
    return afterName;
  }

  public List<String> getBg_urls() {
    return bg_urls;
  }

  public YQDiscountInfo getDiscountInfo() {
    return discountInfo;
  }

  public YQGroupInfo getGroupInfo() {
    return groupInfo;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    String result = name;
    // The discount applies only strictly before its end time. With end 1000, server time 999
    // yields the discount name, and 1000 keeps the stored name.
    if (discountInfo != null && TimeUtils.getInstance().getServerTimeSeconds() < discountInfo.getEndTime()) {
      // The replacement is only returned. The name field, and so writeToParcel, keeps the stored
      // name.
      result = discountInfo.getName();
    }

    // The group offer applies up to and including its end time, and an end time of 0 counts as
    // open-ended. With a group end of 0 and server time 1200, the group's activity name is
    // returned even while a discount is running.
    if (groupInfo != null && (TimeUtils.getInstance().getServerTimeSeconds() <= groupInfo.getEndTime() || groupInfo.getEndTime() == 0)) {
      result = groupInfo.getActivityName();
    }
    return result;
  }

  public void setAfterName(String afterName) {
    this.afterName = afterName;
  }

  public void setBg_urls(List<String> bg_urls) {
    this.bg_urls = bg_urls;
  }

  public void setDiscountInfo(YQDiscountInfo discountInfo) {
    this.discountInfo = discountInfo;
  }

  public void setGroupInfo(YQGroupInfo groupInfo) {
    this.groupInfo = groupInfo;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    // This writes the name field rather than getName(), so offer names are not written over the
    // stored name.
    dest.writeString(this.name);
    dest.writeStringList(this.bg_urls);
    // writeParcelable records the object's class name, so a null offer is written as null and read
    // back as null.
    dest.writeParcelable(this.discountInfo, flags);
    dest.writeParcelable(this.groupInfo, flags);
    dest.writeString(this.afterName);
  }

  /**
   * Reads in the same order as writeToParcel: int, string, string list, two parcelables, string.
   */
  protected YQAssessReuseBean(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.bg_urls = in.createStringArrayList();
    this.discountInfo = in.readParcelable(YQDiscountInfo.class.getClassLoader());
    this.groupInfo = in.readParcelable(YQGroupInfo.class.getClassLoader());
    this.afterName = in.readString();
  }

  /**
   * Used by createTypedArrayList in YQAssessRecommend to rebuild its item lists.
   */
  public static final Parcelable.Creator<YQAssessReuseBean> CREATOR = new Parcelable.Creator<YQAssessReuseBean>() {
    @Override
    public YQAssessReuseBean createFromParcel(Parcel source) {
      return new YQAssessReuseBean(source);
    }

    @Override
    public YQAssessReuseBean[] newArray(int size) {
      return new YQAssessReuseBean[size];
    }
  };
}
