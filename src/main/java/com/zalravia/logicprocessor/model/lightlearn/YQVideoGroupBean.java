/*
 * Describes one node of a video tree, which can hold child nodes of its own kind in videos and
 * bigVideos, plus a list of YQGroupsBean. Gson builds it from JSON, and it moves between Android
 * components as a Parcelable. As a MultiItemEntity it gives the adapter a fixed view type. Several
 * int fields are flags that helper methods turn into booleans or compare with fixed codes.
 * writeToParcel and the Parcel constructor must keep one shared field order, and they handle the
 * nested lists recursively through CREATOR.
 */
package com.zalravia.logicprocessor.model.lightlearn;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Description 知识树子节点，videoGroup 单个视频相关信息
 */
public class YQVideoGroupBean implements Parcelable, MultiItemEntity {
  private String roomId;
  private String password;
  private String desc;
  private String icon;

  public YQVideoGroupBean() {
  }

  /**
   * Every instance returns item type 1, so an adapter that picks layouts by view type treats all
   * of these nodes alike.
   */
  @Override
  public int getItemType() {
    return 1;
  }

  private String type;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  private int status;

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getDuration() {
    return duration;
  }

  /**
   * Stores the raw int. getLiked reports true only when the value is exactly 1, so a value such as
   * 2 or -1 reads as not liked.
   */
  public void setLiked(int like) {
    this.liked = like;
  }

  public boolean getLiked() {
    return this.liked == 1;
  }

  @SerializedName("has_exercise")
  private int hasExercise;
  @SerializedName("has_handout")
  private int hasHandout;
  @SerializedName("material_tags")
  private String[] materialTags;
  private int concerned;
  @SerializedName("cover_url")
  private String coverUrl;
  private ArrayList<YQVideoGroupBean> bigVideos;
  /**
   * Creates and stores an empty list on first access, so callers can add to the result and the
   * change stays on the bean. getVideos does not do this and returns null when no list was set.
   */
  public ArrayList<YQVideoGroupBean> getBigVideos() {
    if (bigVideos == null) bigVideos = new ArrayList<>();
    return bigVideos;
  }

  public void setBigVideos(ArrayList<YQVideoGroupBean> bigVideos) {
    this.bigVideos = bigVideos;
  }

  public int getConcerned() {
    return concerned;
  }

  public void setConcerned(int concerned) {
    this.concerned = concerned;
  }

  public int getHasExercise() {
    return hasExercise;
  }

  public void setHasExercise(int hasExercise) {
    this.hasExercise = hasExercise;
  }

  public void setMaterialTags(String[] materialTags) {
    this.materialTags = materialTags;
  }
  public String[] getMaterialTags() {
    return materialTags;
  }

  @SerializedName("sdk_id")
  private String sdkId;
  private boolean hasNew;

  @SerializedName("file_url")
  private String fileUrl;

  public void setHasNew(boolean hasNew) {
    this.hasNew = hasNew;
  }

  public boolean isHasNew() {
    return hasNew;
  }

  /**
   * True when either status or listed is 0. A node with status 1 and listed 0 still counts as off
   * or deleted.
   */
  public boolean isOffOrDelete() {
    return status == 0 || listed == 0;
  }

  private ArrayList<YQGroupsBean> groups;
  private int liked;

  public int getCovertHeight() {
    return covertHeight;
  }

  public void setCovertHeight(int covertHeight) {
    this.covertHeight = covertHeight;
  }

  public int getCovertWidth() {
    return covertWidth;
  }

  public void setCovertWidth(int covertWidth) {
    this.covertWidth = covertWidth;
  }

  private int driver;
  private int covertHeight;
  private int covertWidth;

  /**
   * Like getBigVideos, this replaces a missing list with a stored empty one. That also covers a
   * null list read back from a Parcel.
   */
  public ArrayList<YQGroupsBean> getGroups() {
    if (groups == null) groups = new ArrayList<>();
    return groups;
  }

  public void setGroups(ArrayList<YQGroupsBean> groups) {
    this.groups = groups;
  }

  private long currentPosition = 0;
  private int collectionGuide = 0;
  private int id;
  private int parentId;
  private int updateTime;
  private String typeName;
  private int collected;
  private ArrayList<YQVideoGroupBean> videos;

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  private int version;

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setCurrentPosition(long currentPosition) {
    this.currentPosition = currentPosition;
  }

  public long getCurrentPosition() {
    return currentPosition;
  }

  public void setCollectionGuide(int collectionGuide) {
    this.collectionGuide = collectionGuide;
  }

  public int getCollectionGuide() {
    return collectionGuide;
  }
  public int getVideoType() {
    return videoType;
  }

  public void setVideoType(int videoType) {
    this.videoType = videoType;
  }
  @SerializedName("video_type")
  private int videoType;

  /**
   * Can return null, because unlike getGroups and getBigVideos it never creates an empty list.
   */
  public ArrayList<YQVideoGroupBean> getVideos() {
    return videos;
  }

  public void setVideos(ArrayList<YQVideoGroupBean> videos) {
    this.videos = videos;
  }

  private String name;
  private int listed;
  private int duration;
  public int getListed() {
    return listed;
  }

  public void setListed(int listed) {
    this.listed = listed;
  }

  public int getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(int updateTime) {
    this.updateTime = updateTime;
  }

  public int getHasHandout() {
    return hasHandout;
  }

  public void setHasHandout(int hasHandout) {
    this.hasHandout = hasHandout;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public int getParentId() {
    return parentId;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTypeName() {
    return typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public void setDriver(int driver) {
    this.driver = driver;
  }

  public void setCollected(int collected) {
    this.collected = collected;
  }

  /**
   * Returns true only for the exact value 1, the same way getLiked treats liked.
   */
  public boolean getCollected() {
    return this.collected == 1;
  }

  public void setSdkId(String sdkId) {
    this.sdkId = sdkId;
  }

  public String getSdkId() {
    return sdkId;
  }

  public int getDriver() {
    return driver;
  }

  /**
   * This check and the two below each compare driver with one fixed code: 2 here, then 4 and 0.
   * Since the field defaults to 0, a bean whose driver was never set makes isAli return true.
   */
  public boolean isGensee() {
    return this.driver == 2;
  }

  public boolean isOtherGensee() {
    return this.driver == 4;
  }

  public boolean isAli() {
    return this.driver == 0;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @SerializedName("listed_time")
  private long listedTime;

  public long getListedTime() {
    return listedTime;
  }

  public void setListedTime(long listedTime) {
    this.listedTime = listedTime;
  }

  public String getFileUrl() {
    return fileUrl;
  }

  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the parcel layout. The Parcel constructor reads the same 34 values in the same
    // sequence, so adding or moving a field means changing both places together. Otherwise every
    // later read picks up the wrong value.
    dest.writeString(this.coverUrl);
    dest.writeInt(this.driver);
    dest.writeInt(this.duration);
    dest.writeInt(this.hasExercise);
    dest.writeInt(this.hasHandout);
    dest.writeInt(this.id);
    dest.writeInt(this.listed);
    dest.writeLong(this.listedTime);
    dest.writeString(this.name);
    dest.writeString(this.sdkId);
    // writeTypedList writes a null list as a length of -1, and createTypedArrayList turns that
    // back into null. So a null groups, videos or bigVideos list stays null after the round trip.
    dest.writeTypedList(this.groups);
    dest.writeLong(this.currentPosition);
    dest.writeInt(this.collectionGuide);
    dest.writeInt(this.parentId);
    dest.writeInt(this.updateTime);
    dest.writeString(this.typeName);
    dest.writeInt(this.collected);
    dest.writeInt(this.liked);
    // The boolean goes out as the byte 1 or 0, since it is read back with a byte read.
    dest.writeByte(this.hasNew ? (byte) 1 : (byte) 0);
    dest.writeInt(this.concerned);
    dest.writeString(this.icon);
    // The children are of this same class, so each child writes its own nested lists in turn. A
    // deep tree therefore makes a correspondingly larger parcel.
    dest.writeTypedList(this.videos);
    dest.writeInt(this.version);
    dest.writeInt(this.status);
    dest.writeString(this.roomId);
    dest.writeString(this.password);
    dest.writeInt(this.covertWidth);
    dest.writeInt(this.covertHeight);
    dest.writeTypedList(this.bigVideos);
    dest.writeString(this.type);
    dest.writeString(this.fileUrl);
    dest.writeString(this.desc);
    dest.writeInt(this.videoType);
    // A null array is written so that createStringArray, the last read in the constructor, returns
    // null again.
    dest.writeStringArray(this.materialTags);
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. It is reached through CREATOR.
   */
  protected YQVideoGroupBean(Parcel in) {
    this.coverUrl = in.readString();
    this.driver = in.readInt();
    this.duration = in.readInt();
    this.hasExercise = in.readInt();
    this.hasHandout = in.readInt();
    this.id = in.readInt();
    this.listed = in.readInt();
    this.listedTime = in.readLong();
    this.name = in.readString();
    this.sdkId = in.readString();
    this.groups = in.createTypedArrayList(YQGroupsBean.CREATOR);
    this.currentPosition = in.readLong();
    this.collectionGuide = in.readInt();
    this.parentId = in.readInt();
    this.updateTime = in.readInt();
    this.typeName = in.readString();
    this.collected = in.readInt();
    this.liked = in.readInt();
    // Any nonzero byte becomes true, matching the 1 or 0 written for hasNew.
    this.hasNew = in.readByte() != 0;
    this.concerned = in.readInt();
    this.icon = in.readString();
    this.videos = in.createTypedArrayList(YQVideoGroupBean.CREATOR);
    this.version = in.readInt();
    this.status = in.readInt();
    this.roomId = in.readString();
    this.password = in.readString();
    this.covertWidth = in.readInt();
    this.covertHeight = in.readInt();
    this.bigVideos = in.createTypedArrayList(YQVideoGroupBean.CREATOR);
    this.type = in.readString();
    this.fileUrl = in.readString();
    this.desc = in.readString();
    this.videoType = in.readInt();
    this.materialTags = in.createStringArray();
  }

  /**
   * The Parcelable contract requires this field under the name CREATOR. The Parcel constructor
   * also uses it to rebuild the nested videos and bigVideos lists.
   */
  public static final Parcelable.Creator<YQVideoGroupBean> CREATOR = new Parcelable.Creator<YQVideoGroupBean>() {
    @Override
    public YQVideoGroupBean createFromParcel(Parcel source) {
      return new YQVideoGroupBean(source);
    }

    @Override
    public YQVideoGroupBean[] newArray(int size) {
      return new YQVideoGroupBean[size];
    }
  };
}
