/*
 * Describes one recorded material: its id, an integer progress, a duration and a start time kept
 * as strings, and a nested MaterialMetadata of nine integer fields. Gson fills it from JSON, using
 * the annotated snake_case keys where they are given and otherwise the field names under its
 * configured naming. Both classes are Parcelable. The outer writeToParcel hands the metadata to
 * the nested class, whose own writeToParcel and Parcel constructor must list the nine ints in the
 * same order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQRecordMaterial implements Parcelable {

    public static final Creator<YQRecordMaterial> CREATOR = new Creator<YQRecordMaterial>() {
        @Override
        public YQRecordMaterial createFromParcel(Parcel source) {
            return new YQRecordMaterial(source);
        }

        @Override
        public YQRecordMaterial[] newArray(int size) {
            return new YQRecordMaterial[size];
        }
    };

    /**
     * Read from the material_id key; without the annotation, Gson's default naming would look for
     * a key matching the field name instead.
     */
    @SerializedName("material_id")
    private int materialId;
    /**
     * Duration and start time are kept as raw strings, and no parsing or unit conversion happens
     * in this class.
     */
    private String duration;
    private int progress;
    @SerializedName("start_time")
    private String startTime;
    /**
     * Stays null when the JSON has no such key, and the getter returns it as is, unlike the lazy
     * getters that replace null with an empty default.
     */
    private MaterialMetadata metadata;

    public String getDuration() {
        return duration;
    }

    public int getMaterialId() {
        return materialId;
    }

    public MaterialMetadata getMetadata() {
        return metadata;
    }

    public int getProgress() {
        return progress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMetadata(MaterialMetadata metadata) {
        this.metadata = metadata;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public YQRecordMaterial() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, string, int, string, then the nested parcelable. The Parcel
        // constructor reads in exactly this sequence, and a type mismatch at any position would
        // shift every later read.
        dest.writeInt(this.materialId);
        dest.writeString(this.duration);
        dest.writeInt(this.progress);
        dest.writeString(this.startTime);
        dest.writeParcelable(this.metadata, flags);
    }

    protected YQRecordMaterial(Parcel in) {
        this.materialId = in.readInt();
        this.duration = in.readString();
        this.progress = in.readInt();
        this.startTime = in.readString();
        // The class loader is needed to locate MaterialMetadata's CREATOR; a metadata written as
        // null is read back as null.
        this.metadata = in.readParcelable(MaterialMetadata.class.getClassLoader());
    }

    /**
     * Integer-only metadata block for the material. Every field maps to an annotated snake_case
     * key except version, which is matched by its field name.
     */
    public static class MaterialMetadata implements Parcelable {

        public static final Creator<MaterialMetadata> CREATOR = new Creator<MaterialMetadata>() {
            @Override
            public MaterialMetadata createFromParcel(Parcel source) {
                return new MaterialMetadata(source);
            }

            @Override
            public MaterialMetadata[] newArray(int size) {
                return new MaterialMetadata[size];
            }
        };

        @SerializedName("map_id")
        private int mapId;
        @SerializedName("level_id")
        private int levelId;
        @SerializedName("material_group_id")
        private int materialGroupId;
        @SerializedName("content_word_count")
        private int contentWordCount;
        @SerializedName("content_image_count")
        private int contentImageCount;
        @SerializedName("textbook_feedback")
        private int textbookFeedback;
        /**
         * Stored as the raw JSON integer rather than a boolean, so any value passes through
         * unchanged.
         */
        @SerializedName("is_played")
        private int isPlayed;
        private int version;
        @SerializedName("material_card_id")
        private int materialCardId;

        public int getContentImageCount() {
            return contentImageCount;
        }

        public int getContentWordCount() {
            return contentWordCount;
        }

        public int getIsPlayed() {
            return isPlayed;
        }

        public int getLevelId() {
            return levelId;
        }

        public int getMapId() {
            return mapId;
        }

        public int getMaterialCardId() {
            return materialCardId;
        }

        public int getMaterialGroupId() {
            return materialGroupId;
        }

        public int getTextbookFeedback() {
            return textbookFeedback;
        }

        public int getVersion() {
            return version;
        }

        public void setContentImageCount(int contentImageCount) {
            this.contentImageCount = contentImageCount;
        }

        public void setContentWordCount(int contentWordCount) {
            this.contentWordCount = contentWordCount;
        }

        public void setIsPlayed(int isPlayed) {
            this.isPlayed = isPlayed;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public void setMapId(int mapId) {
            this.mapId = mapId;
        }

        public void setMaterialCardId(int materialCardId) {
            this.materialCardId = materialCardId;
        }

        public void setMaterialGroupId(int materialGroupId) {
            this.materialGroupId = materialGroupId;
        }

        public void setTextbookFeedback(int textbookFeedback) {
            this.textbookFeedback = textbookFeedback;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public MaterialMetadata() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All nine values are ints, so swapping two writes, or two reads in the constructor,
            // would not fail but would silently exchange their values. For example, writing
            // levelId before mapId would make a map id of 5 come back as the level id.
            dest.writeInt(this.mapId);
            dest.writeInt(this.levelId);
            dest.writeInt(this.materialGroupId);
            dest.writeInt(this.contentWordCount);
            dest.writeInt(this.contentImageCount);
            dest.writeInt(this.textbookFeedback);
            dest.writeInt(this.isPlayed);
            dest.writeInt(this.version);
            dest.writeInt(this.materialCardId);
        }

        /**
         * Reads the nine ints in the same order that writeToParcel writes them.
         */
        protected MaterialMetadata(Parcel in) {
            this.mapId = in.readInt();
            this.levelId = in.readInt();
            this.materialGroupId = in.readInt();
            this.contentWordCount = in.readInt();
            this.contentImageCount = in.readInt();
            this.textbookFeedback = in.readInt();
            this.isPlayed = in.readInt();
            this.version = in.readInt();
            this.materialCardId = in.readInt();
        }
    }
}
