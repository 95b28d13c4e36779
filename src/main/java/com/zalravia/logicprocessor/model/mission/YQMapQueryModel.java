package com.zalravia.logicprocessor.model.mission;

/**
 * Reply of map/query: the map and the user's progress in it.
 */
public class YQMapQueryModel {
    private YQMap map;
    private YQProgressInMap progress;

    public YQMap getMap() {
        return map;
    }

    public void setMap(YQMap map) {
        this.map = map;
    }

    public YQProgressInMap getProgress() {
        return progress;
    }

    public void setProgress(YQProgressInMap progress) {
        this.progress = progress;
    }
}
