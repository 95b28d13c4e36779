/*
 * Describes one video of a study plan lesson, with name, length, video id and client password, and
 * carries it through a Parcel. Its fields are final and are set only by the Parcel constructor or
 * by Gson.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQStudyPlanLessonsVideo implements Parcelable {
    private final String name;
    @SerializedName("client_password")
    private final String clientPassword;
    private final int length;
    @SerializedName("video_id")
    private final String videoId;

    /**
     * Reads the fields in the order writeToParcel writes them: name, clientPassword, length,
     * videoId.
     */
    protected YQStudyPlanLessonsVideo(Parcel in) {
        name = in.readString();
        clientPassword = in.readString();
        length = in.readInt();
        videoId = in.readString();
    }

    public String getClientPassword() {
        return clientPassword;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getVideoId() {
        return videoId;
    }

    public static final Creator<YQStudyPlanLessonsVideo> CREATOR = new Creator<YQStudyPlanLessonsVideo>() {
        @Override
        public YQStudyPlanLessonsVideo createFromParcel(Parcel in) {
            return new YQStudyPlanLessonsVideo(in);
        }

        @Override
        public YQStudyPlanLessonsVideo[] newArray(int size) {
            return new YQStudyPlanLessonsVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeString(name);
        dest.writeString(clientPassword);
        dest.writeInt(length);
        dest.writeString(videoId);
    }
}
