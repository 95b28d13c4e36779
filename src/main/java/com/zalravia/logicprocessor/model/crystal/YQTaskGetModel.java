package com.zalravia.logicprocessor.model.crystal;

/**
 * Reply of task/get: the diamond balance after the reward.
 */
public class YQTaskGetModel {
    private int crystals;

    public int getCrystals() {
        return crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }
}
