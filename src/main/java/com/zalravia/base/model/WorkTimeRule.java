/*
 * Decides from Gson-filled server data whether the server timestamp falls in an available time.
 * isAvailable accepts any time when the slot list is empty or missing. Otherwise it checks a rest
 * slot, then a work slot, each taken from a fixed list position, and records the label of the last
 * slot checked for getLabel. A non-empty list must hold at least six slots.
 */
package com.zalravia.base.model;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

import java.util.List;

public class WorkTimeRule {

    /**
     * Positions in workTimeList: 0 and 1 are work slots chosen by day index, 2 is the rest slot,
     * and 3, 4 and 5 play the same roles when isSaving is true.
     */
    private static final int SLOT_2 = 2;
    private static final int SLOT_3 = 3;
    private static final int SLOT_4 = 4;
    private static final int SLOT_1 = 1;
    private static final int SLOT_0 = 0;
    private static final int SLOT_5 = 5;

    @SerializedName("server_ts")
    private int serverTime;

    private String zoneLabel;

    private String currentLabel;

    @SerializedName("work_time_list")
    private List<WorkTimeSlot> workTimeList;

    private List<WorkTimeSlot> restList;

    private List<WorkTimeSlot> extraList;

    public static class WorkTimeSlot {

        private String label;

        @SerializedName("start_time")
        private int startTime;

        @SerializedName("end_time")
        private int endTime;

        @SerializedName("work_start_time")
        private int workStartTime;

        @SerializedName("work_end_time")
        private int workEndTime;

        private int slotId;

        private int extraStartTime;

        private int extraEndTime;

        public String getLabel() {
            return label;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getSlotId() {
            return slotId;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getExtraEndTime() {
            return extraEndTime;
        }

        public int getExtraStartTime() {
            return extraStartTime;
        }

        public int getWorkEndTime() {
            return workEndTime;
        }

        public int getWorkStartTime() {
            return workStartTime;
        }
    }

    /**
     * Takes slot 1, or 4 when saving, when the day index of serverTime is 1 or 7, and slot 0, or
     * 3, otherwise. The time must lie strictly between the work start and end, so a time equal to
     * either bound is outside.
     */
    private boolean checkWorkWindow(boolean isSaving) {
        WorkTimeSlot target;
        if (TimeUtils.getInstance().getDayOfWeekIndex(serverTime) == 1 || TimeUtils.getInstance().getDayOfWeekIndex(serverTime) == 7) {
            target = workTimeList.get(isSaving ? SLOT_4 : SLOT_1);
        } else {
            target = workTimeList.get(isSaving ? SLOT_3 : SLOT_0);
        }
        currentLabel = target.getLabel();
        return serverTime > target.getWorkStartTime() && serverTime < target.getWorkEndTime();
    }

    /**
     * A time inside the rest slot, bounds included, is unavailable. Example: with a rest slot of
     * 900–1100, a serverTime of 1100 returns false with the rest label. At 1101 the work window
     * decides, and its label replaces the rest label.
     */
    private boolean checkRestWindow(boolean isSaving) {
        WorkTimeSlot target = workTimeList.get(isSaving ? SLOT_5 : SLOT_2);
        currentLabel = target.getLabel();
        if (serverTime >= target.getStartTime() && serverTime <= target.getEndTime()) {
            return false;
        }
        return checkWorkWindow(isSaving);
    }

    public String getLabel() {
        return currentLabel;
    }

    public int getServerTime() {
        return serverTime;
    }

    public List<WorkTimeSlot> getWorkTimeList() {
        return workTimeList;
    }

    /**
     * getLabel is set only once this has run with a non-empty list. An empty or missing list
     * returns true and leaves the label as it was.
     */
    public boolean isAvailable(boolean isOnWork) {
        if (workTimeList == null || workTimeList.isEmpty()) {
            return true;
        }
        return checkRestWindow(isOnWork);
    }
}
