/*
 * Receives the course menu's choices: top toggled to a new state, delete, or buy again.
 */
package com.zalravia.homeactivity.mine

interface CourseMenuCallBack {
    fun onTopChanged(isTop: Boolean)
    fun onDelete()
    fun onBuyAgain()
}
