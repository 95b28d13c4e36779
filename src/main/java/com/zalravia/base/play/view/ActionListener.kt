/*
 * Callback pair for something being shown and then hidden.
 */
package com.zalravia.base.play.view

interface ActionListener {
    fun onShow()
    fun onHide()
}
