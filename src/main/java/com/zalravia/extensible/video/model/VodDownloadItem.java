/*
 * Wraps an SDK VodDownLoadEntity as a DownloadItemInfo. Subject, percent, length and download id
 * are read live from the entity on each call, while index, speed, position, downloaded bytes and
 * status are local fields that read 0 until the caller sets them. setStatus either stores a given
 * code or, when passed -1, derives one from the entity's current state. The entity's download id
 * serves as download id, key and record id alike, and the item always reports itself as not local.
 */
package com.zalravia.extensible.video.model;

import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;

public class VodDownloadItem implements DownloadItemInfo {

    private VodDownLoadEntity entity;
    private int speed;

    private int currentPosition;

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    private int index;

    private long downloadedBytes;

    private int status;

    /**
     * The entity must be non-null, since the entity-backed getters and setStatus(-1) dereference
     * it.
     */
    public VodDownloadItem(VodDownLoadEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getSubject() {
        return entity.getVodSubject();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getPercent() {
        return entity.getnPercent();
    }

    @Override
    public long getLength() {
        return entity.getnLength();
    }

    @Override
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public String getDownloadId() {
        return entity.getDownLoadId();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public String getDownloadKey() {
        return entity.getDownLoadId();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * -1 表示根据下载实体的状态推算
     */
    public void setStatus(int status) {

        // Checks run in order and the first match wins: a stopped entity gets 300 even at 100
        // percent; otherwise 100 percent or a finished status gives 600; 1 to 99 percent gives
        // 200; a waiting status or 0 percent also gives 200; only what remains, such as a negative
        // percent with another status, gives 400.
        if (status == -1) {
            if (entity.getnStatus() == VodDownLoadStatus.STOP.getStatus()) {
                //暂停
                this.status = 300;
            } else if (entity.getnPercent() == 100 || entity.getnStatus() == VodDownLoadStatus.FINISH.getStatus()) {
                //完成
                this.status = 600;
            } else if (entity.getnPercent() > 0 && entity.getnPercent() < 100) {
                //下载中
                this.status = 200;
            } else if (entity.getnStatus() == VodDownLoadStatus.WAIT.getStatus() || entity.getnPercent() == 0) {
                //等待
                this.status = 200;
            } else {
                //失败
                this.status = 400;
            }
        } else {
            // Any other value, including 0, is stored unchecked.
            this.status = status;
        }
    }

    // The Gensee entity carries only its download id; it stands in as the record id, the other
    // fields are not known here.
    @Override
    public int getRoomId() {
        return 0;
    }

    @Override
    public String getListUrl() {
        return "";
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public int getLessonId() {
        return 0;
    }

    @Override
    public String getRecordId() {
        return entity.getDownLoadId();
    }
}
