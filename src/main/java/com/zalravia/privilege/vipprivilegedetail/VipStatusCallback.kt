/*
 * Callback that hands over a loaded VIP status, which may be null.
 */
package com.zalravia.privilege.vipprivilegedetail

import com.zalravia.logicprocessor.model.user.YQVIPStatusModel

interface VipStatusCallback {
    fun onVipStatusLoaded(status: YQVIPStatusModel?)
}
