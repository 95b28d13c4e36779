/*
 * Chooses between the VIP status layout and the expiry countdown view. The status layout is shown
 * by default, and the countdown restores it when it finishes. The due view replaces it only for
 * fromType 0, exam-eligible users, and an active VIP ending within 3 days.
 */
package com.zalravia.base.view

import android.view.View
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.TimeUtils
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.map.home.FinishListener

class VipStatusHelper {

  fun applyVipStatus(fromType: Int, examTestType: String, dueView: YQVipDueView, vipStatusLayout: YQVipStatusViewNew) {
    dueView.visibility = View.GONE
    vipStatusLayout.visibility = View.VISIBLE
    // The from-type is always 2 here, whatever fromType was passed.
    vipStatusLayout.setFromType(2)

    vipStatusLayout.updateVipStatus(examTestType)
    dueView.bindCountDown(examTestType, object :FinishListener{
      override fun onFinish() {
        dueView.visibility = View.GONE
        vipStatusLayout.visibility = View.VISIBLE
      }

    })
    val yqUserInfoModel = YQUserPrivilege.getInstance().getModel()
    // Any vipStatus other than 1 keeps the default status layout.
    if (yqUserInfoModel.vipStatus != 1) {
      return
    }
    // Days from server time to the VIP end time, e.g. 2 ≤ 3, marks the VIP as ending soon.
    val isVipEnd = yqUserInfoModel.getVip(examTestType).let { TimeUtils.daysBetweenDates(TimeUtils.getInstance().serverTimeSeconds, it.endTime) <= 3 }

    if (fromType == 0 && UserSession.getInstance().isEligibleForExam && isVipEnd) {
      dueView.visibility = View.VISIBLE
      vipStatusLayout.visibility = View.GONE
    }
  }
}
