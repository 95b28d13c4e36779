/*
 * Wraps a single metadata model for a textbook level and passes it between components as a
 * Parcelable, leaving the metadata's own serialization to writeParcelable and readParcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class YQTextBookLevelInfoModel implements Parcelable
{

    public static final Creator<YQTextBookLevelInfoModel> CREATOR = new Creator<YQTextBookLevelInfoModel>()
    {
        @Override
        public YQTextBookLevelInfoModel createFromParcel(Parcel source)
        {
            return new YQTextBookLevelInfoModel(source);
        }

        @Override
        public YQTextBookLevelInfoModel[] newArray(int size)
        {
            return new YQTextBookLevelInfoModel[size];
        }
    };

    private YQMetaDataModel metadata;

    /**
     * Lazily creates and stores an empty metadata when none is set, so callers never receive null
     * and repeated calls return the same instance.
     */
    public YQMetaDataModel getMetadata()
    {
        if (metadata == null) {
            metadata = new YQMetaDataModel();
        }
        return metadata;
    }

    public void setMetadata(YQMetaDataModel metadata)
    {
        this.metadata = metadata;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.metadata, flags);
    }

    public YQTextBookLevelInfoModel()
    {
    }

    protected YQTextBookLevelInfoModel(Parcel in)
    {
        // A metadata written as null comes back null here, and the getter then supplies the empty
        // default.
        this.metadata = in.readParcelable(YQMetaDataModel.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
