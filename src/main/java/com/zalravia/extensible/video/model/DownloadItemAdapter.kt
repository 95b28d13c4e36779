/*
 * Wraps a download record as a DownloadItemInfo. Most getters pass a DownloadInfo field straight
 * through, and several read a differently named field: the room id comes from lessonId, the index
 * from roomId, and the lesson id from courseId. Only the status and the downloaded byte count are
 * worked out here.
 */
package com.zalravia.extensible.video.model

import com.zalravia.video.download.DownloadInfo

class DownloadItemAdapter(var entity: DownloadInfo) : DownloadItemInfo {
    override fun getRoomId(): Int {
        return entity.lessonId
    }

    override fun getListUrl(): String {
        return entity.playUrl
    }

    override fun getIndex(): Int {
        return entity.roomId
    }

    override fun getPercent(): Int {
        return entity.percent
    }

    override fun getDuration(): Long {
        return entity.duration
    }

    override fun getStartTime(): Long {
        return entity.startTime
    }

    override fun getLessonId(): Int {
        return entity.courseId
    }

    override fun getStatus(): Int {
        // Status 600 passes through. Otherwise 300 or 200 is reported only when status is not 100
        // and totalBytes is nonzero. Example: status 200, totalBytes 5000 and percent 0 gives 100,
        // and percent 100 also gives 100.
        if (entity.status == 600) {
            return 600
        } else if (entity.status != 100 && entity.totalBytes != 0L) {
            if (entity.status == 300) {
                return 300
            } else if (entity.percent in 1..99) {
                return 200
            }
        }
        return 100
    }

    override fun getRecordId(): String {
        return entity.recordId
    }

    /**
     * The record id, download id and download key all return the same recordId.
     */
    override fun getDownloadId(): String {
        return entity.recordId
    }

    override fun isLocal(): Boolean {
        return true
    }

    override fun getSubject(): String {
        return entity.title
    }

    override fun getLength(): Long {
        return entity.totalBytes
    }

    override fun getDownloadedBytes(): Long {
        // Integer division truncates the result, so 2001 bytes at 45 percent gives 900.
        return entity.totalBytes * entity.percent / 100
    }

    override fun getSpeed(): Int {
        return 0
    }

    override fun getCurrentPosition(): Int {
        return entity.playStartTime
    }

    override fun getDownloadKey(): String {
        return entity.recordId
    }
}
