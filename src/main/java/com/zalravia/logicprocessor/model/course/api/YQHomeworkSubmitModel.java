package com.zalravia.logicprocessor.model.course.api;

import com.zalravia.logicprocessor.model.course.YQHomework;

/**
 * Reply of homework/submit: the homework as stored after the submission.
 */
public class YQHomeworkSubmitModel {
    private YQHomework homework;

    public YQHomework getHomework() {
        return homework;
    }

    public void setHomework(YQHomework homework) {
        this.homework = homework;
    }
}
