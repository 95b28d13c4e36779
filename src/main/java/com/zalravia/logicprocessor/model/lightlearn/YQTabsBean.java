/*
 * Holds one tab with an id, name, type, sort key, exam test type and nested library metadata. Gson
 * fills it from JSON, and it moves between Android components as a Parcelable. Its compareTo sorts
 * a list of tabs by sort key from largest to smallest.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.user.YQLibraryMetaData;

public class YQTabsBean implements Parcelable, Comparable<YQTabsBean> {


  @SerializedName("exam_test_type")
  private String examTestType;

  private int id;
  private String name;
  private int type;
  private int sort;
  private YQLibraryMetaData metadata;

  public String getExamTestType() {
    return examTestType;
  }

  public int getId() {
    return id;
  }

  public YQLibraryMetaData getMetadata() {
    return metadata;
  }

  public String getName() {
    return name;
  }

  /**
   * Boxes the int field so compareTo can call Integer.compareTo on it. The result is never null.
   */
  public Integer getSort() {
    return sort;
  }

  public int getType() {
    return type;
  }

  public void setExamTestType(String examTestType) {
    this.examTestType = examTestType;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setMetadata(YQLibraryMetaData metadata) {
    this.metadata = metadata;
  }

  public void setName(String name) {
    this.name = name;
  }


  /**
   * The argument is unboxed into the int field, so passing null throws a NullPointerException.
   */
  public void setSort(Integer sort) {
    this.sort = sort;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // These writes must stay in the same order as the reads in the Parcel constructor, because a
    // Parcel stores values by position, not by name.
    dest.writeInt(this.id);
    dest.writeString(this.name);
    dest.writeInt(this.type);
    dest.writeInt(this.sort);
    dest.writeString(this.examTestType);
    dest.writeParcelable(this.metadata, flags);
  }

  public YQTabsBean() {
  }

  protected YQTabsBean(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
    this.type = in.readInt();
    this.sort = in.readInt();
    this.examTestType = in.readString();
    this.metadata = in.readParcelable(YQLibraryMetaData.class.getClassLoader());
  }

  public static final Parcelable.Creator<YQTabsBean> CREATOR = new Parcelable.Creator<YQTabsBean>() {
    @Override
    public YQTabsBean createFromParcel(Parcel source) {
      return new YQTabsBean(source);
    }

    @Override
    public YQTabsBean[] newArray(int size) {
      return new YQTabsBean[size];
    }
  };


  @Override
  public int compareTo(YQTabsBean o) {
    // Compares the other tab's sort with this one, which reverses natural order. With this.sort 3
    // and o.sort 5, 5.compareTo(3) is positive, so Collections.sort puts the tab with 5 first.
    return o.getSort().compareTo(getSort());
  }
}
