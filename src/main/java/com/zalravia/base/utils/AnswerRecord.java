package com.zalravia.base.utils;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Answer records of paid map tests, where a right answer earns the question's score; the scoring
 * is AnswerRecorder.scoreAnswerWithScore.
 */
public class AnswerRecord {

    private AnswerRecord() {
    }

    public static AnswerRecord getInstance() {
        return Holder.INSTANCE;
    }

    /** The record of an answer being submitted. */
    public JSONObject buildSubmittedAnswer(YQQuestion question, int correct, long startTime, String answer,
                                           LinkedHashMap<String, JSONObject> scoreCategories,
                                           LinkedHashMap<String, JSONObject> answerDetailMap) {
        return AnswerRecorder.getInstance().scoreAnswerWithScore(question, correct, startTime, answer,
                scoreCategories, answerDetailMap);
    }

    /** The record of an answer being kept while answering. */
    public JSONObject buildRecordedAnswer(YQQuestion question, int correct, long startTime, String answer,
                                          LinkedHashMap<String, JSONObject> scoreCategories,
                                          LinkedHashMap<String, JSONObject> answerDetailMap) {
        return AnswerRecorder.getInstance().scoreAnswerWithScore(question, correct, startTime, answer,
                scoreCategories, answerDetailMap);
    }

    private static class Holder {
        private static final AnswerRecord INSTANCE = new AnswerRecord();
    }
}
