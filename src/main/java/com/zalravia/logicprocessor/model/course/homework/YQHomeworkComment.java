/*
 * Carries three int fields (time, sort, commentScore) and five strings (the comment text plus a
 * PDF's url, size, changed size and name). Gson fills it from the snake_case keys in the
 * SerializedName annotations, and it moves between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair: they must handle the same fields in the
 * same order with matching int and string calls, or every field read after the first mismatch gets
 * the wrong bytes.
 */
package com.zalravia.logicprocessor.model.course.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YQHomeworkComment implements Parcelable {
    private int time;
    private int sort;
    @SerializedName("comment_score")
    private int commentScore;
    private String comment;

    @SerializedName("pdf_url")
    private String pdfUrl;
    @SerializedName("pdf_size")
    private String pdfSize;
    @SerializedName("pdf_change_size")
    private String pdfChangeSize;
    @SerializedName("pdf_name")
    private String pdfName;

    /**
     * Leaves the ints at 0 and the strings null; Gson can build instances through this constructor
     * before it sets fields reflectively.
     */
    public YQHomeworkComment() {
    }

    public String getComment() {
        return comment;
    }

    public int getCommentScore() {
        return commentScore;
    }

    public String getPdfChangeSize() {
        return pdfChangeSize;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getPdfSize() {
        return pdfSize;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public int getSort() {
        return sort;
    }

    public int getTime() {
        return time;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentScore(int commentScore) {
        this.commentScore = commentScore;
    }

    public void setPdfChangeSize(String pdfChangeSize) {
        this.pdfChangeSize = pdfChangeSize;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setPdfSize(String pdfSize) {
        this.pdfSize = pdfSize;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special-contents flag is
        // needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints go first, in the order time, sort, commentScore, and the constructor
        // below reads them back in exactly that order.
        dest.writeInt(this.time);
        dest.writeInt(this.sort);
        dest.writeInt(this.commentScore);
        // writeString accepts null, so unset text or PDF fields come back as null after the round
        // trip.
        dest.writeString(this.comment);
        dest.writeString(this.pdfUrl);
        dest.writeString(this.pdfSize);
        dest.writeString(this.pdfChangeSize);
        dest.writeString(this.pdfName);
    }

    /**
     * Meant only for a Parcel produced by writeToParcel; it is protected, so outside callers go
     * through CREATOR.
     */
    protected YQHomeworkComment(Parcel in) {
        this.time = in.readInt();
        this.sort = in.readInt();
        this.commentScore = in.readInt();
        this.comment = in.readString();
        this.pdfUrl = in.readString();
        this.pdfSize = in.readString();
        this.pdfChangeSize = in.readString();
        this.pdfName = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<YQHomeworkComment> CREATOR = new Parcelable.Creator<YQHomeworkComment>() {
        @Override
        public YQHomeworkComment createFromParcel(Parcel source) {
            return new YQHomeworkComment(source);
        }

        @Override
        public YQHomeworkComment[] newArray(int size) {
            // Returns an array of nulls that Parcel fills when it reads arrays of this type.
            return new YQHomeworkComment[size];
        }
    };
}
