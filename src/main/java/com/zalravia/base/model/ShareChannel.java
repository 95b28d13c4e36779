/*
 * Describes one share target as a title, a link and an icon id, all replaceable after
 * construction, and names six share channels as string constants.
 */
package com.zalravia.base.model;

/**
 * 分享的渠道
 */
public class ShareChannel {

    public static final String SINA = "sina";
    public static final String WECHAT = "wechat";
    public static final String FRIENDS = "friends";
    public static final String QQZONE = "qqzone";
    public static final String QQ = "qq";
    public static final String SAVE = "save";

    private int iconResId;
    private String link;
    private String title;

    /**
     * Arguments come in the order title, link, icon, which differs from the field order.
     */
    public ShareChannel(String title, String link, int iconResId) {
        this.title = title;
        this.link = link;
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
