/*
 * Full-screen popup offering add-mission and delete-mission actions, with an icon lined up against
 * the anchor view. The constructor inflates the layout and places image_icon from the anchor's
 * screen location. show() opens the popup at the window origin. Tapping either action dismisses it
 * and then calls the listener; tapping elsewhere on the layout only dismisses it.
 */
package com.zalravia.base.view

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ScreenUtils2

/**
 * 删除/增加任务popupwindow
 */
class MissionPlanPopupWindow(private var context: Activity?, private val v: View) : PopupWindow(context),
    View.OnClickListener {



  val state = 0

  val firstValue = 1

  val secondValue = 2

  /**
   * When this is null, the actions only dismiss the popup.
   */
  var listener: MissionPlanListener? = null

  init {
    // 设置背景
    setBackgroundDrawable(BitmapDrawable())

    val view = View.inflate(context, R.layout.popupwindow_mission_plan_b_controller, null)
    // A root click dismisses the popup; the two action views consume their own clicks first.
    view.setOnClickListener { dismiss() }
    val llDesc = view.findViewById<LinearLayout>(R.id.ll_desc)
    val tvAddMission = view.findViewById<TextView>(R.id.tv_add_mission)
    val tvDeleteMission = view.findViewById<TextView>(R.id.tv_delete_mission)
    tvAddMission.setOnClickListener(this)
    tvDeleteMission.setOnClickListener(this)
    val imageIcon = view.findViewById<ImageView>(R.id.image_icon)
    val location = IntArray(2)
    v.getLocationOnScreen(location)
    var rect = Rect()
    v.getGlobalVisibleRect(rect)
    val statusBarHeight = ScreenUtils2.getInstance().getStatusBarHeight()



    llDesc?.visibility = View.VISIBLE

    val layoutParams = imageIcon.layoutParams as RelativeLayout.LayoutParams
    // Top margin is the anchor's screen y minus the status bar height, e.g. 300 - 60 = 240.
    // Combined with ALIGN_PARENT_RIGHT, the 23dp right margin sets the icon's horizontal position.
    layoutParams.setMargins(location[0], location[1] - statusBarHeight, AppConfig.getInstance().dpToPxApply(23f),0)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    imageIcon.layoutParams = layoutParams
    // 设置view
    contentView = view
    // 设置宽高
    width = LinearLayout.LayoutParams.MATCH_PARENT
    height = LinearLayout.LayoutParams.MATCH_PARENT
  }

  fun show() {
    // NO_GRAVITY at 0,0 puts the popup's top-left at the window origin; v supplies the window to
    // attach to.
    showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
  }

  override fun onClick(v: View?) {
    when(v?.id) {
        R.id.tv_add_mission -> {

            // Dismissal happens before the listener runs, so a listener that opens another popup
            // does not overlap this one.
            this.dismiss()
            listener?.onAddMission()
        }

      R.id.tv_delete_mission -> {this.dismiss()
        listener?.onDeleteMission()
      }
        }
  }

    interface MissionPlanListener {
        fun onAddMission()

        fun onDeleteMission()
    }
}
