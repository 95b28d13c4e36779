/*
 * Merges a custom-assessment record from the server with the questions shown locally. Gson fills
 * remoteData and remoteQuestions, and the caller supplies questionIds and questionList.
 * dataCompareFilter then keeps only the records whose id is in questionIds and writes correctness
 * and elapsed time onto matching questions. Afterwards, getDataArray serializes the kept records
 * to a JSONArray. setQuestionValueFromRemote separately copies server question fields onto a given
 * list. questionIds and questionList must be non-null before dataCompareFilter runs, and
 * remoteQuestions must be non-null before setQuestionValueFromRemote runs.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQMetaDataModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义评测的记录
 */

public class YQQuestionExerciseModel {

    @SerializedName("data")
    private List<DataBean> remoteData;//服务器上返回的data

    @SerializedName("questions")
    private ArrayList<YQQuestion> remoteQuestions;//服务器上返回的questions

    //获取答题Id和答题情况
    private List<DataBean> finalData;//作答情况
    private ArrayList<YQQuestion> questionList;
    private ArrayList<Integer> questionIds;

    /**
     * 对比远端返回的数据，过滤当前的练习页面加入远端的数据
     */
    public void dataCompareFilter() {
        // Rebuilt on each call, so earlier filtered results are discarded. A missing data array is
        // treated as empty and the loop runs zero times.
        finalData = new ArrayList<>();
        if (remoteData == null) {
            remoteData = new ArrayList<>();
        }
        for (DataBean data : remoteData) {
            final int id = data.getId();
            // Matching uses getId, which falls back to question_id when id is 0. For example, a
            // record carrying only question_id 12 has id 0 and still matches 12 in questionIds.
            if (questionIds.contains(id)) {
                finalData.add(data);
            }
            // Every question with a matching id is updated whether or not its id is in
            // questionIds.
            for (final YQQuestion question : questionList) {
                if (data.getId() == question.getId()) {
                    question.setCorrect(data.getCorrect());
                    // Elapsed time is passed as an int, so 12.8 from the server becomes 12.
                    question.getUser_answer().setElapsedTime(data.getElapsedTime());
                }
            }
        }
    }

    /**
     * Converts finalData to JSON text through YQGsonUtils and parses it with org.json. A
     * JSONException is logged, and an empty JSONArray is returned instead.
     */
    public JSONArray getDataArray() {
        try {
            return new JSONArray(YQGsonUtils.toJson(finalData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public ArrayList<Integer> getQuestionIds() {
        return questionIds;
    }

    public ArrayList<YQQuestion> getQuestionList() {
        return questionList;
    }

    /**
     * Returns the same list as getQuestionList.
     */
    public ArrayList<YQQuestion> getQuestions() {
        return questionList;
    }

    public void setFinalData(List<DataBean> finalData) {
        this.finalData = finalData;
    }

    public void setQuestionIds(ArrayList<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public void setQuestionList(ArrayList<YQQuestion> questionList) {
        this.questionList = questionList;
    }

    /**
     * 远端返回的题目 与当前列表对比，并且赋值其本身有的数据源
     */
    public void setQuestionValueFromRemote(final ArrayList<YQQuestion> questionList) {
        // A nested scan compares each local question with every remote one. A local question takes
        // fields from every remote entry with the same id, so when ids are duplicated, the last
        // entry wins.
        for (final YQQuestion localQuestion : questionList) {
            for (final YQQuestion remoteQuestion : remoteQuestions) {
                if (localQuestion.getId() == remoteQuestion.getId()) {
                    localQuestion.setMaterial(remoteQuestion.getMaterial());
                    localQuestion.setMaterialId(remoteQuestion.getMaterialId());
                    localQuestion.setVersion(remoteQuestion.getVersion());
                    localQuestion.setQuestionTrunk(remoteQuestion.getQuestionTrunk());
                    localQuestion.setCorrectNumber(remoteQuestion.getCorrectNumber());
                    localQuestion.setTotalNum(remoteQuestion.getTotalNum());
                    localQuestion.setQuestionNote(remoteQuestion.getQuestionNote());
                    localQuestion.setControversy(remoteQuestion.getControversy());
                    localQuestion.setFavoriteSync(remoteQuestion.getFavorite());
                    localQuestion.setCorrect(remoteQuestion.getCorrect());
                }
            }
        }
    }

    /**
     * 服务器返回的里面包含的作答记录，与当前的题号进行匹配，如果没有，则过滤掉该记录。
     */
    public static class DataBean {
        private String answer;//String 作答答案
        private int correct;//Integer 是否正确 0 错误 1 正确
        @SerializedName("elapsed_time")
        private double elapsedTime;//作答时间
        private int id;//question id
        @SerializedName("is_correct")

        private int isCorrect;

        private String long_answer;//String 作答长答案
        private YQMetaDataModel metadata;//动画场景才会有的字段,itng 为原逻辑题的作答情况， game 为游戏部分的作答情况
        /**
         * 特别针对，这里服务器返回的数据是不完整的，没有做统一处理。
         */
        @SerializedName("question_id")
        private int questionId;

        public String getAnswer() {
            return answer;
        }

        public int getCorrect() {
            // A non-zero correct takes precedence. When correct is 0, the is_correct value is
            // returned, so a record with correct 0 and is_correct 1 reads as 1.
            return correct == 0 ? isCorrect : correct;
        }

        public int getElapsedTime() {
            // Casts the double down to int, dropping the fraction.
            return (int) elapsedTime;
        }

        public int getId() {
            // Returns id when it is non-zero, otherwise question_id, so records that send only
            // question_id still resolve.
            return id == 0 ? questionId : id;
        }

        public String getLong_answer() {
            return long_answer;
        }

        public YQMetaDataModel getMetadata() {
            return metadata;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        /**
         * Accepts an int, although the stored field is a double read from elapsed_time.
         */
        public void setElapsedTime(int elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLong_answer(String long_answer) {
            this.long_answer = long_answer;
        }

        public void setMetadata(YQMetaDataModel metadata) {
            this.metadata = metadata;
        }
    }
}
