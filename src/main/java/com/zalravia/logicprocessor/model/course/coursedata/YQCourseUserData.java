/*
 * Pairs a user data object with a count read from "designate_teacher_student_num", and moves both
 * through an Android Parcel. The nested YQUserData is written first with its own Parcelable logic,
 * then the int, and the Parcel constructor reads them back in that same order.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQCourseUserData implements Parcelable {
    @SerializedName("designate_teacher_student_num")
    private int designateTeacherStudentNum;

    @SerializedName("user_data")
    private YQUserData userData;

    public int getDesignateTeacherStudentNum() {
        return designateTeacherStudentNum;
    }

    public YQUserData getUserData() {
        return userData;
    }

    public void setDesignateTeacherStudentNum(int designateTeacherStudentNum) {
        this.designateTeacherStudentNum = designateTeacherStudentNum;
    }

    public void setUserData(YQUserData userData) {
        this.userData = userData;
    }

    public YQCourseUserData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userData, flags);
        dest.writeInt(this.designateTeacherStudentNum);
    }

    protected YQCourseUserData(Parcel in) {
        // The YQUserData class loader is passed so readParcelable can find that type's CREATOR
        // when the Parcel is read elsewhere; a null userData written by writeParcelable comes back
        // as null.
        this.userData = in.readParcelable(YQUserData.class.getClassLoader());
        this.designateTeacherStudentNum = in.readInt();
    }

    public static final Parcelable.Creator<YQCourseUserData> CREATOR = new Parcelable.Creator<YQCourseUserData>() {
        @Override
        public YQCourseUserData createFromParcel(Parcel source) {
            return new YQCourseUserData(source);
        }

        @Override
        public YQCourseUserData[] newArray(int size) {
            return new YQCourseUserData[size];
        }
    };
}
