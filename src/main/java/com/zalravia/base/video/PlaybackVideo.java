package com.zalravia.base.video;

/**
 * One recorded (Polyv playback) video as resolved for download: its ids, name, duration, size,
 * session ids, start time and whether it may be downloaded.
 */
public class PlaybackVideo {
    private String fileId;
    private String vid;
    private String fileName;
    private String duration;
    private String liveType;
    private String channelSessionId;
    private String originSessionId;
    private long fileSize;
    private String startTime;
    private boolean downloadable;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /** The vid, which is the live id the video was requested with. */
    public String getLiveId() {
        return vid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The duration in seconds. The service gives either plain seconds or "hh:mm:ss"; anything
     * else counts as 0.
     */
    public long getDuration() {
        if (duration == null || duration.isEmpty()) {
            return 0;
        }
        try {
            long seconds = 0;
            for (String part : duration.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getChannelSessionId() {
        return channelSessionId;
    }

    public void setChannelSessionId(String channelSessionId) {
        this.channelSessionId = channelSessionId;
    }

    public String getOriginSessionId() {
        return originSessionId;
    }

    public void setOriginSessionId(String originSessionId) {
        this.originSessionId = originSessionId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
}
