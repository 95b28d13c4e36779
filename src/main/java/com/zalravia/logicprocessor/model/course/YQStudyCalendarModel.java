/*
 * Maps the study plan calendar reply: a list of stages, a list of plan dates as longs, and two day
 * counts. Two getters normalize what Gson leaves behind. getFilterStudy returns a new list without
 * stages whose calendar is null or empty. getStudyPlanDateList replaces a missing date list with
 * an empty one.
 */
package com.zalravia.logicprocessor.model.course;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of study_plan/calendar.
 */
public class YQStudyCalendarModel {
    private ArrayList<YQStudyCalendar> study;
    @SerializedName("study_plan_date_list")
    private ArrayList<Long> studyPlanDateList;
    @SerializedName("completed_plan_day")
    private int completedPlanDay;
    @SerializedName("of_customized_plan_day")
    private int ofCustomizedPlanDay;

    public ArrayList<YQStudyCalendar> getStudy() {
        return study;
    }

    public void setStudy(ArrayList<YQStudyCalendar> study) {
        this.study = study;
    }

    public void setStudyPlanDateList(ArrayList<Long> studyPlanDateList) {
        this.studyPlanDateList = studyPlanDateList;
    }

    public int getCompletedPlanDay() {
        return completedPlanDay;
    }

    public void setCompletedPlanDay(int completedPlanDay) {
        this.completedPlanDay = completedPlanDay;
    }

    public int getOfCustomizedPlanDay() {
        return ofCustomizedPlanDay;
    }

    public void setOfCustomizedPlanDay(int ofCustomizedPlanDay) {
        this.ofCustomizedPlanDay = ofCustomizedPlanDay;
    }

    /**
     * The stages that have at least one day, in server order.
     */
    public ArrayList<YQStudyCalendar> getFilterStudy() {
        ArrayList<YQStudyCalendar> filtered = new ArrayList<>();
        // When there are no stages at all, the caller gets an empty list rather than null.
        if (study == null) {
            return filtered;
        }
        for (YQStudyCalendar stage : study) {
            // For example, stages holding 3 days, 0 days and a null calendar give a result with
            // only the first stage, keeping server order.
            if (stage.getCalendar() != null && !stage.getCalendar().isEmpty()) {
                filtered.add(stage);
            }
        }
        return filtered;
    }

    /**
     * Never null; an absent list becomes empty.
     */
    public ArrayList<Long> getStudyPlanDateList() {
        if (studyPlanDateList == null) {
            // The new empty list is stored in the field, so repeated calls return the same
            // instance and anything added to it is kept.
            studyPlanDateList = new ArrayList<>();
        }
        return studyPlanDateList;
    }
}
