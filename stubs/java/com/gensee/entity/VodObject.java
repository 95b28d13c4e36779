package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's VodObject (vendor SDK, not on Maven Central): the details
 * of a recording.
 */
public class VodObject {

    private String vodId;
    private String vodSubject;
    private long startTime;
    private long storage;
    private long duration;

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getVodSubject() {
        return vodSubject;
    }

    public void setVodSubject(String vodSubject) {
        this.vodSubject = vodSubject;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Size of the recording in bytes. */
    public long getStorage() {
        return storage;
    }

    public void setStorage(long storage) {
        this.storage = storage;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
