/*
 * Wraps the single homework object of the reply; homework is null when the reply carries none.
 */
package com.zalravia.logicprocessor.model.course.api;

import com.zalravia.logicprocessor.model.course.YQHomework;

/**
 * Reply of homework/query.
 */
public class YQHomeworkQueryModel {
    private YQHomework homework;

    public YQHomework getHomework() {
        return homework;
    }

    public void setHomework(YQHomework homework) {
        this.homework = homework;
    }
}
