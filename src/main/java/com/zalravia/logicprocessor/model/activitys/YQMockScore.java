/*
 * Holds the mock exam score reply as Gson fills it. The top object splits into the exam-wide
 * figures and the user's own result, and each of those nests lists of per-type scores,
 * distribution points and attempts. There is no logic beyond getters and setters, so every value
 * is exactly what the reply carried. Any key the reply leaves out stays at Java's default: null
 * for strings, lists and nested objects, 0 for numbers and false for booleans. Callers read
 * examData for figures across all users and user_data for this user, walking into data and
 * historyData for per-attempt detail.
 */
package com.zalravia.logicprocessor.model.activitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the mock exam score query: the exam's figures (examData) and the user's result with earlier attempts (user_data). Scores are decimal strings such as "86.5".
 */
public class YQMockScore {
    /**
     * Read from the key exam_data. A reply without that key leaves examData null, so check
     * getExamData for null before reading any of its fields.
     */
    @SerializedName("exam_data")
    private ExamData examData;
    private UserData user_data;

    public ExamData getExamData() {
        return examData;
    }

    public void setExamData(ExamData examData) {
        this.examData = examData;
    }

    public UserData getUser_data() {
        return user_data;
    }

    public void setUser_data(UserData user_data) {
        this.user_data = user_data;
    }

    /**
     * The exam's figures; courseUrl is empty when there is no live explanation, and questionTypes lists the full score per type, objective first.
     */
    public static class ExamData {
        /**
         * name and course have no annotation and are read from keys with the same names.
         */
        private String name;
        private String course;
        /**
         * A missing submit_count reads as 0, which looks the same as no submissions at all.
         */
        @SerializedName("submit_count")
        private int submitCount;
        /**
         * max_score, average_score and total_score stay strings, so parse them as numbers before
         * comparing. As strings, "9.5" sorts after "10" because '9' is greater than '1'.
         */
        @SerializedName("max_score")
        private String maxScore;
        @SerializedName("average_score")
        private String averageScore;
        @SerializedName("total_score")
        private String totalScore;
        /**
         * May be null when the key is missing as well as empty, so a test for no link should cover
         * both.
         */
        @SerializedName("course_url")
        private String courseUrl;
        /**
         * Read from the key is_vip. The getter drops the prefix and is named isVip, following the
         * bean convention for booleans.
         */
        @SerializedName("is_vip")
        private boolean vip;
        @SerializedName("vip_name")
        private String vipName;
        @SerializedName("subjective_course")
        private String subjectiveCourse;
        @SerializedName("objective_course")
        private String objectiveCourse;
        /**
         * The list is kept in the order the reply gives; nothing here sorts it.
         */
        @SerializedName("question_types")
        private List<QuestionTypes> questionTypes;
        /**
         * Three distributions use the same ScoreDistribution points: one for the whole score, one
         * for the objective part and one for the subjective part. Each is null on its own when its
         * key is absent.
         */
        @SerializedName("score_distribution")
        private List<ScoreDistribution> scoreDistribution;
        @SerializedName("objective_score_distribution")
        private List<ScoreDistribution> objectiveScoreDistribution;
        @SerializedName("subjective_score_distribution")
        private List<ScoreDistribution> subjectiveScoreDistribution;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public int getSubmitCount() {
            return submitCount;
        }

        public void setSubmitCount(int submitCount) {
            this.submitCount = submitCount;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public String getAverageScore() {
            return averageScore;
        }

        public void setAverageScore(String averageScore) {
            this.averageScore = averageScore;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getCourseUrl() {
            return courseUrl;
        }

        public void setCourseUrl(String courseUrl) {
            this.courseUrl = courseUrl;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getSubjectiveCourse() {
            return subjectiveCourse;
        }

        public void setSubjectiveCourse(String subjectiveCourse) {
            this.subjectiveCourse = subjectiveCourse;
        }

        public String getObjectiveCourse() {
            return objectiveCourse;
        }

        public void setObjectiveCourse(String objectiveCourse) {
            this.objectiveCourse = objectiveCourse;
        }

        public List<QuestionTypes> getQuestionTypes() {
            return questionTypes;
        }

        public void setQuestionTypes(List<QuestionTypes> questionTypes) {
            this.questionTypes = questionTypes;
        }

        public List<ScoreDistribution> getScoreDistribution() {
            return scoreDistribution;
        }

        public void setScoreDistribution(List<ScoreDistribution> scoreDistribution) {
            this.scoreDistribution = scoreDistribution;
        }

        public List<ScoreDistribution> getObjectiveScoreDistribution() {
            return objectiveScoreDistribution;
        }

        public void setObjectiveScoreDistribution(List<ScoreDistribution> objectiveScoreDistribution) {
            this.objectiveScoreDistribution = objectiveScoreDistribution;
        }

        public List<ScoreDistribution> getSubjectiveScoreDistribution() {
            return subjectiveScoreDistribution;
        }

        public void setSubjectiveScoreDistribution(List<ScoreDistribution> subjectiveScoreDistribution) {
            this.subjectiveScoreDistribution = subjectiveScoreDistribution;
        }

        /**
         * One question type's name and full score, both as strings, read from the keys type and
         * score.
         */
        public static class QuestionTypes {
            private String type;
            private String score;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }

        /**
         * One point of a distribution chart: score x reached by y users.
         */
        public static class ScoreDistribution {
            /**
             * x and y are ints, so a fractional value such as 86.5 cannot be stored here. Gson
             * rejects a non-integer number for an int field instead of rounding it.
             */
            private int x;
            private int y;

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }
        }
    }

    /**
     * The user's result: make_up is 1 for a make-up exam, 2 for a retake and anything else for the mock exam; submitTime and answerLength are seconds; rank 0 means not ranked; data is this attempt and historyData the earlier attempts, oldest first, ending with this one.
     */
    public static class UserData {
        /**
         * Keeps the raw key name make_up. Only 1 and 2 have their own meaning; any other value,
         * including 0 from a missing key, counts as the mock exam.
         */
        private int make_up;
        /**
         * A long number of seconds, unlike HistoryData.submitTime, which has the same key name but
         * is a display string; keep the two apart.
         */
        @SerializedName("submit_time")
        private long submitTime;
        @SerializedName("total_score")
        private String totalScore;
        /**
         * A whole number of seconds as an int, for example 5400 for 90 minutes.
         */
        @SerializedName("answer_length")
        private int answerLength;
        /**
         * No annotation, so it maps by field name. A missing rank reads as 0, which is the same
         * value as not ranked.
         */
        private int rank;
        /**
         * data has the same type as the entries of historyData, so the same code can draw either
         * one.
         */
        private HistoryData data;
        @SerializedName("history_data")
        private List<HistoryData> historyData;

        public int getMake_up() {
            return make_up;
        }

        public void setMake_up(int make_up) {
            this.make_up = make_up;
        }

        public long getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(long submitTime) {
            this.submitTime = submitTime;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public int getAnswerLength() {
            return answerLength;
        }

        public void setAnswerLength(int answerLength) {
            this.answerLength = answerLength;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public HistoryData getData() {
            return data;
        }

        public void setData(HistoryData data) {
            this.data = data;
        }

        public List<HistoryData> getHistoryData() {
            return historyData;
        }

        public void setHistoryData(List<HistoryData> historyData) {
            this.historyData = historyData;
        }

        /**
         * One attempt; submitTime is its label on the history chart, such as "05-12".
         */
        public static class HistoryData {
            /**
             * score and averageScore are strings like the other scores; parse them before any
             * arithmetic or plotting.
             */
            private String score;
            @SerializedName("average_score")
            private String averageScore;
            @SerializedName("submit_time")
            private String submitTime;
            /**
             * Per-type results for this attempt. Null when type_data is missing, so check before
             * iterating.
             */
            @SerializedName("type_data")
            private List<TypeData> typeData;
            private Stats stats;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getAverageScore() {
                return averageScore;
            }

            public void setAverageScore(String averageScore) {
                this.averageScore = averageScore;
            }

            public String getSubmitTime() {
                return submitTime;
            }

            public void setSubmitTime(String submitTime) {
                this.submitTime = submitTime;
            }

            public List<TypeData> getTypeData() {
                return typeData;
            }

            public void setTypeData(List<TypeData> typeData) {
                this.typeData = typeData;
            }

            public Stats getStats() {
                return stats;
            }

            public void setStats(Stats stats) {
                this.stats = stats;
            }

            /**
             * The result of one question type; totalTime is seconds.
             */
            public static class TypeData {
                /**
                 * count and totalCount are ints, so work out a ratio in floating point. For
                 * example, 8 of 10 in int math is 8 / 10 = 0, not 0.8.
                 */
                private String type;
                private String score;
                @SerializedName("total_score")
                private String totalScore;
                private int count;
                @SerializedName("total_count")
                private int totalCount;
                /**
                 * Seconds as a long. For example, 125 is 2 minutes 5 seconds.
                 */
                @SerializedName("total_time")
                private long totalTime;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getScore() {
                    return score;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public String getTotalScore() {
                    return totalScore;
                }

                public void setTotalScore(String totalScore) {
                    this.totalScore = totalScore;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public int getTotalCount() {
                    return totalCount;
                }

                public void setTotalCount(int totalCount) {
                    this.totalCount = totalCount;
                }

                public long getTotalTime() {
                    return totalTime;
                }

                public void setTotalTime(long totalTime) {
                    this.totalTime = totalTime;
                }
            }

            /**
             * Splits this attempt's score into objective and subjective parts, both strings read
             * from objective_score and subjective_score.
             */
            public static class Stats {
                @SerializedName("objective_score")
                private String objectiveScore;
                @SerializedName("subjective_score")
                private String subjectiveScore;

                public String getObjectiveScore() {
                    return objectiveScore;
                }

                public void setObjectiveScore(String objectiveScore) {
                    this.objectiveScore = objectiveScore;
                }

                public String getSubjectiveScore() {
                    return subjectiveScore;
                }

                public void setSubjectiveScore(String subjectiveScore) {
                    this.subjectiveScore = subjectiveScore;
                }
            }
        }
    }
}
