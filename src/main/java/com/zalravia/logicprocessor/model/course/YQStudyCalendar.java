/*
 * Holds one stage number and its list of day entries, filled by Gson and passed on as a
 * Parcelable. The stage is written as an int and the days as a typed list. The Parcel constructor
 * reads them back in that order with YQStudyCalendarBean.CREATOR, so each day is rebuilt through
 * that class's own Parcel constructor.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A stage of the study plan calendar (0 is the baseline stage) with its days.
 */
public class YQStudyCalendar implements Parcelable {
    private int stage;
    private List<YQStudyCalendarBean> calendar;

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public List<YQStudyCalendarBean> getCalendar() {
        return calendar;
    }

    public void setCalendar(List<YQStudyCalendarBean> calendar) {
        this.calendar = calendar;
    }

    public YQStudyCalendar() {
    }

    protected YQStudyCalendar(Parcel in) {
        this.stage = in.readInt();
        // createTypedArrayList returns null when a null list was written, so calendar can be null
        // after a Parcel round trip as well as after parsing.
        this.calendar = in.createTypedArrayList(YQStudyCalendarBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stage);
        dest.writeTypedList(this.calendar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YQStudyCalendar> CREATOR = new Creator<YQStudyCalendar>() {
        @Override
        public YQStudyCalendar createFromParcel(Parcel source) {
            return new YQStudyCalendar(source);
        }

        @Override
        public YQStudyCalendar[] newArray(int size) {
            return new YQStudyCalendar[size];
        }
    };
}
