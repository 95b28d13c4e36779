/*
 * Describes one downloaded video for a selectable list: the name, SDK id and byte size are fixed
 * at construction, and a mutable selection flag starts false.
 */
package com.alsavik.questionbank.model;

import java.text.DecimalFormat;

public class DownloadedVideo {
    private String name;
    private String sdkId;
    private long fileSize;// Byte

    private boolean isSelected = false;

    public DownloadedVideo(String name, String sdkId, long fileSize) {
        this.name = name;
        this.sdkId = sdkId;
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        // Converts bytes to megabytes with two decimals: 1572864 / 1024 / 1024 = 1.5, shown as
        // "1.50 MB".
        String formatStr = new DecimalFormat("0.00").format(fileSize / 1024.0 / 1024.0)
                + " MB";
        return formatStr;
    }

    public String getName() {
        return name;
    }

    public String getSdkId() {
        return sdkId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
