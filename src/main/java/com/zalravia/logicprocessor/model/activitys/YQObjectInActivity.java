/*
 * Carries one item for an activity's ad area: target page URL, type and parameter strings plus a
 * nested ads object, read from JSON and passed as a Parcelable. The ads object is created lazily
 * on first access and travels as a nested Parcelable.
 */
package com.zalravia.logicprocessor.model.activitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 活动广告区的要展示内容的对象
 **/
public class YQObjectInActivity implements Parcelable {

  /**
   * 广告对象关联的页面地址
   */
  private String url;

  /**
   * 广告对象类型
   */
  @SerializedName("object_type")
  private String objectType;

  /**
   * 广告对象参数
   */
  private String param;

  private YQAdsInObjectInActivity ads;


  /**
   * Creates and keeps an empty ads object when none was set or parceled, so callers always get a
   * non-null value.
   */
  public YQAdsInObjectInActivity getAds() {
    if (ads == null) {
      ads = new YQAdsInObjectInActivity();
    }
    return ads;
  }

  public String getObjectType() {
    return objectType;
  }

  public String getParam() {
    return param;
  }

  public String getUrl() {
    return url;
  }

  public void setAds(YQAdsInObjectInActivity ads) {
    this.ads = ads;
  }

  public void setObjectType(String objectType) {
    this.objectType = objectType;
  }

  public void setParam(String param) {
    this.param = param;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Parcel constructor; the ads field may be null here and then reads
    // back as null.
    dest.writeString(this.url);
    dest.writeString(this.objectType);
    dest.writeString(this.param);
    dest.writeParcelable(this.ads, flags);
  }

  public YQObjectInActivity() {
  }

  protected YQObjectInActivity(Parcel in) {
    this.url = in.readString();
    this.objectType = in.readString();
    this.param = in.readString();
    // Uses the ads class's own class loader to resolve the nested Parcelable.
    this.ads = in.readParcelable(YQAdsInObjectInActivity.class.getClassLoader());
  }

  public static final Parcelable.Creator<YQObjectInActivity> CREATOR = new Parcelable
          .Creator<YQObjectInActivity>() {
    @Override
    public YQObjectInActivity createFromParcel(Parcel source) {
      return new YQObjectInActivity(source);
    }

    @Override
    public YQObjectInActivity[] newArray(int size) {
      return new YQObjectInActivity[size];
    }
  };
}
