/*
 * Holds the list of guide entries that Gson reads from app_instructions, and parcels it as a typed
 * list rebuilt through YQInstructions.CREATOR.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQInstructionsList implements Parcelable {
  /**
   * The JSON key differs from the field name, so removing SerializedName would leave this list
   * null after parsing.
   */
  @SerializedName(value = "app_instructions")
  private List<YQInstructions> instructionsList;

  public YQInstructionsList() {
  }

  public List<YQInstructions> getInstructionsList() {
    return instructionsList;
  }

  public void setInstructionsList(List<YQInstructions> instructionsList) {
    this.instructionsList = instructionsList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null list is written as a marker and comes back as null from createTypedArrayList, so
    // callers must still check for null.
    dest.writeTypedList(this.instructionsList);
  }

  protected YQInstructionsList(Parcel in) {
    this.instructionsList = in.createTypedArrayList(YQInstructions.CREATOR);
  }

  public static final Parcelable.Creator<YQInstructionsList> CREATOR = new Parcelable.Creator<YQInstructionsList>() {
    @Override
    public YQInstructionsList createFromParcel(Parcel source) {
      return new YQInstructionsList(source);
    }

    @Override
    public YQInstructionsList[] newArray(int size) {
      return new YQInstructionsList[size];
    }
  };
}
