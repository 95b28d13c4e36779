package com.zalravia.cache;

import com.zalravia.base.utils.AnswerRecorder;

/**
 * The answers of the exercise in progress, kept by AnswerRecorder's single instance; an exercise
 * screen clears them when it opens.
 */
public class ExerciseCache {

    private ExerciseCache() {
    }

    public static AnswerRecorder getInstance() {
        return AnswerRecorder.getInstance();
    }
}
