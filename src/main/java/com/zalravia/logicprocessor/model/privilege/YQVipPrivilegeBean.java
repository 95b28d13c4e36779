/*
 * Built through its three-argument constructor rather than parsed, since it has no no-argument
 * constructor. Its setters let the title, image and type change afterwards.
 */
package com.zalravia.logicprocessor.model.privilege;

/**
 * A privilege entry of the VIP page: its title, icon and type (-1 opens nothing).
 */
public class YQVipPrivilegeBean {
    private String title;
    /**
     * Stored as an int, not a string, so it is an identifier that the caller supplies.
     */
    private int img;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public YQVipPrivilegeBean(String title, int img, int type) {
        this.title = title;
        this.img = img;
        this.type = type;
    }
}
