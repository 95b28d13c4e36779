/*
 * Keeps the mutable state of one downloaded or downloading item, which boolean flags mark as a
 * video, a PDF or homework, with its ids, file path, sizes, speed and an integer status code. The
 * status code drives two queries: 100 and 200 count as downloading, 600 counts as neither
 * downloading nor paused, and every other value, including the default 0, counts as paused.
 * setCurrentSize also stamps the current time in whole seconds, and isLastUpdateOverThree measures
 * against that stamp, so progress freshness is tracked only when progress goes through that
 * setter.
 */
package com.zalravia.logicprocessor.model.common;

import com.zalravia.logicprocessor.model.course.YQHomework;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;

public class YQDownloadedVideo {

    private String downloadId;
    private YQLesson lesson;
    private boolean isVideo;
    private boolean isPdf;
    private boolean isHomework;
    private boolean isSelected = false;

    private int videoId;
    private int lessonId;
    private int courseId;

    private String filePath;
    private long fileSize;
    private String name;

    private double downloadSpeed = 0;
    private long currentSize;
    /**
     * Plain int code with no constants here; setDownloadStatus writes it and isDownloadPause and
     * isDownloading read it.
     */
    private int downloadStatus;
    private int sort;
    private YQHomework homework;
    private YQPdfInfo pdfInfo;

    private boolean isShowSuccessTip;
    private boolean isDeleteByOthers;
    private boolean isExpirationEnd;
    private boolean isSingleDelete;
    private long startTime;
    private String sdkId;

    private boolean isPolyvDriver;
    private int pdfType;
    private YQProgressInCourse progressInCourse;
    private int pdfCanDownload;

    private int roomId;

    /**
     * Unix time in seconds, written only by setCurrentSize; it stays 0 until the first call, so
     * isLastUpdateOverThree returns true before any progress arrives.
     */
    private long lastProgressUpdateTime;

    public int getCourseId() {
        return courseId;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public YQHomework getHomework() {
        return homework;
    }

    public YQLesson getLesson() {
        return lesson;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public int getPdfCanDownload() {
        return pdfCanDownload;
    }

    public YQPdfInfo getPdfInfo() {
        return pdfInfo;
    }

    public int getPdfType() {
        return pdfType;
    }

    public YQProgressInCourse getProgressInCourse() {
        return progressInCourse;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public int getSort() {
        return sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getVideoId() {
        return videoId;
    }

    public boolean isDeleteByOthers() {
        return isDeleteByOthers;
    }

    /**
     * Not the negation of isDownloading: status 600 makes both return false, and an unset status
     * of 0 reads as paused.
     */
    public boolean isDownloadPause() {
        return downloadStatus != 100 &&
                downloadStatus != 200 &&
                downloadStatus != 600;
    }

    public boolean isDownloading() {
        return downloadStatus == 100 || downloadStatus == 200;
    }

    public boolean isExpirationEnd() {
        return isExpirationEnd;
    }

    public boolean isHomework() {
        return isHomework;
    }

    /**
     * Both sides are truncated to whole seconds and the test is strictly greater than 3, so a real
     * gap under 3 seconds always gives false, 4 seconds or more always gives true, and in between
     * it depends on where the second boundaries fall; e.g. stamp 1000 with now 1003 gives false,
     * now 1004 gives true.
     */
    public boolean isLastUpdateOverThree() {
        long now = System.currentTimeMillis() / 1000;
        long diff = now - this.lastProgressUpdateTime;
        if (diff > 3) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPdf() {
        return isPdf;
    }

    public boolean isPolyvDriver() {
        return isPolyvDriver;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowSuccessTip() {
        return isShowSuccessTip;
    }

    public boolean isSingleDelete() {
        return isSingleDelete;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * The stamp moves on every call, even when the size is unchanged, and isLastUpdateOverThree
     * relies on it.
     */
    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
        this.lastProgressUpdateTime = System.currentTimeMillis() / 1000;
    }

    public void setDeleteByOthers(boolean deleteByOthers) {
        isDeleteByOthers = deleteByOthers;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    /**
     * No range check; every value other than 100, 200 and 600 counts as paused.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setExpirationEnd(boolean expirationEnd) {
        isExpirationEnd = expirationEnd;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHomework(YQHomework homework) {
        this.homework = homework;
    }

    public void setIsHomework(boolean homework) {
        isHomework = homework;
    }

    public void setIsPdf(boolean pdf) {
        isPdf = pdf;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    public void setLesson(YQLesson lesson) {
        this.lesson = lesson;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPdfCanDownload(int pdfCanDownload) {
        this.pdfCanDownload = pdfCanDownload;
    }

    public void setPdfInfo(YQPdfInfo pdfInfo) {
        this.pdfInfo = pdfInfo;
    }

    public void setPdfType(int pdfType) {
        this.pdfType = pdfType;
    }

    public void setPolyvDriver(boolean polyvDriver) {
        isPolyvDriver = polyvDriver;
    }

    public void setProgressInCourse(YQProgressInCourse progressInCourse) {
        this.progressInCourse = progressInCourse;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setShowSuccessTip(boolean showSuccessTip) {
        isShowSuccessTip = showSuccessTip;
    }

    public void setSingleDelete(boolean singleDelete) {
        isSingleDelete = singleDelete;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
