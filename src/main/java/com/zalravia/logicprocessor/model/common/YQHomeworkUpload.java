package com.zalravia.logicprocessor.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a homework file upload: where the file went and whether it was turned into a PDF.
 */
public class YQHomeworkUpload {
    private String url;
    private String other;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("to_pdf")
    private boolean toPdf;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isToPdf() {
        return toPdf;
    }

    public void setToPdf(boolean toPdf) {
        this.toPdf = toPdf;
    }
}
