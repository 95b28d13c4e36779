/*
 * Holds one room record for a lesson, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Fields tagged with SerializedName take their values from snake_case
 * JSON keys, and the rest match keys spelled like the field. The isError, isLive and isScene
 * queries test raw integer fields against private constants instead of exposing those numbers.
 * getEnterClassRoom creates its nested object the first time it is asked for one. The Parcel
 * constructor and writeToParcel must move the same fields, with the same types, in the same order.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQRoom implements Parcelable {
    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray only allocates
     * an array whose slots are all null.
     */
    public static final Creator<YQRoom> CREATOR = new Creator<YQRoom>() {
        @Override
        public YQRoom createFromParcel(Parcel source) {
            return new YQRoom(source);
        }

        @Override
        public YQRoom[] newArray(int size) {
            return new YQRoom[size];
        }
    };
    /**
     * The queries compare against these values: scene in isScene, errorCode in isError and type in
     * isLive.
     */
    private static final int CLASS_SCENE = 1;
    private static final int ERROR_CODE = 615;
    private static final int TYPE_LIVE = 0;
    @SerializedName("client_code")
    private String clientCode;

    @SerializedName("error_code")
    private int errorCode;
    private YQEnterClassRoom enterClassRoom;
    private int id;
    /**
     * A default-constructed instance starts with these values, and the Parcel constructor
     * overwrites them on read.
     */
    private int isTryWatch = 0;
    private boolean isNoPlayLesson = false;
    private int courseStudyPlan = 0;
    @SerializedName("live_id")
    private String liveId;
    @SerializedName("live_start_time")
    private long liveStartTime;
    @SerializedName("course_id")
    private int courseId;
    @SerializedName("lesson_id")
    private int lessonId;
    private int percent;
    @SerializedName("room_id")
    private String roomId;
    /**
     * This field is only carried through the parcel as a byte; isError() does not read it and
     * works from errorCode instead.
     */
    private boolean isError;

    @SerializedName("web_code")
    private String webCode;

    private int scene;

    private int status;

    private int type;

    private int userId;

    private int watchProgress;

    public YQRoom() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, dropping or
     * reordering a field on only one side shifts every later read and corrupts the object.
     */
    protected YQRoom(Parcel in) {
        this.id = in.readInt();
        this.clientCode = in.readString();
        this.webCode = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.percent = in.readInt();
        this.liveId = in.readString();
        this.courseId = in.readInt();
        this.lessonId = in.readInt();
        this.roomId = in.readString();
        this.errorCode = in.readInt();
        this.isError = in.readByte() != 0;
        this.userId = in.readInt();
        this.scene = in.readInt();
        // The nested type's class loader lets its Parcelable creator be found; a null that
        // writeToParcel wrote comes back here as null.
        this.enterClassRoom = in.readParcelable(YQEnterClassRoom.class.getClassLoader());
        this.isTryWatch = in.readInt();
        this.isNoPlayLesson = in.readByte() != 0;
        this.watchProgress = in.readInt();
        this.courseStudyPlan = in.readInt();
        this.liveStartTime = in.readLong();
    }

    public String getClientCode() {
        return clientCode;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCourseStudyPlan() {
        return courseStudyPlan;
    }

    public YQEnterClassRoom getEnterClassRoom() {
        // The first call creates and stores an empty object, so callers never get null, and
        // writeToParcel then writes that stored object.
        if (enterClassRoom == null) {
            enterClassRoom = new YQEnterClassRoom();
        }
        return enterClassRoom;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getId() {
        return id;
    }

    public int getIsTryWatch() {
        return isTryWatch;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLiveId() {
        return liveId;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public int getPercent() {
        return percent;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public int getWatchProgress() {
        return watchProgress;
    }

    public String getWebCode() {
        return webCode;
    }

    /**
     * Returns true only when errorCode equals ERROR_CODE; the isError field plays no part in the
     * answer.
     */
    public boolean isError() {
        return errorCode == ERROR_CODE;
    }

    /**
     * Both conditions must hold: type equal to TYPE_LIVE and isNoPlayLesson false. A
     * default-constructed room has type 0 and isNoPlayLesson false, so it reports true.
     */
    public boolean isLive() {
        return type == TYPE_LIVE && !isNoPlayLesson;
    }

    public boolean isNoPlayLesson() {
        return isNoPlayLesson;
    }

    /**
     * Returns true only when scene equals CLASS_SCENE; any other value, including the default 0,
     * gives false.
     */
    public boolean isScene() {
        return scene == CLASS_SCENE;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseStudyPlan(int courseStudyPlan) {
        this.courseStudyPlan = courseStudyPlan;
    }

    public void setEnterClassRoom(YQEnterClassRoom enterClassRoom) {
        this.enterClassRoom = enterClassRoom;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsTryWatch(int isTryWatch) {
        this.isTryWatch = isTryWatch;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setNoPlayLesson(boolean noPlayLesson) {
        isNoPlayLesson = noPlayLesson;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWatchProgress(int watchProgress) {
        this.watchProgress = watchProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.clientCode);
        dest.writeString(this.webCode);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.percent);
        dest.writeString(this.liveId);
        dest.writeInt(this.courseId);
        dest.writeInt(this.lessonId);
        dest.writeString(this.roomId);
        dest.writeInt(this.errorCode);
        // Each boolean goes out as one byte, 1 for true and 0 for false, which the != 0 test turns
        // back into a boolean on read.
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userId);
        dest.writeInt(this.scene);
        dest.writeParcelable(this.enterClassRoom, flags);
        dest.writeInt(this.isTryWatch);
        dest.writeByte(this.isNoPlayLesson ? (byte) 1 : (byte) 0);
        dest.writeInt(this.watchProgress);
        dest.writeInt(this.courseStudyPlan);
        dest.writeLong(this.liveStartTime);
    }
}
