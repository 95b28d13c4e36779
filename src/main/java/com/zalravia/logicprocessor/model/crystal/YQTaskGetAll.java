/*
 * Pairs a task id with its code string. The constructor sets both values, and setters can change
 * them later.
 */
package com.zalravia.logicprocessor.model.crystal;

/**
 * One finished task whose reward is claimed by task/get_all.
 */
public class YQTaskGetAll {
    private int id;
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public YQTaskGetAll(int id, String code) {
        this.id = id;
        this.code = code;
    }
}
