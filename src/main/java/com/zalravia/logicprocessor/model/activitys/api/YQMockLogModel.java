/*
 * Holds the result of a mock exam or make-up exam as read by Gson: questions, per-question
 * statistics, the user's answers and an ad string. getQuestions joins answers and statistics onto
 * the questions, using the question id as a string key, and marks where the questions came from.
 * It changes the stored question objects and returns that same list. getErrorQuestions picks the
 * questions counted as wrong, by score for subjective ones and by the question's own check for the
 * rest.
 */
package com.zalravia.logicprocessor.model.activitys.api;

import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQMetaDataModel;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模考 和 补考的 公共数据
 */

public class YQMockLogModel {

    /**
     * getQuestions writes 1 when its fromType is 0 and 2 for any other value.
     */
    private static final int FROM_MOCK = 1;// 来自模考
    private static final int FROM_MOCK_MAKE_UP = 2;// 来自补考

    private String ad;
    private ArrayList<YQQuestion> questions;
    private List<StatisticsBean> statistics;
    /**
     * The question_id arrives here as an int, so getQuestions turns it into a string to share keys
     * with the statistics and the question ids.
     */
    @SerializedName("user_answer")
    private List<UserAnswerBean> userAnswer;

    public String getAd() {
        return ad;
    }

    /**
     * A subjective question counts as wrong only when its user score parses as a decimal equal to
     * 0, so a missing or non-numeric score leaves it out; all other questions use isCorrect(7).
     * Any exception, such as from a null question list, is caught, and the questions collected so
     * far are returned.
     */
    public ArrayList<YQQuestion> getErrorQuestions() {
        ArrayList<YQQuestion> errorQuestions = new ArrayList<>();// 错误的题目
        try {
            for (int x = 0; x < questions.size(); x++) {
                YQQuestion question = questions.get(x);
                if (question.isSubjective()) {
                    if (StringUtils.isDecimal(question.getUserScore())) {
                        if (Double.valueOf(question.getUserScore()) == 0) {
                            errorQuestions.add(question);
                        }
                    }
                } else {
                    if (!question.isCorrect(7)) {
                        errorQuestions.add(question);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorQuestions;
    }

    /**
     * A null question list gives a new empty list. Both lookup maps are built first, so with
     * duplicate ids the later entry wins. Then every question is filled in place and the same list
     * is returned.
     */
    public ArrayList<YQQuestion> getQuestions(int fromType) {
        if (questions == null) {
            return new ArrayList<>();
        }

        Map<String, UserAnswerBean> userAnswerBeanMap = new HashMap<>();
        Map<String, StatisticsBean> statisticsBeanMap = new HashMap<>();

        for (int x = 0; x < userAnswer.size(); x++) {
            UserAnswerBean bean = userAnswer.get(x);
            userAnswerBeanMap.put(String.valueOf(bean.getQuestionId()), bean);
        }

        for (int x = 0; x < statistics.size(); x++) {
            StatisticsBean bean = statistics.get(x);
            statisticsBeanMap.put(bean.getQuestionId(), bean);
        }

        for (YQQuestion question : questions) {
            UserAnswerBean userAnswerBean = userAnswerBeanMap.get(String.valueOf(question.getId()));
            StatisticsBean statisticsBean = statisticsBeanMap.get(String.valueOf(question.getId()));

            if (userAnswerBean != null) {
                question.setUserAnswer(userAnswerBean.getAnswer());
                question.setUserScore(userAnswerBean.getScore());
                question.setCorrect(userAnswerBean.getCorrect());
                question.getUser_answer().setLongAnswer(userAnswerBean.getLongAnswer());
                // The float answer time is truncated by each cast, so 12.7 seconds becomes 12 in
                // both fields.
                question.setAnswerTime((long) userAnswerBean.getAnswerTime());
                question.getUser_answer().setElapsedTime((int) userAnswerBean.getAnswerTime());
                // Each image path from the answer metadata becomes a LocalMedia with that path as
                // its compress path; getMetadata supplies an empty model when none was sent.
                List<LocalMedia> localMediaList = new ArrayList<>();
                List<String> imageList = userAnswerBean.getMetadata().getImgs();
                for (int x = 0; x < imageList.size(); x++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setCompressPath(imageList.get(x));
                    localMediaList.add(localMedia);
                }
                question.getUser_answer().setSelectPhoto(localMediaList);
            }

            if (statisticsBean != null) {
                // The counts arrive as strings. A value that Integer.parseInt cannot read throws
                // NumberFormatException out of this method, since nothing here catches it.
                question.setAnswerNumber(Integer.parseInt(statisticsBean.getAnswerCount()));
                question.setCorrectNumber(Integer.parseInt(statisticsBean.getCorrectCount()));
                question.setMostWrong(statisticsBean.getFallibilitySelection());
                question.setAverageScore(statisticsBean.getAverageScore());
            }

            // Applied to every question, whether it was answered or not.
            if (fromType == 0) {
                question.setFromType(FROM_MOCK);
            } else {
                question.setFromType(FROM_MOCK_MAKE_UP);
            }

        }

        return questions;
    }

    /**
     * Per-question answer statistics kept as the strings received; getQuestions parses the two
     * counts to ints and passes the rest through unchanged.
     */
    public static class StatisticsBean {
        /**
         * question_id : cdad311a
         * question_type : SINGLE_CHOICE
         * answer_count : 2
         * correct_count : 2
         * fallibility_selection :
         * subjective : 0
         * average_score :
         */

        @SerializedName("question_id")
        private String questionId;
        @SerializedName("question_type")
        private String questionType;
        //回答人数
        @SerializedName("answer_count")
        private String answerCount;
        //答对人数
        @SerializedName("correct_count")
        private String correctCount;

        @SerializedName("fallibility_selection")
        // 错误最多【多个&号隔开】
        private String fallibilitySelection;

        private String subjective;

        @SerializedName("average_score")
        private String averageScore;

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionType() {
            return questionType;
        }

        public String getAnswerCount() {
            return answerCount;
        }

        public String getCorrectCount() {
            return correctCount;
        }

        public String getFallibilitySelection() {
            return fallibilitySelection;
        }

        public String getSubjective() {
            return subjective;
        }

        public String getAverageScore() {
            return averageScore;
        }
    }

    /**
     * One user's answer to a question, matched to its question by questionId rather than by id.
     */
    public static class UserAnswerBean {
        /**
         * question_id : 题目ID
         * knowledge : 知识点
         * questionScore : 题目分数
         * score : 用户得分
         * answer : 用户得到的答案
         * answerTime : 用户用的时间【单位秒,增加一位浮点数】
         * long_answer : 主观题的答案
         * correct : 是否正确答案
         * category : 题目分类
         * type : 题目类型
         * subjective:是否主观题
         */

        private int id;
        @SerializedName("question_id")
        private int questionId;
        private String knowledge;
        private String questionScore;
        private String score;
        @SerializedName("user_answer")
        private String userAnswer;
        private String answer;
        /**
         * getQuestions truncates this to whole seconds when copying it onto the question.
         */
        private float answerTime;
        @SerializedName("long_answer")
        private String longAnswer;
        private int correct;
        private String category;
        private String type;
        private int subjective;
        private YQMetaDataModel metadata;

        public int getId() {
            return id;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public String getQuestionScore() {
            return questionScore;
        }

        public String getScore() {
            return score;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public String getAnswer() {
            return answer;
        }

        public float getAnswerTime() {
            return answerTime;
        }

        /**
         * Never null: a missing long answer comes back as an empty string, and that is what
         * getQuestions copies into the question.
         */
        public String getLongAnswer() {
            if (longAnswer == null) {
                return "";
            }
            return longAnswer;
        }

        public int getCorrect() {
            return correct;
        }

        public String getCategory() {
            return category;
        }

        public String getType() {
            return type;
        }

        public int getSubjective() {
            return subjective;
        }

        /**
         * Creates and keeps an empty metadata model on the first call, so getQuestions can read
         * images without a null check.
         */
        public YQMetaDataModel getMetadata() {
            if (metadata == null) {
                metadata = new YQMetaDataModel();
            }
            return metadata;
        }

        public void setMetadata(YQMetaDataModel metadata) {
            this.metadata = metadata;
        }

        public void setLongAnswer(String longAnswer) {
            this.longAnswer = longAnswer;
        }
    }

}
