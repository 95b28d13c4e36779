/*
 * Holds one YQUserExercise that Gson fills from the type_stats key; the getter returns null when
 * the reply leaves that key out.
 */
package com.zalravia.logicprocessor.model.mission.api;

import com.google.gson.annotations.SerializedName;
import com.zalravia.logicprocessor.model.mission.YQUserExercise;

/**
 * Reply of user/exercise: the user's per-level exercise stats.
 */
public class YQUserGetExerciseModel {
    @SerializedName("type_stats")
    private YQUserExercise typeStats;

    public YQUserExercise getTypeStats() {
        return typeStats;
    }

    public void setTypeStats(YQUserExercise typeStats) {
        this.typeStats = typeStats;
    }
}
