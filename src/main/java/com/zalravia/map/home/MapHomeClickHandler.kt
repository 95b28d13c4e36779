/*
 * Handles two map-home clicks for the owning activity: one opens the change-target dialog, the
 * other routes to course search. Both check ClickThrottle first and show a too-fast message
 * instead of acting on a rapid repeat.
 */
package com.zalravia.map.home

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQChangeTargetDialog
import com.zalravia.base.utils.ClickThrottle

class MapHomeClickHandler(val activity: YQBaseActivity) {

    /**
     * 更换目标
     */
    fun onChangeTargetClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            activity.showMessage(R.string.fast_text)
            return
        }
        val fragmentTransaction = activity.fragmentManager.beginTransaction()
        val changeTargetDialog = YQChangeTargetDialog()
        changeTargetDialog.setForwardTag("YQChangeTargetDialog_Mine")
        // Not cancelable, so a back press or a tap outside does not dismiss the dialog.
        changeTargetDialog.setCancelable(false)
        fragmentTransaction.add(changeTargetDialog, "changeTargetDialog")
        // Commits even if the activity's state is already saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 搜索
     */
    fun onSearchClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            activity.showMessage(R.string.fast_text)
            return
        }
        // Passes SEARCH_FROM_MAP under the INTENT_FORWARD_TAG extra to the search route.
        ARouter.getInstance().build("/search/course_search")
            .withString("INTENT_FORWARD_TAG", "SEARCH_FROM_MAP")
            .navigation()
    }

}
