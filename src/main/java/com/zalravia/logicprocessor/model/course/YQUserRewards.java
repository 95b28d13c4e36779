/*
 * Models one reward granted to a user, with its own id, reward id, target object id and a type
 * read from JSON key "type". It is parcelled so lists of rewards can travel inside course
 * progress.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQUserRewards implements Parcelable {
    private int id;
    @SerializedName("reward_id")
    private int rewardId;
    @SerializedName("object_id")
    private int objectId;
    /**
     * YQProgressInCourse.getUserRewardsMap filters on this value being "map".
     */
    @SerializedName("type")
    private String rewardType;

    public int getObjectId() {
        return objectId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getRewardType() {
        return rewardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.objectId);
        dest.writeInt(this.rewardId);
        dest.writeString(this.rewardType);
    }

    protected YQUserRewards(Parcel in) {
        this.id = in.readInt();
        this.objectId = in.readInt();
        this.rewardId = in.readInt();
        this.rewardType = in.readString();
    }

    public static final Creator<YQUserRewards> CREATOR = new Creator<YQUserRewards>() {
        public YQUserRewards createFromParcel(Parcel source) {
            return new YQUserRewards(source);
        }

        public YQUserRewards[] newArray(int size) {
            return new YQUserRewards[size];
        }
    };
}
