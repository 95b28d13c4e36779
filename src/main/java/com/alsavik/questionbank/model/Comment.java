/*
 * Parcelable holding a time, a sort value and comment text; CommentCreator rebuilds it through the
 * protected Parcel constructor.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {

  private int time;
  private int sort;
  private String comment;

  public Comment() {
  }

  public String getComment() {
    return comment;
  }

  public int getSort() {
    return sort;
  }

  public int getTime() {
    return time;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public static final Creator<Comment> CREATOR = new CommentCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  protected Comment(Parcel in) {
    // Fields are read as time, sort, comment, the same order writeToParcel writes them. Changing
    // one side alone misaligns every later field.
    time = in.readInt();
    sort = in.readInt();
    comment = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(time);
    dest.writeInt(sort);
    dest.writeString(comment);
  }

}
