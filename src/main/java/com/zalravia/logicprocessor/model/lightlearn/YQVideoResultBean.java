/*
 * Carries five integer values for a video node action: collected, liked, concerned, id and
 * videoGroupId. It moves between Android components as a Parcelable, with writeToParcel and the
 * Parcel constructor handling the fields as plain ints in one fixed order.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description  上传知识树视频节点操作时返回的响应结果
 */
public class YQVideoResultBean implements Parcelable {


  /**
   * Unlike YQVideoGroupBean, these flags are exposed as raw ints with no boolean helpers, so each
   * caller decides what a value such as 1 means.
   */
  private int collected;
  private int liked;
  private int concerned;
  private int id;
  private int videoGroupId;

  public int getCollected() {
    return collected;
  }

  public void setCollected(int collected) {
    this.collected = collected;
  }

  public int getLiked() {
    return liked;
  }

  public void setLiked(int liked) {
    this.liked = liked;
  }

  public int getConcerned() {
    return concerned;
  }

  public void setConcerned(int concerned) {
    this.concerned = concerned;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getVideoGroupId() {
    return videoGroupId;
  }

  public void setVideoGroupId(int videoGroupId) {
    this.videoGroupId = videoGroupId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The Parcel constructor reads these five ints back in this same order. Swapping two writes
    // would silently swap their values, for example liked and concerned.
    dest.writeInt(this.collected);
    dest.writeInt(this.liked);
    dest.writeInt(this.concerned);
    dest.writeInt(this.id);
    dest.writeInt(this.videoGroupId);
  }

  public YQVideoResultBean() {
  }

  protected YQVideoResultBean(Parcel in) {
    this.collected = in.readInt();
    this.liked = in.readInt();
    this.concerned = in.readInt();
    this.id = in.readInt();
    this.videoGroupId = in.readInt();
  }

  public static final Parcelable.Creator<YQVideoResultBean> CREATOR = new Parcelable.Creator<YQVideoResultBean>() {
    @Override
    public YQVideoResultBean createFromParcel(Parcel source) {
      return new YQVideoResultBean(source);
    }

    @Override
    public YQVideoResultBean[] newArray(int size) {
      return new YQVideoResultBean[size];
    }
  };
}
