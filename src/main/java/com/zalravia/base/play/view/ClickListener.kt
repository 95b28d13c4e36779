/*
 * Single no-argument callback for a click.
 */
package com.zalravia.base.play.view

interface ClickListener {
    fun onClick()
}
