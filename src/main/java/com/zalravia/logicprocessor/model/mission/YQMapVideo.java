/*
 * Holds one video's metadata, read by Gson from snake_case keys and passed between Android
 * components as a Parcelable. Besides plain accessors, it derives a whole-minute length from
 * length, reports whether the video is off or deleted from status and listed, and returns a fixed
 * default password when none is stored.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class YQMapVideo implements Parcelable {
    private String name;
    private int type;
    @SerializedName(value = "room_id")
    private String roomId;
    @SerializedName(value = "video_id")
    private String videoId;
    private int length;
    @SerializedName(value = "cover_url")
    private String coverUrl;
    @SerializedName(value = "client_password")
    private String clientPassword;
    private int driver;
    @SerializedName(value = "data_center_id")
    private int dataCenterId;
    private int listed;
    @SerializedName(value = "video_type")
    private int videoType;
    @SerializedName(value = "material_tags")
    private String[] materialTags;
    private int status;

    public static final Creator<YQMapVideo> CREATOR = new Creator<YQMapVideo>() {
        @Override
        public YQMapVideo createFromParcel(Parcel in) {
            return new YQMapVideo(in);
        }

        @Override
        public YQMapVideo[] newArray(int size) {
            return new YQMapVideo[size];
        }
    };

    /**
     * TextUtils.isEmpty is true for both null and "", so either case yields the fixed default
     * string; any other value is returned unchanged.
     */
    public String getClientPassword() {
        //空的情况下，返回默认值
        if (TextUtils.isEmpty(clientPassword)) {
            return "CLIENT_PASSWORD_PLACEHOLDER";
        }
        return clientPassword;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getDataCenterId() {
        return dataCenterId;
    }

    public int getDriver() {
        return driver;
    }

    public int getLength() {
        return length;
    }

    public int getListed() {
        return listed;
    }

    public String[] getMaterialTags() {
        return materialTags;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * True when status or listed is 0; both default to 0, so an object built with the no-arg
     * constructor and never filled counts as off or deleted.
     */
    public boolean isOffOrDelete() {
        if (status == 0 || listed == 0) {
            return true;
        }
        return false;
    }

    public void setClientPassword(String clientPassword) {
        this.clientPassword = clientPassword;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDataCenterId(int dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setListed(int listed) {
        this.listed = listed;
    }

    public void setMaterialTags(String[] materialTags) {
        this.materialTags = materialTags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Integer division by 60 with a floor of 1: length 0 or 59 gives 1, 60 gives 1, 150 gives 2,
     * 179 gives 2; a negative length is below 60 and also gives 1.
     */
    public int getMinuteLength() {
        if (length == 0 || length < 60) {
            return 1;
        }
        return length / 60;
    }

    public YQMapVideo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field; materialTags goes as a string
     * array, which may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(roomId);
        dest.writeString(videoId);
        dest.writeInt(length);
        dest.writeString(coverUrl);
        dest.writeString(clientPassword);
        dest.writeInt(driver);
        dest.writeInt(dataCenterId);
        dest.writeInt(listed);
        dest.writeInt(videoType);
        dest.writeStringArray(materialTags);
        dest.writeInt(status);
    }

    /**
     * Reads back in the same order writeToParcel writes, ending with materialTags and then status.
     */
    protected YQMapVideo(Parcel in) {
        name = in.readString();
        type = in.readInt();
        roomId = in.readString();
        videoId = in.readString();
        length = in.readInt();
        coverUrl = in.readString();
        clientPassword = in.readString();
        driver = in.readInt();
        dataCenterId = in.readInt();
        listed = in.readInt();
        videoType = in.readInt();
        materialTags = in.createStringArray();
        status = in.readInt();
    }
}
