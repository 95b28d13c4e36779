/*
 * Wraps a list of YQExpress entries and passes it between Android components as a Parcelable,
 * written as a typed list.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalravia.logicprocessor.model.common.YQExpress;

import java.util.ArrayList;
import java.util.List;

public class YQMyAddress  implements Parcelable{


    private List<YQExpress> express;

    /**
     * Creates and stores an empty list when express is null. Items a caller adds to the result
     * therefore stay in this object, and later calls return the same list.
     */
    public List<YQExpress> getExpress() {
        if (express == null) {
            express = new ArrayList<>();
        }
        return express;
    }

    public void setExpress(List<YQExpress> express) {
        this.express = express;
    }

    public YQMyAddress() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.express);
    }

    /**
     * createTypedArrayList rebuilds each entry through YQExpress.CREATOR. A null list that was
     * written comes back null until getExpress replaces it.
     */
    protected YQMyAddress(Parcel in) {
        this.express = in.createTypedArrayList(YQExpress.CREATOR);
    }

    public static final Creator<YQMyAddress> CREATOR = new
        Creator<YQMyAddress>() {
            @Override
            public YQMyAddress createFromParcel(Parcel in) {
                return new YQMyAddress(in);
            }

            @Override
            public YQMyAddress[] newArray(int size) {
                return new YQMyAddress[size];
            }
        };
}
