/*
 * Holds an Active record's fields, filled by Gson from JSON and passed between Android components
 * as a Parcelable. These are name, contents, type, image, start and end times, a nested
 * ObjectInActive, status and power. The JSON keys "start_time" and "end_time" are mapped through
 * @SerializedName. ActiveCreator rebuilds instances through the Parcel constructor, which must
 * read fields in the order writeToParcel writes them.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Active implements Parcelable {


  /**
   * 1.活动
   */
  public static final int TYPE_ACTIVITY = 0;
  /**
   * 2.团队认证
   */
  public static final int TYPE_TOGETHER_CERTIFICATION = 1;
  /**
   * 3.团队招聘
   */
  public static final int TYPE_TOGETHER_RECRUITMENT = 2;
  /**
   * 4.考试
   */
  public static final int TYPE_EXAM = 3;

  private int id;
  private String name;
  private String contents;
  private int type;
  private String img;
  @SerializedName("start_time")
  private int startTime;
  @SerializedName("end_time")
  private int endTime;
  private ObjectInActive object;
  private int status;
  private int power;

  /**
   * Only name, contents and type are set; numeric fields stay 0 and the other references stay
   * null.
   */
  public Active(String name, String contents, int type) {
    this.name = name;
    this.contents = contents;
    this.type = type;
  }

  public String getContents() {
    return contents;
  }

  public int getEndTime() {
    return endTime;
  }

  public int getId() {
    return id;
  }

  public String getImg() {
    return img;
  }

  public String getName() {
    return name;
  }

  public ObjectInActive getObject() {
    // Creates and stores an empty ObjectInActive on first access. Callers then get a non-null
    // object whose later changes stay on this instance.
    if(object == null) {
      object = new ObjectInActive();
    }

    return object;
  }

  public int getPower() {
    return power;
  }

  public int getStartTime() {
    return startTime;
  }

  public int getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public void setContents(String contents) {
    this.contents = contents;
  }

  public void setEndTime(int endTime) {
    this.endTime = endTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setObject(ObjectInActive object) {
    this.object = object;
  }

  public void setPower(int power) {
    this.power = power;
  }

  public void setStartTime(int startTime) {
    this.startTime = startTime;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Android looks up this static CREATOR field by name when unparcelling.
   */
  public static final Creator<Active> CREATOR = new ActiveCreator();

  protected Active(Parcel in) {
    id = in.readInt();
    name = in.readString();
    contents = in.readString();
    type = in.readInt();
    img = in.readString();
    startTime = in.readInt();
    endTime = in.readInt();
    // The nested object is read with ObjectInActive's class loader and comes back null if null was
    // written.
    object = in.readParcelable(ObjectInActive.class.getClassLoader());
    status = in.readInt();
    power = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the Parcel constructor field by field: id, name, contents, type, img,
    // startTime, endTime, object, status, power.
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(contents);
    dest.writeInt(type);
    dest.writeString(img);
    dest.writeInt(startTime);
    dest.writeInt(endTime);
    dest.writeParcelable(object, flags);
    dest.writeInt(status);
    dest.writeInt(power);
  }
}
