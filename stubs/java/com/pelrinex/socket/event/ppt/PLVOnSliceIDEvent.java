package com.pelrinex.socket.event.ppt;

/**
 * Stand-in for the PLV live-scenes SDK's PLVOnSliceIDEvent (vendor SDK under com.pelrinex, not on
 * Maven Central): the document page in use.
 */
public class PLVOnSliceIDEvent {

    private String EVENT;
    private boolean inClass;

    public String getEVENT() {
        return EVENT;
    }

    /** Whether the class is on. */
    public boolean isInClass() {
        return inClass;
    }
}
