/*
 * Reports a list item selected by position, or the choice being cancelled.
 */
package com.zalravia.homeactivity.mine

interface ListItemCallback {

    fun onSelected(position: Int)

    fun onCancel()

}
