package com.zalravia.logicprocessor.model.mission.api;

/**
 * Overall correct rate of the random practice of a map.
 */
public class ChapterStatistics {
    private int rate;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
