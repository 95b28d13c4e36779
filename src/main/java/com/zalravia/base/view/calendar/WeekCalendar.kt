/*
 * Builds a Monday-to-Sunday list of seven day entries for the week that contains a given date. The
 * date string becomes epoch millis, and its Chinese weekday name is turned into an offset from
 * Monday. The millis are moved back by that many days, then stepped forward one day at a time.
 * Each entry carries the full date, a month.day label, a weekday label and a flag set only for
 * today.
 */
package com.zalravia.base.view.calendar

import android.annotation.SuppressLint
import com.zalravia.base.utils.TimeUtils
import com.zalravia.logicprocessor.model.user.YQCharXDateBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeekCalendar {

    /**
     * Holds the one instance that sharedInstance and getInstance both return.
     */
    private object SingletonHolder  {
        private val instance: WeekCalendar = WeekCalendar()
        fun getInstance(): WeekCalendar {
            return instance
        }
    }

    companion object {
        @JvmStatic
        val sharedInstance: WeekCalendar = SingletonHolder.getInstance()

        @JvmStatic
        fun getInstance(): WeekCalendar = sharedInstance
    }

    /**
     * Each entry is also printed to stdout before the list is returned.
     */
    fun getWeekBeansForDate(someDataStr: String) : ArrayList<YQCharXDateBean>{
        val someDateMillis = parseDateToMillis(someDataStr)
        val list = getWeekBeans(someDateMillis)

        for(bean in list) {
            println("date : ${bean.date}==${bean.weekday}")
        }

        return list
    }

    fun getWeekBeans(someDateMillis: Long):ArrayList<YQCharXDateBean>{
        val list0 : ArrayList<YQCharXDateBean> = arrayListOf()

        val weekStr = getWeekdayName(someDateMillis)
        println("日期是：$weekStr")
        val dayFromMonday = weekdayToIndex(weekStr);

        println("dayFromMonday : $dayFromMonday")

        // Moves back whole days and keeps the time of day. For example, dayFromMonday 1 subtracts
        // 86,400,000 ms. The largest products, *6 = 518,400,000 and *7 = 604,800,000, fit in Int.
        val firstMonday = someDateMillis - 24*3600*1000*dayFromMonday

        var nextDayMillis = firstMonday
        val endMonday = firstMonday + 24*3600*1000*7

        // Walk the seven days from the Monday of the given date's week
        var weekdayCount = 0
        while(nextDayMillis < endMonday){

            val dateObjForMillis = Date(nextDayMillis)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val monthStr = SimpleDateFormat("MM.dd")
            val dateStr =  simpleDateFormat.format(dateObjForMillis)
            val monthDayStr = monthStr.format(dateObjForMillis)

            // Counted before the today check, so the number stays at 1 for Monday through 7 for
            // Sunday even when an entry is labelled 今天.
            weekdayCount += 1

            if(TimeUtils.getInstance().isDateToday(dateObjForMillis)){

                val yqCharXDateBeanObj = YQCharXDateBean(
                    dateStr, monthDayStr, "今天", true
                )
                list0.add(yqCharXDateBeanObj)
            }else{
                val weekdayNameForMillis = getChineseWeekday(weekdayCount)
                val weekDay4Millis = "周$weekdayNameForMillis"
                val yqCharXDateBeanObj = YQCharXDateBean(
                    dateStr, monthDayStr, weekDay4Millis, false
                )
                list0.add(yqCharXDateBeanObj)
            }

            val oneDayMillis = 24*3600*1000
            nextDayMillis += oneDayMillis
        }

        return list0
    }

    /**
     * Uses the same lookup as getWeekBeans and returns 0 for Monday through 6 for Sunday.
     */
    fun getDayFromMonday(millis: Long) : Int{
        val weekStr = getWeekdayName(millis)
        println("日期是：$weekStr")
        val dayFromMonday = weekdayToIndex(weekStr)
        println("dayFromMonday : $dayFromMonday")
        return dayFromMonday
    }

    /**
     * If formatting throws, the method returns 星期一. weekdayToIndex does not list that name, so it
     * is treated as 0.
     */
    fun getWeekdayName(millis: Long) : String{
        val dateObj = Date(millis)
        @SuppressLint("SimpleDateFormat")
        val simpleDateFormat = SimpleDateFormat("E", Locale.CHINESE)

        val weekdayName = try {
            simpleDateFormat.format(dateObj)
        }catch (e: Exception){
            e.printStackTrace()
            return "星期一"
        }

        try {
            println(weekdayName)
        }catch (e: Exception) {
            e.printStackTrace()
        }

        return weekdayName
    }

    /**
     * Any index outside 1..7 falls back to Monday's character.
     */
    fun getChineseWeekday(weekIndex: Int) : String{
        return when(weekIndex){
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "日"
            else -> "一"
        }
    }

    /**
     * Only the 周-prefixed names are matched; null or any other text is logged and treated as 0.
     */
    private fun weekdayToIndex(weekStr : String?) : Int{

        return when (weekStr) {
            "周一" -> {
                0
            }
            "周二" -> {
                1
            }
            "周三" -> {
                2
            }
            "周四" -> {
                3
            }
            "周五" -> {
                4
            }
            "周六" -> {
                5
            }
            "周日" -> {
                6
            }
            else -> {
                println("不存在这样的星期几 : $weekStr")
                0
            }
        }

    }

    /**
     * Parses to midnight in the default time zone; the method returns -1 if parsing fails.
     */
    private fun parseDateToMillis(dataStr:String) : Long{
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        return try {
            date.time = sdf.parse(dataStr).time
            return date.time
        }catch (e:Exception){
            e.printStackTrace()
            -1
        }
    }

}
