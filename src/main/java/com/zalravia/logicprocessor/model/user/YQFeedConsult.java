/*
 * Models a feedback consult contact entry with an id, a name, a qq string and two platform key
 * strings that Gson fills from qq_key_ios and qq_key_android. Getters return the fields as stored,
 * so any string may be null. Parcelable support writes the id and then the four strings, and the
 * protected constructor reads them back in the same order.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈咨询实体
 */
public class YQFeedConsult implements Parcelable {

  /**
   * id and name have no SerializedName, so the JSON keys must match the field names.
   */
  private int id;
  private String name;
  private String qq;
  @SerializedName(value = "qq_key_ios")
  private String qqKeyIos;
  @SerializedName(value = "qq_key_android")
  private String qqKeyAndroid;

  /**
   * Gson and callers use this; all strings start null and id starts at 0.
   */
  public YQFeedConsult() {
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getQq() {
    return qq;
  }

  public String getQqKeyAndroid() {
    return qqKeyAndroid;
  }

  public String getQqKeyIos() {
    return qqKeyIos;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setQq(String qq) {
    this.qq = qq;
  }

  public void setQqKeyAndroid(String qqKeyAndroid) {
    this.qqKeyAndroid = qqKeyAndroid;
  }

  public void setQqKeyIos(String qqKeyIos) {
    this.qqKeyIos = qqKeyIos;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Both platform keys are parceled in iOS-then-Android order, and the Parcel constructor must
    // read them the same way round.
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeString(this.qq);
    dest.writeString(this.qqKeyIos);
    dest.writeString(this.qqKeyAndroid);
  }

  /**
   * A mismatch in read order here would swap qqKeyIos and qqKeyAndroid without any error.
   */
  protected YQFeedConsult(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.qq = in.readString();
    this.qqKeyIos = in.readString();
    this.qqKeyAndroid = in.readString();
  }

  /**
   * Also used by readList in YQFeedbackListConsult, through YQFeedConsult's class loader.
   */
  public static final Parcelable.Creator<YQFeedConsult> CREATOR = new Parcelable.Creator<YQFeedConsult>() {
    @Override
    public YQFeedConsult createFromParcel(Parcel source) {
      return new YQFeedConsult(source);
    }

    @Override
    public YQFeedConsult[] newArray(int size) {
      return new YQFeedConsult[size];
    }
  };
}
