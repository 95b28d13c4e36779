/*
 * Holds one selectable feedback tag, its text and whether it is currently checked, and carries
 * both across a Parcel. writeToParcel writes the string and then a single byte (1 for checked, 0
 * otherwise). The Parcel constructor reads them back in that same order, and CREATOR uses it to
 * rebuild single instances and typed arrays.
 */
package com.zalravia.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YQRoastFeedTag implements Parcelable {
    public static final int TYPE_1001 = 1001;
    public static final int TYPE_1002 = 1002;
    public static final int TYPE_1003 = 1003;
    public static final int TYPE_1004 = 1004;

    private String content;
    private boolean checked;

    public YQRoastFeedTag() {
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must mirror the order in writeToParcel: the string first, then the byte, where any
     * nonzero byte means checked.
     */
    protected YQRoastFeedTag(Parcel in) {
        this.content = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<YQRoastFeedTag> CREATOR = new Creator<YQRoastFeedTag>() {
        @Override
        public YQRoastFeedTag createFromParcel(Parcel source) {
            return new YQRoastFeedTag(source);
        }

        @Override
        public YQRoastFeedTag[] newArray(int size) {
            return new YQRoastFeedTag[size];
        }
    };
}
