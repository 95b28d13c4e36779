/*
 * Backs Active.CREATOR by delegating to Active's protected Parcel constructor, which is reachable
 * because both classes share a package.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActiveCreator implements Parcelable.Creator<Active> {
  @Override public Active createFromParcel(Parcel source) {
    return new Active(source);
  }

  @Override public Active[] newArray(int size) {
    // Every slot of the returned array is null.
    return new Active[size];
  }
}
