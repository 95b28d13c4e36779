package com.zalravia.base.utils;

/**
 * Hands a question list to the next screen; the list is kept by StudyDataManager's single
 * instance.
 */
public class QuestionDataHolder {

    private QuestionDataHolder() {
    }

    public static StudyDataManager getInstance() {
        return StudyDataManager.getInstance();
    }
}
