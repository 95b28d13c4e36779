package com.zalravia.logicprocessor.model.privilege;

import com.google.gson.annotations.SerializedName;

/**
 * A VIP card as listed by vip/lists: its id, name and the exam/test types it covers.
 */
public class VipDetailBean {
    private int id;
    private String name;
    @SerializedName("exam_test_type")
    private String[] examTestType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getExamTestType() {
        return examTestType;
    }

    public void setExamTestType(String[] examTestType) {
        this.examTestType = examTestType;
    }
}
