/*
 * Carries the result of a card exchange. The top-level rewards field is a RewardsBean holding an
 * id, a name and its own list of YQReward items. Both levels call the member rewards, so
 * model.getRewards().getRewards() reaches the list.
 */
package com.zalravia.logicprocessor.model.exchange;

import com.zalravia.logicprocessor.model.common.YQReward;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of card/exchange: what the redeemed card gave.
 */
public class YQCardExchangeModel {
    /**
     * Stays null when the reply has no rewards object.
     */
    private RewardsBean rewards;

    public RewardsBean getRewards() {
        return rewards;
    }

    public void setRewards(RewardsBean rewards) {
        this.rewards = rewards;
    }

    public static class RewardsBean {
        private int id;
        private String name;
        /**
         * Declared as ArrayList rather than List, so Gson builds an ArrayList here.
         */
        private ArrayList<YQReward> rewards;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<YQReward> getRewards() {
            return rewards;
        }

        public void setRewards(ArrayList<YQReward> rewards) {
            this.rewards = rewards;
        }
    }
}
