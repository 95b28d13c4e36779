/*
 * Describes one PDF resource of a lesson. It mixes server fields set by Gson with local download
 * state such as filePath, isDownloaded and progress, and can be passed between components as a
 * Parcelable. Fields without a SerializedName map to JSON keys spelled like the field names.
 * Whether a download is allowed comes from combining the server's canDownload flag with the
 * novice-course flag. The local file path is resolved through the CourseDao singleton. The
 * constructor from a Parcel reads all sixteen fields in the exact order writeToParcel writes them.
 */
package com.zalravia.logicprocessor.model.course.coursedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalravia.cache.CourseDao;

public class YQPdfInfo implements Parcelable {
    private int id;
    private String name;
    @SerializedName("pdf_url")
    private String pdfUrl;
    private int type;
    private int lessonId;
    private int courseId;
    private long startTime;
    private String filePath;
    @SerializedName("pdf_size")
    private long fileSize;
    private String courseName;
    private String lessonName;
    private boolean isDownloaded;
    private int progress;
    @SerializedName("is_user_try")
    private int isUserTry;
    @SerializedName("can_download")
    private int canDownload;

    /**
     * Not set from any annotated key. It is set through setCourseNoviceTrying and blocks downloads
     * in isCanDownload.
     */
    private boolean isCourseNoviceTrying; // 是否是新手体验卡课程

    public int getCanDownload() {
        return canDownload;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getName() {
        return name;
    }

    /**
     * The path comes entirely from CourseDao.getLectureDownloadPath, using the three ids passed in
     * plus this object's type. The object's own courseId, lessonId and id fields are not
     * consulted, so callers must pass the matching values themselves.
     */
    public String getPdfLocalPath(int courseId, int lessonId, int resourceId) {

        return CourseDao.getInstance().getLectureDownloadPath(courseId, lessonId, resourceId, type);
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public int getProgress() {
        return progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Both conditions must hold. For example, canDownload 1 with the novice flag false gives true;
     * canDownload 1 with the novice flag true gives false; canDownload 0, or any value other than
     * 1, always gives false.
     */
    public boolean isCanDownload() {
        return canDownload == 1 && !isCourseNoviceTrying; // 新手卡课程的pdf跟课件不允许下载
    }

    public boolean isCourseNoviceTrying() {
        return isCourseNoviceTrying;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Only type 1 counts as a lecture; every other value returns false.
     */
    public boolean isLecture() {
        return type == 1;
    }

    /**
     * Only 1 counts as true; the int is kept as sent, for parceling.
     */
    public boolean isUserTry() {
        return isUserTry == 1;
    }

    public void setCanDownload(int canDownload) {
        this.canDownload = canDownload;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseNoviceTrying(boolean courseNoviceTrying) {
        isCourseNoviceTrying = courseNoviceTrying;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsUserTry(int isUserTry) {
        this.isUserTry = isUserTry;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public YQPdfInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The Parcel constructor must read the same types in
        // the same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pdfUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.lessonId);
        dest.writeInt(this.courseId);
        dest.writeLong(this.startTime);
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeString(this.courseName);
        dest.writeString(this.lessonName);
        // Booleans take one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.isDownloaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeInt(this.isUserTry);
        dest.writeInt(this.canDownload);
        // The novice flag is the final entry, so it is read last.
        dest.writeByte(this.isCourseNoviceTrying ? (byte) 1 : (byte) 0);
    }

    protected YQPdfInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.pdfUrl = in.readString();
        this.type = in.readInt();
        this.lessonId = in.readInt();
        this.courseId = in.readInt();
        this.startTime = in.readLong();
        this.filePath = in.readString();
        this.fileSize = in.readLong();
        this.courseName = in.readString();
        this.lessonName = in.readString();
        this.isDownloaded = in.readByte() != 0;
        this.progress = in.readInt();
        this.isUserTry = in.readInt();
        this.canDownload = in.readInt();
        this.isCourseNoviceTrying = in.readByte() != 0;
    }

    public static final Parcelable.Creator<YQPdfInfo> CREATOR = new Parcelable.Creator<YQPdfInfo>() {
        @Override
        public YQPdfInfo createFromParcel(Parcel source) {
            return new YQPdfInfo(source);
        }

        @Override
        public YQPdfInfo[] newArray(int size) {
            return new YQPdfInfo[size];
        }
    };
}
