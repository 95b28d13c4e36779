/*
 * Converts between epoch seconds, epoch milliseconds and date strings, builds Chinese-labelled
 * durations and relative-time text, and compares calendar days. One instance, reached through
 * getInstance, also keeps an estimate of server time. startServerTimeSync schedules
 * ServerTimeSyncTask on a lazily created Timer. On success, that task records the server seconds
 * together with SystemClock.elapsedRealtime. getServerTimeSeconds then adds the time elapsed since
 * that pair, falls back to the pair saved in PreferenceStore, and otherwise uses the device clock.
 * Most instance formatters take seconds and go through formatSecondsWithPattern in Locale.CHINA,
 * while the static stamp formatters accept 10-digit seconds or 13-digit millisecond strings; the
 * block near the end mostly forwards to these under other names.
 */
package com.zalravia.base.utils;

import android.os.Build;
import android.os.SystemClock;

import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callers reach the shared instance through getInstance. Static helpers that need server time or
 * instance formatters also go through that instance, so the static and instance sides share its
 * clock state.
 */
public class TimeUtils {
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    /**
     * 86,400,000 fits in an int. formatDurationClock compares long durations against it, and
     * getDayStartSeconds uses it as the modulus for finding the day boundary.
     */
    private static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own yyyy-MM-dd
     * formatter, created lazily by getChinaDateFormat; the day-comparison methods parse through
     * it.
     */
    private static ThreadLocal<SimpleDateFormat> chinaDateFormatHolder = new ThreadLocal<>();
    /**
     * A per-thread yyyy-MM-dd formatter in the default locale, created on first get;
     * getHoursUntilTodayTime uses it to compare the calendar date of a stamp with today's.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Server epoch seconds received at the last successful sync; getServerTimeSeconds reads it
     * only while serverTimeSynced is true.
     */
    private long serverTime;
    /**
     * SystemClock.elapsedRealtime in seconds, taken when serverTime was stored; because that clock
     * is monotonic, changing the device date does not shift the server-time estimate.
     */
    private long elapsedAtSync;
    /**
     * Set to true by the sync callback; startServerTimeSync and the timer task both stop early
     * once it is set, and restartServerTimeSync clears it.
     */
    private boolean serverTimeSynced = false;
    /**
     * A plain value written by resetCounter and read by getCounter; no other method here changes
     * it.
     */
    private int counter = 0;
    /** Server time, in seconds, of the last task-push check. */
    private long checkTime;
    /**
     * Created on demand by getSyncTimer; clearSyncTimer only drops the reference.
     */
    private Timer syncTimer;

    /**
     * Package-private, so instances are built by the holder below or by code in the same package.
     */
    TimeUtils() {
    }

    /**
     * The JVM initializes InstanceHolder on the first call only, so the instance is built lazily
     * and exactly once, and every caller gets the same object.
     */
    public static TimeUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Uses the default locale and time zone, so the result is the local-time instant of dateStr in
     * milliseconds.
     */
    public static long parseToMillis(String dateStr, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Starts from the current device time so that a failed parse still returns a number; a
        // caller cannot tell bad input from "now".
        Date date = new Date();
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Picks seconds only, minutes and seconds, or hours, minutes and seconds by size. For example,
     * 45 gives "45秒", and 3725 is 62 minutes, so it becomes 1 h, 2 min, 5 s, which is "01时02分05秒".
     * Each part is passed through padTwoDigits.
     */
    public static String formatDurationCn(int seconds) {
        int minutes = seconds / 60;
        String outputStr = "";
        if (seconds < 60) {
            String minutesStr = padTwoDigits(seconds);
            outputStr = minutesStr + "秒";
        } else if (minutes < 60) {
            int sec = seconds % 60;
            String minutesStr = padTwoDigits(minutes);
            String secondStr = padTwoDigits(sec);
            outputStr = minutesStr + "分" + secondStr + "秒";
        } else {
            int hr = minutes / 60;
            // Hours are capped at 99, while the minute and second parts still come from the full
            // value, so a very long duration keeps its real minutes and seconds.
            if (hr > 99) {
                hr = 99;
            }
            int min = minutes % 60;
            int sec = seconds % 60;
            String hrStr = padTwoDigits(hr);
            String minStr = padTwoDigits(min);
            String secStr = padTwoDigits(sec);
            outputStr = hrStr + "时" + minStr + "分" + secStr + "秒";
        }
        return outputStr;
    }

    /**
     * Same branching as formatDurationCn; only the hour unit differs, so 3725 gives "01小时02分05秒".
     */
    public static String formatDurationCnHours(int seconds) {
        int minutes = seconds / 60;
        String outputStr = "";
        if (seconds < 60) {
            String minutesStr = padTwoDigits(seconds);
            outputStr = minutesStr + "秒";
        } else if (minutes < 60) {
            int sec = seconds % 60;
            String minutesStr = padTwoDigits(minutes);
            String secondStr = padTwoDigits(sec);
            outputStr = minutesStr + "分" + secondStr + "秒";
        } else {
            int hr = minutes / 60;
            if (hr > 99) {
                hr = 99;
            }
            int min = minutes % 60;
            int sec = seconds % 60;
            String hrStr = padTwoDigits(hr);
            String minStr = padTwoDigits(min);
            String secStr = padTwoDigits(sec);
            outputStr = hrStr + "小时" + minStr + "分" + secStr + "秒";
        }
        return outputStr;
    }

    public static String getRelativeTimeText(long time) {
        String longTime = "刚刚";
        long timeMillis = time;
        // Values below 10^12 are treated as seconds and scaled by 1000, because a current 13-digit
        // millisecond stamp lies above that threshold and a 10-digit seconds stamp lies well below
        // it.
        if (time < 1000000000000L) {
            timeMillis = time * 1000;
        }
        try {
            long now = System.currentTimeMillis();
            // Future times and non-positive values skip every range check and show 刚刚.
            if (timeMillis <= now && timeMillis > 0) {
                long diff = now - timeMillis;
                // The checks run in order, so each one assumes the earlier ones failed: under 1
                // minute gives 刚刚, under 2 minutes gives 1分钟前, and under 59 minutes gives whole
                // minutes, so 150,000 ms gives "2分钟前".
                if (diff < 60 * 1000) {
                    return "刚刚";
                } else if (diff < 2 * 60 * 1000) {
                    return "1分钟前";
                } else if (diff < 59 * 60 * 1000) {
                    return diff / 60000 + "分钟前";
                } else if (diff < 90 * 60 * 1000) {
                    return "1小时前";
                } else if (getInstance().isYesterday(getInstance().formatDateOnlyIso(timeMillis / 1000))) {
                    return "昨天";
                } else if (diff < 24 * 60 * 60 * 1000) {
                    return diff / (60 * 60 * 1000) + "小时前";
                } else if (getInstance().isSameYearAsNow(getInstance().formatDateTimeFull(timeMillis / 1000))) {
                    return getInstance().formatChineseMonthDayShort(timeMillis / 1000);
                } else {
                    return getInstance().formatChineseDate(timeMillis / 1000);
                }
            } else {
                return "刚刚";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return longTime;
        }
    }

    /**
     * The string length picks the unit. Exactly 13 characters is read as milliseconds; anything
     * else is read as int seconds, so digits beyond int range or non-digits throw
     * NumberFormatException.
     */
    public static String formatDotDateMinuteFromStamp(String stamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        if (stamp.length() == 13) {
            return sdr.format(new Date(Long.parseLong(stamp))); // 13位时间戳
        }
        // The 1000L literal makes the multiplication long, so a seconds value near
        // Integer.MAX_VALUE does not overflow.
        return sdr.format(new Date(Integer.parseInt(stamp) * 1000L)); // 10位时间戳
    }

    /**
     * Same 13-or-other length rule as formatDotDateMinuteFromStamp, with a full date-time pattern
     * in the default locale.
     */
    public static String formatTimestampDateTime(String stamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (stamp.length() == 13) {
            return sdr.format(new Date(Long.parseLong(stamp))); // 13位时间戳
        }
        return sdr.format(new Date(Integer.parseInt(stamp) * 1000L)); // 10位时间戳
    }

    /**
     * Locale.CHINA date only. daysBetweenDates and the day comparisons below render both sides
     * through this method before reparsing, which drops the time of day.
     */
    public static String formatTimestampDate(String stamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (stamp.length() == 13) {
            return sdr.format(new Date(Long.parseLong(stamp))); // 13位时间戳
        }
        return sdr.format(new Date(Integer.parseInt(stamp) * 1000L)); // 10位时间戳
    }

    /**
     * Gives the same yyyy-MM-dd HH:mm:ss text as formatTimestampDateTime; getHoursUntilTodayTime
     * parses its output back into a Date.
     */
    public static String formatTimestampDateTimeSec(String stamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (stamp.length() == 13) {
            return sdr.format(new Date(Long.parseLong(stamp))); // 13位时间戳
        }
        return sdr.format(new Date(Integer.parseInt(stamp) * 1000L)); // 10位时间戳
    }

    public static String formatTimeOfDayStatic(long time) {
        // The long is turned into its decimal text so the same 13-digit rule applies; a value with
        // 11 or 12 digits fails Integer.parseInt and throws.
        String timeInfo = String.valueOf(time);
        SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
        if (timeInfo.length() == 13) {
            return sdr.format(new Date(Long.parseLong(timeInfo))); // 13位时间戳
        }
        return sdr.format(new Date(Integer.parseInt(timeInfo) * 1000L)); // 10位时间戳
    }

    /**
     * Parse failure returns "" and leaves the date-difference text empty.
     */
    public static String formatTimeDifference(String date1, String date2) {
        String difference = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            long diff = now.getTime() - d.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long second = diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
            // Recombining days, hours, minutes and seconds gives exactly diff / 1000. For example,
            // 90,061,000 ms splits into 1 d, 1 h, 1 min and 1 s, which sums back to "90061". The
            // value is negative when date2 is before date1.
            difference = "" + (days * 24 * 60 * 60 + hours * 60 * 60 + minutes * 60 + second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Same 13-or-other length rule as the other stamp formatters, with a month-day-time pattern in
     * Chinese units.
     */
    public static String formatMonthDayTimeStatic(long time) {
        String timeInfo = String.valueOf(time);
        SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        if (timeInfo.length() == 13) {
            return sdr.format(new Date(Long.parseLong(timeInfo))); // 13位时间戳
        }
        return sdr.format(new Date(Integer.parseInt(timeInfo) * 1000L)); // 10位时间戳
    }

    /**
     * Measures date2 minus date1 at second precision: 29 min 59 s gives false and 30 min gives
     * true. A negative gap leaves every part at zero or below, which gives false.
     */
    public static boolean isGapAtLeastHalfHour(String date1, String date2) {
        boolean diffLessThan30Min = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            long diff = now.getTime() - d.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                    / (1000 * 60);
            long second = diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
            String difference = "" + days;
            difference = "" + hours;
            difference = "" + minutes;
            difference = "" + second;
            // Any whole day or whole hour already means at least 30 minutes, so only the minute
            // part is tested when both are zero.
            if (days >= 1) {
                diffLessThan30Min = true;
            } else if (hours >= 1) {
                diffLessThan30Min = true;
            } else if (minutes >= 30) {
                diffLessThan30Min = true;
            } else {
                diffLessThan30Min = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable input counts as the gap being large enough.
            diffLessThan30Min = true;
        }
        return diffLessThan30Min;
    }

    /**
     * Pads 0 to 9 to two digits and keeps other numbers as plain text, then returns "" for
     * anything below 1. For example, 7 gives "07", 42 gives "42", and 0 gives "".
     */
    private static String padTwoDigits(int i) {
        String outputStr;
        if (i >= 0 && i < 10) {
            outputStr = "0" + i + "";
        } else {
            outputStr = i + "";
        }
        int temp = Integer.parseInt(outputStr);
        String chb = "";
        if (temp < 1) {
            chb = "";
        } else {
            chb = outputStr;
        }
        return chb;
    }

    /**
     * Unlike parseDateTimeMillis, a parse failure yields 0 rather than the current time, so
     * getHoursBetween then measures against the epoch.
     */
    private long parseDateTimeMillisSafe(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(dateTime);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDurationClock(long duration) {
        // Durations at or below zero, and those of a full day or longer, show "00:00".
        if (duration <= 0 || (duration >= MILLIS_PER_DAY)) {
            return "00:00";
        }

        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        // Hours appear only when non-zero and are not padded: 3,725,000 ms gives "1:02:05" and
        // 65,000 ms gives "01:05". Digits follow the default locale.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Turns a range code into the local-midnight start of a past day, in seconds. Codes -1 and 0
     * mean no lower bound and give 0.
     */
    public static long getDayStartSecondsBefore(int day) {
        long seconds = TimeUtils.getInstance().getServerTimeSeconds();
        // The initial -1 only marks "not yet computed". Every code other than -1 and 0 ends up
        // going through the midnight conversion below.
        long result = -1;
        switch (day) {
            case -1:
            case 0:
                result = 0;
                break;
            case 1:
                seconds = seconds - 86400;
                break;
            case 2:
                seconds = seconds - 86400 * 7;
                break;
            case 3:
                seconds = seconds - 86400 * 30;
                break;
            case 4:
                seconds = seconds - 86400 * 90;
                break;
            // Unlisted codes keep the current server seconds, so they give today's local midnight.
            default:
                break;
        }
        if (result != 0) {
            // Cutting the shifted time to its yyyy-MM-dd date and reparsing it lands on that day's
            // local midnight. For code 1 with server time at 15:00, the result is the previous
            // day's 00:00 in seconds, and a parse failure gives 0.
            result = TimeUtils.getInstance().parseDateMillis(TimeUtils.getInstance().formatDateOnlyIso(seconds)) / 1000;
        }
        return result;
    }

    public static SimpleDateFormat getChinaDateFormat() {
        // Creates this thread's formatter on first use. The same object is handed to every caller
        // on that thread, so changing its pattern, zone or leniency would affect all later parses
        // there.
        if (chinaDateFormatHolder.get() == null) {
            chinaDateFormatHolder.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return chinaDateFormatHolder.get();
    }

    public static String toTimestampSeconds(String dateTime) {
        String stamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            // The first 10 digits of the millisecond value equal the seconds only while that value
            // has 13 digits. Any failure, including a parse error or a shorter string, returns
            // null.
            stamp = String.valueOf(sdf.parse(dateTime).getTime()).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stamp;
    }

    /**
     * 13 位时间戳
     */

    public static String formatMillisWithPattern(long milliseconds, String pattern) { // yyyy-MM-dd HH:mm:ss
        // Uses the default locale and time zone; the value is milliseconds, not seconds.
        Date d = new Date(milliseconds);
        SimpleDateFormat dadt = new SimpleDateFormat(pattern, Locale.getDefault());
        return dadt.format(d);
    }

    /**
     * validDate is a 10-digit seconds or 13-digit millisecond stamp string, and it is rendered and
     * reparsed into a Date. When its local date is today, the result is whole hours from now until
     * it, truncated toward zero: 90 minutes ahead gives 1, and 30 minutes ago gives 0. Other days
     * and any exception give -1.
     */
    public static int getHoursUntilTodayTime(String validDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startTime = format.parse(formatTimestampDateTimeSec(validDate));
            if (startTime == null) {
                return -1;
            }
            Calendar cal = Calendar.getInstance();
            if (dateFormatLocal.get().format(cal.getTime()).equals(dateFormatLocal.get().format(startTime))) { // 判断是否为今天
                return (int) ((startTime.getTime() - cal.getTimeInMillis()) / (1000 * 3600));
            } else {
                // Reached only when the local dates differ. It compares UTC day numbers (epoch
                // millis / 86,400,000), so hours are still returned when both instants fall in one
                // UTC day.
                long startIndex = startTime.getTime() / (24 * 60 * 60 * 1000);
                long todayIndex = cal.getTimeInMillis() / (24 * 60 * 60 * 1000);
                if ((int) (todayIndex - startIndex) == 0) { // 判断
                    // 是否为今天
                    return (int) ((startTime.getTime() - cal.getTimeInMillis()) / (1000 * 3600));
                } else {
                    // 非今天
                    return -1;
                }
            }
        } catch (Exception e) {
            // 异常
            e.printStackTrace();
            return -1;
        }
    }

    public static int daysBetweenDates(long before, long after) {
        Calendar cal1 = null;
        Calendar cal2 = null;
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Each stamp may be 10-digit seconds or 13-digit milliseconds. Rendering it as
            // yyyy-MM-dd and parsing it back gives that day's local midnight.
            String format1 = formatTimestampDate(String.valueOf(before));
            String format2 = formatTimestampDate(String.valueOf(after));
            Date date1 = sdf.parse(format1);
            Date date2 = sdf.parse(format2);
            cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            cal1.set(Calendar.HOUR_OF_DAY, 0);
            cal1.set(Calendar.MINUTE, 0);
            cal1.set(Calendar.SECOND, 0);
            cal1.set(Calendar.MILLISECOND, 0);
            cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            cal2.set(Calendar.HOUR_OF_DAY, 0);
            cal2.set(Calendar.MINUTE, 0);
            cal2.set(Calendar.SECOND, 0);
            cal2.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time1 = cal1.getTime().getTime();
        long time2 = cal2.getTime().getTime();
        // The midnight gap is divided by a fixed day length and truncated. From 23:00 one day to
        // 01:00 the next, the result is 1, even though only 2 hours passed.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return (int) between_days;
    }

    public long getDayStartSeconds() {
        Date date = new Date();
        // Shifting by eight hours before taking the remainder modulo a day makes the cut fall on
        // the UTC+8 date boundary. Shifting back afterwards gives the last UTC+8 midnight,
        // whatever the device time zone.
        long offset = 28800000L; // UTC+8
        // Uses the device clock, not the server-time estimate. At 10:30 UTC+8, the remainder is
        // 10.5 hours, and subtracting it lands on 00:00 UTC+8.
        long currentSeconds = date.getTime() + offset;
        long dayStartSeconds = currentSeconds - currentSeconds % MILLIS_PER_DAY - offset;
        dayStartSeconds /= 1000;
        return dayStartSeconds;
    }

    public Timer getSyncTimer() {
        // new Timer() starts a non-daemon background thread on first creation; later calls reuse
        // it until clearSyncTimer drops the reference.
        if (syncTimer == null) {
            syncTimer = new Timer();
        }
        return syncTimer;
    }

    private long getStoredElapsedRealtime() {
        // 0 stands for "nothing saved", and getServerTimeSeconds skips the saved pair in that
        // case.
        return PreferenceStore.getInstance().getInt2("PREFERENCE_LAST_ELAPSED_REAL_TIME", 0);
    }

    private long getStoredServerTime() {
        return PreferenceStore.getInstance().getInt2("PREFERENCE_LAST_SERVER_TIME", 0);
    }

    public long subtractEpochOffset(long timeSeconds) {
        return timeSeconds - 15724800;
    }

    /**
     * Callers pass values named both seconds and milliseconds here, but the value is multiplied by
     * 1000 either way, so the input must be in seconds.
     */
    public long toMillis(long seconds) {
        return seconds * 1000;
    }

    public long addDaysSeconds(long seconds, int countOfDays) {
        // countOfDays * 24L promotes to long before the multiplication, so large day counts do not
        // overflow int. A day counts as a fixed 86,400 seconds.
        return seconds + countOfDays * 24L * 60L * 60L;
    }

    public long subtractDaysSeconds(long seconds, int countOfDays) {
        return seconds - countOfDays * 24L * 60L * 60L;
    }

    public String formatDashMonthDayMinute(long timeSeconds) { // MM-dd HH:mm
        // Seconds in, text out, via formatSecondsWithPattern in Locale.CHINA and the default time
        // zone.
        return formatSecondsWithPattern(timeSeconds, "MM-dd HH:mm");
    }

    public String getTomorrowStartSeconds() {
        // Starts from the device clock, moves to the next calendar day, then clears the time
        // fields. The result is local midnight at the start of tomorrow, returned as text from
        // formatDateTimeFull with a time part of 00:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return formatDateTimeFull(calendar.getTimeInMillis() / 1000);
    }

    public int parseCompactDateTime(String dateTime) {
        // Returns int seconds through parsePatternSeconds, with 0 for input that does not match
        // yyyyMMddHHmmss.
        return parsePatternSeconds(dateTime, "yyyyMMddHHmmss");
    }

    public String formatChineseMonthDayMinute(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日 HH:mm");
    }

    public String formatMillisString(String strTime, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // strTime must be decimal milliseconds; Long.valueOf throws NumberFormatException
        // otherwise. The pattern uses the default locale.
        long time = Long.valueOf(strTime);
        Date date = new Date(time);
        return format.format(date);
    }

    public String formatDotMonthDayMinute(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM.dd HH:mm");
    }

    public long parseDateTimeMillis(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starts from the current time, so a parse failure returns the device's current
        // milliseconds instead of 0.
        Date d = new Date();
        try {
            d = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public long millisToRoundedSeconds(long milliseconds) {
        // Math.round rounds halves upward: 1500 ms gives 2, 1499 ms gives 1, and -1500 ms gives
        // -1.
        double seconds = milliseconds / 1000.0;
        return Math.round(seconds);
    }

    public String formatHourMinuteSecond(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "HH:mm:ss");
    }

    public String formatHourOnly(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "HH");
    }

    /**
     * 返回输入时间（秒）所在周的周一日期，格式yyyyMMdd；周日算作上一周
     */
    public String getWeekStartDate(long milliseconds) {
        // The input is rendered as yyyyMMdd first, so the time of day is dropped before any
        // weekday arithmetic.
        try {
            String date = formatCompactDate(milliseconds);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date date1 = format.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(date1);
            if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
                // Moving a Sunday back to Saturday makes it join the week that began on the
                // preceding Monday.
                c.add(Calendar.DATE, -1);
            }
            // 设置一个星期开始，默认是从星期日开始
            c.setFirstDayOfWeek(Calendar.MONDAY);
            // 一个星期中，周几排在第一个位置
            int dayWeek = c.get(Calendar.DAY_OF_WEEK);
            // setFirstDayOfWeek does not renumber DAY_OF_WEEK, so this works because MONDAY is 2:
            // a Wednesday (4) moves back 2 days, and a Saturday (7) moves back 5.
            c.add(Calendar.DATE, c.getFirstDayOfWeek() - dayWeek);
            return format.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, the input's own date is returned instead of its Monday.
        return formatCompactDate(milliseconds);
    }

    /**
     * All thresholds use a strict "greater than": exactly 86,400 gives "24小时", 90,000 gives
     * "1天1小时", 3600 gives "60分", and 60 gives "60秒".
     */
    public String formatSecondsAsText(int timeSeconds) {
        String countDownText = "";
        if (timeSeconds > 24 * 60 * 60) {
            countDownText = (long) (timeSeconds / (24 * 60 * 60)) + "天" + (long) (timeSeconds % (24 * 60 * 60) / (60 * 60)) + "小时";
        } else if (timeSeconds > 60 * 60) {
            countDownText = (long) (timeSeconds / (60 * 60)) + "小时";
        } else if (timeSeconds > 60) {
            countDownText = (long) (timeSeconds / (60)) + "分";
        } else {
            countDownText = timeSeconds + "秒";
        }
        return countDownText;
    }

    /**
     * The milliseconds are truncated to whole seconds. The returned text holds only minutes, taken
     * modulo 60, and seconds, so 3,725,000 ms gives "02:05" and 5,000 ms gives "00:05".
     */
    public String formatMillisAsClock(int durationMillis) {
        int secondsInSeconds = durationMillis / 1000;
        String hourText = "00";
        String minText = "00";
        String secText = "00";
        int hour = secondsInSeconds / 3600;
        if (hour != 0) {
            hourText = String.valueOf(hour);
        }
        int min = (secondsInSeconds / 60) % 60;
        if (min == 0) {
            minText = "00";
        } else {
            minText = String.valueOf(min);
            if (minText.length() == 1) {
                minText = "0" + minText;
            }
        }
        int sec = secondsInSeconds % 60;
        if (sec != 0) {
            secText = String.valueOf(sec);
            if (secText.length() == 1) {
                secText = "0" + secText;
            }
        }
        return minText + ":" + secText;
    }

    public String formatSecondsAsClock(Long timeSeconds) {
        String outText = "00:00:00";
        // null and negative inputs give "00:00:00".
        if (timeSeconds == null || timeSeconds < 0) {
            return outText;
        }
        long hour = timeSeconds / 3600;
        String hourText = "";
        // Hours are padded to two digits but not capped: 3725 gives "01:02:05", and 363,600 gives
        // "101:00:00".
        if (hour > 0) {
            hourText = hour < 10 ? "0" + hour : hour + "";
            hourText += ":";
        } else {
            hourText = "00:";
        }
        long min = (timeSeconds % 3600) / 60;
        String minText = "";
        minText = min < 10 ? "0" + min : min + "";
        minText += ":";

        long sec = timeSeconds % 60;
        String secText = "";
        secText = sec < 10 ? "0" + sec : sec + "";

        outText = hourText + minText + secText;
        return outText;
    }

    public String formatChineseMonthDayTimeSeconds(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日 HH:mm:ss");
    }

    public String formatMinuteOnly(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "mm");
    }

    public long parseDateMillis(String date) {
        // Uses the default locale and returns local midnight in milliseconds, or 0 if the text
        // does not parse. getDayStartSecondsBefore divides this by 1000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void resetCounter(int counter) {
        // Overwrites the stored value with whatever the caller passes; getCounter returns it
        // unchanged.
        this.counter = counter;
    }

    public String formatMonthOnly(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "M");
    }

    /**
     * 毫秒
     */

    public long parseMinuteMillis(String dateLimit) {
        // The pattern has no seconds field, so the result is whole minutes of local time in
        // milliseconds, or 0 when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d2 = sdf.parse(dateLimit);
            return d2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void clearSyncTimer() {
        // Only the reference is cleared. A task already scheduled keeps running on the old Timer
        // until it cancels itself, and the next getSyncTimer call creates a fresh Timer.
        this.syncTimer = null;
    }

    public String formatDotMonthDay(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM.dd");
    }

    public String formatHourMinuteDifference(String date1, String date2) {
        String difference = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            long diff = now.getTime() - d.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            // Hours are total hours, not reduced by whole days. The minutes are what remains after
            // those hours, so a 26 h 30 min gap gives "26小时30分". A parse failure returns "".
            long hours = diff / (1000 * 60 * 60);
            long minutes = diff / (1000 * 60);
            long second = diff / 1000;
            hours = diff / (1000 * 60 * 60);
            String difference1 = "" + hours;
            minutes = diff / (1000 * 60);
            difference = hours + "小时" + (minutes - hours * 60) + "分";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    public String formatDurationLocalized(long duration) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter;
        // Locale.getDefault(Locale.Category) exists on Android only from API 24, so older versions
        // fall back to the plain default locale.
        if (Build.VERSION.SDK_INT >= 24) {
            formatter = new Formatter(stringBuilder, Locale.getDefault(Locale.Category.DISPLAY));
        } else {
            formatter = new Formatter(stringBuilder, Locale.getDefault());
        }

        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        stringBuilder.setLength(0);
        // Unlike formatDurationClock, there is no one-day cap and no zero check: 90,000,000 ms
        // gives "25:00:00" and 65,000 ms gives "01:05".
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public String formatChineseMonthDay(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日");
    }

    public boolean isAtLeastOneHourApart(long milliseconds1, long milliseconds2) {
        // Both arguments are in seconds. Only the direction "second minus first" counts, so 3599
        // seconds later gives false and an earlier second time gives false.
        milliseconds1 = toMillis(milliseconds1);
        milliseconds2 = toMillis(milliseconds2);
        long differenceMillis = milliseconds2 - milliseconds1;
        long diffMinute = differenceMillis / (1000 * 60);
        if (diffMinute >= 60) {
            return true;
        }
        return false;

    }

    public void startServerTimeSync() {
        // Once a sync has succeeded, nothing is scheduled; restartServerTimeSync clears the flag
        // first when a fresh sync is wanted.
        if (serverTimeSynced) {
            return;
        }
        // Runs the first attempt at once and then repeats with a 60-second fixed delay. Each call
        // adds another task to the same Timer, and each task stops itself on success or when there
        // is no network.
        getSyncTimer().schedule(new ServerTimeSyncTask(), 0, 60000);
    }

    /**
     * Returns "" for 3600 seconds or less. 3700 gives "1时1分" and 90,000 gives "1天1时", with the
     * minutes dropped once whole days are shown.
     */
    public String formatSecondsDaysHours(int timeSeconds) {
        String countDownText = "";
        if (timeSeconds > 60 * 60 * 24) {
            countDownText = (long) (timeSeconds / (60 * 60 * 24)) + "天" + (long) (timeSeconds % (60 * 60 * 24) / (60 * 60)) + "时";
        } else if (timeSeconds > 3600) {
            countDownText = (long) (timeSeconds / 3600) + "时" + (long) (timeSeconds % 3600 / (60)) + "分";
        }
        return countDownText;
    }

    public int getDayDifference(long milliseconds1, long milliseconds2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long differenceMillis;
        int day = 0;
        try {
            // Both inputs are in seconds. The text carries seconds, but the minute pattern stops
            // reading after HH:mm, so seconds are dropped. Whole days are truncated, so 47 h 59
            // min gives 1.
            String date1 = formatDateTimeFull(milliseconds1);
            String date2 = formatDateTimeFull(milliseconds2);
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            differenceMillis = now.getTime() - d.getTime();
            day = (int) (differenceMillis / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    public String normalizeDateTime(String dateTime) {
        String outputStr = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            // The formatter is lenient by default, so a time part written as 9:5:3 comes back as
            // 09:05:03, and out-of-range fields roll into the next unit. Unparsable input returns
            // "".
            Date date = format.parse(dateTime);
            if (date != null) {
                outputStr = format.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputStr;
    }

    public String formatDotMonthDayShort(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM.dd");
    }

    /**
     * Seconds in, like isAtLeastOneHourApart: 299 seconds later gives false and 300 gives true. A
     * second time earlier than the first gives false.
     */
    public boolean isAtLeastFiveMinutesApart(long milliseconds1, long milliseconds2) {
        milliseconds1 = toMillis(milliseconds1);
        milliseconds2 = toMillis(milliseconds2);
        long differenceMillis = milliseconds2 - milliseconds1;
        long diffMinute = differenceMillis / (1000 * 60);
        if (diffMinute >= 5) {
            return true;
        }
        return false;

    }

    public String formatMinuteSecondMillis(long durationMillis) {
        long ml = durationMillis;
        // The remainder under one minute is rounded to the nearest second. A rounded 60 is carried
        // into the minutes, so 119,600 ms becomes 1 min plus 59.6 s, which gives "02:00".
        long millis = ml % 60000;
        ml /= 60000;
        float floatSeconds = millis / 1000f;
        long sc = Math.round(floatSeconds);
        if (sc == 60) {
            ml++;
            sc = 0;
        }
        String minText = "";
        if (ml < 10) {
            minText = minText + "0";
        }
        minText = minText + ml + ":";
        if (sc < 10) {
            minText = minText + "0";
        }
        minText = minText + sc;
        return minText;
    }

    public String formatDateTimeFull(long timeSeconds) {
        // The main seconds-to-text form. Several comparisons format through it and then parse the
        // text back to get second-precision local times.
        return formatSecondsWithPattern(timeSeconds, "yyyy-MM-dd HH:mm:ss");
    }

    public int getHourDifference(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long hours;
        int hourI = 0;
        try {
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            long diff = now.getTime() - d.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            hours = diff / (1000 * 60 * 60);
            long minutes = diff / (1000 * 60);
            long second = diff / 1000;
            // Subtracting whole days leaves only the hour part: a 26 h 30 min gap gives 2. A parse
            // failure gives 0.
            hours = diff / (1000 * 60 * 60) - days * 24;
             hourI = (int) hours;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourI;
    }


    public String formatSecondOnly(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "ss");
    }

    public long getHoursBetween(String date1, String date2) {
        long currentMillis = parseDateTimeMillisSafe(date2);
        long targetMillis = parseDateTimeMillisSafe(date1);
        // The order is date1 minus date2, so a later date1 gives a positive count. Hours are
        // truncated toward zero, and an unparsable date counts as 0 ms.
        long diffMillis = targetMillis - currentMillis;
        long diffHours = diffMillis / (MILLIS_PER_HOUR); // 计算出时
        diffMillis = diffMillis - diffHours * MILLIS_PER_HOUR;
        long diffMinutes = diffMillis / (MILLIS_PER_MINUTE); // 计算出分
        return diffHours;
    }

    public String formatIntSecondsWithPattern(int timeSeconds, String pattern) {
        // The 1000L literal makes the product long, so an int seconds value cannot overflow.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeSeconds * 1000L));
    }

    public int getMinuteDifference(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long minuteI;
        int minutes = 0;
        try {
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            long diff = now.getTime() - d.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // Removing whole days and whole hours leaves the minute part: 26 h 30 min gives 30. A
            // parse failure gives 0.
            minuteI = diff / (1000 * 60) - days * 60 * 24 - hours * 60;
            minutes = (int) minuteI;
            long second = diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    public String formatDateTimeMinute(long timeSeconds) { // yyyy-MM-dd HH:mm
        return formatSecondsWithPattern(timeSeconds, "yyyy-MM-dd HH:mm");
    }

    public long getMinuteDifferenceReversed(String date2, String date1) {
        // The parameters are named in swapped order, so getMinuteDifferenceReversed(a, b) returns
        // the minute part of a minus b, the same as getMinuteDifference(b, a).
        return getMinuteDifference(date1, date2);
    }

    public String formatSecondsWithPattern(long timeSeconds, String pattern) {
        // The formatter every seconds-based method funnels through. timeSeconds * 1000 is long
        // arithmetic, Locale.CHINA fixes month and weekday names, and the default time zone
        // applies. A new formatter is built per call, so there is no shared parse state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeSeconds * 1000));
    }

    public boolean isWithinFifteenMinutes(long milliseconds1, long milliseconds2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Both inputs are seconds. Formatting them and parsing the text back keeps second
            // precision, so the comparison works on whole-second local times.
            String date1 = formatDateTimeFull(milliseconds1);
            String date2 = formatDateTimeFull(milliseconds2);
            Date d = sdf.parse(date1);
            Date now = sdf.parse(date2);
            long diff = now.getTime() - d.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = diff / (1000 * 60 * 60);
            long minutes = diff / (1000 * 60);
            long second = diff / 1000;
            hours = diff / (1000 * 60 * 60);
            String difference1 = "" + hours;
            minutes = diff / (1000 * 60);
            long difference = (minutes - hours * 60);
            if (Math.abs(days) >= 1) {
                return false;
            }
            if (Math.abs(hours) >= 1) {
                return false;
            }
            // The absolute total minutes decide the result in either direction: 14 min 59 s gives
            // true and 15 min gives false. The day and hour tests only catch larger gaps earlier.
            if (Math.abs(minutes) >= 15) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as being within fifteen minutes.
            return true;
        }
    }

    public String formatYear(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyy");
    }

    public String formatEnglishWeekday(long timeStamp) {
        // Takes milliseconds and uses the default locale's full weekday name. When that name
        // starts with 星期 it becomes 周, for example 星期一 becomes 周一; names in other locales pass
        // through unchanged.
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        return format.format(date).replace("星期", "周");
    }

    public String formatChineseMonthDayShort(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日");
    }

    public String formatHourOnlyAlt(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "HH");
    }

    public String formatHourMinute(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "HH:mm");
    }

    public boolean isAtLeastOneDayApart(long milliseconds1, long milliseconds2) {
        // The first argument must already be milliseconds, while only the second is converted from
        // seconds. The result is true when the gap is 1440 minutes or more.
        milliseconds2 = toMillis(milliseconds2);
        long differenceMillis = milliseconds2 - milliseconds1;
        long diffMinute = differenceMillis / (1000 * 60);
        if (diffMinute >= 60 * 24) {
            return true;
        }
        return false;
    }

    public String formatSlashMonthDay(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM/dd");
    }

    public String formatMinuteSecond(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "mm:ss");
    }

    public long getYearEndTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // The current device date is cut to local midnight, and then DAY_OF_YEAR is moved to 365
        // of the same year. The result is in milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_YEAR, 365);
        return calendar.getTimeInMillis();
    }

    public String formatChineseShortDateHour(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "M月d日 HH时");
    }

    public long getYearStartTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        // Same steps as getYearEndTimestamp, but landing on day 1: local midnight at the start of
        // the current year, in milliseconds.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    public String formatDateTimeDoubleSpace(long timeSeconds) { // yyyy-MM-dd  HH:mm
        return formatSecondsWithPattern(timeSeconds, "yyyy-MM-dd  HH:mm");
    }

    public long parseDateTimeSeconds(String dateTime) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long time;
        try {
            // Returns seconds of local time, with a parse failure giving 0 because 0 / 1000 is 0.
            time = sdf.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0;
        }
        return time / 1000;
    }

    public String formatSlashDateMinute(long timeSeconds) { // yyyy/MM/dd HH:mm
        return formatSecondsWithPattern(timeSeconds, "yyyy/MM/dd HH:mm");
    }

    public String formatEnglishDateMinute(Date d) {
        // Locale.ENGLISH pins the digits to ASCII; the pattern contains no names, so the locale
        // affects nothing else.
        SimpleDateFormat outputDate = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
        return outputDate.format(d);
    }

    public String formatDotDateMinute(long timeSeconds) { // yyyy.MM.dd HH:mm
        return formatSecondsWithPattern(timeSeconds, "yyyy.MM.dd HH:mm");
    }

    public int getDayOfWeekIndex(int timeStamp) { // 星期天1到星期六7
        int dayWeek = 0;
        String d;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        // The int seconds value is widened by 1000L. Formatting and then reparsing with the same
        // pattern gives back the same second.
        d = ft.format(new Date(timeStamp * 1000L));
        try {
            Date date = ft.parse(d);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            // Calendar numbers days from Sunday 1 to Saturday 7.
            dayWeek = cd.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayWeek;
    }

    public String formatFileTimestamp(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyyMMdd_HHmmss");
    }

    public String formatDateOnlyIso(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyy-MM-dd");
    }

    // 仅当一周从周日开始时，将 DAY_OF_WEEK 折算为 0~6，依次对应周一到周日
    public String getWeekdayFromIndex(long milliseconds) {
        // The default-locale Calendar is used for both the date and the first-day test.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(milliseconds));
        boolean isSundayFirst = calendar.getFirstDayOfWeek() == Calendar.SUNDAY;
        // Adding 5 and taking the result modulo 7 maps Monday (2) to 0, Saturday (7) to 5 and
        // Sunday (1) to 6, so the branches read Monday first.
        int dayWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (isSundayFirst) {
            if (dayWeek == 0) {
                return "周一";
            }
            if (dayWeek == 1) {
                return "周二";
            }
            if (dayWeek == 2) {
                return "周三";
            }
            if (dayWeek == 3) {
                return "周四";
            }
            if (dayWeek == 4) {
                return "周五";
            }
            if (dayWeek == 5) {
                return "周六";
            }
            if (dayWeek == 6) {
                return "周日";
            }
        }
        // Returns null whenever the locale's week does not start on Sunday, for instance where
        // weeks start on Monday.
        return null;
    }

    public String formatDotDate(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyy.MM.dd");
    }

    public int getYearOf(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        // Despite the parameter name, the value is treated as seconds and converted. The 2020
        // default is returned only if Calendar.get throws.
        long timeInMillis = toMillis(milliseconds);
        calendar.setTimeInMillis(timeInMillis);
        int year = 2020;
        try {
            year = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    public String formatDashDate(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyy-MM-dd");
    }

    /**
     * 反向查找当前正在进行的课程
     *
     * @param lessonList 课程列表
     * @return 正在进行的课程下标，没有则返回-1
     */

    public int findCurrentLessonIndexReverse(ArrayList<YQLesson> lessonList) {
        // Lesson start and end times are taken as seconds and, like the server time, converted to
        // milliseconds before comparing.
        long time = getInstance().getServerTimeSeconds();
        time = toMillis(time); //服务器

        int shouldShowIndex = -1;
        long lastStartGap = 0;
        // Walking from the end means that when ranges overlap, the highest matching index wins.
        // Both ends are inclusive, and an empty list gives -1.
        for (int i = lessonList.size() - 1; i >= 0; i--) {
            long startTimeMillis = toMillis(lessonList.get(i).getStartTime());
            long endTimeMillis = toMillis(lessonList.get(i).getEndTime());
            long startGap = time - startTimeMillis;
            long endGap = time - endTimeMillis;
            if (startGap >= 0 && endGap <= 0) {
                shouldShowIndex = i;
                break;
            }
            long minGap = Math.min(Math.abs(startGap), Math.abs(endGap));
            if (lastStartGap == 0 || lastStartGap > minGap) {
                lastStartGap = minGap;
            }

        }
        return shouldShowIndex;
    }

    public String getDateStringOffsetDays(int offsetDays) {
        long current = System.currentTimeMillis();
        // Uses the device clock with a fixed 24 hours per day. The 24L literal promotes the
        // product to long, so offsets of any int size do not overflow.
        long offsetMillis = current + offsetDays * 24L * 60L * 60L * 1000L;
        return formatMillisString(String.valueOf(offsetMillis), "yyyy-MM-dd");
    }

    public String formatChineseDate(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyy年MM月dd日");
    }

    /**
     * 查找当前正在进行的课程
     *
     * @param lessonList 课程列表
     * @return 正在进行的课程下标，没有则返回-1
     */

    public int findCurrentLessonIndex(ArrayList<YQLesson> lessonList) {
        // Same range test as findCurrentLessonIndexReverse, but scanning forward, so overlapping
        // lessons resolve to the lowest matching index.
        long time = getInstance().getServerTimeSeconds();
        time = toMillis(time);
        int shouldShowIndex = -1;
        long lastStartGap = 0;
        for (int i = 0; i < lessonList.size(); i++) {
            long startTimeMillis = toMillis(lessonList.get(i).getStartTime());
            long endTimeMillis = toMillis(lessonList.get(i).getEndTime());
            long startGap = time - startTimeMillis;
            long endGap = time - endTimeMillis;
            if (startGap >= 0 && endGap <= 0) {
                shouldShowIndex = i;
                break;
            }
            long minGap = Math.min(Math.abs(startGap), Math.abs(endGap));
            if (lastStartGap == 0 || lastStartGap > minGap) {
                lastStartGap = minGap;
            }

        }
        return shouldShowIndex;
    }

    public String formatChineseDateMinute(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyy年MM月dd日 HH:mm");
    }

    // startDate 格式 yyyy.MM.dd
    public String getWeekdayChineseFromDotDate(String startDate) {
        // A parse failure leaves 0, which matches no Calendar constant, so the method returns
        // null.
        int dayWeek = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date date = sdf.parse(startDate);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            //日历类中周日为1，周六为7
            dayWeek = cd.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outName = null;
        if (dayWeek == Calendar.SUNDAY) {
            outName = "周日";
        } else if (dayWeek == Calendar.MONDAY) {
            outName = "周一";
        } else if (dayWeek == Calendar.TUESDAY) {
            outName = "周二";
        } else if (dayWeek == Calendar.WEDNESDAY) {
            outName = "周三";
        } else if (dayWeek == Calendar.THURSDAY) {
            outName = "周四";
        } else if (dayWeek == Calendar.FRIDAY) {
            outName = "周五";
        } else if (dayWeek == Calendar.SATURDAY) {
            outName = "周六";
        }
        return outName;
    }

    public String formatCompactDate(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "yyyyMMdd");
    }

    /**
     * Adds hours × 3600 + minutes × 60 to the first argument, so "1:30" adds 5400. Input without
     * exactly one colon adds nothing, and non-numeric parts throw NumberFormatException.
     */
    public long addClockOffset(long dateMillis, String durationStr) {
        long sec = 0;//秒

        String[] sp = durationStr.split(":");
        if (sp.length == 2) {
            int hour = Integer.parseInt(sp[0]);
            int minutes = Integer.parseInt(sp[1]);
            sec = hour * 3600L + minutes * 60L;
        }
        return dateMillis + sec;
    }

    public String getWeekdayNameFromTimestamp(String stamp) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        long time = Long.valueOf(stamp);
        // stamp must be decimal seconds within int range; the 1000L literal makes the product
        // long. A value that does not parse throws before any weekday lookup.
        String d = ft.format(new Date(Integer.parseInt(stamp) * 1000L));
        int dayWeek = 0;
        try {
            Date date = ft.parse(d);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            // 获取周几。注意，西方星期天才是新一周的开始，因此星期天为一周的第一天，周一是第二天
            dayWeek = cd.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputName = null;
        if (dayWeek == Calendar.SUNDAY) {
            outputName = "星期日";
        } else if (dayWeek == Calendar.MONDAY) {
            outputName = "星期一";
        } else if (dayWeek == Calendar.TUESDAY) {
            outputName = "星期二";
        } else if (dayWeek == Calendar.WEDNESDAY) {
            outputName = "星期三";
        } else if (dayWeek == Calendar.THURSDAY) {
            outputName = "星期四";
        } else if (dayWeek == Calendar.FRIDAY) {
            outputName = "星期五";
        } else if (dayWeek == Calendar.SATURDAY) {
            outputName = "星期六";
        }
        return outputName;
    }

    //返回 offsetDays 天后当天指定时刻的毫秒时间戳
    public long getTimeOnDayOffset(long dateSeconds, int offsetDays, int hour, int minute, int second) {
        // Seconds in, milliseconds out. The day is moved in the default time zone and then the
        // clock fields are set, so offsetDays 1 with 8, 0, 0 gives the next local day at
        // 08:00:00.000.
        Date date = new Date(dateSeconds * 1000L);
        Calendar caldar = Calendar.getInstance();
        caldar.setTime(date);
        caldar.add(Calendar.DAY_OF_YEAR, offsetDays);
        //设置到当天的时间点
        caldar.set(Calendar.HOUR_OF_DAY, hour);
        caldar.set(Calendar.MINUTE, minute);
        caldar.set(Calendar.SECOND, second);
        caldar.set(Calendar.MILLISECOND, 0);
        return caldar.getTimeInMillis();
    }

    public boolean isDayBeforeYesterday(String curTimeStr) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(getChinaDateFormat().parse(curTimeStr));
        // Only dates in the current year count, so two days before a date early in January falls
        // in the previous year and gives false.
        return ((curTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0) && (curTime.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) == -2);
    }

    public boolean isDateBeforeToday(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long sDate = 0;
        long bDate = milliseconds;
        try {
            // The server time and the argument (10-digit seconds or 13-digit milliseconds) are
            // each reduced to local midnight. The result is true only when the argument's date is
            // earlier than the server's date, and any exception gives false.
            String stime = formatTimestampDate(String.valueOf(getServerTimeSeconds()));
            String btime = formatTimestampDate(String.valueOf(milliseconds));
            Date brith = sdf.parse(btime);
            Date sdate = sdf.parse(stime);
            sDate = sdate.getTime();
            bDate = brith.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return sDate > bDate;
    }

    public int getCounter() {
        return counter;
    }

    public boolean isWithinLastThreeDays(String compactDate) {
        try {
            // compactDate is yyyyMMdd, and the comparisons use the device clock. parseToMillis
            // falls back to the current time on bad input, so an unparsable string counts as
            // today.
            return getInstance().isToday(getInstance().formatDateOnlyIso(parseToMillis(compactDate, "yyyyMMdd") / 1000))
                    || getInstance().isYesterday(getInstance().formatDateOnlyIso(parseToMillis(compactDate, "yyyyMMdd") / 1000))
                    || getInstance().isDayBeforeYesterday(getInstance().formatDateOnlyIso(parseToMillis(compactDate, "yyyyMMdd") / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isDayAfter(long time2, long time1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long sDate = 0;
        long bDate = time1;
        String stime1 = null;
        Date d2 = null;
        try {
            // Both values are reduced to local midnight. The result is true when time1's date is
            // later than time2's date, and any exception gives false.
            stime1 = formatTimestampDate(String.valueOf(time1));
            String stime2 = formatTimestampDate(String.valueOf(time2));
            Date d1 = sdf.parse(stime2);
            d2 = sdf.parse(stime1);
            sDate = d2.getTime();
            bDate = d1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return sDate > bDate;
    }

    public long getServerTimeSeconds() {
        // The live pair is preferred. At 60 seconds after a sync at server second 1,000,000, the
        // result is 1,000,060.
        if (serverTimeSynced) {
            long clockDifferenceSeconds = SystemClock.elapsedRealtime() / 1000 - elapsedAtSync;
            return serverTime + clockDifferenceSeconds;
        }

        // elapsedRealtime restarts from zero at boot, so a current value below the stored one
        // means the device rebooted and the saved pair is ignored. After a process restart without
        // a reboot, the saved pair still extrapolates.
        if (getStoredServerTime() != 0 && getStoredElapsedRealtime() != 0
                && SystemClock.elapsedRealtime() / 1000 >= getStoredElapsedRealtime()) {
            long clockDifferenceSeconds = SystemClock.elapsedRealtime() / 1000 - getStoredElapsedRealtime();
            return getStoredServerTime() + clockDifferenceSeconds;
        }
        // Used when no sync has happened on this boot: plain device time in seconds.
        return System.currentTimeMillis() / 1000;
    }

    public boolean isBeforeServerTime(long seconds) {
        // True when the given seconds are strictly earlier than the current server-time estimate;
        // equal values give false.
        return seconds < getServerTimeSeconds();
    }

    public boolean isDateTimeAfter(long date1, long date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long sDate = 0;
        long bDate = date2;
        String stime1, stime2;
        Date d1 = null, d2 = null;
        try {
            // Both values are rendered as full local date-times, so units may differ per argument
            // (10 or 13 digits). The result is true when date2 is later than date1 at second
            // precision, and any exception gives false.
            stime1 = formatTimestampDateTime(String.valueOf(date2));
            stime2 = formatTimestampDateTime(String.valueOf(date1));
            d1 = sdf.parse(stime2);
            d2 = sdf.parse(stime1);
            sDate = d2.getTime();
            bDate = d1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return sDate > bDate;
    }

    public boolean isNightTime(long timeSeconds) {
        int currentHour = 0;
        try {
            // The hour comes from the default time zone. A failure leaves 0, which counts as
            // night.
            currentHour = Integer.valueOf(formatHourOnlyAlt(timeSeconds)); //23
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isNight = false;
        // Night is hours 19 through 23 and 0 through 7 inclusive, so 07:59 is night and 08:00 is
        // not.
        if (currentHour >= 19 || currentHour <= 7) {
            isNight = true;
        }
        return isNight;
    }

    public boolean isSameDayAsServer(long time1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Compares the argument's local date with the server-time estimate's local date; any
        // exception gives false.
        String stime1 = formatTimestampDate(String.valueOf(getServerTimeSeconds()));
        String stime2 = formatTimestampDate(String.valueOf(time1));
        try {
            Calendar setTime = Calendar.getInstance();
            setTime.setTime(getChinaDateFormat().parse(stime1));
            Calendar curTime = Calendar.getInstance();
            curTime.setTime(getChinaDateFormat().parse(stime2));
            return (curTime.get(Calendar.YEAR) - setTime.get(Calendar.YEAR) == 0) && (curTime.get(Calendar.DAY_OF_YEAR) - setTime.get(Calendar.DAY_OF_YEAR) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void restartServerTimeSync() {
        // Clearing the flag makes getServerTimeSeconds fall back to the saved pair until the new
        // sync succeeds.
        serverTimeSynced = false;
        startServerTimeSync();
    }

    public int getDayOfYear(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        // Seconds in; the day of the year is read in the default time zone.
        long timeInMillis = toMillis(milliseconds);
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isSameDay(long time2, long time1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Both stamps may be 10-digit seconds or 13-digit milliseconds. The result is true when
        // they share year and day of year, and an exception gives false.
        String stime1 = formatTimestampDate(String.valueOf(time1));
        String stime2 = formatTimestampDate(String.valueOf(time2));
        try {
            Calendar setTime = Calendar.getInstance();
            setTime.setTime(getChinaDateFormat().parse(stime1));
            Calendar curTime = Calendar.getInstance();
            curTime.setTime(getChinaDateFormat().parse(stime2));
            return (curTime.get(Calendar.YEAR) - setTime.get(Calendar.YEAR)) == 0 && (curTime.get(Calendar.DAY_OF_YEAR) - setTime.get(Calendar.DAY_OF_YEAR) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int parsePatternSeconds(String dateTime, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date d = sdf.parse(dateTime);
            // The milliseconds are divided by 1000 and then cast to int; a parse failure gives 0.
            return (int) (d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long parseDateSeconds(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date d = sdf.parse(date);
            // Gives local midnight of the date in seconds, or 0 when parsing fails.
            return d.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isSameYearAndDay(String curTimeStr, String curTimeStr2) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(getChinaDateFormat().parse(curTimeStr2));
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(getChinaDateFormat().parse(curTimeStr));
        // Both strings are parsed as yyyy-MM-dd, ignoring any trailing text; a ParseException
        // propagates to the caller.
        return ((curTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0) && (curTime.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) == 0);
    }

    public String formatGmtTime(long timeSeconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss", Locale.CHINA);
        // Fixing the zone at GMT makes the output independent of the device zone: 3725 seconds
        // gives "010205".
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return dateFormat.format(new Date(timeSeconds * 1000L));
    }

    public boolean isSameYear(long milliseconds1, long milliseconds2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(milliseconds1);
        calendar2.setTimeInMillis(milliseconds2);
        try {
            // Both values are milliseconds, and the years are read in the default time zone.
            if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public String formatMinutesSeconds(int timeSeconds) {
        String countDownText = "";
        // There is no padding and the threshold is strict: 60 gives "60秒", and 61 gives "1分1秒".
        if (timeSeconds > 60) {
            countDownText = timeSeconds / 60 + "分" + timeSeconds % 60 + "秒";
        } else {
            countDownText = timeSeconds + "秒";
        }
        return countDownText;
    }

    public String formatRemainingTime(long date1) {
        long time = getServerTimeSeconds();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatDateTimeFull(date1);
        String nowStr = formatDateTimeFull(time);
        // A strictly earlier target gives 已过期; the comparison uses the server-time estimate in
        // seconds.
        if (time > date1) {
            return "已过期";
        }
        try {
            Date d = sdf.parse(dateStr);
            Date now = sdf.parse(nowStr);
            long diff = d.getTime() - now.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            // Whole days from 1 to 3 are shown as days, so 26 hours ahead gives "1天后".
            if (days >= 1 && days <= 3) {
                return days + "天后";
            }
            long hours = diff / (1000 * 60 * 60) - days * 24;
            // The hour part excludes whole days, so 5 hours ahead gives "5小时后".
            if (hours >= 1 && hours < 24) {
                return hours + "小时后";
            }
            long minutes = diff / (1000 * 60) - days * 60 * 24 - hours * 60;
            // Anything under an hour gives 不足1小时. A target equal to now leaves every part at zero
            // and falls through to "".
            if (minutes > 0 && minutes < 60) {
                return "不足1小时";
            }
            long second = diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
            if (second > 0 && second < 60) {
                return "不足1小时";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Weeks run Monday to Sunday, with Sunday ranked 8. The first argument must be the earlier
     * one: if the second lands on an earlier weekday, the two are taken to be in different weeks.
     */
    public boolean isWithinSameWeek(long milliseconds1, long milliseconds2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(milliseconds1);
        calendar2.setTimeInMillis(milliseconds2);
        int day1 = calendar1.get(Calendar.DAY_OF_WEEK);
        int day2 = calendar2.get(Calendar.DAY_OF_WEEK);
        // 周日排在一周的最后
        if (day1 == Calendar.SUNDAY) {
            day1 = 8;
        }
        if (day2 == Calendar.SUNDAY) {
            day2 = 8;
        }
        if (day2 == day1) {
            //需要判断是否跨周
            long differenceMillis = milliseconds2 - milliseconds1;
            // With equal weekdays, a gap under 6 whole days means the same day. For a later
            // weekday, the gap must stay under 7 days, so a Tuesday and the Friday 3 days later
            // give true.
            long diffDays = differenceMillis / (1000 * 60 * 60 * 24);
            if (diffDays >= 6) {
                return false;
            }
        } else if (day2 > day1) {
            //需要判断是否跨周
            long differenceMillis = milliseconds2 - milliseconds1;
            long diffDays = differenceMillis / (1000 * 60 * 60 * 24);
            if (diffDays >= 7) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same thresholds as formatSecondsAsText, except minutes use 分钟: 3600 gives "60分钟" and 90,000
     * gives "1天1小时".
     */
    public String formatDurationHoursText(int durationSeconds) {
        String countDownText = "";
        if (durationSeconds > 60 * 60 * 24) {
            countDownText = (long) (durationSeconds / (60 * 60 * 24)) + "天" + (long) (durationSeconds % (60 * 60 * 24) / (60 * 60)) + "小时";
        } else if (durationSeconds > 60 * 60) {
            countDownText = (long) (durationSeconds / (60 * 60)) + "小时";
        } else if (durationSeconds > 60) {
            countDownText = (long) (durationSeconds / (60)) + "分钟";
        } else {
            countDownText = durationSeconds + "秒";
        }
        return countDownText;
    }

    public boolean isCurrentYear(int year) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        // Compares against the device clock's year, not server time.
        return year == current.get(Calendar.YEAR);
    }

    public String formatChineseMonthDayTimeSec(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日 HH:mm:ss");
    }

    public boolean isWithinThreeDays(String curTimeStr) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(getChinaDateFormat().parse(curTimeStr));
        // Any date in the current year whose day of year is greater than today's minus 3 passes,
        // which covers today, yesterday, the day before, and any later date this year.
        return ((curTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0) && (curTime.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) > -3);
    }

    public String formatSlashMonthDayCopy(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM/dd");
    }

    public boolean isToday(String curTimeStr) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(getChinaDateFormat().parse(curTimeStr));
        // Uses the device clock, not server time; trailing text after yyyy-MM-dd is ignored by the
        // parse.
        return ((curTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0) && (curTime.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) == 0);
    }

    public String formatHourMinuteShort(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "HH:mm");
    }

    public boolean isDateToday(Date curTime) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar calCurTime = Calendar.getInstance();
        calCurTime.setTime(curTime);
        // Takes a Date directly, so no parsing happens despite the declared exception.
        return ((calCurTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0) && (calCurTime.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) == 0);
    }

    public String formatDayOfMonth(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "d");
    }

    public String getRelativeDayLabel(long timeSeconds) {
        // Anything that is neither yesterday nor the day before is labelled 今天, including future
        // or older dates and any exception.
        String showDate = "今天";
        try {

            if (isYesterday(getInstance().formatDateOnlyIso(timeSeconds))) {
                showDate = "昨天";
            } else if (isDayBeforeYesterday(getInstance().formatDateOnlyIso(timeSeconds))) {
                showDate = "前天";
            } else {
                showDate = "今天";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showDate;
    }

    public boolean isSameYearAsNow(String curTimeStr) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(getChinaDateFormat().parse(curTimeStr));
        // Only the year is compared, and "now" comes from the device clock.
        return ((curTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0);
    }

    public String formatChineseMonthDayHour(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日HH时");
    }

    public long getSecondsUntilNextHour(long relativeTime) {
        // Takes device seconds minus relativeTime, keeps the part within a day, and returns (60 −
        // minutes) + (1 − hours) × 60. For example, 0 h 20 min gives 40 + 60 = 100.
        long seconds = System.currentTimeMillis() / 1000 - relativeTime;
        long secondsOfDay = seconds % (60 * 60 * 24);
        long hours = secondsOfDay / (60 * 60);
        long minutes = (secondsOfDay - hours * 60 * 60) / 60;
        return (60 - minutes) + (1 - hours) * 60;
    }

    public boolean isYesterday(String curTimeStr) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(getChinaDateFormat().parse(curTimeStr));
        // The dates must be in the same year with day of year one less, so the last day of a year
        // is not recognised from the first day of the next.
        return ((curTime.get(Calendar.YEAR) - current.get(Calendar.YEAR)) == 0) && (curTime.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR) == -1);
    }

    public String formatChineseMonthDayMinuteAlt(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM月dd日 HH:mm");
    }

    public long addDaysToDate(long timeStamp, int offsetDays) {
        String dateStr = formatDateOnlyIso(timeStamp);
        Calendar calCurTime = Calendar.getInstance();
        Date date = null;
        try {
            // The "yy" pattern reads a four-digit year literally, so the yyyy-MM-dd text parses
            // back to local midnight. Adding the offset to DATE then rolls across month ends, and
            // the result is in milliseconds.
            date = new SimpleDateFormat("yy-MM-dd", Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calCurTime.setTime(date);
        calCurTime.set(Calendar.DATE, calCurTime.get(Calendar.DATE) + offsetDays);
        return calCurTime.getTime().getTime();
    }

    public long getDaysSince(long dateSeconds, long targetDateSec) {
        long expiredDays = 0;
        boolean isInToday;
        try {
            isInToday = isToday(formatDateTimeFull(dateSeconds));
            // More than one day apart gives whole days truncated, so a 90,000-second gap gives 1.
            // Otherwise the result is 0 when dateSeconds falls today on the device clock, and 1
            // when it does not.
            if (dateSeconds - targetDateSec > 24 * 60 * 60) {
                return (dateSeconds - targetDateSec) / (24 * 60 * 60);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        if (isInToday) {
            expiredDays = 0;
        } else {
            expiredDays = 1;
        }
        return expiredDays;
    }

    // ---- Names the screens call; each one hands the work to a formatter or clock above. ----

    /** Server time in seconds. */
    public long currentTime() {
        return getServerTimeSeconds();
    }

    /** Server time in seconds. */
    public long getServerTime() {
        return getServerTimeSeconds();
    }

    /** Server time in seconds. */
    public long getCurrentTime() {
        return getServerTimeSeconds();
    }

    /** "MM月dd日" of a time in seconds. */
    public String formatMonthDay(long timeSeconds) {
        return formatChineseMonthDay(timeSeconds);
    }

    /** "yyyy-MM-dd" of a time in seconds. */
    public String formatTimeYMD(long timeSeconds) {
        return formatDashDate(timeSeconds);
    }

    /** Day of week of a time in seconds, Sunday 1 to Saturday 7. */
    public int getDayOfWeek(long timeSeconds) {
        // The cast keeps seconds in int range for getDayOfWeekIndex; larger values wrap.
        return getDayOfWeekIndex((int) timeSeconds);
    }

    /** "周日" to "周六" for a day of week from getDayOfWeek; "" outside 1..7. */
    public String getWeekText(int dayOfWeek) {
        // The array order matches Calendar numbering (SUNDAY is 1), hence the index dayOfWeek - 1.
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return "";
        }
        return names[dayOfWeek - 1];
    }

    /** How long until an end time in seconds; see formatRemainingTime. */
    public String getDueRemindTime(long endTimeSeconds) {
        return formatRemainingTime(endTimeSeconds);
    }

    /** The device clock in seconds, for when the server answer cannot be read. */
    public long getCurrentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whole minutes passed, by server time, since the given time in seconds (an order is payable for 120). */
    public long getTimeSince(long timeSeconds) {
        // The division truncates, so 7199 seconds gives 119 and a future time gives a negative
        // count.
        return (getServerTimeSeconds() - timeSeconds) / 60;
    }

    /** Today's local midnight in seconds (UTC+8). */
    public long getTodayZeroPoint() {
        return getDayStartSeconds();
    }

    public long getTodayStartSeconds() {
        return getDayStartSeconds();
    }

    public long getTodayStartTime() {
        return getDayStartSeconds();
    }

    /** Tomorrow's local midnight as "yyyy-MM-dd HH:mm:ss". */
    public String getTomorrowStartTime() {
        return getTomorrowStartSeconds();
    }

    /**
     * Only stores the value; no other method here reads checkTime.
     */
    public void setCheckTime(long timeSeconds) {
        this.checkTime = timeSeconds;
    }

    /** Date "yyyy-MM-dd" of a time in seconds. */
    public String formatDate(long timeSeconds) {
        return formatDashDate(timeSeconds);
    }

    /**
     * The int widens to long; this overload exists so int arguments resolve here rather than to
     * the pattern overload.
     */
    public String formatDate(int timeSeconds) {
        return formatDashDate(timeSeconds);
    }

    public String formatDate(long timeSeconds, String pattern) {
        return formatSecondsWithPattern(timeSeconds, pattern);
    }

    /** Date "yyyyMMdd" of a time in seconds. */
    public String formatDateNumber(long timeSeconds) {
        return formatCompactDate(timeSeconds);
    }

    /** "yyyy-MM-dd HH:mm" of a time in seconds. */
    public static String formatDateTime(long timeSeconds) {
        return getInstance().formatDateTimeMinute(timeSeconds);
    }

    public String formatDateTime(long timeSeconds, String pattern) {
        return formatSecondsWithPattern(timeSeconds, pattern);
    }

    public String formatDateWithPattern(long timeSeconds, String pattern) {
        return formatSecondsWithPattern(timeSeconds, pattern);
    }

    public String formatPattern(long timeSeconds, String pattern) {
        return formatSecondsWithPattern(timeSeconds, pattern);
    }

    public String formatWithPattern(long timeSeconds, String pattern) {
        return formatSecondsWithPattern(timeSeconds, pattern);
    }

    public String formatTime(long timeSeconds, String pattern) {
        return formatSecondsWithPattern(timeSeconds, pattern);
    }

    /** Time of day "HH:mm" of a time in seconds. */
    public String formatTime(long timeSeconds) {
        return formatHourMinute(timeSeconds);
    }

    public String formatTime(int timeSeconds) {
        return formatHourMinute(timeSeconds);
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in seconds; same as formatDateTimeFull. */
    public String parseTime(long timeSeconds) {
        return formatDateTimeFull(timeSeconds);
    }

    /** "yyyy-MM-dd HH:mm" of a submit time in seconds. */
    public String formatSubmitTime(long timeSeconds) {
        return formatDateTimeMinute(timeSeconds);
    }

    /** "yyyy-MM-dd HH:mm" of a creation time in seconds. */
    public String formatCreateTime(int timeSeconds) {
        return formatDateTimeMinute(timeSeconds);
    }

    /** Two-digit month "MM" of a time in seconds. */
    public String formatMonth(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "MM");
    }

    /** Two-digit day of month "dd" of a time in seconds. */
    public String formatDay(long timeSeconds) {
        return formatSecondsWithPattern(timeSeconds, "dd");
    }

    /** File-name stamp "yyyyMMdd_HHmmss" of a time in seconds. */
    public String formatTimestamp(long timeSeconds) {
        return formatFileTimestamp(timeSeconds);
    }

    /** Time of day "HH:mm:ss" of a 10-digit seconds or 13-digit milliseconds stamp. */
    public String formatTimestampString(String stamp) {
        // Long.parseLong runs first, so non-numeric text throws before the 13-digit rule applies.
        return formatTimeOfDayStatic(Long.parseLong(stamp));
    }

    /** A duration in seconds as "HH时mm分ss秒". */
    public String formatDuration(int seconds) {
        return formatDurationCn(seconds);
    }

    /** A duration in milliseconds as a clock, "mm:ss" or "h:mm:ss". */
    public String formatDuration(long durationMillis) {
        return formatDurationClock(durationMillis);
    }

    /** Local date "yyyy-MM-dd" the given number of days from now. */
    public String getCurrentDate(int offsetDays) {
        return getDateStringOffsetDays(offsetDays);
    }

    /** Local midnight, in seconds, of a "yyyy-MM-dd" date. */
    public long parseDate(String date) {
        return parseDateSeconds(date);
    }

    /** Date "yyyy-MM-dd" of a 10-digit seconds or 13-digit milliseconds stamp. */
    public String parseDate(long stamp) {
        return formatTimestampDate(String.valueOf(stamp));
    }

    /**
     * Parses a date with the given pattern. The result is in seconds, the unit formatYear,
     * formatMonth and formatDay take.
     */
    public long stringToMillis(String date, String pattern) {
        // Returns int seconds widened to long, with 0 when the pattern does not match.
        return parsePatternSeconds(date, pattern);
    }

    /** The difference of two "yyyy-MM-dd HH:mm:ss" dates, as formatTimeDifference gives it. */
    public String getDayDiff(String date1, String date2) {
        return formatTimeDifference(date1, date2);
    }

    /** True when date2 is at least half an hour after date1 (both "yyyy-MM-dd HH:mm:ss"). */
    public boolean isDayDiffInRange(String date1, String date2) {
        return isGapAtLeastHalfHour(date1, date2);
    }

    /** True when the second time (seconds) is at least 5 minutes after the first. */
    public boolean isIntervalPassed(long timeSeconds1, long timeSeconds2) {
        return isAtLeastFiveMinutesApart(timeSeconds1, timeSeconds2);
    }

    /** Whole hours from now until a stamp that falls today, else -1; see getHoursUntilTodayTime. */
    public static int getDiffFromNow(String stamp) {
        // stamp may be 10-digit seconds or 13-digit milliseconds.
        return getHoursUntilTodayTime(stamp);
    }

    /** Days between two local midnights; see daysBetweenDates. */
    public static int daysBetween(long before, long after) {
        return daysBetweenDates(before, after);
    }

    /** Start, in seconds, of a range code; see getDayStartSecondsBefore. */
    public static long parseSinceTime(int rangeCode) {
        // Codes 1 to 4 step back 1, 7, 30 or 90 days; -1 and 0 give 0.
        return getDayStartSecondsBefore(rangeCode);
    }

    private static class InstanceHolder {
        /**
         * Declared as TimeUtils, so getInstance callers see only the methods of this class.
         */
        public static final TimeUtils INSTANCE = new ServerTimeProvider();
    }

    /**
     * An inner class, so each run reads and writes the clock fields of the instance that scheduled
     * it.
     */
    private class ServerTimeSyncTask extends TimerTask {

        @Override
        public void run() {
            // Without a network, the task cancels itself and there is no retry until
            // startServerTimeSync or restartServerTimeSync schedules another.
            if (!NetworkUtils.isNetworkAvailable()) {
                cancel();
                return;
            }
            // Stops the repeating schedule once any earlier run has stored a server time.
            if (serverTimeSynced) {
                cancel();
                return;
            }

            Injection.provideConfigRepository().metaTime(new YQICourseCallback<Long>() {
                @Override
                public void onSuccess(Long seconds) {
                    // Server seconds and elapsed seconds are kept as a pair so later reads can
                    // extrapolate. Both are also saved, so a later process on the same boot can
                    // reuse them.
                    serverTimeSynced = true;
                    elapsedAtSync = SystemClock.elapsedRealtime() / 1000;
                    serverTime = seconds;
                    PreferenceStore.getInstance().putLong("PREFERENCE_LAST_SERVER_TIME", serverTime);
                    PreferenceStore.getInstance().putLong("PREFERENCE_LAST_ELAPSED_REAL_TIME", elapsedAtSync);
                }

                @Override
                public void onFailure(ApiException e) {
                }
            });
        }
    }
}
