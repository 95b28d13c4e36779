package com.zalravia.base.utils;

/**
 * Question checks and star ratings under the name some screens use; the work is done by
 * MissionQuestionPicker's single instance.
 */
public class QuestionJudge {

    private QuestionJudge() {
    }

    public static MissionQuestionPicker getInstance() {
        return MissionQuestionPicker.getInstance();
    }
}
