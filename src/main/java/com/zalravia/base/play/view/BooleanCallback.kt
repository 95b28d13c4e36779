/*
 * Single callback that reports a yes-or-no outcome as granted.
 */
package com.zalravia.base.play.view

interface BooleanCallback {
    fun onResult(granted: Boolean)
}
