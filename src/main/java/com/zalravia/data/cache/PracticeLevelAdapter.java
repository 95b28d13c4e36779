package com.zalravia.data.cache;

import com.zalravia.cache.ExerciseAnswerStore;

/**
 * The stored practice answers and positions of map levels under the name the practice screens use;
 * all work is ExerciseAnswerStore's.
 */
public class PracticeLevelAdapter extends ExerciseAnswerStore {
}
