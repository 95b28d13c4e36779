/*
 * Holds a level's question data read by Gson: question ids, a count, group classifications,
 * per-question exercise records, stats and an update time. getQuestions merges the exercise
 * records into the question objects, copying correctness and elapsed time by matching id.
 */
package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel;

import java.util.ArrayList;
import java.util.List;

public class YQMapWriteLevelQuestionModel {

    @SerializedName(value = "question_ids")
    private ArrayList<Integer> questionIds;

    @SerializedName(value = "question_count")
    private int questionCount;

    @SerializedName(value = "group_classify")
    private List<YQGroupClassifyBean> groupClassify;

    @SerializedName(value = "exercise_data")
    private List<YQQuestionExerciseModel.DataBean> exerciseData;

    @SerializedName(value = "exercise_stats")
    private YQExerciseStats exerciseStats;

    @SerializedName(value = "exercise_update_time")
    private long exerciseUpdateTime;

    private ArrayList<YQQuestion> questions;

    /**
     * Replaces a null list with an empty one stored in the field, so later calls, and
     * getQuestions, share that same list.
     */
    public List<YQQuestionExerciseModel.DataBean> getExerciseData() {
        if (exerciseData == null) {
            exerciseData = new ArrayList<>();
        }
        return exerciseData;
    }

    public YQExerciseStats getExerciseStats() {
        return exerciseStats;
    }

    public long getExerciseUpdateTime() {
        return exerciseUpdateTime;
    }

    public List<YQGroupClassifyBean> getGroupClassify() {
        return groupClassify;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Same lazy creation as the exercise list: the empty list is stored and returned, never null.
     */
    public ArrayList<Integer> getQuestionIds() {
        if (questionIds == null) {
            questionIds = new ArrayList<>();
        }
        return questionIds;
    }

    /**
     * For each exercise record, sets correctness and elapsed time on every question with the same
     * id, changing the stored questions on each call; work grows as records times questions. If
     * getUser_answer() returns null for a matched question, this call throws NullPointerException.
     */
    public ArrayList<YQQuestion> getQuestions() {
        if (questions == null) {
            questions = new ArrayList<>();
        }
        for (YQQuestionExerciseModel.DataBean dataBean : getExerciseData()) {
            for (YQQuestion question : questions) {
                if (dataBean.getId() == question.getId()) {
                    question.setCorrect(dataBean.getCorrect());
                    question.getUser_answer().setElapsedTime(dataBean.getElapsedTime());
                }
            }
        }
        return questions;
    }

    public void setExerciseData(List<YQQuestionExerciseModel.DataBean> exerciseData) {
        this.exerciseData = exerciseData;
    }

    public void setExerciseStats(YQExerciseStats exerciseStats) {
        this.exerciseStats = exerciseStats;
    }

    public void setExerciseUpdateTime(long exerciseUpdateTime) {
        this.exerciseUpdateTime = exerciseUpdateTime;
    }

    public void setGroupClassify(List<YQGroupClassifyBean> groupClassify) {
        this.groupClassify = groupClassify;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setQuestionIds(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public void setQuestions(ArrayList<YQQuestion> questions) {
        this.questions = questions;
    }

}
