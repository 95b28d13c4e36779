/*
 * Holds a phone string and an image string and passes them between Android components as a
 * Parcelable. The CREATOR rebuilds an instance through the Parcel constructor, which must read the
 * two strings in the same order that writeToParcel writes them.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class YQRecentPaymentModel implements Parcelable
{

    public static final Creator<YQRecentPaymentModel> CREATOR = new Creator<YQRecentPaymentModel>()
    {
        @Override
        public YQRecentPaymentModel createFromParcel(Parcel source)
        {
            return new YQRecentPaymentModel(source);
        }

        @Override
        public YQRecentPaymentModel[] newArray(int size)
        {
            return new YQRecentPaymentModel[size];
        }
    };

    private String phone;
    private String img;

    public String getImg()
    {
        return img;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Phone goes first, then image. The Parcel constructor reads them back by position, so
        // reordering either side would silently swap the two values.
        dest.writeString(this.phone);
        dest.writeString(this.img);
    }

    public YQRecentPaymentModel()
    {
    }

    protected YQRecentPaymentModel(Parcel in)
    {
        this.phone = in.readString();
        this.img = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
