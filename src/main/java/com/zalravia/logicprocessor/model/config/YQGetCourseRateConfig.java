/*
 * Holds the list of rating items read from rate_configs. Each item carries an id, a name, an
 * integer score, a sort value and a score label.
 */
package com.zalravia.logicprocessor.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of course/get_rate_config: the rating items (with their weights) shown when a lesson is rated.
 */
public class YQGetCourseRateConfig {
    /**
     * Null when rate_configs is absent, so a rating screen must check it before iterating.
     */
    @SerializedName("rate_configs")
    private List<RateConfigsBean> rateConfigs;

    public List<RateConfigsBean> getRateConfigs() {
        return rateConfigs;
    }

    public void setRateConfigs(List<RateConfigsBean> rateConfigs) {
        this.rateConfigs = rateConfigs;
    }

    /**
     * One rating item. id, name, score and sort map by field name, and scoreName maps from
     * score_name.
     */
    public static class RateConfigsBean {
        private int id;
        private String name;
        private int score;
        /**
         * Stored as given. Nothing here orders the list by it, so a caller that wants that order
         * must sort the list itself.
         */
        private int sort;
        @SerializedName("score_name")
        private String scoreName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getScoreName() {
            return scoreName;
        }

        public void setScoreName(String scoreName) {
            this.scoreName = scoreName;
        }
    }
}
