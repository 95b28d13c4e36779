/*
 * Wraps a list of refer log entries read from the refer_logs JSON key and makes it Parcelable:
 * writeToParcel writes the list as a typed list, and the Parcel constructor rebuilds it through
 * the entry type's CREATOR.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YQUserReferLogs implements Parcelable {
    @SerializedName("refer_logs")
    private ArrayList<YQUserReferLogBean> referLogs;

    /**
     * Never returns null: a missing list, as when refer_logs was absent from the JSON, is replaced
     * by an empty list that is kept in the field.
     */
    public ArrayList<YQUserReferLogBean> getReferLogs() {
        if (referLogs == null) {
            referLogs = new ArrayList<>();
        }
        return referLogs;
    }

    public void setReferLogs(ArrayList<YQUserReferLogBean> referLogs) {
        this.referLogs = referLogs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.referLogs);
    }

    public YQUserReferLogs() {
    }

    protected YQUserReferLogs(Parcel in) {
        this.referLogs = in.createTypedArrayList(YQUserReferLogBean.CREATOR);
    }

    public static final Parcelable.Creator<YQUserReferLogs> CREATOR = new Parcelable.Creator<YQUserReferLogs>() {
        @Override
        public YQUserReferLogs createFromParcel(Parcel source) {
            return new YQUserReferLogs(source);
        }

        @Override
        public YQUserReferLogs[] newArray(int size) {
            return new YQUserReferLogs[size];
        }
    };
}
