package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * imageArray is typed Object and is parceled as a generic value.
 */
public class  YQHomeWorkRecord implements Parcelable {
  private String homeworkContent;
  private Object imageArray;

  public String getHomeworkContent() {
    return homeworkContent;
  }

  public Object getImageArray() {
    return imageArray;
  }

  public void setHomeworkContent(String homeworkContent) {
    this.homeworkContent = homeworkContent;
  }

  public void setImageArray(Object imageArray) {
    this.imageArray = imageArray;
  }

  public YQHomeWorkRecord() {
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.homeworkContent);
    // Written as a generic value so lists, maps and Parcelables all round-trip. Null writes as a
    // null value.
    dest.writeValue(this.imageArray);
  }

  protected YQHomeWorkRecord(Parcel in) {
    this.homeworkContent = in.readString();
    // Must read in the same order as writeToParcel writes: content string first, then the image.
    this.imageArray = in.readValue(YQHomeWorkRecord.class.getClassLoader());
  }

  public static final Creator<YQHomeWorkRecord> CREATOR = new Creator<YQHomeWorkRecord>() {
    @Override public YQHomeWorkRecord createFromParcel(Parcel source) {
      return new YQHomeWorkRecord(source);
    }

    @Override public YQHomeWorkRecord[] newArray(int size) {
      return new YQHomeWorkRecord[size];
    }
  };
}
