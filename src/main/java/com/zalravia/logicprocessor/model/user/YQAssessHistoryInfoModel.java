/*
 * Holds a list of past assessment records and a status string parsed from JSON, plus two helpers
 * that sort a caller-supplied record list in place by create_time. getNearTime sorts the list
 * ascending and returns the smallest create time. invertList sorts descending and returns the same
 * list object. Calling one after the other on the same list therefore replaces the order the first
 * call left behind.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQAssessHistoryInfoModel {

    @SerializedName("assess_history")
    private List<AssessHistoryBean> assessHistory;
    private String status;

    public List<AssessHistoryBean> getAssessHistory() {
        return assessHistory;
    }

    /**
     * Sorts the given list oldest first and returns the first element's time; for example, times
     * [30, 10, 20] give 10. The list stays reordered for the caller. An empty list throws
     * IndexOutOfBoundsException, and a null list throws NullPointerException.
     */
    public long getNearTime(List<AssessHistoryBean> assessHistoryBeans){
        Collections.sort(assessHistoryBeans, new Comparator<AssessHistoryBean>() {
            @Override
            public int compare(AssessHistoryBean o1, AssessHistoryBean o2) {
                // Long.compare avoids the overflow that subtracting two longs and casting to int
                // could cause.
                return Long.compare(o1.getCreateTime(), o2.getCreateTime());
            }
        });
        return assessHistoryBeans.get(0).getCreateTime();
    }

    public String getStatus() {
        return status;
    }

    /**
     * Sorts newest first in place, so [10, 30, 20] becomes [30, 20, 10], and returns the same list
     * rather than a copy. Records with equal times keep their relative order, because
     * Collections.sort is stable.
     */
    public List<AssessHistoryBean> invertList(List<AssessHistoryBean> assessHistoryBeans) {
        Collections.sort(assessHistoryBeans, new Comparator<AssessHistoryBean>() {
            @Override
            public int compare(AssessHistoryBean o1, AssessHistoryBean o2) {
                return Long.compare(o2.getCreateTime(), o1.getCreateTime());
            }
        });
        return assessHistoryBeans;
    }

    public void setAssessHistory(List<AssessHistoryBean> assessHistory) {
        this.assessHistory = assessHistory;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One past record. The string getters return the empty string for null, except getId, which
     * can return null.
     */
    public static class AssessHistoryBean {
        private String dayExam;
        private String exam;
        private String year;
        @SerializedName("create_time")
        private long createTime;
        private int speed;
        @SerializedName("correct_rate")
        private int correctRate;
        @SerializedName("evaluation_source_id")
        private int evaluationSourceId;
        @SerializedName("evaluation_status")
        private int evaluationStatus;
        private String id;
        @SerializedName("test_type")
        private String testType;

        public int getCorrectRate() {
            return correctRate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDayExam() {
            return dayExam == null ? "" : dayExam;
        }

        public int getEvaluationSourceId() {
            return evaluationSourceId;
        }

        public int getEvaluationStatus() {
            return evaluationStatus;
        }

        public String getExam() {
            return exam == null ? "" : exam;
        }

        public String getId() {
            return id;
        }

        public int getSpeed() {
            return speed;
        }

        public String getTestType() {
            return testType == null ? "" : testType;
        }

        public String getYear() {
            return year == null ? "" : year;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDayExam(String dayExam) {
            this.dayExam = dayExam;
        }

        public void setEvaluationSourceId(int evaluationSourceId) {
            this.evaluationSourceId = evaluationSourceId;
        }

        public void setEvaluationStatus(int evaluationStatus) {
            this.evaluationStatus = evaluationStatus;
        }

        public void setExam(String exam) {
            this.exam = exam;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setTestType(String testType) {
            this.testType = testType;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }
}
