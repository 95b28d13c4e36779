/*
 * Describes an exam paper: its name, year, area, segment and version, its score and timing values,
 * flags parsed from JSON through snake_case keys, and a list of PDF documents. hasLocalPdf builds
 * a file path from the first PDF's URL and checks whether that file exists under the lecture
 * storage subdirectory. All listed fields are copied to and from a Parcel in one fixed order.
 * Unlike the other models here, the Parcel constructor is public.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.StorageUtils;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

import java.io.File;
import java.util.ArrayList;

public class YQExam implements Parcelable {

    /**
     * Index of the PDF that hasLocalPdf checks. Only the first element of pdfs is consulted.
     */
    public static final int PDFINDEX = 0;

    private int id;
    private String name;
    private String year;

    @SerializedName("is_real")
    private boolean isReal;

    @SerializedName("score_rate")
    private int scoreRate;

    private String area;

    @SerializedName("total_score")
    private int totalScore;

    private String segment;

    private String version;

    private int finished;

    private int length;

    private int status;

    /**
     * Kept as an int rather than a boolean, and the isPublic() getter returns that int unchanged.
     */
    @SerializedName("is_public")
    private int isPublic;

    private int mapId;

    /**
     * Parsed from is_download. This is a value from the data, separate from hasLocalPdf, which
     * checks the disk.
     */
    @SerializedName("is_download")
    private boolean isDownload;

    private ArrayList<YQPdfInfo> pdfs;

    @SerializedName("exam_switch")
    private boolean examSwitch;

    @SerializedName("exam_time")
    private int examTime;

    private String course;

    public YQExam() {
    }

    public String getArea() {
        return area;
    }

    public String getCourse() {
        return course;
    }

    public int getExamTime() {
        return examTime;
    }

    public int getFinished() {
        return finished;
    }

    public int getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public int getMapId() {
        return mapId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<YQPdfInfo> getPdfs() {
        return pdfs;
    }

    public int getScoreRate() {
        return scoreRate;
    }

    public String getSegment() {
        return segment;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getVersion() {
        return version;
    }

    public String getYear() {
        return year;
    }

    public boolean hasLocalPdf() {
        // A null or empty list, or an empty URL, means there is no local file. These checks come
        // before get(0) and substring, so neither fails on missing data.
        if(null == pdfs || pdfs.isEmpty()){
            return false;
        }
        String pdfUrl = pdfs.get(PDFINDEX).getPdfUrl();
        if(TextUtils.isEmpty(pdfUrl)){
            return false;
        }
        // Keeps the text after the last slash as the file name. For example, .../files/paper.pdf
        // gives paper.pdf. With no slash, lastIndexOf returns -1, so +1 makes the index 0 and the
        // whole URL is used.
        String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/")+1);
        StorageUtils storageUtils = new StorageUtils();
        // The name is joined to the directory returned for "/lecture/" with the platform
        // separator, and the existence check runs on the resulting path.
        String path = storageUtils.getOrCreateSubdir("/lecture/") + File.separator + pdfName;
        File file = new File(path);
        return file.exists();
    }

    public boolean isDownload() {
        return isDownload;
    }

    public boolean isExamSwitch() {
        return examSwitch;
    }

    public int isPublic() {
        return isPublic;
    }

    public boolean isReal() {
        return isReal;
    }

    /**
     * Returns true for both a null and an empty list, so callers can skip PDF handling with a
     * single check.
     */
    public boolean pdfIsNull() {
        if (null == pdfs) {
            return true;
        } else {
            return pdfs.isEmpty();
        }
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setExamSwitch(boolean examSwitch) {
        this.examSwitch = examSwitch;
    }

    public void setExamTime(int examTime) {
        this.examTime = examTime;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPdfs(ArrayList<YQPdfInfo> pdfs) {
        this.pdfs = pdfs;
    }

    public void setPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setReal(boolean real) {
        isReal = real;
    }

    public void setScoreRate(int scoreRate) {
        this.scoreRate = scoreRate;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the public Parcel constructor field for
        // field. The three booleans are stored as bytes 1 or 0.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.year);
        dest.writeByte(this.isReal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.scoreRate);
        dest.writeString(this.area);
        dest.writeInt(this.totalScore);
        dest.writeString(this.segment);
        dest.writeString(this.version);
        dest.writeInt(this.finished);
        dest.writeInt(this.length);
        dest.writeInt(this.status);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.mapId);
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        // Written as a typed list, without per-item class names. A null list is read back as null
        // through YQPdfInfo.CREATOR in the constructor.
        dest.writeTypedList(this.pdfs);
        dest.writeByte(this.examSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.examTime);
        dest.writeString(this.course);
    }

    public YQExam(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.year = in.readString();
        this.isReal = in.readByte() != 0;
        this.scoreRate = in.readInt();
        this.area = in.readString();
        this.totalScore = in.readInt();
        this.segment = in.readString();
        this.version = in.readString();
        this.finished = in.readInt();
        this.length = in.readInt();
        this.status = in.readInt();
        this.isPublic = in.readInt();
        this.mapId = in.readInt();
        this.isDownload = in.readByte() != 0;
        this.pdfs = in.createTypedArrayList(YQPdfInfo.CREATOR);
        this.examSwitch = in.readByte() != 0;
        this.examTime = in.readInt();
        this.course = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild YQExam instances, and
     * to size arrays, when reading a Parcel.
     */
    public static final Creator<YQExam> CREATOR = new Creator<YQExam>() {
        @Override
        public YQExam createFromParcel(Parcel source) {
            return new YQExam(source);
        }

        @Override
        public YQExam[] newArray(int size) {
            return new YQExam[size];
        }
    };
}
