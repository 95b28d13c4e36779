/*
 * Breaks a millisecond duration into days, hours (0..23), minutes, seconds and tenths of a second
 * through fromMillis, and exposes both the raw values and display text. Day, hour, minute and
 * second text gets a leading zero below ten, while the tenths text is always a single digit from 0
 * to 9. An instance has no setters, so its values are fixed once it is created.
 */
package com.zalravia.base.view.timer_view;

/***************
 * 具体的倒计时每个转换规则：转换为天、小时、分钟、秒返回
 */
public class DayCountdownTime {
    private long days, hours, minutes, seconds, tenths;

    public long getDays() {
        return days;
    }

    private static final int MILLIS_PER_SECOND = 1000;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int HOURS_PER_DAY = 24;

    private DayCountdownTime() {

    }

    /**
     * Adds a zero only to one-character text, so 9 becomes "09" and a count of 100 days stays
     * "100".
     */
    private static String pad(long c) {
        String msg = c + "";
        if (msg.length() == 1) {
            msg = 0 + msg;
        }
        return msg;
    }

    //输入时间戳转换为具体的小时、分钟、秒
    public static DayCountdownTime fromMillis(long millis) {
        // Non-positive input gives all zeros. For example, 90,061,250 ms gives 90061 s, 1501 min,
        // 25 h and 1 day, so the result is 1 d, 1 h, 1 min and 1 s, with tenths equal to 2.
        if (millis > 0) {
            long seconds = millis / MILLIS_PER_SECOND;
            long minutes = seconds / SECONDS_PER_MINUTE;
            long hours = minutes / MINUTES_PER_HOUR;
            long days = hours / HOURS_PER_DAY;

            // The tenths value is the sub-second remainder divided by 100, truncated, so 999 ms
            // gives 9 and 99 ms gives 0.
            return new DayCountdownTime(days,
                    hours % HOURS_PER_DAY,
                    minutes % MINUTES_PER_HOUR,
                    seconds % SECONDS_PER_MINUTE,
                    (millis % MILLIS_PER_SECOND / 100));
        } else {
            return new DayCountdownTime(0, 0, 0, 0, 0);
        }
    }

    public String getDayText() {
        return pad(days);
    }

    //格式化小时显示的个位数
    public String getHourText() {
        return pad(hours);
    }

    /**
     * This text is not padded because the value is always one digit.
     */
    public String getTenthsText() {
        return String.valueOf(tenths);
    }


    //格式化分钟显示的个位数
    public String getMinuteText() {
        return pad(minutes);
    }

    //格式化秒显示的个位数
    public String getSecondText() {
        return pad(seconds);
    }

    //返回小时的值
    public long getHours() {
        return hours;
    }

    //返回分钟的值
    public long getMinutes() {
        return minutes;
    }

    //返回秒的值
    public long getSeconds() {
        return seconds;
    }

    public long getTenths() {
        return tenths;
    }

    @Override
    public String toString() {
        // The tenths value is left out of this text.
        return String.format("YQTimeInfo[mDay = %s, mHour = %s, mMinute = %s, mSecond = %s]"
                , days, hours, minutes, seconds);
    }

    private DayCountdownTime(long days, long hours, long minutes, long seconds, long tenths) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.tenths = tenths;
    }
}
