/*
 * Holds a user's class enrolment and contact profile as read from JSON by Gson, and carries it
 * between components as a Parcelable. Most accessors return or set a field unchanged. getWxQrCode
 * turns a stored relative path into a full address using the configured API host, and isNotice
 * reads an integer flag as a boolean. The Parcel constructor and writeToParcel move the same
 * fifteen fields in the same order.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.ApiHosts;

public class YQUserData implements Parcelable {
    public static final Creator<YQUserData> CREATOR = new Creator<YQUserData>() {
        @Override
        public YQUserData createFromParcel(Parcel source) {
            return new YQUserData(source);
        }

        @Override
        public YQUserData[] newArray(int size) {
            return new YQUserData[size];
        }
    };
    /**
     * Annotated fields take their values from snake_case JSON keys. Unannotated ones such as id,
     * memo, name, phone, province and sex match keys spelled like the field name.
     */
    @SerializedName("class_id")
    private int classId;
    @SerializedName("exam_time")
    private String examTime;
    @SerializedName("is_designate_teacher")
    private int isDesignateTeacher;

    private int id;

    @SerializedName("is_notice")
    private int isNotice;

    private String memo;

    private String name;

    private String phone;

    private String province;
    @SerializedName("qq_key_validate")
    private String qqKeyValidate;
    @SerializedName("qq_number")
    private String qqNumber;

    private int sex;

    @SerializedName("textbook_version")
    private String textbookVersion;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("wx_qr_code")
    private String wxQrCode;

    public YQUserData() {
    }

    /**
     * Fields are read in the order writeToParcel writes them. The strings and ints must line up
     * one for one, or every later field is misread.
     */
    protected YQUserData(Parcel in) {
        this.id = in.readInt();
        this.classId = in.readInt();
        this.userId = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
        this.qqNumber = in.readString();
        this.qqKeyValidate = in.readString();
        this.examTime = in.readString();
        this.textbookVersion = in.readString();
        this.memo = in.readString();
        this.isNotice = in.readInt();
        this.sex = in.readInt();
        this.province = in.readString();
        this.wxQrCode = in.readString();
        this.isDesignateTeacher = in.readInt();
    }

    public int getClassId() {
        return classId;
    }

    public String getExamTime() {
        return examTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the raw integer; unlike isNotice, it is not turned into a boolean here.
     */
    public int getIsDesignateTeacher() {
        return isDesignateTeacher;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getQqKeyValidate() {
        return qqKeyValidate;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public int getSex() {
        return sex;
    }

    public String getTextbookVersion() {
        return textbookVersion;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns "" for null or empty. If the stored value contains "http" anywhere it comes back
     * unchanged. Otherwise ApiHosts.getApiHost() is prepended with no separator, so a stored
     * "/qr/1.png" becomes the host text followed directly by "/qr/1.png".
     */
    public String getWxQrCode() {
        if (TextUtils.isEmpty(wxQrCode)) {
            return "";
        }
        if (wxQrCode.contains("http")) {
            return wxQrCode;
        }
        return ApiHosts.getApiHost() + wxQrCode;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean isNotice() {
        return isNotice == 1;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDesignateTeacher(int isDesignateTeacher) {
        this.isDesignateTeacher = isDesignateTeacher;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQqKeyValidate(String qqKeyValidate) {
        this.qqKeyValidate = qqKeyValidate;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTextbookVersion(String textbookVersion) {
        this.textbookVersion = textbookVersion;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWxQrCode(String wxQrCode) {
        this.wxQrCode = wxQrCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.classId);
        dest.writeInt(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.qqNumber);
        dest.writeString(this.qqKeyValidate);
        dest.writeString(this.examTime);
        dest.writeString(this.textbookVersion);
        dest.writeString(this.memo);
        dest.writeInt(this.isNotice);
        dest.writeInt(this.sex);
        dest.writeString(this.province);
        // This writes the raw stored value, not the host-prefixed form, so after the object is
        // read back the getter adds the prefix again.
        dest.writeString(this.wxQrCode);
        dest.writeInt(this.isDesignateTeacher);
    }
}
