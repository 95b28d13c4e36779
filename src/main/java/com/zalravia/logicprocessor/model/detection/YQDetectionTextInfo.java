package com.zalravia.logicprocessor.model.detection;

/**
 * One piece of text drawn in the detection view.
 */
public class YQDetectionTextInfo {
    public String text;
    public float left;
    public float top;
    public YQDetectionStatus status;
    public boolean selected;
}
