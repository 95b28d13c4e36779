package com.zalravia.cache;

import com.zalravia.cache.db.PlayerControl;
import com.zalravia.logicprocessor.model.mission.YQLevel;

import org.json.JSONObject;

/**
 * Maps, levels, answers and exposures in QUESTION_BANK_DB under the name the screens use. It is
 * PlayerControl itself: the single PlayerControl instance is of this class, so both names reach
 * the same database. The methods below are the screens' names for PlayerControl's.
 */
public class QuestionDatabase extends PlayerControl {

    public QuestionDatabase() {
    }

    public static QuestionDatabase getInstance() {
        return (QuestionDatabase) PlayerControl.getInstance();
    }

    /** 1 when a version of the map is downloaded, else 0. */
    public int getDownloadedCount(int mapId) {
        return getDownloadedMapVersion(mapId) >= 0 ? 1 : 0;
    }

    /** The downloaded version of the map, -1 when none; same as getDownloadedMapVersion. */
    public int getMissionVersion(int mapId) {
        return getDownloadedMapVersion(mapId);
    }

    /** {"map_ids":[...]} of the maps used since the last report; same as getQuestionFeedMapIds. */
    public JSONObject getMapUsedJson() {
        return getQuestionFeedMapIds();
    }

    /** Drops everything stored for the map; same as deleteMapCompletely. */
    public void resetMapData(int mapId) {
        deleteMapCompletely(mapId);
    }

    /** Stores the downloaded-map update time; 0 makes the next check fetch the map again. */
    public void setMapUpdateState(int mapId, int updateTime) {
        saveDownloadedUpdateTime(mapId, updateTime);
    }

    /** Same as saveQuestionFeed. */
    public void saveFeedback(int questionId, int correct, int isClear) {
        saveQuestionFeed(questionId, correct, isClear);
    }

    /** Same as saveMaterialCardFeed. */
    public void saveMaterialCardFeedback(int cardId, int version, int score, int result) {
        saveMaterialCardFeed(cardId, version, score, result);
    }

    /** Same as saveLevelStats. */
    public void updateLevel(int mapId, int realLevelId, YQLevel level) {
        saveLevelStats(mapId, realLevelId, level);
    }

    /** Same as setTotalStar. */
    public void updateTotalStar(int mapId, int totalStar) {
        setTotalStar(mapId, totalStar);
    }

    /** Same as setUnlockedLevelCount. */
    public void updateUnlockedLevelCount(int mapId, int count) {
        setUnlockedLevelCount(mapId, count);
    }

    /** Same as getRandomExerciseQuestionRange. */
    public int getRandomExerciseRange(int mapId) {
        return getRandomExerciseQuestionRange(mapId);
    }

    /** Same as saveRandomExerciseCount. */
    public void setRandomExerciseCount(int mapId, int count) {
        saveRandomExerciseCount(mapId, count);
    }
}
