/*
 * Holds an assessment-history flag and a user assessment id, filled by Gson from the JSON keys
 * shown and passed between Android components as a Parcelable. The parcel constructor reads the
 * int and then the string in the same order that writeToParcel writes them, so the two must change
 * together.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQActivityJumpAssesslModel implements Parcelable {
  private static final int HAS_ASSESS_HISTORY = 1;

  private static final int NO_ASSESS_HISTORY = 2;

  public static final Creator<YQActivityJumpAssesslModel> CREATOR =
      new Creator<YQActivityJumpAssesslModel>() {
        @Override
        public YQActivityJumpAssesslModel createFromParcel(Parcel in) {
          return new YQActivityJumpAssesslModel(in);
        }

        @Override
        public YQActivityJumpAssesslModel[] newArray(int size) {
          return new YQActivityJumpAssesslModel[size];
        }
      };

  @SerializedName("assess_history_flag")
  private int assessHistoryFlag;

  @SerializedName("user_assess_id")
  private String userAssessId; // 测评id

  public int getAssessHistoryFlag() {
    return assessHistoryFlag;
  }

  public String getUserAssessId() {
    return userAssessId;
  }

  protected YQActivityJumpAssesslModel(Parcel in) {
    assessHistoryFlag = in.readInt();
    userAssessId = in.readString();
  }

  /**
   * Only a flag of exactly 1 counts as history. A flag of 2, or 0 when the JSON key was absent,
   * returns false.
   */
  public boolean hasHistory() {
    return assessHistoryFlag == HAS_ASSESS_HISTORY;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(assessHistoryFlag);
    dest.writeString(userAssessId);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
