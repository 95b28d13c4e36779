package com.zalravia.logicprocessor.model.user;

/**
 * One day on the x axis of the weekly chart: its full date, its short date, its weekday label and whether it is today.
 */
public class YQCharXDateBean {
    private String yymmdd;
    private String date;
    private String weekday;
    private boolean today;

    public String getYymmdd() {
        return yymmdd;
    }

    public void setYymmdd(String yymmdd) {
        this.yymmdd = yymmdd;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public YQCharXDateBean(String yymmdd, String date, String weekday, boolean today) {
        this.yymmdd = yymmdd;
        this.date = date;
        this.weekday = weekday;
        this.today = today;
    }
}
