/*
 * Holds per-chapter study counts: a real chapter id, count and realCount. Gson fills them from the
 * keys real_chapter_id, count and real_count. The Parcel methods write and read the three ints in
 * that same order.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQChapterStudyCount implements Parcelable {

    /**
     * Read from the JSON key "real_chapter_id".
     */
    @SerializedName("real_chapter_id")
    private int realChapterId;
    private int count;
    @SerializedName("real_count")
    private int realCount;

    public YQChapterStudyCount() {
    }

    public int getCount() {
        return count;
    }

    public int getRealChapterId() {
        return realChapterId;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRealChapterId(int realChapterId) {
        this.realChapterId = realChapterId;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(realChapterId);
        dest.writeInt(this.count);
        dest.writeInt(this.realCount);
    }

    /**
     * The three readInt calls must stay in step with writeToParcel, because the Parcel carries no
     * field names.
     */
    protected YQChapterStudyCount(Parcel in) {
        realChapterId = in.readInt();
        this.count = in.readInt();
        this.realCount = in.readInt();
    }

    public static final Creator<YQChapterStudyCount> CREATOR = new Creator<YQChapterStudyCount>() {
        @Override
        public YQChapterStudyCount createFromParcel(Parcel source) {
            return new YQChapterStudyCount(source);
        }

        @Override
        public YQChapterStudyCount[] newArray(int size) {
            return new YQChapterStudyCount[size];
        }
    };
}
