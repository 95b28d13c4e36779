package com.zalravia.logicprocessor.model.mission.api;

/**
 * Reply of user/get_level_questions_count.
 */
public class YQLevelQuestionsCount {
}
