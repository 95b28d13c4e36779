/*
 * Holds one mission log from a response and turns it into per-question results. analysis() first
 * preloads the images found in the serialized question list. It then pairs each logged answer with
 * the question that has the same id, copies that question with the user's answer, time and
 * correctness, and collects the wrong ones into a second list. getQuestions and getErrorQuestions
 * read the lists that analysis builds, so they return empty lists until analysis has run.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.download2.ImageCacheUtils;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQUserLogDetailsModel {

    /**
     * The subset of questionList judged wrong, rebuilt on every analysis call.
     */
    private ArrayList<YQQuestion> errors;

    private Log log;

    /**
     * Copies of matched questions carrying the user's answer, elapsed time and correctness, in the
     * order of the log's question list.
     */
    private ArrayList<YQQuestion> questionList;

    /**
     * Source question definitions with no setter here. analysis reads them but edits only JSON
     * copies, so these objects keep their state.
     */
    private ArrayList<YQQuestion> questions;

    public void analysis() {
        // A JSON failure here only skips the image preload. The answer merge below still runs.
        JSONArray questionArray = null;
        try {
            questionArray = new JSONArray(YQGsonUtils.toJson(questions));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (questionArray != null) {
            ImageCacheUtils.preloadImages(questionArray.toString());
        }

        // Fresh lists on each call keep a second analysis from doubling the results.
        errors = new ArrayList<>();
        questionList = new ArrayList<>();
        // Requires log, its data, that data's question list and questions to be non-null, because
        // a for-each over null throws NullPointerException. Every pair with equal ids yields one
        // copy, so a log entry whose id matches two questions produces two results.
        for (YQUserLogDetailsModel.Log.Questions detailQuestion : log.getData().getQuestions()) {
            for (YQQuestion question : questions) {
                if (detailQuestion.getId() == question.getId()) {
                    try {
                        // The round trip through JSON gives an independent copy, so setting the
                        // answer below leaves the shared question untouched. A JSONException drops
                        // only this one question.
                        String questionJson = YQGsonUtils.toJson(question);
                        YQQuestion newQuestion = YQGsonUtils.fromJson(new JSONObject(questionJson), YQQuestion.class);
                        newQuestion.setUserAnswer(detailQuestion.getAnswer());
                        // The cast truncates toward zero, so 12.9 becomes 12. getUser_answer must
                        // be non-null after setUserAnswer, or this line throws.
                        newQuestion.getUser_answer().setElapsedTime((int) detailQuestion.getElapsedtime());
                        // getCorrect throws on a null or an unexpected type, and since that is not
                        // a JSONException it escapes analysis.
                        newQuestion.setCorrect(detailQuestion.getCorrect() ? 1 : 0);
                        questionList.add(newQuestion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //Filter error questions
        for (YQQuestion question : questionList) {
            // Subjective questions count as wrong only when their score parses as a decimal equal
            // to 0. isDecimal runs first, so a non-numeric score never reaches Double.valueOf and
            // the question simply stays out of errors.
            if (question.isSubjective()) {
                if (StringUtils.isDecimal(question.getUserScore()) && Double.valueOf(question.getUserScore()) == 0) {
                    errors.add(question);
                }
            } else {
                if (!question.isCorrect(7)) {
                    errors.add(question);
                }
            }
        }
    }

    public ArrayList<YQQuestion> getErrorQuestions() {
        // Before analysis this builds a new empty list on each call and does not store it, so
        // adding to the returned list has no lasting effect.
        return errors == null ? new ArrayList<YQQuestion>() : errors;
    }

    public Log getLog() {
        return log;
    }

    public ArrayList<YQQuestion> getQuestions() {
        // Same null fallback as getErrorQuestions, over the merged list.
        return questionList == null ? new ArrayList<YQQuestion>() : questionList;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    /**
     * The record of one attempt, with snake_case keys such as map_id mapped to camelCase fields.
     */
    public static class Log {
        private Data data;
        private int id;
        @SerializedName("map_id")
        private int mapId;
        @SerializedName("real_level_id")
        private int realLevelId;

        public Data getData() {
            return data;
        }

        public int getId() {
            return id;
        }

        public int getMapId() {
            return mapId;
        }

        public int getRealLevelId() {
            return realLevelId;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMapId(int mapId) {
            this.mapId = mapId;
        }

        public void setRealLevelId(int realLevelId) {
            this.realLevelId = realLevelId;
        }

        /**
         * Attempt summary. Its questions list is what analysis walks to pair answers with question
         * definitions.
         */
        public static class Data {
            @SerializedName("chapter_id")
            private int chapterId;
            @SerializedName("correct_number")
            private int correctNumber;
            @SerializedName("level_id")
            private int levelId;
            private List<Questions> questions;
            @SerializedName("real_level_id")
            private int realLevelId;
            private int star;
            private int type;

            public int getChapterId() {
                return chapterId;
            }

            public int getCorrectNumber() {
                return correctNumber;
            }

            public int getLevelId() {
                return levelId;
            }

            public List<Questions> getQuestions() {
                return questions;
            }

            public int getRealLevelId() {
                return realLevelId;
            }

            public int getStar() {
                return star;
            }

            public int getType() {
                return type;
            }

            public void setChapterId(int chapterId) {
                this.chapterId = chapterId;
            }

            public void setCorrectNumber(int correctNumber) {
                this.correctNumber = correctNumber;
            }

            public void setLevelId(int levelId) {
                this.levelId = levelId;
            }

            public void setQuestions(List<Questions> questions) {
                this.questions = questions;
            }

            public void setRealLevelId(int realLevelId) {
                this.realLevelId = realLevelId;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        public static class Questions {
            private String answer;
            private Object correct;
            /**
             * Arrives as a double and is truncated to int when analysis copies it onto a question.
             */
            @SerializedName("elapsed_time")
            private double elapsedTime;
            private int id;

            public String getAnswer() {
                return answer;
            }

            /**
             * correct may hold a Number or a Boolean. A Number is true only when it equals 1;
             * null throws on unboxing, and any other type throws ClassCastException.
             */
            public boolean getCorrect() {
                if (correct instanceof Number) {
                    return ((Number) correct).doubleValue() == 1;
                } else {
                    return (boolean) correct;
                }
            }

            public double getElapsedtime() {
                return this.elapsedTime;
            }

            public int getId() {
                return id;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setCorrect(Object correct) {
                this.correct = correct;
            }

            public void setElapsedTime(double elapsedTime) {
                this.elapsedTime = elapsedTime;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}
