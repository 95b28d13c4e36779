/*
 * Callback for closing or confirming the welfare dialog.
 */
package com.zalravia.base.dialog

interface WelfareCallback {
    fun onClose()
    fun onConfirm()
}
