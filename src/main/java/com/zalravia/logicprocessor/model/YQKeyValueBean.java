package com.zalravia.logicprocessor.model;

/**
 * Entry of a key/value list; in the entry test a key of 1 marks a correct answer.
 */
public class YQKeyValueBean {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
