package com.pelrinex.livescenes.previous.model;

/**
 * Stand-in for the PLV live-scenes SDK's PLVChapterDataVO (vendor SDK under com.pelrinex, not on
 * Maven Central): one chapter of a recording.
 */
public class PLVChapterDataVO {

    private String title;
    private int timeStamp;

    public String getTitle() {
        return title;
    }

    /** When the chapter starts. */
    public int getTimeStamp() {
        return timeStamp;
    }
}
