/*
 * Describes one form field: its id, label, field key, tips, kind, display order, choices, entered
 * value, a hidden flag and a limits object. Choices are kept both as a raw string and as a parsed
 * list, and nothing in the class keeps the two in step. It has no parceling or logic beyond the
 * null-safe getInputValue, so callers fill and read it entirely through the accessors.
 */
package com.zalravia.logicprocessor.model.course;

import java.util.List;

public class YQCourseComponentsList {
    /**
     * Candidate values for the type field, from 1 to 5; the class itself never checks type against
     * them, so any int can be stored.
     */
    public static final int COMPONENTS_TYPE_EDIT_TEXT = 1;
    public static final int COMPONENTS_TYPE_RADIO = 2;
    public static final int COMPONENTS_TYPE_MULTIPLE_CHOICE = 3;
    public static final int COMPONENTS_TYPE_ADDRESS = 4;
    public static final int COMPONENTS_TYPE_UPLOAD_IMAGE = 5;

    private int id;
    private String name;
    private String field;
    private String tips;
    private int type;
    private int sort;
    /**
     * Raw option text; setting it does not update optionsForList, and setting the list does not
     * update this string.
     */
    private String optionsForString;
    private List<YQOptionsBean> optionsForList;
    private String inputValue;
    /**
     * Starts visible; only setHidden changes it.
     */
    private boolean isHidden = false;
    private YQLimitsBean limitsBean;

    public String getField() {
        return field;
    }

    public int getId() {
        return id;
    }

    /**
     * Never returns null: an unset or null inputValue reads as "", so callers can test length or
     * call equals without a null check.
     */
    public String getInputValue() {
        if (inputValue == null) return "";
        return inputValue;
    }

    public YQLimitsBean getLimitsBean() {
        return limitsBean;
    }

    public String getName() {
        return name;
    }

    public List<YQOptionsBean> getOptionsForList() {
        return optionsForList;
    }

    public String getOptionsForString() {
        return optionsForString;
    }

    public int getSort() {
        return sort;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public void setLimitsBean(YQLimitsBean limitsBean) {
        this.limitsBean = limitsBean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionsForList(List<YQOptionsBean> optionsForList) {
        this.optionsForList = optionsForList;
    }

    public void setOptionsForString(String optionsForString) {
        this.optionsForString = optionsForString;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(int type) {
        this.type = type;
    }
}
