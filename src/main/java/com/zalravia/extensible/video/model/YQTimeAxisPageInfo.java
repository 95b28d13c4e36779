/*
 * Parcelable pair of a page number and a page title for one video timeline entry, so it can travel
 * through an Android Parcel. writeToParcel writes the number, then the title, and the Parcel
 * constructor reads them back in that same order; changing one side without the other would
 * misread the fields.
 */
package com.zalravia.extensible.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频时间轴信息
 *
 */

public class YQTimeAxisPageInfo implements Parcelable
{

    private int pageNumber;

    private String pageTitle;

    public int getPageNumber()
    {
        return pageNumber;
    }

    public String getPageTitle()
    {
        return pageTitle;
    }

    public YQTimeAxisPageInfo(int pageNumber, String pageTitle)
    {
        this.pageNumber = pageNumber;
        this.pageTitle = pageTitle;
    }

    public void setPageNumber(int pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public void setPageTitle(String pageTitle)
    {
        this.pageTitle = pageTitle;
    }


    @Override
    public int describeContents()
    {
        // 0 means none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.pageNumber);
        // writeString accepts null, so a null title survives the round trip.
        dest.writeString(this.pageTitle);
    }

    protected YQTimeAxisPageInfo(Parcel in)
    {
        this.pageNumber = in.readInt();
        this.pageTitle = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<YQTimeAxisPageInfo> CREATOR = new Creator<YQTimeAxisPageInfo>()
    {
        @Override
        public YQTimeAxisPageInfo createFromParcel(Parcel source)
        {
            return new YQTimeAxisPageInfo(source);
        }

        @Override
        public YQTimeAxisPageInfo[] newArray(int size)
        {
            return new YQTimeAxisPageInfo[size];
        }
    };
}
