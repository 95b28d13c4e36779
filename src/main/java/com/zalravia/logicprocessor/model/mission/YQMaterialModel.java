/*
 * Holds one material record that Gson fills from JSON and that Android passes between components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them: id, name, version, document list, new-material byte, hotScore. showAdIcon is not part of
 * that stream; it is set from StudyDataManager whenever an instance is built. getHotScore returns
 * a constant, so the stored hotScore only travels through the parcel.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.StudyDataManager;

import java.util.ArrayList;

public class YQMaterialModel implements Parcelable {

    private int id;
    private String name;
    private int version;
    private ArrayList<YQDocumentContentModel> documentContentList;
    @SerializedName("hot_score")
    private int hotScore;
    @SerializedName("is_new_material")
    private boolean isNewMaterial;
    /**
     * Set to 1 when StudyDataManager reports the ad-icon test, else 0. Field initializers run in
     * every constructor, the Parcel one included, so an unparcelled copy re-reads the flag on the
     * receiving side instead of carrying the sender's value.
     */
    private int showAdIcon = StudyDataManager.getInstance().isAdIconTest() ? 1 : 0;

    public YQMaterialModel() {
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel; changing
     * one side alone shifts every later read.
     */
    protected YQMaterialModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        version = in.readInt();
        // A list written as null comes back as null here, so getDocumentContentList can return
        // null.
        documentContentList = in.createTypedArrayList(YQDocumentContentModel.CREATOR);
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        isNewMaterial = in.readByte() != 0;
        hotScore = in.readInt();
    }

    /**
     * Parcel calls createFromParcel to rebuild instances and newArray to allocate typed arrays of
     * them.
     */
    public static final Creator<YQMaterialModel> CREATOR = new Creator<YQMaterialModel>() {
        @Override
        public YQMaterialModel createFromParcel(Parcel in) {
            return new YQMaterialModel(in);
        }

        @Override
        public YQMaterialModel[] newArray(int size) {
            return new YQMaterialModel[size];
        }
    };

    public ArrayList<YQDocumentContentModel> getDocumentContentList() {
        return documentContentList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public boolean isNewMaterial() {
        return isNewMaterial;
    }

    public void setDocumentContentList(ArrayList<YQDocumentContentModel> documentContentList) {
        this.documentContentList = documentContentList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewMaterial(boolean newMaterial) {
        isNewMaterial = newMaterial;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getHotScore() {
        //固定返回 1，不使用解析到的 hotScore
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(version);
        dest.writeTypedList(documentContentList);
        dest.writeByte((byte) (isNewMaterial ? 1 : 0));
        dest.writeInt(hotScore);
    }
}
