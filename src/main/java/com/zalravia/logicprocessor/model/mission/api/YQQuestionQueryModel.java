/*
 * Holds the question list and submit_id of a question query response.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 说明： 题目 入口类
 */
public class YQQuestionQueryModel {
    private ArrayList<YQQuestion> questions;
    @SerializedName("submit_id")
    private int submitId;

    /**
     * Returns the list unfiltered, including questions with render mode 6.
     */
    public ArrayList<YQQuestion> getPayQuestions() {
        return questions;
    }

    /**
     * Removes render-mode-6 questions from the stored list itself, so later getPayQuestions calls
     * no longer see them. A null list throws inside the try, the exception is logged, and null is
     * returned.
     */
    public ArrayList<YQQuestion> getQuestions() {
        try {
            final Iterator<YQQuestion> iterator = questions.iterator();
            while (iterator.hasNext()) {
                //去掉渲染模式为 6 的题目
                if (iterator.next().getRenderMode() == 6)
                    iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }

    public int getSubmitId() {
        return submitId;
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    public void setSubmitId(int submitId) {
        this.submitId = submitId;
    }
}
