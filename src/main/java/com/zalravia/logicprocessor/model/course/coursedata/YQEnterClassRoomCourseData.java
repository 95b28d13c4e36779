/*
 * Holds a single count, filled by Gson from "lesson_pdf_subscribe_count" and carried inside
 * YQEnterClassRoom's Parcel as a nested Parcelable. It defaults to 0, which is also what
 * YQEnterClassRoom.getEnterClassRoomCourseData supplies when no course data arrived.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQEnterClassRoomCourseData implements Parcelable {
    @SerializedName("lesson_pdf_subscribe_count")
    private int lessonPdfSubscribeCount;

    public int getLessonPdfSubscribeCount() {
        return lessonPdfSubscribeCount;
    }

    public void setLessonPdfSubscribeCount(int lessonPdfSubscribeCount) {
        this.lessonPdfSubscribeCount = lessonPdfSubscribeCount;
    }

    public YQEnterClassRoomCourseData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, so the Parcel constructor reads back exactly one int;
        // adding a field means extending both sides in matching order.
        dest.writeInt(this.lessonPdfSubscribeCount);
    }

    protected YQEnterClassRoomCourseData(Parcel in) {
        this.lessonPdfSubscribeCount = in.readInt();
    }

    public static final Parcelable.Creator<YQEnterClassRoomCourseData> CREATOR = new Parcelable.Creator<YQEnterClassRoomCourseData>() {
        @Override
        public YQEnterClassRoomCourseData createFromParcel(Parcel source) {
            return new YQEnterClassRoomCourseData(source);
        }

        @Override
        public YQEnterClassRoomCourseData[] newArray(int size) {
            return new YQEnterClassRoomCourseData[size];
        }
    };
}
