/*
 * Holds one textbook level's info, its materials and its videos, filled by Gson (the level info
 * under the "level_info" key) or rebuilt from a Parcel through CREATOR. getLevelInfo and getVideos
 * never return null, but getMaterials can.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YQTextBookMaterialModel implements Parcelable {
    @SerializedName("level_info")
    private YQTextBookLevelInfoModel levelInfo;
    private ArrayList<YQMaterialModel> materials;
    private List<YQMapVideo> videos;

    public YQTextBookMaterialModel() {
    }

    public YQTextBookLevelInfoModel getLevelInfo() {
        // The created default is stored, so later calls return the same instance.
        if (levelInfo == null) {
            levelInfo = new YQTextBookLevelInfoModel();
        }
        return levelInfo;
    }

    public ArrayList<YQMaterialModel> getMaterials() {
        return materials;
    }

    public List<YQMapVideo> getVideos() {
        // The fallback list is not stored, so anything added to it is lost.
        return videos == null ? new ArrayList<YQMapVideo>() : videos;
    }

    public void setLevelInfo(YQTextBookLevelInfoModel levelInfo) {
        this.levelInfo = levelInfo;
    }

    public void setMaterials(ArrayList<YQMaterialModel> materials) {
        this.materials = materials;
    }

    public void setVideos(List<YQMapVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (materials, level info, videos) must match the read order in the Parcel
        // constructor, or fields are read from the wrong bytes.
        dest.writeTypedList(this.materials);
        dest.writeParcelable(this.levelInfo, flags);
        dest.writeTypedList(this.videos);
    }

    protected YQTextBookMaterialModel(Parcel in) {
        this.materials = in.createTypedArrayList(YQMaterialModel.CREATOR);
        // The class loader lets readParcelable find the CREATOR of YQTextBookLevelInfoModel.
        this.levelInfo = in.readParcelable(YQTextBookLevelInfoModel.class.getClassLoader());
        this.videos = in.createTypedArrayList(YQMapVideo.CREATOR);
    }

    public static final Parcelable.Creator<YQTextBookMaterialModel> CREATOR = new Parcelable.Creator<YQTextBookMaterialModel>() {
        @Override
        public YQTextBookMaterialModel createFromParcel(Parcel source) {
            return new YQTextBookMaterialModel(source);
        }

        @Override
        public YQTextBookMaterialModel[] newArray(int size) {
            return new YQTextBookMaterialModel[size];
        }
    };
}
