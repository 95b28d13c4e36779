/*
 * Holds the reply to a comment-creation request as Gson fills it from JSON keys such as
 * error_code, and carries it between Android components as a Parcelable. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class YQComment implements Parcelable {
    private String status;
    private YQComments.CommentsBean comment;
    @SerializedName(value = "error_code")private int errorCode;
    private String message;
    @SerializedName(value = "is_daily_first_posts_create") private boolean isDailyFirstPostsCreate;

    protected YQComment(Parcel in) {
        status = in.readString();
        // The nested comment is read with CommentsBean's class loader so that its CREATOR can be
        // found.
        comment = in.readParcelable(YQComments.CommentsBean.class.getClassLoader());
        errorCode = in.readInt();
        message = in.readString();
        isDailyFirstPostsCreate = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(comment, flags);
        dest.writeInt(errorCode);
        dest.writeString(message);
        // The boolean travels as one byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte((byte) (isDailyFirstPostsCreate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<YQComment> CREATOR = new Parcelable.Creator<YQComment>() {
        @Override
        public YQComment createFromParcel(Parcel in) {
            return new YQComment(in);
        }

        @Override
        public YQComment[] newArray(int size) {
            return new YQComment[size];
        }
    };
}
