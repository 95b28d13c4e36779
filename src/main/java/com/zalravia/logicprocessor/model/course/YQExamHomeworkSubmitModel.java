package com.zalravia.logicprocessor.model.course;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the homework/submit payload of an exam-type homework: one entry per question with the
 * user's answer and result, plus the totals of the attempt.
 */
public class YQExamHomeworkSubmitModel {

    private final YQHomework homework;
    private final List<YQQuestion> questions;
    private long useTime;

    public YQExamHomeworkSubmitModel(YQHomework homework, List<YQQuestion> questions) {
        this.homework = homework;
        this.questions = questions;
    }

    /**
     * The payload for an attempt that took useTime seconds. The time is kept for getUseTime().
     */
    public JSONObject getSubmitData(long useTime) throws JSONException {
        this.useTime = useTime;
        JSONObject submitData = new JSONObject();
        JSONArray answers = new JSONArray();
        int correctCount = 0;
        for (YQQuestion question : questions) {
            JSONObject answer = new JSONObject();
            answer.put("id", question.getId());
            answer.put("question_id", question.getId());
            answer.put("user_answer", question.getUserAnswer());
            answer.put("correct", question.getCorrect());
            answer.put("score", question.getUserScore());
            answer.put("elapsed_time", question.getAnswerTime());
            answers.put(answer);
            if (question.getCorrect() == 1) {
                correctCount++;
            }
        }
        JSONObject submitResult = new JSONObject();
        submitResult.put("use_time", useTime);
        submitResult.put("total_count", questions.size());
        submitResult.put("success_count", correctCount);
        submitData.put("homework_id", homework.getId());
        submitData.put("data", answers);
        submitData.put("submit_result", submitResult);
        return submitData;
    }

    public long getUseTime() {
        return useTime;
    }
}
