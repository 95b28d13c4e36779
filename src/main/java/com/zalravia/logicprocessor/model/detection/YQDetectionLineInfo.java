/*
 * Public mutable fields give an underline's horizontal start and end, its top coordinate, its
 * index and its detection status.
 */
package com.zalravia.logicprocessor.model.detection;

import com.google.gson.annotations.SerializedName;

/**
 * One underline drawn under a blank.
 */
public class YQDetectionLineInfo {
    public float start;
    public float end;
    @SerializedName("line_top")
    public float lineTop;
    public int index;
    public YQDetectionStatus status;
}
