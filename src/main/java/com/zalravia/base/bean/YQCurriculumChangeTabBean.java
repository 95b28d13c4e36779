/*
 * Parcelable tab entry with a name and a selected flag, written to and rebuilt from a Parcel;
 * isChangeTab simply mirrors the selected flag.
 */
package com.zalravia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class YQCurriculumChangeTabBean implements Parcelable {
  private String tabName;
  private boolean selected = false;

  public YQCurriculumChangeTabBean(String tabName, boolean selected) {
    this.tabName = tabName;
    this.selected = selected;
  }

  public String getTabName() {
    return tabName;
  }

  public boolean isSelected() {
    return selected;
  }

  /** Whether the curriculum should switch to this tab. */
  public boolean isChangeTab() {
    return isSelected();
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setTabName(String tabName) {
    this.tabName = tabName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.tabName);
    // The boolean is written as one byte, 1 or 0, and the Parcel constructor must read the string
    // and then the byte in this same order.
    dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
  }

  protected YQCurriculumChangeTabBean(Parcel in) {
    this.tabName = in.readString();
    // Any non-zero byte reads as true.
    this.selected = in.readByte() != 0;
  }

  /**
   * Parcelable needs this static CREATOR; it rebuilds instances through the protected Parcel
   * constructor and sizes typed arrays.
   */
  public static final Parcelable.Creator<YQCurriculumChangeTabBean> CREATOR =
      new Parcelable.Creator<YQCurriculumChangeTabBean>() {
        @Override
        public YQCurriculumChangeTabBean createFromParcel(Parcel source) {
          return new YQCurriculumChangeTabBean(source);
        }

        @Override
        public YQCurriculumChangeTabBean[] newArray(int size) {
          return new YQCurriculumChangeTabBean[size];
        }
      };
}
