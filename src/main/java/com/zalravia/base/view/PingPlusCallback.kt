/*
 * Contract for attaching a ping-plus response listener and a reset call.
 */
package com.zalravia.base.view

import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener

interface PingPlusCallback {
  fun setResponseListener( listener: YQPingPlusResponseListener)
  fun reset()
}
