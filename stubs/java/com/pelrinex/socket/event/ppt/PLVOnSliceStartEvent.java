package com.pelrinex.socket.event.ppt;

/**
 * Stand-in for the PLV live-scenes SDK's PLVOnSliceStartEvent (vendor SDK under com.pelrinex, not
 * on Maven Central): the class starting on the document.
 */
public class PLVOnSliceStartEvent {

    private String EVENT;
    private boolean inClass;

    public String getEVENT() {
        return EVENT;
    }

    public boolean isInClass() {
        return inClass;
    }
}
