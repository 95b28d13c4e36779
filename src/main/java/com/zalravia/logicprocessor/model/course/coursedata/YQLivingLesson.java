/*
 * Wraps a single YQLesson, which Gson reads from a "lesson" key because the field has no
 * annotation, so it can be handed around as a Parcelable. The field is package-private.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

public class YQLivingLesson implements Parcelable {

    YQLesson lesson;

    public YQLesson getLesson() {
        return lesson;
    }

    public void setLesson(YQLesson lesson) {
        this.lesson = lesson;
    }

    public YQLivingLesson() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null lesson is written as a null marker and read back as null, so the wrapper may
        // legally be empty.
        dest.writeParcelable(this.lesson, flags);
    }

    protected YQLivingLesson(Parcel in) {
        // YQLesson's class loader lets the stored class name resolve to YQLesson's CREATOR.
        this.lesson = in.readParcelable(YQLesson.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQLivingLesson> CREATOR = new Parcelable.Creator<YQLivingLesson>() {
        @Override
        public YQLivingLesson createFromParcel(Parcel source) {
            return new YQLivingLesson(source);
        }

        @Override
        public YQLivingLesson[] newArray(int size) {
            return new YQLivingLesson[size];
        }
    };
}
