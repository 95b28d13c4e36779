/*
 * Holds the sign-in dates returned for one month as a string array. The array is filled from the
 * reply and passed between Android components through Parcelable.
 */
package com.zalravia.logicprocessor.model.crystal;

import android.os.Parcel;
import android.os.Parcelable;

public class YQSignInCalendarModel implements Parcelable {

    public static final Creator<YQSignInCalendarModel> CREATOR = new Creator<YQSignInCalendarModel>() {

        @Override
        public YQSignInCalendarModel createFromParcel(Parcel source) {
            return new YQSignInCalendarModel(source);
        }

        @Override
        public YQSignInCalendarModel[] newArray(int size) {
            return new YQSignInCalendarModel[size];
        }
    };

    /**
     * 本月所有签到日志记录的日期
     */
    private String[] calendar;

    /**
     * createStringArray pairs with writeStringArray, so an array written as null comes back as
     * null, and getCalendar can return null.
     */
    protected YQSignInCalendarModel(Parcel in) {
        calendar = in.createStringArray();
    }

    public String[] getCalendar() {
        return calendar;
    }

    public void setCalendar(String[] calendar) {
        this.calendar = calendar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.calendar);
    }
}
