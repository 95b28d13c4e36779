/*
 * Carries the diamond log as a list of entries read from the JSON key crystals_logs. Each
 * CrystalsLog has a name, a type code, a crystal count and a create_time value kept as a long.
 */
package com.zalravia.logicprocessor.model.crystal;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of user/crystals_log: the diamond income and spending log.
 */
public class YQLogModel {
    /**
     * Stays null when the reply lacks crystals_logs, because nothing initialises the list.
     */
    @SerializedName("crystals_logs")
    private List<CrystalsLog> crystalsLogs;

    public List<CrystalsLog> getCrystalsLogs() {
        return crystalsLogs;
    }

    public void setCrystalsLogs(List<CrystalsLog> crystalsLogs) {
        this.crystalsLogs = crystalsLogs;
    }

    /**
     * Gson fills name, type and crystals from keys with the same names; only createTime needs a
     * mapped key.
     */
    public static class CrystalsLog {
        private String name;
        private int type;
        private int crystals;
        /**
         * Read from create_time into a long, not an int.
         */
        @SerializedName("create_time")
        private long createTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCrystals() {
            return crystals;
        }

        public void setCrystals(int crystals) {
            this.crystals = crystals;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
