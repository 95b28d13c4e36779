/*
 * Mutable holder for one saved download: id, title, source URL, local path, duration, size, start
 * and update times, and a finished flag, each with its own getter and setter. No value is checked
 * or derived from another, so callers fill each field separately.
 */
package com.zalravia.extensible.video.model;

import java.util.UUID;

public class DownloadRecord {

    /**
     * Starts as null and changes only through setId.
     */
    private String id;

    private String title;
    private String url;
    private String path;
    private long duration;
    private long size;
    private long startTime;
    private long updateTime;

    private boolean finished;


    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getId() {
        return id;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void generateUuid() {
        UUID.randomUUID().toString();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setId(String id) {
        this.id = id;
    }
}
