/*
 * Carries one detail image and the link it opens, and passes the pair between Android components
 * by writing both strings to a Parcel and reading them back in the same order.
 */
package com.zalravia.logicprocessor.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class YQCourseDetailsImgList implements Parcelable {
    //点击图片跳转的链接
    private String link;
    //详情图片路径
    private String image;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes link before image; the Parcel constructor must read in that same order, otherwise the
     * two strings come back swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.link);
        dest.writeString(this.image);
    }

    public YQCourseDetailsImgList() {
    }

    /**
     * Mirrors writeToParcel's order: link first, then image.
     */
    protected YQCourseDetailsImgList(Parcel in) {
        this.link = in.readString();
        this.image = in.readString();
    }

    public static final Creator<YQCourseDetailsImgList> CREATOR = new Creator<YQCourseDetailsImgList>() {
        @Override
        public YQCourseDetailsImgList createFromParcel(Parcel source) {
            return new YQCourseDetailsImgList(source);
        }

        @Override
        public YQCourseDetailsImgList[] newArray(int size) {
            return new YQCourseDetailsImgList[size];
        }
    };
}
