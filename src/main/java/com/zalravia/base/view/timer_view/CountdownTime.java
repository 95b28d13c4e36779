/*
 * Splits a millisecond duration into whole hours, minutes and seconds through the static factory
 * fromMillis, and gives each part as a raw number or as text of at least two digits. Hours are not
 * wrapped into days, so they can go past 23, while minutes and seconds stay in 0..59. An instance
 * has no setters, so its values do not change after creation.
 */
package com.zalravia.base.view.timer_view;

/***************
 * 具体的倒计时每个转换规则：转换为小时、分钟、秒返回
 */
public class CountdownTime {

    private long hours, minutes, seconds;

    private static final int MILLIS_PER_SECOND = 1000;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MINUTES_PER_HOUR = 60;

    private CountdownTime() {

    }

    /**
     * Adds a leading zero only when the decimal text is one character long: 7 becomes "07", 12
     * stays "12", and 125 stays "125".
     */
    private static String pad(long c) {
        String msg = c + "";
        if (msg.length() == 1) {
            msg = 0 + msg;
        }
        return msg;
    }

    //输入时间戳转换为具体的小时、分钟、秒
    public static CountdownTime fromMillis(long millis) {
        // Zero or negative input gives 00:00:00, and any remainder below one second is dropped.
        // For example, 3,725,500 ms gives 3725 s, then 62 min, then 1 h, so the result is 1 h, 2
        // min and 5 s.
        if (millis > 0) {
            long seconds = millis / MILLIS_PER_SECOND;
            long minutes = seconds / SECONDS_PER_MINUTE;
            long hours = minutes / MINUTES_PER_HOUR;
            return new CountdownTime(hours, minutes % MINUTES_PER_HOUR,
                    seconds % SECONDS_PER_MINUTE);
        } else {
            return new CountdownTime(0, 0, 0);
        }
    }

    //格式化小时显示的个位数
    public String getHourText() {
        return pad(hours);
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

    @Override
    public String toString() {
        return String.format("YQTimeInfo[mHour = %s, mMinute = %s, mSecond = %s]",
                hours, minutes, seconds);
    }

    //构造函数
    private CountdownTime(long hours, long minutes, long seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }
}
