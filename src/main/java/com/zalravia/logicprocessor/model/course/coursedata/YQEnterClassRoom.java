/*
 * Gathers what a classroom entry needs: the lesson PDF list, nested course data, a subscribe count
 * and flag, a commented flag and course metadata. Gson fills it from JSON and Parcelable moves it
 * between components. The getters for the PDF list and course data fill in empty objects instead
 * of returning null, and the consult-tab getters fall back to "" or false when metadata is absent.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.course.YQCourseMetadata;

import java.util.ArrayList;
import java.util.List;

public class YQEnterClassRoom implements Parcelable {

    /**
     * No SerializedName, so Gson maps it from the key "commented".
     */
    private boolean commented;
    @SerializedName("lesson_pdf")
    private List<YQPdfInfo> pdfInfoList;
    @SerializedName("course_data")
    private YQEnterClassRoomCourseData enterClassRoomCourseData;
    @SerializedName("lesson_subscribe_count")
    private int lessonSubscribeCount;
    @SerializedName("is_subscribe_lesson_pdf")
    private boolean isSubscribeLessonPdf;
    private YQCourseMetadata metadata;

    /**
     * Returns an empty string when metadata is missing; otherwise it passes on whatever the
     * metadata's getConsultTabName gives.
     */
    public String getConsultTabName() {
        if (getMetadata() != null) {
            return getMetadata().getConsultTabName();
        } else {
            return "";
        }
    }

    /**
     * Converts the int flag in metadata to a boolean: only 1 gives true, so 0, 2 or missing
     * metadata all give false.
     */
    public boolean getConsultTabNeedBg() {
        if (getMetadata() != null) {
            if (getMetadata().getConsultTabNeedBg() == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Lazily creates and stores an empty course data object, so callers can chain getters without
     * a null check; its lessonPdfSubscribeCount is then 0.
     */
    public YQEnterClassRoomCourseData getEnterClassRoomCourseData() {
        if (enterClassRoomCourseData == null) {
            enterClassRoomCourseData = new YQEnterClassRoomCourseData();
        }
        return enterClassRoomCourseData;
    }

    public boolean getIsSubscribeLessonPdf() {
        return isSubscribeLessonPdf;
    }

    public int getLessonSubscribeCount() {
        return lessonSubscribeCount;
    }

    public YQCourseMetadata getMetadata() {
        return metadata;
    }

    /**
     * Also lazy: a missing "lesson_pdf" value becomes a stored empty list, and later calls return
     * that same list.
     */
    public List<YQPdfInfo> getPdfInfoList() {
        if (pdfInfoList == null) {
            pdfInfoList = new ArrayList<>();
        }
        return pdfInfoList;
    }

    /**
     * True only when the list holds at least one lecture and at least one other entry; an empty
     * list gives false. This reads the list through getPdfInfoList(), which replaces a null with an
     * empty list.
     */
    public boolean hasDifferentType() {
        boolean lecture = false;
        boolean homework = false;
        for (YQPdfInfo pdfInfo : getPdfInfoList()) {
            if (pdfInfo.isLecture()) {
                lecture = true;
            } else {
                homework = true;
            }
        }
        // Example: entries [lecture, non-lecture] set both flags and give true; [lecture, lecture]
        // sets only lecture and reaches the next branch, giving false.
        if (lecture && homework) {
            return true;
        } else if (lecture) {
            return false;
        } else {
            return false;
        }
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public void setEnterClassRoomCourseData(YQEnterClassRoomCourseData enterClassRoomCourseData) {
        this.enterClassRoomCourseData = enterClassRoomCourseData;
    }

    public void setIsSubscribeLessonPdf(boolean isSubscribeLessonPdf) {
        this.isSubscribeLessonPdf = isSubscribeLessonPdf;
    }

    public void setLessonSubscribeCount(int lessonSubscribeCount) {
        this.lessonSubscribeCount = lessonSubscribeCount;
    }

    public void setMetadata(YQCourseMetadata metadata) {
        this.metadata = metadata;
    }

    public void setPdfInfoList(List<YQPdfInfo> pdfInfoList) {
        this.pdfInfoList = pdfInfoList;
    }

    public YQEnterClassRoom() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 for true and 0 for false; the constructor turns
        // any nonzero byte back into true.
        dest.writeByte(this.commented ? (byte) 1 : (byte) 0);
        // A null PDF list is written as a marker, so after unparcelling the field can be null
        // again until getPdfInfoList fills it.
        dest.writeTypedList(this.pdfInfoList);
        dest.writeParcelable(this.enterClassRoomCourseData, flags);
        dest.writeInt(this.lessonSubscribeCount);
        dest.writeByte(this.isSubscribeLessonPdf ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.metadata, flags);
    }

    protected YQEnterClassRoom(Parcel in) {
        // Reads follow writeToParcel's order exactly: commented, PDF list, course data, count,
        // subscribe flag, metadata.
        this.commented = in.readByte() != 0;
        this.pdfInfoList = in.createTypedArrayList(YQPdfInfo.CREATOR);
        this.enterClassRoomCourseData = in.readParcelable(YQEnterClassRoomCourseData.class.getClassLoader());
        this.lessonSubscribeCount = in.readInt();
        this.isSubscribeLessonPdf = in.readByte() != 0;
        this.metadata = in.readParcelable(YQCourseMetadata.class.getClassLoader());
    }

    public static final Parcelable.Creator<YQEnterClassRoom> CREATOR = new Parcelable.Creator<YQEnterClassRoom>() {
        @Override
        public YQEnterClassRoom createFromParcel(Parcel source) {
            return new YQEnterClassRoom(source);
        }

        @Override
        public YQEnterClassRoom[] newArray(int size) {
            return new YQEnterClassRoom[size];
        }
    };
}
