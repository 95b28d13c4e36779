package com.zalravia.logicprocessor.model.activitys.api;

import com.zalravia.logicprocessor.model.activitys.YQMockExam;

/**
 * Reply of mock/enter: the exam paper with its questions.
 */
public class YQMockEnterModel {
    private YQMockExam exam;

    public YQMockExam getExam() {
        return exam;
    }

    public void setExam(YQMockExam exam) {
        this.exam = exam;
    }
}
