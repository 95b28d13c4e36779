/*
 * Carries one breakdown row: score against totalScore, count against totalCount, a total time, a
 * type string and a subjective flag. It has no SerializedName annotations, so Gson matches JSON
 * keys to the camelCase field names as written, such as totalScore and totalTime. It moves between
 * components as a Parcelable whose write and read orders must stay aligned.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class YQLevelKnowlegeData implements Parcelable {
  private double score;
  private double totalScore;
  private boolean subjective;
  private String type;
  private int totalTime;
  private int count;
  private int totalCount;

  public YQLevelKnowlegeData() {
  }

  public int getCount() {
    return count;
  }

  public double getScore() {
    return score;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public double getTotalScore() {
    return totalScore;
  }

  public int getTotalTime() {
    return totalTime;
  }

  public String getType() {
    return type;
  }

  public boolean isSubjective() {
    return subjective;
  }

  public void setCount(int count) {
    this.count = count;
  }

  /**
   * The int argument is widened to the double field, so a value stored through this setter is
   * always whole; for example, 7 becomes 7.0.
   */
  public void setScore(int score) {
    this.score = score;
  }

  public void setSubjective(boolean subjective) {
    this.subjective = subjective;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public void setTotalScore(int totalScore) {
    this.totalScore = totalScore;
  }

  public void setTotalTime(int totalTime) {
    this.totalTime = totalTime;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(this.score);
    dest.writeDouble(this.totalScore);
    // The flag goes into the Parcel as one byte, 1 for true and 0 for false. The reader treats any
    // non-zero byte as true.
    dest.writeByte(this.subjective ? (byte) 1 : (byte) 0);
    // type may be null; writeString records a null and readString gives it back as null.
    dest.writeString(this.type);
    dest.writeInt(this.totalTime);
    dest.writeInt(this.count);
    dest.writeInt(this.totalCount);
  }

  /**
   * Reads in the exact order of writeToParcel: two doubles, the flag byte, the string, then three
   * ints.
   */
  protected YQLevelKnowlegeData(Parcel in) {
    this.score = in.readDouble();
    this.totalScore = in.readDouble();
    this.subjective = in.readByte() != 0;
    this.type = in.readString();
    this.totalTime = in.readInt();
    this.count = in.readInt();
    this.totalCount = in.readInt();
  }

  public static final Parcelable.Creator<YQLevelKnowlegeData> CREATOR = new Parcelable.Creator<YQLevelKnowlegeData>() {
    @Override
    public YQLevelKnowlegeData createFromParcel(Parcel source) {
      return new YQLevelKnowlegeData(source);
    }

    @Override
    public YQLevelKnowlegeData[] newArray(int size) {
      return new YQLevelKnowlegeData[size];
    }
  };
}
