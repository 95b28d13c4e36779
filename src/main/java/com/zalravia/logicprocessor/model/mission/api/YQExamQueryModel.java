package com.zalravia.logicprocessor.model.mission.api;

import com.zalravia.logicprocessor.model.mission.YQExam;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of exam/query: the exam paper and its questions.
 */
public class YQExamQueryModel {
    private YQExam exam;
    private ArrayList<YQQuestion> questions;

    public YQExam getExam() {
        return exam;
    }

    public void setExam(YQExam exam) {
        this.exam = exam;
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public ArrayList<YQQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        return questions;
    }
}
