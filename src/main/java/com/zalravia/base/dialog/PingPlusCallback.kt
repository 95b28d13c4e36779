/*
 * Binds and releases a listener for payment responses.
 */
package com.zalravia.base.dialog

import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener

interface PingPlusCallback {
    fun bindPayListener(listener: YQPingPlusResponseListener)
    fun releasePayListener()
}
