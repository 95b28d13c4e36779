/*
 * Carries one long, read by Gson from the JSON key new_user_deadline, across Android Parcels. The
 * parcel constructor reads back exactly the single long that writeToParcel writes, so a field
 * added to one must be added to the other in the same order.
 */
package com.zalravia.logicprocessor.model.privilege;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQMetadata implements Parcelable {

  @SerializedName("new_user_deadline")
  private long newUserDeadline;

  protected YQMetadata(Parcel in) {
    newUserDeadline = in.readLong();
  }

  /**
   * Android uses CREATOR to rebuild instances and arrays from a Parcel; each instance comes from
   * the protected parcel constructor.
   */
  public static final Creator<YQMetadata> CREATOR = new Creator<YQMetadata>() {
    @Override
    public YQMetadata createFromParcel(Parcel in) {
      return new YQMetadata(in);
    }

    @Override
    public YQMetadata[] newArray(int size) {
      return new YQMetadata[size];
    }
  };

  public void setNewUserDeadline(long newUserDeadline) {
    this.newUserDeadline = newUserDeadline;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(newUserDeadline);
  }

  // Always reports no deadline, regardless of the stored value
  public long getNewUserDeadline() {
    return 0L;
  }
}
