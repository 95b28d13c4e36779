/*
 * Gson wrapper whose only content is the ChapterStatistics object under the "chapter_statistics"
 * key; that object is null when the reply lacks the key.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of map/random_exercise_chapter_statistics.
 */
public class YQChapterStatistics {
    @SerializedName("chapter_statistics")
    private ChapterStatistics chapterStatistics;

    public ChapterStatistics getChapterStatistics() {
        return chapterStatistics;
    }

    public void setChapterStatistics(ChapterStatistics chapterStatistics) {
        this.chapterStatistics = chapterStatistics;
    }
}
