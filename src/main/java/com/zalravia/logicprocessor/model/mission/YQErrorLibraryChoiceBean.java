/*
 * Holds four mistake-book filter values mapped from snake_case JSON keys: time, difficulty,
 * collection and repeat-wrong ranges. Each starts at -1. handleNormal turns that unset value into
 * the value sent to the server.
 */
package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * The mistake-book filters chosen by the user; -1 means no choice.
 */
public class YQErrorLibraryChoiceBean {
    /**
     * The -1 initialisers also hold after Gson parsing, because Gson runs the default constructor
     * and leaves fields untouched when a key is absent.
     */
    @SerializedName("time_range")
    private int timeRange = -1;
    @SerializedName("difficultly_range")
    private int difficultlyRange = -1;
    @SerializedName("collection_range")
    private int collectionRange = -1;
    @SerializedName("repeat_wrong_range")
    private int repeatWrongRange = -1;

    public int getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(int timeRange) {
        this.timeRange = timeRange;
    }

    public int getDifficultlyRange() {
        return difficultlyRange;
    }

    public void setDifficultlyRange(int difficultlyRange) {
        this.difficultlyRange = difficultlyRange;
    }

    public int getCollectionRange() {
        return collectionRange;
    }

    public void setCollectionRange(int collectionRange) {
        this.collectionRange = collectionRange;
    }

    public int getRepeatWrongRange() {
        return repeatWrongRange;
    }

    public void setRepeatWrongRange(int repeatWrongRange) {
        this.repeatWrongRange = repeatWrongRange;
    }

    /**
     * The value sent to the server for a filter: no choice (-1) is sent as 0, meaning all.
     */
    public int handleNormal(int range) {
        // Any negative value maps to 0, not only -1: handleNormal(-1) gives 0, handleNormal(-5)
        // gives 0, handleNormal(3) gives 3.
        return range < 0 ? 0 : range;
    }
}
