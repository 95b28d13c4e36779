package com.pelrinex.livescenes.document.model;

/**
 * Stand-in for the PLV live-scenes SDK's PLVPPTStatus (vendor SDK under com.pelrinex, not on Maven
 * Central): where the document is.
 */
public class PLVPPTStatus {

    private int pageId;
    private int step;
    private int maxTeacherOp;

    public int getPageId() {
        return pageId;
    }

    public int getStep() {
        return step;
    }

    public int getMaxTeacherOp() {
        return maxTeacherOp;
    }
}
