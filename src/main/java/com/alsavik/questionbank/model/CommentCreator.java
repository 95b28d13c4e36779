/*
 * Backs Comment.CREATOR: createFromParcel delegates to Comment's protected Parcel constructor, and
 * newArray returns an all-null array of the given size.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentCreator implements Parcelable.Creator<Comment> {
  @Override public Comment createFromParcel(Parcel source) {
    return new Comment(source);
  }

  @Override public Comment[] newArray(int size) {
    return new Comment[size];
  }
}
