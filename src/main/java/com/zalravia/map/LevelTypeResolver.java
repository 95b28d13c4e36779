/*
 * Maps a level's time-limit and judge-dimension metadata onto a level type from 1 to 9. setLevel
 * caches the level's metadata object, and getLevelType and the two getters all read from that
 * cached object, so setLevel must run first or they throw a NullPointerException.
 */
package com.zalravia.map;

import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQLevelMetaData;

/**
 * 此类用于关卡类型的解析
 */

public class LevelTypeResolver{
    static final int TIME_LIMIT_1 = 1;
    static final int TIME_LIMIT_2 = 2;
    static final int TIME_LIMIT_3 = 3;
    static final int JUDGE_DIMENSION_1 = 1;
    static final int JUDGE_DIMENSION_2 = 2;
    static final int JUDGE_DIMENSION_3 = 3;

    static final int DIMENSION_1 = 1;
    static final int DIMENSION_2 = 2;
    static final int DIMENSION_3 = 3;


    static final int LEVEL_TYPE_4 = 4;
    static final int LEVEL_TYPE_5 = 5;
    static final int LEVEL_TYPE_6 = 6;
    static final int LEVEL_TYPE_7 = 7;
    static final int LEVEL_TYPE_8 = 8;
    static final int LEVEL_TYPE_9 = 9;


    /**
     * Metadata of the last level passed to setLevel; null until then.
     */
    private YQLevelMetaData metadata;

    public void setLevel(YQLevel level) {
        this.metadata = level.getMetadata();
    }

    /**
     * Time limit 1 yields types 1 to 3, time limit 3 yields 4 to 6 and time limit 2 yields 7 to 9,
     * each chosen by judge dimension 1, 2 or 3; for example limit 3 with dimension 2 returns 5.
     */
    public int getLevelType() {
        if (metadata.getTimeLimit() == TIME_LIMIT_1 && metadata.getJudgeDimension() == JUDGE_DIMENSION_1) {
            return 1;
        } else if (metadata.getTimeLimit() == TIME_LIMIT_1 && metadata.getJudgeDimension() == JUDGE_DIMENSION_2) {
            return 2;
        } else if (metadata.getTimeLimit() == TIME_LIMIT_1 && metadata.getJudgeDimension() == JUDGE_DIMENSION_3) {
            return 3;}

        if (metadata.getTimeLimit() == TIME_LIMIT_3 && metadata.getJudgeDimension() == JUDGE_DIMENSION_1) {
            return 4;
        } else if (metadata.getTimeLimit() == TIME_LIMIT_3 && metadata.getJudgeDimension() == JUDGE_DIMENSION_2) {
            return 5;
        } else if (metadata.getTimeLimit() == TIME_LIMIT_3 && metadata.getJudgeDimension() == JUDGE_DIMENSION_3) {
            return 6;}

        if (metadata.getTimeLimit() == TIME_LIMIT_2 && metadata.getJudgeDimension() == JUDGE_DIMENSION_1) {
            return 7;
        } else if (metadata.getTimeLimit() == TIME_LIMIT_2 && metadata.getJudgeDimension() == JUDGE_DIMENSION_2) {
            return 8;
        } else if (metadata.getTimeLimit() == TIME_LIMIT_2 && metadata.getJudgeDimension() == JUDGE_DIMENSION_3) {
            return 9;}
        // Any other combination lands here and gets the same type as limit 1 with dimension 1.
        return 1;
    }

    public int getJudgeDimension(){
        return metadata.getJudgeDimension();
    }

    public int getTimeLimit(){
        return metadata.getTimeLimit();
    }
}
