/*
 * Resizes a drop-down popup so that it fills the space between its anchor's bottom edge and the
 * bottom of the screen. The base call shows the window first. Then, on Android N and later, the
 * code may add a notch height or switch to the display's real height, subtracts 85dp, and makes
 * the width the screen width minus 30dp. Older versions only set the height to the space below.
 */
package com.zalravia.base.view

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.PopupWindow
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.NotchHelper
import com.zalravia.base.utils.NotchScreenUtil
import com.zalravia.base.utils.ScreenUtils2

class DropDownPopupWindow(context: Activity) : PopupWindow(context) {

    private var activity: Activity = context

    var dropDownWidth: Int = 0

    /**
     * The base call shows the window first. It is then resized in place with update, since a
     * second show of a window that is already showing does nothing.
     */
    override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        //获得anchor在屏幕上的绝对位置
        val location = Rect()
        anchor.getGlobalVisibleRect(location)

        // 获取可用高度
        val heightPixels = anchor.resources.displayMetrics.heightPixels
        // Space left under the anchor on the reported screen height, e.g. 2000 - 500 = 1500 px.
        val spaceBelow = heightPixels - location.bottom


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 获取activity的高度
            val currentHeight = activity.window.decorView.rootView.height

            // 判断该设备是否有刘海屏
            val hasNotch = NotchScreenUtil.getInstance().hasNotch(activity)

            // 如果有刘海屏，并且刘海屏被隐藏了
            var availableHeight = spaceBelow
            // Two notch cases add the notch height back, because that strip also belongs to the
            // space below. The first is a notch whose display is hidden; the second is a supported
            // notch that needs a compat adjustment.
            if (hasNotch && NotchScreenUtil.getInstance().isNotchDisplayHidden(activity)) {
                availableHeight += NotchScreenUtil.getInstance().getNotchHeight(activity)
            } else if (NotchHelper.isNotchSupported() && NotchScreenUtil.getInstance().isCompatAdjustNeeded(activity)) {
                availableHeight += NotchScreenUtil.getInstance().getNotchHeight(activity)
            } else if (ScreenUtils2.getInstance().getScreenWidth().div(1.0).div(currentHeight) < 9f/16f) {// 判断当前宽高比是否小于 9:16，如果是有可能是全面屏，取真实的高度
                // Width over the root view height below 9/16, e.g. 1080/2340 ≈ 0.46 < 0.5625,
                // takes the real display height, which includes system bars the plain metrics
                // leave out.
                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getRealMetrics(dm)

                // This replaces the space below instead of adding to it, so this branch ignores
                // heightPixels.
                availableHeight = dm.heightPixels - location.bottom
            }

            // 减去85dp得到popupwindow的高度
            val popupHeight = availableHeight - AppConfig.getInstance().dpToPxContext(activity, 85f)

            // Width is reset on every show, so earlier width settings are overwritten on this
            // path.
            val popupWidth = activity.resources.displayMetrics.widthPixels - AppConfig.getInstance().dpToPxContext(activity, 30f)
            width = popupWidth
            height = popupHeight

            // 更新popupwindow的尺寸
            update(anchor, 0, 0, width, height)
        } else {
            // The pre-N path keeps whatever width was already set and only changes the height.
            height = spaceBelow
            update(anchor, 0, 0, width, height)
        }
    }
}
