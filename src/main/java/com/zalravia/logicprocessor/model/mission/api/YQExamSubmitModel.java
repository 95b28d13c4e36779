/*
 * Turns a list of questions into the JSON for submitting exam scores, and re-serialises a cached
 * exam for simulation mode. Callers set the questions and title through the setters, then call
 * getQuestionData. That method makes one pass over the questions to collect the answered ones and
 * the running score totals, then a second pass to fill per-type score details. It nests the result
 * under "stats" and "user_answer". getSimulationExamJson depends only on examId and reads the exam
 * through the cache DAO held by the instance.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.cache.ExamCacheDao;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为任务提交成绩生成的一些JSON格式获取
 */
public class YQExamSubmitModel {
    /**
     * 题目列表
     */
    private List<YQQuestion> questions;
    private int examId;
    private String title;
    private long useTime;
    /**
     * Each model instance owns its own cache DAO, which only getSimulationExamJson uses.
     */
    private ExamCacheDao examDAO = new ExamCacheDao();


    /**
     * 获得生成考试成绩相关的JSON
     *
     * @return JSON
     */
    public JSONObject getQuestionData() {
        // Both top-level keys are added only at the end of the try block, so if anything throws
        // earlier (a null questions list included) the caller gets an empty object.
        JSONObject json = new JSONObject();

        try {
            JSONObject stats = new JSONObject();
            JSONArray userAnswers = new JSONArray();
            JSONArray detailJSONArray = new JSONArray();

            // 累计答题用时
            long errorTopicCount = 0;

            // Keyed by question type; the LinkedHashMap keeps types in the order they are first
            // met, and that becomes the order of the scoreDetail array.
            LinkedHashMap<String, JSONObject> detailMap = new LinkedHashMap<>();
            //总分
            double totalScore = 0.00;
            //已经得的分数
            double myScore = 0.00;
            //主观题得到的分数
            double subjectiveMyScore = 0.00;
            //客观题得到的分数
            double objectiveMyScore = 0.00;
            // First pass: a question with a null user answer is left out of user_answer and the
            // time sum, but every question still counts toward all the score totals below.
            for (YQQuestion question : questions) {
                // 答案为空的说明没答，不传
                if (question.getUserAnswer() != null) {
                    JSONObject userAnswer = new JSONObject();
                    userAnswer.put("answer", question.getUserAnswer());
                    userAnswer.put("correct", question.getCorrect());
                    userAnswer.put("question_id", question.getId());
                    userAnswer.put("long_answer", question.getUser_answer().getLongAnswer());
                    // A null user score is sent as 0 here; the elapsed times of answered questions
                    // are summed and reported as useTime in stats.
                    userAnswer.put("user_score", question.getUserScore() != null ? question.getUserScore() : 0);
                    userAnswer.put("question_score", question.getScore());
                    userAnswer.put("elapsed_time", question.getAnswerTime());
                    errorTopicCount += question.getAnswerTime();

                    // 如果有图片则传输
                    if (!question.getUser_answer().getSelectPhoto().isEmpty()) {
                        JSONObject metadata = new JSONObject();
                        JSONArray imgs = new JSONArray();
                        // Each selected photo adds its compressed file path, so metadata.imgs
                        // holds one path per photo in selection order.
                        for (LocalMedia media : question.getUser_answer().getSelectPhoto()) {
                            imgs.put(media.getCompressPath());
                        }
                        metadata.put("imgs", imgs);
                        userAnswer.put("metadata", metadata);
                    }

                    // 将此答案放入数组中
                    userAnswers.put(userAnswer);
                }

                // 将题型不存在的则创建一个用于保存成绩明细
                if (!detailMap.containsKey(question.getType())) {
                    // Both totals start at 0 and are filled in by the second pass; subjective and
                    // type are taken from the first question of that type.
                    JSONObject detailJSONObject = new JSONObject();
                    detailJSONObject.put("myScore", (double) 0);
                    detailJSONObject.put("totalScore", (double) 0);
                    detailJSONObject.put("subjective", question.isSubjective());
                    detailJSONObject.put("type", question.getType());
                    detailMap.put(question.getType(), detailJSONObject);
                }

                // 此次题目总分累加
                totalScore = new BigDecimal(Double.toString(totalScore))
                        .add(new BigDecimal(question.getScore())).doubleValue();
                // 得到此次考试累加的分数
                myScore = new BigDecimal(Double.toString(myScore))
                        .add(new BigDecimal(question.getUserScore())).doubleValue();

                // 主观分数累加
                if (question.isSubjective()) {
                    // Each user score goes into exactly one of the subjective or objective sums as
                    // well as into myScore; each running total is rebuilt from its decimal string
                    // so the addition is done in BigDecimal.
                    subjectiveMyScore = new BigDecimal(Double.toString(subjectiveMyScore))
                            .add(new BigDecimal(question.getUserScore())).doubleValue();
                } else {
                    // 客观分数累加
                    objectiveMyScore = new BigDecimal(Double.toString(objectiveMyScore))
                            .add(new BigDecimal(question.getUserScore())).doubleValue();
                }

            }

            // 总摘要
            stats.put("myScore", myScore);
            stats.put("objectiveScore", objectiveMyScore);
            stats.put("subjectiveScore", subjectiveMyScore);
            stats.put("title", title);
            stats.put("totalScore", totalScore);
            // This is the sum of elapsed times of the answered questions from the first pass.
            stats.put("useTime", errorTopicCount);

            // 成绩明细准备
            for (YQQuestion question : questions) {
                // Second pass: every type was added to detailMap in the first pass, so this lookup
                // finds an entry; e.g. two type A questions worth 5 and 3 with user scores 5 and 0
                // leave A at myScore 5.0 and totalScore 8.0.
                JSONObject jsonObject = detailMap.get(question.getType());
                jsonObject.put("myScore",
                        new BigDecimal(Double.toString(jsonObject.optDouble("myScore")))
                                .add(new BigDecimal(question.getUserScore())).doubleValue());
                jsonObject.put("totalScore",
                        new BigDecimal(Double.toString(jsonObject.optDouble("totalScore")))
                                .add(new BigDecimal(question.getScore())).doubleValue());
                // Putting the same object back under an existing key does not move it within the
                // LinkedHashMap, so the type order is kept.
                detailMap.put(question.getType(), jsonObject);
            }

            // 循环放入成绩明细进入JSONArray
            for (Map.Entry<String, JSONObject> entry : detailMap.entrySet()) {
                detailJSONArray.put(entry.getValue());
            }
            stats.put("scoreDetail", detailJSONArray);

            json.put("stats", stats);
            json.put("user_answer", userAnswers);
        } catch (Exception ex) {
            // Any failure is only printed, and the method still returns whatever json holds at
            // that point.
            ex.printStackTrace();
        }

        return json;
    }

    /**
     * 模拟考试JSON
     *
     * @return json
     */
    public JSONObject getSimulationExamJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The cached exam is serialised with Gson and parsed back into an org.json object; a
            // parse failure leaves the empty object created above.
            jsonObject = new JSONObject(YQGsonUtils.toJson(examDAO.getExam(examId)));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    /**
     * Must be set before getQuestionData, which iterates this list twice.
     */
    public void setQuestions(List<YQQuestion> questions) {
        this.questions = questions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
