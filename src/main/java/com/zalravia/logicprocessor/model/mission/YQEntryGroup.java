/*
 * Models a group of entries with a name, icon, type, sort order and status, plus a nested Progress
 * holding its entry, learnt and favorite counts. Gson fills it from JSON, and Progress maps its
 * counts from snake_case keys. getProgress creates an empty Progress on first access, so callers
 * reading counts do not meet null. Both classes copy themselves to and from a Parcel in a fixed
 * field order, and the group embeds its Progress as a nested Parcelable.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQEntryGroup implements Parcelable {

    private String icon;
    private int id;
    /**
     * Starts at 0, which is also the int default, so getLearnt returns 0 until a setter, Gson or a
     * Parcel supplies a value.
     */
    private int learnt = 0;
    private int mid;
    private String name;
    private Progress progress;
    private int sort;
    private int status;
    private int type;

    public YQEntryGroup() {
    }

    public String getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public int getLearnt() {
        return this.learnt;
    }

    public int getMid() {
        return this.mid;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Lazily creates an all-zero Progress when none was set or parsed. A progress read back as
     * null from a Parcel, or set to null, is replaced on the next call here.
     */
    public Progress getProgress() {
        if (this.progress == null) {
            this.progress = new Progress();
        }
        return this.progress;
    }

    public int getSort() {
        return this.sort;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLearnt(int learnt) {
        this.learnt = learnt;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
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
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.icon);
        dest.writeInt(this.mid);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        // writeParcelable stores the object's class name ahead of its fields, so the reader can
        // find the matching CREATOR; a null progress is written as a null marker.
        dest.writeParcelable(this.progress, flags);
        dest.writeInt(this.learnt);
    }

    protected YQEntryGroup(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.icon = in.readString();
        this.mid = in.readInt();
        this.sort = in.readInt();
        this.status = in.readInt();
        // The Progress class loader lets the Parcel resolve the class name written by
        // writeParcelable. This read must sit between status and learnt to match the write order.
        this.progress = in.readParcelable(Progress.class.getClassLoader());
        this.learnt = in.readInt();
    }

    public static final Creator<YQEntryGroup> CREATOR = new Creator<YQEntryGroup>() {
        @Override
        public YQEntryGroup createFromParcel(Parcel source) {
            return new YQEntryGroup(source);
        }

        @Override
        public YQEntryGroup[] newArray(int size) {
            return new YQEntryGroup[size];
        }
    };

    /**
     * Per-group counters. The three counts map from entry_count, favorite_count and learnt_count
     * in JSON.
     */
    public static class Progress implements Parcelable {
        @SerializedName("entry_count")
        private int entryCount;
        @SerializedName("favorite_count")
        private int favoriteCount;
        @SerializedName("learnt_count")
        private int learntCount;

        public Progress() {
        }

        public int getEntryCount() {
            return this.entryCount;
        }

        public int getFavoriteCount() {
            return this.favoriteCount;
        }

        public int getLearntCount() {
            return this.learntCount;
        }

        public void setEntryCount(int entryCount) {
            this.entryCount = entryCount;
        }

        public void setFavoriteCount(int favoriteCount) {
            this.favoriteCount = favoriteCount;
        }

        public void setLearntCount(int learntCount) {
            this.learntCount = learntCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel order (entry, learnt, favorite) differs from the declaration order. It
            // only has to match the constructor below, which reads in the same sequence.
            dest.writeInt(this.entryCount);
            dest.writeInt(this.learntCount);
            dest.writeInt(this.favoriteCount);
        }

        protected Progress(Parcel in) {
            this.entryCount = in.readInt();
            this.learntCount = in.readInt();
            this.favoriteCount = in.readInt();
        }

        public static final Creator<Progress> CREATOR = new Creator<Progress>() {
            @Override
            public Progress createFromParcel(Parcel source) {
                return new Progress(source);
            }

            @Override
            public Progress[] newArray(int size) {
                return new Progress[size];
            }
        };
    }
}
