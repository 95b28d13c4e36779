/*
 * Callbacks the chat list adapter fires on a long press and on the mic tip.
 */
package com.zalravia.base.play.adapter

interface ChatActionListener {
    fun onMicTipShown()

    fun onMessageLongClick()
}
