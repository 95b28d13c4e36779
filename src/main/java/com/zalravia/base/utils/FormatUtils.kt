@file:JvmName("FormatFunctions")

package com.zalravia.base.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Truncates toward zero: 119 gives 1, and -90 gives -1.
 */
fun secondsToMinutes(seconds: Int): Int {
    val secondsDouble = seconds.toDouble() / 60
    val bigDecimal = BigDecimal(secondsDouble).setScale(0, RoundingMode.DOWN)
    return bigDecimal.toInt()
}

/** Same as secondsToMinutes, on the number of seconds. */
fun Int.getTimeToMinute(): Int = secondsToMinutes(this)

/** Same as formatCount, on the count. */
fun Int.ToTenThousand(): String = formatCount(this)

/**
 * Below 10000 the plain number is returned. Otherwise it is divided by 10000 with one decimal:
 * 12345 gives "1.2 W", 99999 gives "10.0 W".
 */
fun formatCount(count: Int): String {
    var learnCountText = count.toString()
    if (count >= 10000) {
        val decimalFormat = DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT))
        val parse = decimalFormat.format(count.toDouble() / 10000)
        learnCountText = "${parse.toDouble()} W"
    }
    return learnCountText
}

/**
 * 0 gives "0", and anything below 60, including negatives, gives "<1". Otherwise whole hours are
 * truncated (150 gives "2"), and 600000 gives "1.0 W".
 */
fun formatDuration(minutes: Double): String {
    val duration: String
    if (minutes == 0.0) {
        duration = "0"
    } else if (minutes < 60) {
        duration = "<1"
    } else {
        val hours = minutes / 60
        if (hours >= 10000) {
            val decimalFormat = DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT))
            val parse = decimalFormat.format(hours / 10000)
            duration = "${parse.toDouble()} W"
        } else {
            val bigDecimal = BigDecimal(hours).setScale(0, RoundingMode.DOWN)
            duration = bigDecimal.toString()
        }
    }
    return duration
}

/**
 * The output is in 24-hour form and uses the device's default time zone.
 */
fun formatTimeOfDay(timestamp: Long): String {
    val instant = Date(timestamp)
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    return sdf.format(instant)
}
/**
 * Returns an empty list without a match. "答案A\n\n本次成绩：90分 用时5分钟" gives ["答案A", "本次成绩 90分 用时5分钟"].
 */
fun String.parseScoreSummary(): ArrayList<String> {
    val resArr=ArrayList<String>()
    val regexQues = "\\n\\n本次成绩：\\S+分\\s用时\\S+".toRegex()
    // 使用 split 方法将字符串分割成多个部分
    println(contains(regexQues))
    if (regexQues.containsMatchIn(this)){
        // 截断位置取第一个片段的长度
        var endIndex = 0
        // endIndex is the length of the first piece, the text before the match, and it is used
        // as an offset from the start. If the text begins with the match, it
        // stays 0.
        for (part in regexQues.split(this)) {
            if (part.isEmpty()) break
            endIndex = part.length
            break
        }
        val timeStr=substring(0, endIndex)
        resArr.add(timeStr)
        val summaryString=substring (endIndex, length)
        resArr.add(summaryString.replace("：",  " ").replace("\n\n", ""))
    }
    return resArr
}

/**
 * The formatters above under the FormatUtils name, for callers that qualify them with it (Kotlin
 * cannot name a file facade).
 */
object FormatUtils {
    @JvmStatic
    fun secondsToMinutes(seconds: Int): Int = com.zalravia.base.utils.secondsToMinutes(seconds)

    @JvmStatic
    fun formatCount(count: Int): String = com.zalravia.base.utils.formatCount(count)

    @JvmStatic
    fun formatDuration(minutes: Double): String = com.zalravia.base.utils.formatDuration(minutes)

    @JvmStatic
    fun formatTimeOfDay(timestamp: Long): String = com.zalravia.base.utils.formatTimeOfDay(timestamp)

    @JvmStatic
    fun parseScoreSummary(text: String): ArrayList<String> = text.parseScoreSummary()
}
