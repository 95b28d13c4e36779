package com.zalravia.logicprocessor.model.detection;

import com.google.gson.annotations.SerializedName;

/**
 * Drawing state of one blank in the fill-in detection view.
 */
public class YQDetactionFillAnswerInfo {
    @SerializedName("line_text")
    public String lineText;
    @SerializedName("line_width")
    public Float lineWidth;
    @SerializedName("line_change_width")
    public float lineChangeWidth;
    public YQDetectionStatus status;
    @SerializedName("is_select")
    public boolean isSelect;
}
