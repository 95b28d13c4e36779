/*
 * Carries the assessment id and status returned when an assessment is started. Gson fills it from
 * the keys user_assess_id and user_assess_status. As a Parcelable it can be passed between Android
 * components. The parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQStartAssessModel implements Parcelable {

    @SerializedName("user_assess_id")
    private String userAssessId;
    @SerializedName("user_assess_status")
    private int userAssessStatus;

    /**
     * The id string is read before the status int to match writeToParcel. Swapping the order on
     * either side would misread both fields.
     */
    protected YQStartAssessModel(Parcel in) {
        userAssessId = in.readString();
        userAssessStatus = in.readInt();
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<YQStartAssessModel> CREATOR = new Creator<YQStartAssessModel>() {
        @Override
        public YQStartAssessModel createFromParcel(Parcel in) {
            return new YQStartAssessModel(in);
        }

        @Override
        public YQStartAssessModel[] newArray(int size) {
            return new YQStartAssessModel[size];
        }
    };

    public String getUserAssessId() {
        // A null id is reported as an empty string, but the field itself stays null, so
        // writeToParcel still writes null.
        return userAssessId!=null?userAssessId:"";
    }

    public void setUserAssessId(String userAssessId) {
        this.userAssessId = userAssessId;
    }

    public int getUserAssessStatus() {
        return userAssessStatus;
    }

    public void setUserAssessStatus(int userAssessStatus) {
        this.userAssessStatus = userAssessStatus;
    }

    @Override
    public int describeContents() {
        // Zero marks that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userAssessId);
        dest.writeInt(userAssessStatus);
    }
}
