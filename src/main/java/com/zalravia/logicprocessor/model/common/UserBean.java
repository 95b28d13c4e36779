/*
 * Holds the author's name and photo as strings read from keys with the same names; either one is
 * null when the reply leaves it out.
 */
package com.zalravia.logicprocessor.model.common;

/**
 * Author of a shared comment.
 */
public class UserBean {
    private String name;
    private String photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
