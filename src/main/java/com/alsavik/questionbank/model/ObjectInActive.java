/*
 * Carries an activity's ad list across a Parcel. writeToParcel writes the list as one typed list,
 * and the Parcel constructor reads it back with the element type's CREATOR.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The object of an activity: its ads.
 */
public class ObjectInActive implements Parcelable {

  private ArrayList<AdsInObjectInActive> ads;

  public ObjectInActive() {
  }

  public static final Creator<ObjectInActive> CREATOR = new Creator<ObjectInActive>() {
    @Override public ObjectInActive createFromParcel(Parcel source) {
      return new ObjectInActive(source);
    }

    @Override public ObjectInActive[] newArray(int size) {
      return new ObjectInActive[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  protected ObjectInActive(Parcel in) {
    // A list written as null is read back as null, not as an empty list.
    ads = in.createTypedArrayList(AdsInObjectInActive.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(ads);
  }
}
