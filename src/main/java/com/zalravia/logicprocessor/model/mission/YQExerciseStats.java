package com.zalravia.logicprocessor.model.mission;

import com.google.gson.annotations.SerializedName;

/**
 * Where the user stopped in a level's exercise (1-based question index).
 */
public class YQExerciseStats {
    @SerializedName("current_index")
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
