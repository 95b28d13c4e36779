/*
 * Describes one entry in a grouped, parent-linked hierarchy, where the type may mark it as a
 * folder. Gson fills it from JSON, and snake_case keys are mapped through SerializedName. Status,
 * favorite, learnt and type are plain ints that the boolean helpers compare against the constant
 * 1. Entries sort by their sort value through compareTo. All fields are copied to and from a
 * Parcel in one fixed order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class YQEntry implements Parcelable, Comparable {

    /**
     * All four flags equal 1, and the helpers test for equality, so 0, 2 or any other value reads
     * as false. For example, status 2 makes isDelete() false.
     */
    private static final int FAVORITE = 1;
    private static final int LEARNT = 1;
    private static final int STATUS_DELETE = 1;
    private static final int TYPE_FOLDER = 1;

    private String content;
    private String hint;
    private int id;
    private int learnt;

    /**
     * Gson reads the JSON key group_id into this field. Fields without the annotation, such as
     * sort or status, use keys spelled the same as the field.
     */
    @SerializedName("group_id")
    private int groupId;

    @SerializedName("parent_id")
    private int parentId;

    private int sort;

    private int status;

    private String title;

    private int type;

    @SerializedName("update_time")
    private long updateTime;

    private int favorite;

    /**
     * This field has no SerializedName, so Gson would match the key hasGuideOpen. It is still
     * written to and read from the Parcel like the others.
     */
    private boolean hasGuideOpen;

    public YQEntry() {
    }

    public String getContent() {
        return this.content;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getHint() {
        return this.hint;
    }

    public int getId() {
        return this.id;
    }

    public int getLearnt() {
        return this.learnt;
    }

    public int getParentId() {
        return this.parentId;
    }

    public int getSort() {
        return this.sort;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isDelete() {
        return this.status == STATUS_DELETE;
    }

    public boolean isFavorite() {
        return this.favorite == YQEntry.FAVORITE;
    }

    public boolean isFolder() {
        return getType() == TYPE_FOLDER;
    }

    public boolean isHasGuideOpen() {
        return hasGuideOpen;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the result is true only when content has at
     * least one character.
     */
    public boolean isUpdate() {
        return !TextUtils.isEmpty(content);
    }

    public boolean isLearnt() {
        return getLearnt() == LEARNT;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHasGuideOpen(boolean hasGuideOpen) {
        this.hasGuideOpen = hasGuideOpen;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLearnt(int learnt) {
        this.learnt = learnt;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof YQEntry) {
            if (this.getSort() < ((YQEntry) o).getSort()) {
                return -1;
            }
            return this.getSort() == ((YQEntry) o).getSort() ? 0 : 1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the reads in the Parcel constructor exactly.
        // Adding a field means adding it at the same position in both places.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.parentId);
        dest.writeInt(this.groupId);
        dest.writeInt(this.type);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeString(this.content);
        dest.writeString(this.hint);
        dest.writeInt(this.learnt);
        dest.writeInt(this.favorite);
        dest.writeLong(this.updateTime);
        // The boolean travels as the byte 1 or 0 and is restored as true for any nonzero byte.
        dest.writeByte(this.hasGuideOpen ? (byte) 1 : (byte) 0);
    }

    protected YQEntry(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.parentId = in.readInt();
        this.groupId = in.readInt();
        this.type = in.readInt();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.content = in.readString();
        this.hint = in.readString();
        this.learnt = in.readInt();
        this.favorite = in.readInt();
        this.updateTime = in.readLong();
        this.hasGuideOpen = in.readByte() != 0;
    }

    public static final Creator<YQEntry> CREATOR = new Creator<YQEntry>() {
        @Override
        public YQEntry createFromParcel(Parcel source) {
            return new YQEntry(source);
        }

        @Override
        public YQEntry[] newArray(int size) {
            return new YQEntry[size];
        }
    };
}
