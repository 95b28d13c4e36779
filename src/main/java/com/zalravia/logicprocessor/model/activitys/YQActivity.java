/*
 * Holds one activity record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and that Android can pass between components as a Parcelable. Integer constants
 * name the values expected in type and displayType, and isFunctionDisplay compares displayType
 * against one of them. The Parcel constructor and writeToParcel must list the same fields in the
 * same order, because a Parcel is read by position. The getter for the nested object and the
 * getters for the three filter lists never return null: the object is created on first read, and
 * each list falls back to a one-item default.
 */
package com.zalravia.logicprocessor.model.activitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQActivity implements Parcelable {

    /**
     * 功能显示类型
     */
    public static final int DISPLAY_TYPE_FUNCTION = 1;

    public static final int TYPE_ACTIVITY = 0;

    /**
     * 活动等同于教师资格证
     */
    public static final int TYPE_TOGETHER_CERTIFICATION = 1;

    /**
     * 活动等同于教师招聘
     */
    public static final int TYPE_TOGETHER_RECRUITMENT = 2;

    /**
     * 活动等同于课程直播
     */
    public static final int TYPE_COURSE_LIVE = 4;

    /**
     * 活动等同于模拟考试
     */
    public static final int TYPE_MOCK = 3;

    /**
     * 活动等同于模拟考试
     */
    public static final int TYPE_MOCK_ACTIVITY = 5;

    /**
     * 活动等同于模拟考试
     */
    public static final int TYPE_MOCK_ACTIVITY_ONLY = 6;

    /**
     * 地图引导
     */
    public static final int TYPE_MAP_GUIDE = 8;

    /**
     * 考试
     */
    public static final int TYPE_EXAM = 9;

    private int id;
    private String name;
    private String contents;
    /**
     * Gson fills this field from either a type key or an activity_type key, and the value is meant
     * to match one of the TYPE_ constants.
     */
    @SerializedName(value = "type", alternate = "activity_type")
    private int type;
    private String img;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("exam_test_type")
    private int examTestType;
    /**
     * This field may be null after Gson or Parcel input, so read it through getObject, which fills
     * in an empty instance.
     */
    private YQObjectInActivity object;
    private int status;
    private int power;
    @SerializedName("show_start_time")
    private long showStartTime;
    @SerializedName("show_end_time")
    private long showEndTime;
    @SerializedName("cover_img")
    private String coverImg;
    /**
     * 展示类型
     */
    @SerializedName("display_type")
    private int displayType;

    /**
     * 筛选条件
     */
    private List<String> province;
    private List<String> segment;
    private List<String> course;

    /**
     * Builds an activity with no id, times or filters; those fields stay 0 or null, so the list
     * getters return their defaults.
     */
    public YQActivity(String name, String contents, int type) {
        this.name = name;
        this.contents = contents;
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read.
     */
    protected YQActivity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        contents = in.readString();
        type = in.readInt();
        img = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        examTestType = in.readInt();
        // Uses the nested class's loader so its Parcelable can be found; a null that writeToParcel
        // wrote comes back as null.
        object = in.readParcelable(YQObjectInActivity.class.getClassLoader());
        status = in.readInt();
        power = in.readInt();
        showStartTime = in.readLong();
        showEndTime = in.readLong();
        coverImg = in.readString();
        displayType = in.readInt();
        // createStringArrayList gives back null for a list written as null, and the list getters
        // then treat it like an empty list.
        province = in.createStringArrayList();
        segment = in.createStringArrayList();
        course = in.createStringArrayList();
    }

    public static final Creator<YQActivity> CREATOR = new Creator<YQActivity>() {
        @Override
        public YQActivity createFromParcel(Parcel in) {
            return new YQActivity(in);
        }

        @Override
        public YQActivity[] newArray(int size) {
            return new YQActivity[size];
        }
    };

    public String getContents() {
        return contents;
    }

    /**
     * Returns a new single-entry list holding "全部" when course is null or empty; that list is not
     * stored, so each call builds another and changes made to it are lost.
     */
    public List<String> getCourse() {
        if (course == null || course.isEmpty()) {
            List<String> defaultCourse = new ArrayList<>();
            defaultCourse.add("全部");
            return defaultCourse;
        }
        return course;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getDisplayType() {
        return displayType;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getExamTestType() {
        return examTestType;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    /**
     * Creates and keeps an empty object on first access, so callers never see null and later calls
     * return the same instance.
     */
    public YQObjectInActivity getObject() {
        if (object == null) {
            object = new YQObjectInActivity();
        }
        return object;
    }

    public int getPower() {
        return power;
    }

    /**
     * Uses the same fallback as getCourse, except that the default entry is "全国".
     */
    public List<String> getProvince() {
        if (province == null || province.isEmpty()) {
            List<String> defaultCourse = new ArrayList<>();
            defaultCourse.add("全国");
            return defaultCourse;
        }
        return province;
    }

    /**
     * Uses the same fallback as getCourse, with the default entry "全部".
     */
    public List<String> getSegment() {
        if (segment == null || segment.isEmpty()) {
            List<String> defaultCourse = new ArrayList<>();
            defaultCourse.add("全部");
            return defaultCourse;
        }
        return segment;
    }

    public long getShowEndTime() {
        return showEndTime;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * True only when displayType equals DISPLAY_TYPE_FUNCTION (1); any other value, including the
     * default 0, gives false.
     */
    public boolean isFunctionDisplay() {
        return displayType == DISPLAY_TYPE_FUNCTION;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExamTestType(int examTestType) {
        this.examTestType = examTestType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObject(YQObjectInActivity object) {
        this.object = object;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(contents);
        dest.writeInt(type);
        dest.writeString(img);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(examTestType);
        dest.writeParcelable(object, flags);
        dest.writeInt(status);
        dest.writeInt(power);
        dest.writeLong(showStartTime);
        dest.writeLong(showEndTime);
        dest.writeString(coverImg);
        dest.writeInt(displayType);
        dest.writeStringList(province);
        dest.writeStringList(segment);
        dest.writeStringList(course);
    }
}
