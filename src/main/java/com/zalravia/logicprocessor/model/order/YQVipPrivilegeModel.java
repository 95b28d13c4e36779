/*
 * Holds a status string and a list of YQPrivilegesBean, parcelled between Android components. Only
 * status is written to and read from the Parcel, so after unparcelling, privileges starts null.
 */
package com.zalravia.logicprocessor.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class YQVipPrivilegeModel implements Parcelable {
    private String status;
    private List<YQPrivilegesBean> privileges;

    protected YQVipPrivilegeModel(Parcel in) {
        status = in.readString();
    }

    public static final Creator<YQVipPrivilegeModel> CREATOR = new Creator<YQVipPrivilegeModel>() {
        @Override
        public YQVipPrivilegeModel createFromParcel(Parcel in) {
            return new YQVipPrivilegeModel(in);
        }

        @Override
        public YQVipPrivilegeModel[] newArray(int size) {
            return new YQVipPrivilegeModel[size];
        }
    };

    /**
     * Replaces null with a new empty list stored in the field, so callers always get a list that
     * they can add to.
     */
    public List<YQPrivilegesBean> getPrivileges() {
        if (privileges == null) {
            privileges = new ArrayList<>();
        }
        return privileges;
    }

    public String getStatus() {
        return status;
    }

    public void setPrivileges(List<YQPrivilegesBean> privileges) {
        this.privileges = privileges;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }
}
