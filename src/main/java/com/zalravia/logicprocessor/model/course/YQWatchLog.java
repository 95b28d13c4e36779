/*
 * Holds one viewing log record for a lesson, with the JSON key Gson uses for each annotated field.
 * Device fields (app version, OS string, model) are filled by field initializers, so both
 * constructors get them. The five-argument constructor adds the course, lesson and classroom ids,
 * turns the online, live and Wi-Fi flags into 0/1 ints, sets driver to DRIVER_GENSEE, and stamps
 * createTime and identifier. Buffer figures, error reason, type, ip and address are set later
 * through setters.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;

public class YQWatchLog {

    /**
     * Values skip 4, and several numbers repeat across the groups below: 7 is
     * GENSEE_VIDEO_NOT_DEVICE, REASON_SERVER_EXCEPTION and TYPE_SWITCH_LINE. A code means
     * something only together with the field it was read from.
     */
    public static final int GENSEE_PARAMS_ERROR = 1;
    public static final int GENSEE_JOIN_EARLY = 2;
    public static final int GENSEE_PEOSON_FULL = 3;
    public static final int GENSEE_JOIN_SERVICE_FAILD = 5;
    public static final int GENSEE_GETOBJECT = 6;
    public static final int GENSEE_VIDEO_NOT_DEVICE = 7;
    public static final int GENSEE_OTHER_ERROR = 8;

    public static final int REASON_SERVER_SUCCESS = 0;
    public static final int REASON_SERVER_EXCEPTION = 7;
    public static final int REASON_SERVER_TRANSFORM_EXCEPTION = 8;

    /**
     * TYPE_ values skip 5, and they are plain ints, so setType accepts any number, not only these.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_CACHING = 1;
    public static final int TYPE_CRASH = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_JOIN_CACHING = 4;

    public static final int TYPE_CC_LOGIN_ERROR = 6;
    public static final int TYPE_SWITCH_LINE = 7;

    /**
     * 30000 milliseconds, which is 30 seconds.
     */
    public static final int HALF_MINUTE = 30000;

    public static final int NETWORK_NOT_WIFI = 0;

    public static final int NETWORK_WIFI = 1;

    public static final int SERVER_TRANSFORM_EXCEPTION = 615;

    public static final int REQUEST_SERVER_ERROR615 = 9;

    public static final int REQUEST_SERVER_ERROR_UNDEFINED = 10;

    /**
     * LESSON_LIVE and LESSON_OFFLINE are both 0 but belong to different fields, isLive and
     * isOnline, so compare each only against its own field.
     */
    public static final int LESSON_LIVE = 0;

    public static final int LESSON_REPLAY = 1;

    public static final int LESSON_OFFLINE = 0;

    public static final int LESSON_ONLINE = 1;

    public static final int DRIVER_GENSEE = 1;

    public static final int DRIVER_CC_VOD = 3;

    @SerializedName("app_version")
    private String appVersion = ScreenUtils2.getAppVersion();

    /**
     * Built with no separator, so a release of 13 gives "android13".
     */
    @SerializedName("os_version")
    private String osVersion = "android" + Build.VERSION.RELEASE;

    @SerializedName("phone_type")
    private String phoneType = Build.MODEL;

    @SerializedName("course_id")
    private int courseId;

    @SerializedName("lesson_id")
    private int lessonId;

    @SerializedName("classroom_id")
    private int classroomId;

    private int driver;

    @SerializedName("buffer_time")
    private int bufferTime;

    @SerializedName("buffer_count")
    private int bufferCount;

    @SerializedName("network_agent")
    private String networkAgent;

    @SerializedName("error_reason")
    private int errorReason;

    @SerializedName("is_online")
    private int isOnline;

    @SerializedName("is_wifi")
    private int isWifi;

    @SerializedName("is_live")
    private int isLive;

    /**
     * When the constructor sets it, this is seconds since the epoch, not milliseconds.
     */
    @SerializedName("create_time")
    private long createTime;

    private String ip;

    private int type;

    private String identifier;

    private String address;

    /**
     * Leaves the ids at 0, driver at 0 rather than DRIVER_GENSEE, createTime at 0 and identifier
     * at null.
     */
    public YQWatchLog() {
    }

    public YQWatchLog(int courseId, int lessonId, int classroomId, boolean isOnline, boolean isLive) {
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.classroomId = classroomId;

        driver = DRIVER_GENSEE;

        this.isOnline = isOnline ? 1 : 0;
        // Wi-Fi state is read once, at construction, and later network changes do not update it.
        this.isWifi = NetworkUtils.getInstance().isWifi() ? 1 : 0;
        // Inverted to match LESSON_LIVE = 0 and LESSON_REPLAY = 1: a live lesson stores 0 and a
        // replay stores 1.
        this.isLive = isLive ? 0 : 1;

        // Integer division drops the remainder, so 1999 ms becomes 1 second.
        createTime = System.currentTimeMillis() / 1000;
        // Joins the session user id and createTime as text with nothing between them; for example,
        // id 42 and time 100 give "42100". Two logs made by one user in the same second get the
        // same identifier.
        identifier = UserSession.getInstance().getId() + String.valueOf(createTime);
    }

    public String getAddress() {
        return address;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public int getClassroomId() {
        return classroomId;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDriver() {
        return driver;
    }

    public int getErrorReason() {
        return errorReason;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIp() {
        return ip;
    }

    public int getIsLive() {
        return isLive;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsWifi() {
        return isWifi;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getNetworkAgent() {
        return networkAgent;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setClassroomId(int classroomId) {
        this.classroomId = classroomId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Takes a long, the type of the field, so a stored time is kept whole.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public void setErrorReason(int errorReason) {
        this.errorReason = errorReason;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Stores the raw value without the constructor's inversion, so pass LESSON_LIVE or
     * LESSON_REPLAY to stay consistent with it.
     */
    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsWifi(int isWifi) {
        this.isWifi = isWifi;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setNetworkAgent(String networkAgent) {
        this.networkAgent = networkAgent;
    }

    public void setType(int type) {
        this.type = type;
    }
}
