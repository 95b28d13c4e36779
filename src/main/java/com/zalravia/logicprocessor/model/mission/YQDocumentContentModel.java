/*
 * Holds one block of document content (an id, a type, a numbering flag, a level and a list of
 * content elements) and lets it be passed between Android components as a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, because a Parcel is read
 * back purely by position. The element list is written as a generic list and read back into a new
 * ArrayList using the element class's loader.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YQDocumentContentModel implements Parcelable {

    private int id;
    private int type;
    private boolean isNumber;
    private int level;
    private ArrayList<YQContentElementModel> contentElementList;

    public YQDocumentContentModel() {
    }

    public ArrayList<YQContentElementModel> getContentElementList() {
        return contentElementList;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setContentElementList(
            ArrayList<YQContentElementModel> contentElementList) {
        this.contentElementList = contentElementList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNumber(boolean number) {
        isNumber = number;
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
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        // Parcel has no boolean writer used here, so the flag is stored as the byte 1 or 0; the
        // reader treats any nonzero byte as true.
        dest.writeByte(this.isNumber ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
        dest.writeList(this.contentElementList);
    }

    protected YQDocumentContentModel(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.isNumber = in.readByte() != 0;
        this.level = in.readInt();
        // The list is created here before readList fills it, so an unparceled instance has a
        // non-null list even though the no-arg constructor leaves the field null.
        this.contentElementList = new ArrayList<>();
        in.readList(this.contentElementList, YQContentElementModel.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances, and to size
     * arrays, when reading a Parcel.
     */
    public static final Creator<YQDocumentContentModel> CREATOR = new Creator<YQDocumentContentModel>() {
        @Override
        public YQDocumentContentModel createFromParcel(Parcel source) {
            return new YQDocumentContentModel(source);
        }

        @Override
        public YQDocumentContentModel[] newArray(int size) {
            return new YQDocumentContentModel[size];
        }
    };
}
