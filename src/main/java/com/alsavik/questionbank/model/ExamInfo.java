/*
 * Persists an exam's info string in TABLE_EXAM_INFO, one row per EXAM_ID value; id carries no
 * column annotation and is not set by the two-argument constructor.
 */
package com.alsavik.questionbank.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TABLE_EXAM_INFO")
public class ExamInfo {
    @Column(column = "EXAM_ID")
    private int examId;

    @Column(column = "EXAM_INFO")
    private String examInfo;

    private int id;

    public ExamInfo() {
    }

    /**
     * Stores the info string as given, without parsing it.
     */
    public ExamInfo(int examId, String examInfo) {
        this.examId = examId;
        this.examInfo = examInfo;
    }

    public int getExamId() {
        return examId;
    }

    public String getExamInfo() {
        return examInfo;
    }

    public int getId() {
        return id;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setExamInfo(String examInfo) {
        this.examInfo = examInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

}
