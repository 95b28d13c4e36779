/*
 * Parcelable holder for a link and a photo URL; Gson fills the URL from the "photo_url" key.
 * AdsInObjectInActiveCreator rebuilds it through the protected Parcel constructor.
 */
package com.alsavik.questionbank.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdsInObjectInActive implements Parcelable {

  private String link;
  @SerializedName("photo_url")
  private String photoUrl;

  public AdsInObjectInActive() {
  }

  public String getLink() {
    return link;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public static final Creator<AdsInObjectInActive> CREATOR = new AdsInObjectInActiveCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  protected AdsInObjectInActive(Parcel in) {
    // The read order, link then photoUrl, must match writeToParcel.
    link = in.readString();
    photoUrl = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(link);
    dest.writeString(photoUrl);
  }
}
