/*
 * Pairs a tag string with a checked flag, both plain mutable fields set only through setters.
 */
package com.zalravia.logicprocessor.model.user;

public class YQLessonTag {
    String tag;
    boolean isCheck;

    public String getTag() {
        return tag;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
