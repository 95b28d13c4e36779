/*
 * Backs AdsInObjectInActive.CREATOR: createFromParcel calls the protected Parcel constructor, and
 * newArray returns an array of the requested size with every slot null.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AdsInObjectInActiveCreator implements Parcelable.Creator<AdsInObjectInActive> {
  @Override public AdsInObjectInActive createFromParcel(Parcel source) {
    return new AdsInObjectInActive(source);
  }

  @Override public AdsInObjectInActive[] newArray(int size) {
    return new AdsInObjectInActive[size];
  }
}
