/*
 * Holds one level's result as it arrives in JSON and lets it move between Android components as a
 * Parcelable. Gson maps the snake_case keys through the SerializedName annotations and the other
 * keys by field name. writeToParcel flattens the nine fields into a Parcel, and the protected
 * Parcel constructor, reached through CREATOR, rebuilds them in the same order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQLevelDataInScore implements Parcelable {
  private int id;
  @SerializedName("real_level_id")
  private int realLevelId;        //关卡id
  private int star;
  @SerializedName("max_correct")
  private int maxCorrect;         //最大正确数
  @SerializedName("elapsed_time")
  private double elapsedTime;     //用时
  private int type;
  private int unlocked;           //此关卡是否解锁
  @SerializedName("total_question_count")
  private int totalQuestionCount; //一共多少题
  @SerializedName("learn_question_count")
  private int learnQuestionCount; //学习了多少题

  public double getElapsedTime() {
    return elapsedTime;
  }

  public int getId() {
    return id;
  }

  public int getLearnQuestionCount() {
    return learnQuestionCount;
  }

  public int getMaxCorrect() {
    return maxCorrect;
  }

  public int getRealLevelId() {
    return realLevelId;
  }

  public int getStar() {
    return star;
  }

  public int getTotalQuestionCount() {
    return totalQuestionCount;
  }

  public int getType() {
    return type;
  }

  public int getUnlocked() {
    return unlocked;
  }

  public void setElapsedTime(double elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setMaxCorrect(int maxCorrect) {
    this.maxCorrect = maxCorrect;
  }

  public void setRealLevelId(int realLevelId) {
    this.realLevelId = realLevelId;
  }

  public void setStar(int star) {
    this.star = star;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUnlocked(int unlocked) {
    this.unlocked = unlocked;
  }

  /**
   * Gson creates instances through this constructor, so a key missing from the JSON leaves its
   * field at the Java default of 0.
   */
  public YQLevelDataInScore() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeInt(this.realLevelId);
    dest.writeInt(this.star);
    dest.writeInt(this.maxCorrect);
    dest.writeDouble(this.elapsedTime);
    dest.writeInt(this.type);
    dest.writeInt(this.unlocked);
    dest.writeInt(this.totalQuestionCount);
    dest.writeInt(this.learnQuestionCount);
  }

  /**
   * Mirrors writeToParcel field for field. elapsedTime is the only double and sits fifth on both
   * sides, so moving it on one side alone shifts every read after it.
   */
  protected YQLevelDataInScore(Parcel in) {
    this.id = in.readInt();
    this.realLevelId = in.readInt();
    this.star = in.readInt();
    this.maxCorrect = in.readInt();
    this.elapsedTime = in.readDouble();
    this.type = in.readInt();
    this.unlocked = in.readInt();
    this.totalQuestionCount = in.readInt();
    this.learnQuestionCount = in.readInt();
  }

  /**
   * Android's unparceling looks up this static field by name, so it must stay public, static,
   * final and named CREATOR.
   */
  public static final Parcelable.Creator<YQLevelDataInScore> CREATOR = new Parcelable.Creator<YQLevelDataInScore>() {
    @Override
    public YQLevelDataInScore createFromParcel(Parcel source) {
      return new YQLevelDataInScore(source);
    }

    @Override
    public YQLevelDataInScore[] newArray(int size) {
      return new YQLevelDataInScore[size];
    }
  };
}
