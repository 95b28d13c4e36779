/*
 * Full-screen popup holding one card auto-play switch, which reads and writes the
 * STUDY_CARD_AUTO_PLAY preference and logs each change. A tap on the popup's root view dismisses
 * it.
 */
package com.zalravia.base.view

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Switch
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.utils.PreferenceHelper

class ListenCardPopupWindow(activity: YQBaseActivity, anchorView: View) :
        PopupWindow() {

    private var anchorView: View? = anchorView

    private var settingView: View? = null

    init {
        // PopupWindow uses its background drawable for outside-touch and back-key dismissal, so an
        // empty one is set even though nothing visible is drawn.
        setBackgroundDrawable(BitmapDrawable())
        val view = View.inflate(activity, R.layout.popupwindow_listen_card_controller, null)
        view.setOnClickListener { dismiss() }
        settingView = view.findViewById(R.id.tv_setting)
        val swCardAutoPlay = view.findViewById<Switch>(R.id.switch_card_play)
        // The saved state is applied before the listener is attached, so restoring it neither
        // rewrites the preference nor logs an event.
        swCardAutoPlay.isChecked = PreferenceHelper.getInstance().getBoolean("STUDY_CARD_AUTO_PLAY", false)
        swCardAutoPlay.setOnCheckedChangeListener { _, isChecked ->
            PreferenceHelper.getInstance().putBoolean("STUDY_CARD_AUTO_PLAY", isChecked)
            val params = activity.paramsMap
            // The key is spelled "staus" as the logging side expects; a checked switch sends "1"
            // and an unchecked one sends "0".
            params["staus"] = if (isChecked) "1" else "0"
            ActiveLogHelper.logWithParams(5407, params)
        }
        contentView = view
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show() {
        // With NO_GRAVITY at 0,0 and a match-parent size, the popup covers the anchor's window;
        // the anchor only supplies the window to attach to.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }

    fun showWithPadding(topPadding: Int) {
        // Only the top padding of the setting view is changed, and it stays in place for later
        // show calls.
        settingView?.setPadding(0, topPadding, 0, 0)
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }

}
