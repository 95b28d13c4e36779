/*
 * Holds an option's mark and value strings, both read from JSON keys of the same names.
 */
package com.zalravia.logicprocessor.model.lightlearn.answer;

/**
 * One option of a short-video question.
 */
public class YQQuestionSelectionsBean {
    private String mark;
    private String value;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
