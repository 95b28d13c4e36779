/*
 * Gson-mapped settings for a map's random practice: map id, question limit, two int flags and the
 * chosen level ids. The flags are ints rather than booleans, so they are written to and read from
 * JSON as numbers.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;

/**
 * Random-practice settings of a map: question count, only new questions, part of the knowledge points and which levels.
 */
public class YQKnowledgeRandomSetBean {
    @SerializedName("map_id")
    private int mapId;
    private int limit;
    @SerializedName("only_new_question")
    private int onlyNewQuestion;
    @SerializedName("part_knowledge")
    private int partKnowledge;
    /**
     * Boxed array under "real_level_id", the same key YQRandomLevel uses for one id. A null array
     * stays null, and Gson with default settings leaves null fields out when writing JSON.
     */
    @SerializedName("real_level_id")
    private Integer[] realLevelId;

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOnlyNewQuestion() {
        return onlyNewQuestion;
    }

    public void setOnlyNewQuestion(int onlyNewQuestion) {
        this.onlyNewQuestion = onlyNewQuestion;
    }

    public int getPartKnowledge() {
        return partKnowledge;
    }

    public void setPartKnowledge(int partKnowledge) {
        this.partKnowledge = partKnowledge;
    }

    public Integer[] getRealLevelId() {
        return realLevelId;
    }

    public void setRealLevelId(Integer[] realLevelId) {
        this.realLevelId = realLevelId;
    }
}
