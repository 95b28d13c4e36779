/*
 * Single callback fired when something is dismissed.
 */
package com.zalravia.base.play.view

interface SimpleCallback {
    fun onDismiss()
}
