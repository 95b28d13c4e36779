/*
 * Contract for anything that can be dismissed on request.
 */
package com.zalravia.base.dialog

interface Dismissible {
    fun dismiss()
}
