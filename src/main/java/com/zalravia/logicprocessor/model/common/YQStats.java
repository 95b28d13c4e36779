/*
 * Parcelable holder of six integer counters: purchases, views, recommendations, finished and total
 * lessons, and reservations. Gson fills it from snake_case JSON keys through the no-arg
 * constructor. The same instance can then be sent through a Parcel. A key missing from the JSON
 * leaves that counter at the Java default of 0. writeToParcel and YQStats(Parcel) move the six
 * ints in one fixed order.
 */
package com.zalravia.logicprocessor.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQStats implements Parcelable {

  @SerializedName("buy_count")
  private int buyCount;
  @SerializedName("view_count")
  private int viewCount;
  @SerializedName("recommend_count")
  private int recommendCount;
  @SerializedName("finished_lessons")
  private int finishedLessons;
  /**
   * Nothing ties this field to finishedLessons; a view showing 3 of 10 lessons reads
   * finishedLessons 3 and allLessons 10 separately.
   */
  @SerializedName("all_lessons")
  private int allLessons;
  @SerializedName("reserve_count")
  private int reserveCount;

  /**
   * Gson needs this constructor; with it, missing keys keep their 0 defaults.
   */
  public YQStats() {
  }

  public int getAllLessons() {
    return allLessons;
  }

  public int getBuyCount() {
    return buyCount;
  }

  public int getFinishedLessons() {
    return finishedLessons;
  }

  public int getRecommendCount() {
    return recommendCount;
  }

  public int getReserveCount() {
    return reserveCount;
  }

  public int getViewCount() {
    return viewCount;
  }

  public void setAllLessons(int allLessons) {
    this.allLessons = allLessons;
  }

  public void setBuyCount(int buyCount) {
    this.buyCount = buyCount;
  }

  public void setFinishedLessons(int finishedLessons) {
    this.finishedLessons = finishedLessons;
  }

  public void setRecommendCount(int recommendCount) {
    this.recommendCount = recommendCount;
  }

  public void setReserveCount(int reserveCount) {
    this.reserveCount = reserveCount;
  }

  public void setViewCount(int viewCount) {
    this.viewCount = viewCount;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes buy, view, recommend, finished, all, reserve. YQStats(Parcel) reads in exactly this
    // order, and because every field is an int a mismatch would not fail but would put values into
    // the wrong counters.
    dest.writeInt(this.buyCount);
    dest.writeInt(this.viewCount);
    dest.writeInt(this.recommendCount);
    dest.writeInt(this.finishedLessons);
    dest.writeInt(this.allLessons);
    dest.writeInt(this.reserveCount);
  }

  /**
   * Mirror of writeToParcel. Six readInt calls in the same order restore each counter.
   */
  protected YQStats(Parcel in) {
    this.buyCount = in.readInt();
    this.viewCount = in.readInt();
    this.recommendCount = in.readInt();
    this.finishedLessons = in.readInt();
    this.allLessons = in.readInt();
    this.reserveCount = in.readInt();
  }

  /**
   * Used by Parcel to recreate YQStats objects and arrays of them.
   */
  public static final Parcelable.Creator<YQStats> CREATOR = new Parcelable.Creator<YQStats>() {
    @Override
    public YQStats createFromParcel(Parcel source) {
      return new YQStats(source);
    }

    @Override
    public YQStats[] newArray(int size) {
      return new YQStats[size];
    }
  };
}
