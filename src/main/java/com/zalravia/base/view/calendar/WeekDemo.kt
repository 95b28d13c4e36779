/*
 * Prints the week list for a fixed date, then finds a minimum's index in a small array.
 */
@file:JvmName("WeekDemo")

package com.zalravia.base.view.calendar

fun main(args: Array<String>) {
    runDemo()
}

fun runDemo(){
    val weekCalendar = WeekCalendar.sharedInstance
    weekCalendar.getWeekBeansForDate("2022-04-26")

    val nums = arrayOf(88, 1, 6)
    var min = 0
    var i = 0
    while(i<3) {
        val num:Int = nums[i]
        // The i < 2 test limits the search to the first two elements, so 88, 1, 6 yields index 1.
        if(i < 2 && num < nums[min]) {
            min = i
        }
        i++
    }

    println("minIndex : " + min)

}
