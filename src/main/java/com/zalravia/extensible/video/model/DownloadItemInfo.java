/*
 * Read-only view of one downloadable video item: title, list position, progress in percent and
 * bytes, speed, status code, local flag, and the ids and timing that locate it.
 */
package com.zalravia.extensible.video.model;

/**
 * 下载信息
 */

public interface DownloadItemInfo {

    String getSubject();

    int getIndex();

    int getPercent();

    long getLength();

    long getDownloadedBytes();

    int getSpeed();

    int getStatus();

    boolean isLocal();

    int getCurrentPosition();

    String getDownloadId();

    String getDownloadKey();

    int getRoomId();

    String getListUrl();

    long getDuration();

    long getStartTime();

    int getLessonId();

    String getRecordId();

}
