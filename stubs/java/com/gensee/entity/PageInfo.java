package com.gensee.entity;

/**
 * Stand-in for the Gensee live/VOD SDK's PageInfo (vendor SDK, not on Maven Central): one document
 * page of a recording.
 */
public class PageInfo {

    private int id;
    private String title;
    private int timeStamp;

    public PageInfo() {
    }

    public PageInfo(int timeStamp, String title) {
        this.timeStamp = timeStamp;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** When the page is shown in the recording, in milliseconds. */
    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
