/*
 * Holds one user's profile and exam-registration answers: segment, course, region, unit and
 * position codes, and interview details. Gson fills the answers from JSON through the field names,
 * and the answers move between Android components as Parcelables. The outer model wraps a single
 * GroundUser and parcels it as a nested Parcelable, so both CREATOR objects take part in a round
 * trip. checkIsFinish works out a 0 or 1 completion flag from the answers rather than reading the
 * stored is_finish value. GroundUser's writeToParcel and its Parcel constructor walk the same
 * field list in the same order, and a round trip depends on that match.
 */
package com.zalravia.logicprocessor.model.course.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper whose only state is the ground_user object; an instance made with the public constructor
 * holds a null groundUser until Gson or a Parcel fills it.
 */
public class YQCourseUserOfflineInfoModel implements Parcelable {

    /**
     * Gson fills this from the ground_user key and getGroundUser returns it as is, so callers see
     * null when that key was absent.
     */
    @SerializedName("ground_user") private GroundUser groundUser;

    public GroundUser getGroundUser() {
        return groundUser;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The nested object is the single item in this parcel, and the Parcel constructor reads it
     * back the same way.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.groundUser, flags);
    }

    public YQCourseUserOfflineInfoModel() {
    }

    protected YQCourseUserOfflineInfoModel(Parcel in) {
        // The GroundUser class loader is passed so readParcelable can find GroundUser.CREATOR when
        // it rebuilds the nested object.
        this.groundUser = in.readParcelable(GroundUser.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel; it hands each Parcel
     * to the protected constructor.
     */
    public static final Parcelable.Creator<YQCourseUserOfflineInfoModel> CREATOR =
            new Parcelable.Creator<YQCourseUserOfflineInfoModel>() {
                @Override public YQCourseUserOfflineInfoModel createFromParcel(Parcel source) {
                    return new YQCourseUserOfflineInfoModel(source);
                }

                @Override public YQCourseUserOfflineInfoModel[] newArray(int size) {
                    return new YQCourseUserOfflineInfoModel[size];
                }
            };

    /**
     * Flat record of the answers; keys in snake_case map through SerializedName, while name,
     * phone, sex, course, segment, province and city use their field names as JSON keys.
     */
    public static class GroundUser implements Parcelable {

        /**
         * 执行验证功能方法，判断是设置过数据，还是未进行设置操作
         */
        public int checkIsFinish() {

            //是否设置完成 0:未完成 1:已完成

            if (TextUtils.isEmpty(getSegment())) return 0;
            // The checks run in order and the first unset field returns 0; TextUtils.isEmpty
            // treats null and "" alike, so a field Gson never set counts as unset. course is the
            // one conditional requirement and may be empty only when segment equals "幼儿园". For
            // example, segment "幼儿园" with a null course passes this line, while any other segment
            // with an empty course returns 0.
            if (!(getSegment().equals("幼儿园")) && TextUtils.isEmpty(getCourse())) return 0;
            if (TextUtils.isEmpty(getProvince())) return 0;
            if (TextUtils.isEmpty(getCity())) return 0;
            if (TextUtils.isEmpty(getUnitCode())) return 0;
            if (TextUtils.isEmpty(getPositionCode())) return 0;
            if (TextUtils.isEmpty(getPositionNum())) return 0;

            if (TextUtils.isEmpty(getInterviewType())) return 0;
            if (TextUtils.isEmpty(getReadyTestTime())) return 0;
            if (TextUtils.isEmpty(getInterviewTypeTime())) return 0;

            if (TextUtils.isEmpty(getIsTest())) return 0;
            if (TextUtils.isEmpty(getIsReply())) return 0;
            if (TextUtils.isEmpty(getExamRank())) return 0;

            if (TextUtils.isEmpty(getBookVersion())) return 0;
            if (TextUtils.isEmpty(getIsTest())) return 0;

            // interviewTime is a long, so a value absent from the JSON stays 0 and fails here in
            // the same way as a negative value.
            if (getInterviewTime() <= 0) return 0;
            if (TextUtils.isEmpty(getIsGiven())) return 0;
            // equals cannot meet a null here because the line above already returned 0 for an
            // empty isGiven; givenName is required only when isGiven is exactly "是", and any other
            // non-empty value skips that check.
            if (getIsGiven().equals("是")) {
                if (TextUtils.isEmpty(getGivenName())) return 0;
            }
            if (TextUtils.isEmpty(getIsInterview())) return 0;

            // Reached only when every check above passed; name, phone, QQNumber, sex, remark,
            // scoreRatio, courseId and the stored isFinish are never read, so they cannot change
            // the result.
            return 1;
        }

        @SerializedName("course_id") private int courseId;

        private String name;
        private String phone;
        @SerializedName("qq_number") private String QQNumber;
        private String sex;
        private String course;
        private String segment;
        private String province;
        private String city;

        @SerializedName("unit_code") private String unitCode;
        @SerializedName("position_code") private String positionCode;
        @SerializedName("position_num") private String positionNum;

        /**
         * Flag as received or set; it is parcelled, but checkIsFinish neither reads nor updates
         * it, so it can differ from that method's result.
         */
        @SerializedName("is_finish") private int isFinish;
        @SerializedName("remark") private String remark;
        @SerializedName("exam_rank") private String examRank;
        @SerializedName("interview_type") private String interviewType;
        @SerializedName("ready_test_time") private String readyTestTime;
        @SerializedName("interview_type_time") private String interviewTypeTime;
        @SerializedName("is_test") private String isTest;
        @SerializedName("is_reply") private String isReply;
        /* 得分比例 */
        @SerializedName("score_ratio") private String scoreRatio;
        @SerializedName("book_version") private String bookVersion;
        /**
         * checkIsFinish compares this with zero, so 0 counts as not set.
         */
        @SerializedName("interview_time") private long interviewTime;

        @SerializedName("is_given") private String isGiven;
        @SerializedName("given_name") private String givenName;
        @SerializedName("is_interview") private String isInterview;

        /**
         * Leaves every String null and both ints and the long at 0, so checkIsFinish on a fresh
         * instance returns 0.
         */
        public GroundUser() {

        }

        public void setBookVersion(String bookVersion) {
            this.bookVersion = bookVersion;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setExamRank(String examRank) {
            this.examRank = examRank;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public void setInterviewTime(long interviewTime) {
            this.interviewTime = interviewTime;
        }

        public void setInterviewType(String interviewType) {
            this.interviewType = interviewType;
        }

        public void setInterviewTypeTime(String interviewTypeTime) {
            this.interviewTypeTime = interviewTypeTime;
        }

        public void setIsFinish(int isFinish) {
            this.isFinish = isFinish;
        }

        public void setIsGiven(String isGiven) {
            this.isGiven = isGiven;
        }

        public void setIsInterview(String isInterview) {
            this.isInterview = isInterview;
        }

        public void setIsReply(String isReply) {
            this.isReply = isReply;
        }

        public void setIsTest(String isTest) {
            this.isTest = isTest;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPositionCode(String positionCode) {
            this.positionCode = positionCode;
        }

        public void setPositionNum(String positionNum) {
            this.positionNum = positionNum;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setQQNumber(String QQNumber) {
            this.QQNumber = QQNumber;
        }

        public void setReadyTestTime(String readyTestTime) {
            this.readyTestTime = readyTestTime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setScoreRatio(String scoreRatio) {
            this.scoreRatio = scoreRatio;
        }

        public void setSegment(String segment) {
            this.segment = segment;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public String getBookVersion() {
            return bookVersion;
        }

        public String getCity() {
            return city;
        }

        public String getCourse() {
            return course;
        }

        public String getExamRank() {
            return examRank;
        }

        public String getGivenName() {
            return givenName;
        }

        public long getInterviewTime() {
            return interviewTime;
        }

        public String getInterviewType() {
            return interviewType;
        }

        public String getInterviewTypeTime() {
            return interviewTypeTime;
        }

        public int getIsFinish() {
            return isFinish;
        }

        public String getIsGiven() {
            return isGiven;
        }

        public String getIsInterview() {
            return isInterview;
        }

        public String getIsReply() {
            return isReply;
        }

        public String getIsTest() {
            return isTest;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPositionCode() {
            return positionCode;
        }

        public String getPositionNum() {
            return positionNum;
        }

        public String getProvince() {
            return province;
        }

        public String getQQNumber() {
            return QQNumber;
        }

        public String getReadyTestTime() {
            return readyTestTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getScoreRatio() {
            return scoreRatio;
        }

        public String getSegment() {
            return segment;
        }

        public String getSex() {
            return sex;
        }

        public String getUnitCode() {
            return unitCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel stores no field names, so the write order and types here must match the Parcel
         * constructor one for one; inserting, reordering or retyping a field on only one side
         * shifts every later read. The sequence is int courseId, 11 Strings, int isFinish, 9
         * Strings, long interviewTime, then 3 Strings.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.courseId);
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeString(this.QQNumber);
            dest.writeString(this.sex);
            dest.writeString(this.course);
            dest.writeString(this.segment);
            dest.writeString(this.province);
            dest.writeString(this.city);
            dest.writeString(this.unitCode);
            dest.writeString(this.positionCode);
            dest.writeString(this.positionNum);
            dest.writeInt(this.isFinish);
            dest.writeString(this.remark);
            dest.writeString(this.examRank);
            dest.writeString(this.interviewType);
            dest.writeString(this.readyTestTime);
            dest.writeString(this.interviewTypeTime);
            dest.writeString(this.isTest);
            dest.writeString(this.isReply);
            dest.writeString(this.scoreRatio);
            dest.writeString(this.bookVersion);
            dest.writeLong(this.interviewTime);
            dest.writeString(this.isGiven);
            dest.writeString(this.givenName);
            dest.writeString(this.isInterview);
        }

        /**
         * Mirrors writeToParcel step for step; a field added there must be read at the same
         * position here.
         */
        protected GroundUser(Parcel in) {
            this.courseId = in.readInt();
            this.name = in.readString();
            this.phone = in.readString();
            this.QQNumber = in.readString();
            this.sex = in.readString();
            this.course = in.readString();
            this.segment = in.readString();
            this.province = in.readString();
            this.city = in.readString();
            this.unitCode = in.readString();
            this.positionCode = in.readString();
            this.positionNum = in.readString();
            this.isFinish = in.readInt();
            this.remark = in.readString();
            this.examRank = in.readString();
            this.interviewType = in.readString();
            this.readyTestTime = in.readString();
            this.interviewTypeTime = in.readString();
            this.isTest = in.readString();
            this.isReply = in.readString();
            this.scoreRatio = in.readString();
            this.bookVersion = in.readString();
            this.interviewTime = in.readLong();
            this.isGiven = in.readString();
            this.givenName = in.readString();
            this.isInterview = in.readString();
        }

        /**
         * Hands each Parcel to the protected constructor so the outer class's readParcelable can
         * rebuild GroundUser.
         */
        public static final Parcelable.Creator<GroundUser> CREATOR = new Parcelable.Creator<GroundUser>() {
            @Override
            public GroundUser createFromParcel(Parcel source) {
                return new GroundUser(source);
            }

            @Override
            public GroundUser[] newArray(int size) {
                return new GroundUser[size];
            }
        };
    }
}
