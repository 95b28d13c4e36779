/*
 * Holds a question's text, its option list and an answer object. Gson fills all three from keys
 * with the same names.
 */
package com.zalravia.logicprocessor.model.lightlearn.answer;

import java.util.List;

/**
 * A question attached to a short video.
 */
public class YQQuestionInfoBean {
    private String question;
    /**
     * Each entry pairs a mark with a value; the list stays null if the key is missing.
     */
    private List<YQQuestionSelectionsBean> selections;
    /**
     * Uses the same YQAnswerInfoBean type as last_answer.
     */
    private YQAnswerInfoBean answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<YQQuestionSelectionsBean> getSelections() {
        return selections;
    }

    public void setSelections(List<YQQuestionSelectionsBean> selections) {
        this.selections = selections;
    }

    public YQAnswerInfoBean getAnswer() {
        return answer;
    }

    public void setAnswer(YQAnswerInfoBean answer) {
        this.answer = answer;
    }
}
