/*
 * Receives new width and height values after a size change.
 */
package com.zalravia.base.dialog

interface SizeChangeListener {
    fun onSizeChanged(width: Int, height: Int)
}
