/*
 * Holds the caption and drawable resource id for one permission step card; the activity builds
 * these and the adapter reads both fields.
 */
package com.zalravia.setting.whitelist;

public class PermissionItem {
    private String title;
    private int imageRes;

    public PermissionItem(String title, int imageRes) {
        this.title = title;
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
