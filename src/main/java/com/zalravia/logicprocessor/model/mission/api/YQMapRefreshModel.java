/*
 * Gson-mapped refresh reply: a list of MapBean entries and a long time value. Each entry keeps its
 * questions and question stats as raw JsonArray trees, so Gson does no typed parsing of their
 * elements, and whoever reads an entry has to walk or convert those arrays itself.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of map/refresh: the changed questions and their statuses, and the time of the change.
 */
public class YQMapRefreshModel {
    private List<MapBean> map;
    private long time;

    public List<MapBean> getMap() {
        return map;
    }

    public void setMap(List<MapBean> map) {
        this.map = map;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static class MapBean {
        private JsonArray questions;
        /**
         * The only renamed key in MapBean; questions uses its Java name.
         */
        @SerializedName("question_stats")
        private JsonArray questionStats;

        public JsonArray getQuestions() {
            return questions;
        }

        public void setQuestions(JsonArray questions) {
            this.questions = questions;
        }

        public JsonArray getQuestionStats() {
            return questionStats;
        }

        public void setQuestionStats(JsonArray questionStats) {
            this.questionStats = questionStats;
        }
    }
}
