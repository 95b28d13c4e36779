/*
 * Holds one lesson's video and classroom details: course and lesson ids and names, classroom id,
 * start and end times, an SDK id with client and web tokens, a use_client value, teacher name,
 * link, lesson ad id, lesson type and a note flag. Gson fills it from JSON and it is passed
 * between components as a Parcelable. Every accessor returns or sets a single field unchanged, and
 * the Parcel constructor and writeToParcel must stay in the same field order.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQVideoUrlInTeacherInfo implements Parcelable {
    /**
     * Builds instances from a Parcel through the protected constructor; newArray allocates typed
     * arrays for bulk unparcelling.
     */
    public static final Creator<YQVideoUrlInTeacherInfo> CREATOR = new Creator<YQVideoUrlInTeacherInfo>() {
        @Override
        public YQVideoUrlInTeacherInfo createFromParcel(Parcel source) {
            return new YQVideoUrlInTeacherInfo(source);
        }

        @Override
        public YQVideoUrlInTeacherInfo[] newArray(int size) {
            return new YQVideoUrlInTeacherInfo[size];
        }
    };
    /**
     * Annotated fields map from snake_case JSON keys; hasNote and link have no annotation and are
     * matched by their own names.
     */
    @SerializedName("classroom_id")
    private int classroomId;
    @SerializedName("client_token")
    private String clientToken;

    @SerializedName("course_id")
    private int courseId;
    @SerializedName("course_name")
    private String courseName;
    /**
     * Start and end times stay the plain ints that arrived; nothing here converts them or checks
     * their order.
     */
    @SerializedName("end_time")
    private int endTime;

    /**
     * This field has no annotation, so Gson looks for a JSON key named hasNote and leaves it false
     * when that key is absent.
     */
    private boolean hasNote;
    @SerializedName("lesson_ad_id")
    private int lessonAdId;

    @SerializedName("lesson_id")
    private int lessonId;
    @SerializedName("lesson_name")
    private String lessonName;

    @SerializedName("lesson_type")
    private int lessonType;

    private String link;

    @SerializedName("sdk_id")
    private String sdkId;
    @SerializedName("start_time")
    private int startTime;
    @SerializedName("teacher_name")
    private String teacherName;
    /**
     * The raw integer from JSON is stored as it is, and this class attaches no meaning to it.
     */
    @SerializedName("use_client")
    private int useClient;
    @SerializedName("web_token")
    private String webToken;

    /**
     * The no-argument constructor leaves every field at its Java default: 0, null or false.
     */
    public YQVideoUrlInTeacherInfo() {
    }

    /**
     * Sixteen values are read in the exact order writeToParcel writes them. That order differs
     * from the field declarations, so a new field must go in at the same position on both sides.
     */
    protected YQVideoUrlInTeacherInfo(Parcel in) {
        this.courseId = in.readInt();
        this.courseName = in.readString();
        this.lessonId = in.readInt();
        this.lessonName = in.readString();
        this.classroomId = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.sdkId = in.readString();
        this.clientToken = in.readString();
        this.webToken = in.readString();
        this.useClient = in.readInt();
        this.teacherName = in.readString();
        this.link = in.readString();
        this.lessonAdId = in.readInt();
        // The boolean comes back from a single byte, true for any non-zero value.
        this.hasNote = in.readByte() != 0;
        this.lessonType = in.readInt();
    }

    public int getClassroomId() {
        return classroomId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getLessonAdId() {
        return lessonAdId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getLessonType() {
        return lessonType;
    }

    public String getLink() {
        return link;
    }

    public String getSdkId() {
        return sdkId;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getUseClient() {
        return useClient;
    }

    public String getWebToken() {
        return webToken;
    }

    public boolean hasNote() {
        return hasNote;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    public void setLessonAdId(int lessonAdId) {
        this.lessonAdId = lessonAdId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setUseClient(int useClient) {
        this.useClient = useClient;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same sixteen values in the order the Parcel constructor reads them; hasNote goes
     * out as one byte, 1 or 0. flags goes unused because no nested Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeString(this.courseName);
        dest.writeInt(this.lessonId);
        dest.writeString(this.lessonName);
        dest.writeInt(this.classroomId);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeString(this.sdkId);
        dest.writeString(this.clientToken);
        dest.writeString(this.webToken);
        dest.writeInt(this.useClient);
        dest.writeString(this.teacherName);
        dest.writeString(this.link);
        dest.writeInt(this.lessonAdId);
        dest.writeByte(this.hasNote ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lessonType);
    }
}
