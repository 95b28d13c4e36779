/*
 * Checks two AnswerRecorder rules through its shared instance: how the records of a JSON answer
 * array are counted as right and as wrong, and that scoring the same right answer twice adds its
 * score to the category total once.
 */
package com.zalravia.base.utils;

import static org.junit.Assert.assertEquals;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which answers the practice screens count as right and as mistakes (AnswerRecorder). */
@RunWith(RobolectricTestRunner.class)
public class AnswerRecorderRulesTest {
    @Test
    public void onlyAnsweredRecordsNotFlaggedOneAreMistakes() throws Exception {
        // right; wrong; unanswered (neither); a boolean "correct" reads as 0 and wins over is_correct; is_correct alone
        JSONArray answers = new JSONArray("[{\"answer\": \"B\", \"correct\": 1}, {\"answer\": \"A\", \"correct\": 0},"
                + " {\"answer\": \"\", \"correct\": 0}, {\"answer\": \"C\", \"correct\": true, \"is_correct\": 1},"
                + " {\"answer\": \"D\", \"is_correct\": 1}]");
        // Right records: the first (correct 1) and the fifth (is_correct 1 with no correct field),
        // which makes 2.
        assertEquals(2, AnswerRecorder.getInstance().countCorrect(answers));
        // Wrong answered records: the second, and the fourth, where the boolean correct wins over
        // is_correct, which makes 2; the third has an empty answer, so it counts as neither.
        assertEquals(2, AnswerRecorder.getInstance().countWrongAnswered(answers));
    }

    @Test
    public void answeringARightQuestionRightAgainCountsItsScoreOnce() throws Exception {
        YQQuestion question = new YQQuestion();
        question.setId(7);
        question.setCategory("single");
        question.setScore("2");
        LinkedHashMap<String, JSONObject> categories = new LinkedHashMap<>();
        // The category object holds the running myScore that scoreAnswer adds to.
        categories.put("single", new JSONObject("{\"myScore\": 0}"));
        LinkedHashMap<String, JSONObject> answers = new LinkedHashMap<>();
        answers.put("7", AnswerRecorder.getInstance().scoreAnswer(question, 1, 0, "A", categories, answers));
        // The map already holds the first result under "7", the question id as a string, so this
        // call sees a repeat and the total stays 2.0 instead of 4.0.
        answers.put("7", AnswerRecorder.getInstance().scoreAnswer(question, 1, 0, "A", categories, answers));
        assertEquals(2.0, categories.get("single").optDouble("myScore"), 0.001);
    }
}
