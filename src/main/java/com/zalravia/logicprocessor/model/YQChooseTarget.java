package com.zalravia.logicprocessor.model;

/**
 * Selectable item of the exam-target, province and subject pickers.
 */
public class YQChooseTarget {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
