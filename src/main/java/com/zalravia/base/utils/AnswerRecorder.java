/*
 * Keeps per-exercise answer bookkeeping in one process-wide instance and offers helpers that read
 * and build answer records as org.json objects. Records name their question by "id" or
 * "question_id" and their result by "correct" or "is_correct"; getQuestionId and getCorrectFlag
 * resolve either key for the counting, collecting and status-map methods. updateAnswer and clear
 * are the only methods that write the shared counts and answer map, and updateAnswer adjusts
 * counts handed in by the caller before storing them. The scoring methods change the passed
 * question and the per-category "myScore" totals in place, then return a small result record.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题单例类
 */

public class AnswerRecorder {
    /**
     * Written by updateAnswer and reset by clear; the getters return what was stored last.
     */
    private int correctCount = 0;
    private int wrongCount = 0;
    /**
     * Map from question id string to answer record: the cacheAnswers object last passed to
     * updateAnswer, null before that and after clear.
     */
    private JSONObject answers;

    private AnswerRecorder() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private final static AnswerRecorder instance = new AnswerRecorder();
    }

    public static AnswerRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /** Forgets the counts and answers of the previous exercise. */
    public void clear() {
        correctCount = 0;
        wrongCount = 0;
        answers = null;
    }

    //收集答案,selectOnly:true=收集答对的题目,false=收集所有有答案的题目
    public JSONObject collectAnswers(JSONArray answersRes, boolean selectOnly) {
        // Keys are question ids as strings, so a later record with the same id replaces an earlier
        // one. With selectOnly only flag 1 qualifies; otherwise any record with a non-empty
        // "answer" qualifies, whatever its flag. Example:
        // [{id:3,correct:1},{id:4,answer:"A",correct:0}] gives only "3" with selectOnly and only
        // "4" without it.
        JSONObject collectAnswers = new JSONObject();
        for (int n = 0; n < answersRes.length(); n++) {
            JSONObject answer = answersRes.optJSONObject(n);
            try {
                if (selectOnly) {
                    if (getCorrectFlag(answer) == 1) { //答中了，才收集
                        collectAnswers.put(getQuestionId(answer) + "", answer);
                    }
                } else {
                    String userAnswer = answer.optString("answer");
                    if (!TextUtils.isEmpty(userAnswer)) {
                        collectAnswers.put(getQuestionId(answer) + "", answer);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return collectAnswers;
    }

    //获得correct为true的题目数量
    public int countCorrectByBoolean(JSONArray answers) {
        // Reads "correct" with optBoolean, so it counts records that carry a boolean flag, as
        // recordAnswer and buildAnswerResult write; numeric flags are counted by countCorrect
        // instead. A record lacking the key counts as not correct.
        int count = 0;
        for (int n = 0; n < answers.length(); n++) {
            JSONObject answer = answers.optJSONObject(n);
            if (answer.optBoolean("correct")) {
                count++;
            }
        }
        return count;
    }

    //计时
    public JSONObject recordAnswer(YQQuestion question, JSONObject answerRes, String answer, int answerTime, int correct) {
        // A null answerRes starts a fresh record; a passed one is filled in place and returned, so
        // keys it already held stay unless overwritten below.
        if (answerRes == null) {
            answerRes = new JSONObject();
        }
        question.setUserAnswer(answer);//设置答案
        question.getUser_answer().setElapsedTime(answerTime);
        // Any value other than 1, such as 2, is stored on the question as 0.
        if (correct == 1) {
            question.setCorrect(1);
        } else {
            question.setCorrect(0);
        }
        try {
            answerRes.put("id", question.getId());
            // An empty answer leaves out the key, so in a reused answerRes an earlier answer
            // stays.
            if (!TextUtils.isEmpty(answer)) {
                answerRes.put("answer", answer);
            }
            // The JSON flag is a boolean here, unlike the numeric flag written by
            // buildAnswerObject and the scoring methods.
            answerRes.put("correct", correct == 1);
            answerRes.put("elapsed_time", answerTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerRes;
    }

    //计时并取得答题结果
    public JSONObject buildAnswerResult(YQQuestion question, String answer, int answerTime, int correct) {
        JSONObject answerRes = new JSONObject();
        question.setUserAnswer(answer);
        // answerTime / 100 is integer division, so one decimal survives, truncated: 12345 gives
        // 123, then 12.3. The question gets the int 12, while the JSON below keeps 12.3.
        double elapsedTime = Math.floor(answerTime / 100) / 10;
        question.getUser_answer().setElapsedTime((int) elapsedTime);
        // The question's own status uses three values, 2 for right, 1 for wrong or text-render
        // mode and 0 for a timeout, while the JSON flag stays a boolean.
        if (correct == 1) {
            question.setCorrect(2);//完全答对的题目，状态值
        } else {
            // Text-render mode is checked first, so such a question is never marked as timed out,
            // even with an empty answer.
            if (MissionQuestionPicker.getInstance().isTextRenderMode(question)) {
                question.setCorrect(1);//阅读材料模式的题目
            } else if (TextUtils.isEmpty(answer)) {
                question.setCorrect(0);//答案是空字符串说明超时了
                question.getUser_answer().setTimeout(1);
            } else {
                question.setCorrect(1);//正常情况答错的题目-状态值
            }
        }
        try {
            answerRes.put("id", question.getId());
            if (!TextUtils.isEmpty(answer)) {
                answerRes.put("answer", answer);
            }
            answerRes.put("correct", correct == 1);
            answerRes.put("elapsed_time", elapsedTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerRes;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    //答对的题目个数
    public int countCorrect(JSONArray answers) {
        // Uses getCorrectFlag, so either "correct" or "is_correct" is read as an int; only the
        // value 1 counts.
        int _correctCount = 0;
        for (int n = 0; n < answers.length(); n++) {
            JSONObject answer = answers.optJSONObject(n);
            int correct = getCorrectFlag(answer);
            if (correct == 1) {
                _correctCount++;
            }
        }
        return _correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    //错误的题目个数(做了但是错了)
    public int countWrongAnswered(JSONArray answers) {
        // Counts records with a non-empty answer whose flag is not 1; a record without an answer
        // is never counted here.
        int wrongAnswered = 0;
        for (int n = 0; n < answers.length(); n++) {
            JSONObject answer = answers.optJSONObject(n);
            String userAnswer = answer.optString("answer");
            if (!TextUtils.isEmpty(userAnswer) && getCorrectFlag(answer) != 1) {
                wrongAnswered++;
            }
        }
        return wrongAnswered;
    }

    public JSONObject getAnswers() {
        return this.answers;
    }

    public JSONObject buildAnswerObject(int questionId, String userAnswer, int answerType, int correct) {
        // The answerType argument is stored as "elapsed_time" and raised to 1 when it is zero or
        // negative; correct stays an int. An empty userAnswer leaves out the "answer" key.
        JSONObject jsAnswer = new JSONObject();
        try {
            jsAnswer.put("id", questionId);
            if (!TextUtils.isEmpty(userAnswer)) {
                jsAnswer.put("answer", userAnswer);
            }
            jsAnswer.put("correct", correct);
            jsAnswer.put("elapsed_time", answerType > 0 ? answerType : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsAnswer;
    }

    //做题计分-主观客观题都用这个计分方法
    public JSONObject scoreAnswer(YQQuestion question, int correct, long startTime, String answer, LinkedHashMap<String, JSONObject> scoreCategories, LinkedHashMap<String, JSONObject> answerDetailMap) {
        // Adds this visit's span, server seconds now minus startTime, to the time the question
        // already held, so returning to a question accumulates. Example: held 30, startTime 1000,
        // now 1045 gives 75.
        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - startTime + question.getAnswerTime();
        // A total of a day or more, 86400 seconds, is replaced by 60.
        question.setAnswerTime(answerTime >= 24 * 60 * 60 ? 60 : answerTime);
        String questionId = question.getId() + "";

        try {
            double score = 0;
            // Only a correct answer scores. A subjective question takes its score from the answer
            // text itself, an objective one from the question's score string, or 0 if that is
            // empty. A non-numeric subjective answer throws, and the catch below returns an empty
            // object after the answer time was already stored.
            if (correct == 1) {
                //主观题使用用户输入的分值
                if (question.isSubjective()) {
                    score = Double.parseDouble(answer);
                } else if (!TextUtils.isEmpty(question.getScore())) {
                    score = Double.parseDouble(question.getScore());
                }
            }
            question.setUserScore(String.valueOf(score));
            question.setCorrect(correct);

            // catScore is the category's running total that the branches below change in place;
            // historicalAnswer is the stored record for this question, or null if there is none.
            JSONObject catScore = scoreCategories.get(question.getCategory());
            JSONObject historicalAnswer = answerDetailMap.get(questionId);
            //按分类累加分值
            if (TextUtils.isEmpty(question.getUserAnswer())) {//无答案情况
                if (catScore != null) {
                    catScore.put("myScore", catScore.optDouble("myScore") + score);
                }
            } else {//有答案的情况
                if (question.isSubjective()) {//主观题
                    // For a subjective question the old record's "answer" is read as the old score
                    // and swapped for the new one: total 10, old answer "4", new score 6 gives 12.
                    // With no old record or no category nothing changes.
                    if (catScore != null && historicalAnswer != null) {
                        //扣除历史答案,加上本次的分值
                        catScore.put("myScore", catScore.optDouble("myScore") - historicalAnswer.optDouble("answer", 0) + score);
                    }
                } else {//客观题有答案在做题情况
                    if (correct == 1) {
                        // The score is added only if the stored record was not already correct, so
                        // a re-answer that stays right is not counted twice.
                        if (catScore != null && (historicalAnswer == null || historicalAnswer.optInt("correct") != 1)) {
                            catScore.put("myScore", catScore.optDouble("myScore") + score);
                        }
                    } else {//说明用户重复重做一遍客观题答错的情况,那么需要把第一次的分值减掉
                        // A wrong answer removes the question's score only when the stored record
                        // was correct: total 12, score 5 gives 7, and a question without a score
                        // string removes 0. A correct value other than 0 or 1 changes nothing.
                        if (historicalAnswer != null && correct == 0) {
                            if (historicalAnswer.optInt("correct") == 1 && catScore != null) {
                                //之前答对过，扣除题目分值
                                catScore.put("myScore", catScore.optDouble("myScore") - (TextUtils.isEmpty(question.getScore()) ? 0 : Double.parseDouble(question.getScore())));
                            }
                        }
                    }
                }
            }

            // The result uses "question_id" and an int flag, both of which getQuestionId and
            // getCorrectFlag read.
            JSONObject answerRes = new JSONObject();
            answerRes.put("question_id", questionId);
            answerRes.put("answer", answer);
            answerRes.put("correct", correct);
            // Storing the new answer last keeps the checks above reading the earlier one.
            question.setUserAnswer(answer);
            return answerRes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    //主观题做题计分-差异化处理主观题
    public JSONObject scoreAnswerWithSubjectiveFallback(YQQuestion question, int correct, long startTime, String answer, LinkedHashMap<String, JSONObject> scoreCategories, LinkedHashMap<String, JSONObject> answerDetailMap) {
        // The answer time is the question's stored time alone, capped at a day as in scoreAnswer.
        long answerTime = question.getAnswerTime();
        question.setAnswerTime(answerTime >= 24 * 60 * 60 ? 60 : answerTime);
        String questionId = question.getId() + "";

        try {
            double score = 0;
            if (correct == 1) {
                //主观题使用用户输入的分值
                if (question.isSubjective()) {//Double.parseDouble(answer)这里解析answer可能会出问题
                    score = Double.parseDouble(answer);
                } else if (!TextUtils.isEmpty(question.getScore())) {
                    score = Double.parseDouble(question.getScore());
                }
            }
            question.setUserScore(String.valueOf(score));
            question.setCorrect(correct);

            JSONObject catScore = scoreCategories.get(question.getCategory());
            JSONObject historicalAnswer = answerDetailMap.get(questionId);
            //按分类累加分值
            if (TextUtils.isEmpty(question.getUserAnswer())) {//无答案情况
                if (catScore != null) {
                    catScore.put("myScore", catScore.optDouble("myScore") + score);
                }
            } else {//有答案的情况
                if (question.isSubjective()) {//主观题
                    if (catScore != null && historicalAnswer != null) {
                        //扣除历史答案,加上本次的分值
                        catScore.put("myScore", catScore.optDouble("myScore") - historicalAnswer.optDouble("answer", 0) + score);
                    } else if (catScore != null) {
                        // Unlike scoreAnswer, a subjective answer with no stored record still adds
                        // its score to the category.
                        catScore.put("myScore", catScore.optDouble("myScore") + score);
                    }
                } else {//客观题有答案在做题情况
                    if (correct == 1) {
                        // This variant adds the score for every correct objective answer, even if
                        // the stored record was already correct, so repeated correct answers add
                        // again.
                        if (catScore != null) {
                            catScore.put("myScore", catScore.optDouble("myScore") + score);
                        }
                    } else {//说明用户重复重做一遍客观题答错的情况,那么需要把第一次的分值减掉
                        if (historicalAnswer != null && correct == 0) {
                            // The score string is parsed without an empty check; if it fails to
                            // parse, the catch returns an empty object with the question already
                            // updated.
                            if (historicalAnswer.optInt("correct") == 1 && catScore != null) {
                                //之前答对过，扣除题目分值
                                catScore.put("myScore", catScore.optDouble("myScore") - Double.parseDouble(String.valueOf(question.getScore())));
                            }
                        }
                    }
                }
            }

            JSONObject answerRes = new JSONObject();
            answerRes.put("question_id", questionId);
            answerRes.put("answer", answer);
            answerRes.put("correct", correct);
            question.setUserAnswer(answer);
            return answerRes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public String buildAnswerStatusJson(JSONArray answers, ArrayList<YQQuestion> questions) {
        JSONObject answersJson = new JSONObject();
        // First maps question id to status: 2 for a flag of 0 with a non-empty answer, otherwise
        // the flag itself. Ids are narrowed from long to int for the key, and a later record for
        // the same id overwrites an earlier one.
        SparseIntArray answerStatus = new SparseIntArray();
        try {
            for (int n = 0; n < answers.length(); n++) {
                JSONObject answer = answers.optJSONObject(n);
                int questionId = (int) getQuestionId(answer);
                int correct = getCorrectFlag(answer);
                if (correct == 0 && !TextUtils.isEmpty(answer.optString("answer"))) {
                    answerStatus.put(questionId, 2);
                } else {
                    answerStatus.put(questionId, correct);
                }
            }
            // Then keys the output by each question's position in the list. A question without a
            // record gets 0 from SparseIntArray.get, and any status other than 1 or 2 becomes 0.
            // Example: the record {id:7,correct:0,answer:"B"} with questions of ids 5 and 7 gives
            // {"0":0,"1":2}.
            for (int n = 0; n < questions.size(); n++) {
                YQQuestion question = questions.get(n);
                int flag = answerStatus.get(question.getId());
                if (flag == 1) {
                    answersJson.put(String.valueOf(n), 1);
                } else if (flag == 2) {
                    answersJson.put(String.valueOf(n), 2);
                } else {
                    answersJson.put(String.valueOf(n), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answersJson.toString();
    }

    //跟上面那个函数唯一区别叠加布局内一级index
    public String buildStatusJsonWithOffset(JSONArray answers, List<YQQuestion> questions, int offsetIndex) {
        // Keys start at offsetIndex: with offset 10 the first two questions map to "10" and "11".
        JSONObject answersMap = new JSONObject();
        SparseIntArray answersSEC = new SparseIntArray();
        try {
            for (int n = 0; n < answers.length(); n++) {
                JSONObject answer = answers.optJSONObject(n);
                int questionId = (int) getQuestionId(answer);
                int correct = getCorrectFlag(answer);
                if (correct == 0 && !TextUtils.isEmpty(answer.optString("answer"))) {
                    answersSEC.put(questionId, 2);
                } else {
                    answersSEC.put(questionId, correct);
                }
            }
            for (int n = 0; n < questions.size(); n++) {
                YQQuestion question = questions.get(n);
                int status = answersSEC.get(question.getId());
                if (status == 1) {
                    answersMap.put(String.valueOf(offsetIndex + n), 1);
                } else if (status == 2) {
                    answersMap.put(String.valueOf(offsetIndex + n), 2);
                } else {
                    answersMap.put(String.valueOf(offsetIndex + n), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answersMap.toString();
    }

    //累计答题总用时
    public int sumElapsedTime(JSONArray answers) {
        // A missing or non-positive elapsed_time counts as 1: values 0 and 5 plus a record without
        // the key sum to 7.
        int totalTime = 0;
        try {
            for (int n = 0; n < answers.length(); n++) {
                JSONObject answer = answers.optJSONObject(n);
                //每题最少计1
                int elapsedTime = answer.optInt("elapsed_time");
                if (elapsedTime < 1) {
                    elapsedTime = 1;
                }
                totalTime += elapsedTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalTime;
    }

    /**
     * Prefers "correct" whenever the key exists, even if its value cannot be read as an int, in
     * which case optInt gives 0; otherwise reads "is_correct", and gives 0 when neither exists.
     */
    public int getCorrectFlag(JSONObject answer) {
        int correctFlag = 0;
        if (answer.has("correct")) {
            correctFlag = answer.optInt("correct");
        } else {
            correctFlag = answer.optInt("is_correct");
        }
        return correctFlag;
    }

    /**
     * Prefers "id" over "question_id", giving 0 when neither can be read.
     */
    public long getQuestionId(JSONObject answer) {
        long questionId = 0;
        if (answer.has("id")) {
            questionId = answer.optLong("id");
        } else {
            questionId = answer.optLong("question_id");
        }
        return questionId;
    }

    public void updateAnswer(JSONArray originAnswers, long questionId, String answer, boolean clearUserAnswer, int correctFlag, int correctCount, int wrongCount, JSONObject cacheAnswers, int answerTime, String longAnswer, JSONObject metadata) {
        // Finds the first record for questionId under either id key; any later duplicate is left
        // alone.
        JSONObject oldAnswer = null;
        for (int n = 0; n < originAnswers.length(); n++) {
            JSONObject cacheAnswer = originAnswers.optJSONObject(n);
            if (getQuestionId(cacheAnswer) == questionId) {
                oldAnswer = originAnswers.optJSONObject(n);
                break;
            }
        }
        try {
            // With no record yet, a null answer changes no records; otherwise a new record is
            // appended to originAnswers and cacheAnswers and counted once under its flag. With
            // clearUserAnswer the record has no "answer" key but is still counted.
            if (oldAnswer == null) {
                if (answer != null) {
                    JSONObject newAnswer = new JSONObject();
                    newAnswer.put("id", questionId);
                    if (!clearUserAnswer) {
                        newAnswer.put("answer", answer);
                    }
                    newAnswer.put("correct", correctFlag);
                    newAnswer.put("elapsed_time", answerTime);
                    newAnswer.put("long_answer", longAnswer);
                    newAnswer.put("metadata", metadata);
                    originAnswers.put(newAnswer);
                    if (correctFlag == 1) {
                        correctCount++;
                    } else {
                        wrongCount++;
                    }
                    cacheAnswers.put(questionId + "", newAnswer);
                }
            } else {
                int oldCorrect = oldAnswer.optInt("correct");
                String myAnswer = oldAnswer.optString("answer");
                // A null answer withdraws the record from the counts: one is taken from the count
                // matching its old flag, never going below 0.
                if (answer == null) {
                    if (oldCorrect == 1) {
                        correctCount = Math.max(correctCount - 1, 0);
                    } else {
                        wrongCount = Math.max(wrongCount - 1, 0);
                    }
                } else {
                    // A changed flag moves one count across, and any new flag other than 1 counts
                    // as a move to wrong: old wrong and new right turn counts 3 and 2 into 4 and
                    // 1. Each decrement stops at 0.
                    if (correctFlag != oldCorrect) {
                        if (correctFlag == 1) {
                            correctCount++;
                            wrongCount = Math.max(wrongCount - 1, 0);
                        } else {
                            correctCount = Math.max(correctCount - 1, 0);
                            wrongCount++;
                        }
                    } else {
                        // The same flag on a record that had no answer yet counts one more under
                        // that flag.
                        if (TextUtils.isEmpty(myAnswer)) {
                            if (correctFlag == 1) {
                                correctCount++;
                            } else {
                                wrongCount++;
                            }
                        }
                    }
                }
                // The record is updated in place, so originAnswers and cacheAnswers keep pointing
                // at the same object.
                oldAnswer.put("long_answer", longAnswer);
                oldAnswer.put("metadata", metadata);
                oldAnswer.put("correct", correctFlag);
                oldAnswer.put("elapsed_time", answerTime);
                if (answer == null) {
                    // In org.json, put with a null value removes the "answer" key; the question
                    // also leaves the cache map.
                    oldAnswer.put("answer", null);
                    cacheAnswers.remove(questionId + "");
                } else {
                    // With clearUserAnswer the earlier answer text stays on the record.
                    if (!clearUserAnswer) {
                        oldAnswer.put("answer", answer);
                    }
                    cacheAnswers.put(questionId + "", oldAnswer);
                }
            }
            // The passed counts replace the shared fields even when unchanged; if a JSONException
            // is thrown above, none of the three fields is written.
            this.correctCount = correctCount;
            this.wrongCount = wrongCount;
            this.answers = cacheAnswers;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject buildProgressJson(int correctCount, int wrongCount, int currentIndex, int questionCount) {
        JSONObject progressJson = new JSONObject();
        try {
            progressJson.put("correct", correctCount);
            progressJson.put("wrong", wrongCount);
            progressJson.put("currentIndex", currentIndex);
            progressJson.put("question_count", questionCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return progressJson;
    }

    //客观题做题计分-主观题不计分
    public JSONObject scoreObjectiveAnswer(YQQuestion question, int correct, long startTime, String answer, LinkedHashMap<String, JSONObject> scoreCategories, LinkedHashMap<String, JSONObject> answerDetailMap) {
        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - startTime + question.getAnswerTime();
        question.setAnswerTime(answerTime >= 24 * 60 * 60 ? 60 : answerTime);
        String questionId = question.getId() + "";

        try {
            double score = 0;
            // Only an objective question earns its score; a subjective one scores 0 and, if it
            // already had an answer, leaves the category total alone.
            if (correct == 1) {
                if (!question.isSubjective() && !question.getScore().isEmpty()) {
                    score = Double.parseDouble(question.getScore());
                }
            }
            question.setUserScore(String.valueOf(score));
            question.setCorrect(correct);

            JSONObject catScore = scoreCategories.get(question.getCategory());
            JSONObject historicalAnswer = answerDetailMap.get(questionId);
            //按分类累加分值
            if (TextUtils.isEmpty(question.getUserAnswer())) {//无答案情况
                if (catScore != null) {
                    catScore.put("myScore", catScore.optDouble("myScore") + score);
                }
            } else {//有答案的情况
                if (!question.isSubjective()) {//客观题用户做题
                    if (correct == 1) {
                        if (catScore != null && (historicalAnswer == null || historicalAnswer.optInt("correct") != 1)) {
                            catScore.put("myScore", catScore.optDouble("myScore") + score);
                        }
                    } else {//说明用户重复重做一遍客观题答错的情况,那么需要把第一次的分值减掉
                        if (historicalAnswer != null && correct == 0) {
                            if (historicalAnswer.optInt("correct") == 1 && catScore != null) {
                                //之前答对过，扣除题目分值
                                catScore.put("myScore", catScore.optDouble("myScore") - Double.parseDouble(String.valueOf(question.getScore())));
                            }
                        }
                    }
                }
            }

            JSONObject answerRes = new JSONObject();
            answerRes.put("question_id", questionId);
            answerRes.put("answer", answer);
            answerRes.put("correct", correct);
            question.setUserAnswer(answer);
            return answerRes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    //做题计分-主观客观题答对都使用题目分值
    public JSONObject scoreAnswerWithScore(YQQuestion question, int correct, long startTime, String answer, LinkedHashMap<String, JSONObject> scoreCategories, LinkedHashMap<String, JSONObject> answerDetailMap) {
        long answerTime = TimeUtils.getInstance().getServerTimeSeconds() - startTime + question.getAnswerTime();
        question.setAnswerTime(answerTime >= 24 * 60 * 60 ? 60 : answerTime);
        String questionId = question.getId() + "";

        try {
            double score = 0;
            // Both kinds take the question's score string when correct; the subjective branch
            // skips a null or empty score, the objective branch an empty one.
            if (correct == 1) {
                if (question.isSubjective()) {//主观题分值处理
                    if (!TextUtils.isEmpty(question.getScore())) {
                        score = Double.parseDouble(question.getScore());
                    }
                } else {
                    if (!question.getScore().isEmpty()) {
                        score = Double.parseDouble(question.getScore());
                    }
                }
            }
            question.setUserScore(String.valueOf(score));
            question.setCorrect(correct);

            JSONObject catScore = scoreCategories.get(question.getCategory());
            JSONObject historicalAnswer = answerDetailMap.get(questionId);
            //按分类累加分值
            if (TextUtils.isEmpty(question.getUserAnswer())) {//无答案情况
                if (catScore != null) {
                    catScore.put("myScore", catScore.optDouble("myScore") + score);
                }
            } else {//有答案的情况
                // As in scoreObjectiveAnswer, an answered subjective question leaves the category
                // total unchanged, so its score shows only in the question's user score.
                if (!question.isSubjective()) {//客观题用户做题
                    if (correct == 1) {
                        if (catScore != null && (historicalAnswer == null || historicalAnswer.optInt("correct") != 1)) {
                            catScore.put("myScore", catScore.optDouble("myScore") + score);
                        }
                    } else {//说明用户重复重做一遍客观题答错的情况,那么需要把第一次的分值减掉
                        if (historicalAnswer != null && correct == 0) {
                            if (historicalAnswer.optInt("correct") == 1 && catScore != null) {
                                //之前答对过，扣除题目分值
                                catScore.put("myScore", catScore.optDouble("myScore") - Double.parseDouble(String.valueOf(question.getScore())));
                            }
                        }
                    }
                }
            }

            JSONObject answerRes = new JSONObject();
            answerRes.put("question_id", questionId);
            answerRes.put("answer", answer);
            answerRes.put("correct", correct);
            question.setUserAnswer(answer);
            return answerRes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /** Same as countCorrectByBoolean. */
    public int countCorrectFlags(JSONArray answers) {
        return countCorrectByBoolean(answers);
    }

    /** A choice answer, scored as scoreObjectiveAnswer scores it. */
    public JSONObject buildChoiceAnswer(YQQuestion question, int correct, long startTime, String answer,
                                        LinkedHashMap<String, JSONObject> scoreCategories,
                                        LinkedHashMap<String, JSONObject> answerDetailMap) {
        return scoreObjectiveAnswer(question, correct, startTime, answer, scoreCategories, answerDetailMap);
    }

    /** A filled-in answer, scored as scoreAnswer scores it. */
    public JSONObject buildBlankAnswer(YQQuestion question, int correct, long startTime, String answer,
                                       LinkedHashMap<String, JSONObject> scoreCategories,
                                       LinkedHashMap<String, JSONObject> answerDetailMap) {
        return scoreAnswer(question, correct, startTime, answer, scoreCategories, answerDetailMap);
    }
}
