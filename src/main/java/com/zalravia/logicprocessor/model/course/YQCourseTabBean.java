package com.zalravia.logicprocessor.model.course;

/**
 * A tab of the my-courses list: the tag's name, the list position its courses start at (tag) and the tab index (pos).
 */
public class YQCourseTabBean {
    private String name;
    private int tag;
    private int pos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public YQCourseTabBean(String name, int tag, int pos) {
        this.name = name;
        this.tag = tag;
        this.pos = pos;
    }
}
