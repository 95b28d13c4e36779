/*
 * Shows a full-screen popup with a course's options: buy again, set or cancel top, and delete,
 * each shown only when its flag allows. The menu box is placed next to the tapped view using that
 * view's screen position. Every tap closes the popup. Item taps are forwarded to callBack, which
 * must be assigned after construction for them to have any effect.
 */
package com.zalravia.homeactivity.mine

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ScreenUtils2

class CourseMenuPopup(
    private val activity: Context,
    view: View,
    isExpirationEnd: Boolean,
    isShowTop: Boolean,
    isTop: Boolean,
    isShowDelete: Boolean,
    name: String
) : PopupWindow(), View.OnClickListener {

    /**
     * Assigned by the caller. onClick checks isInitialized, so while it is unset a click only
     * dismisses the popup.
     */
    lateinit var callBack: CourseMenuCallBack

    /**
     * Top state at creation; a click on the top item reports its inverse as the requested state.
     */
    var isTop: Boolean = false

    init {
        setBackgroundDrawable(BitmapDrawable())

        // Tapping anywhere on the menu root dismisses the popup.
        val menuView = View.inflate(activity, R.layout.item_course_menu, null).apply {
            setOnClickListener {
                dismiss()
            }
        }

        val buyAgain = menuView.findViewById<TextView>(R.id.buy_again)
        val vBuyAgain = menuView.findViewById<View>(R.id.view_buy_again)
        val topText = menuView.findViewById<TextView>(R.id.cancel_top)
        val vCancelTop = menuView.findViewById<View>(R.id.view_cancel_top)
        val delete = menuView.findViewById<TextView>(R.id.delete_course)


        // Buy again needs both an ended expiry and a non-empty label, and that label replaces the
        // item text.
        if (isExpirationEnd && name != "") {
            buyAgain.text = name
            buyAgain.visibility = View.VISIBLE
        }
        if (isShowTop) {
            topText.visibility = View.VISIBLE

        }
        this.isTop = isTop
        topText.text = if (isTop) activity.getString(R.string.cancle_top) else activity.getString(R.string.set_top)

        if (isShowDelete) {
            delete.visibility = View.VISIBLE
        }

        when {
            // Dividers appear after buy again when top follows, and after top when delete follows.
            // Buy again plus delete without top shows no divider.
            isExpirationEnd && name != "" && isShowTop && isShowDelete -> {
                vBuyAgain.visibility = View.VISIBLE
                vCancelTop.visibility = View.VISIBLE
            }

            isExpirationEnd && name != "" && isShowTop -> {
                vBuyAgain.visibility = View.VISIBLE
            }
            isShowDelete && isShowTop -> {
                vCancelTop.visibility = View.VISIBLE
            }
        }

        buyAgain.setOnClickListener(this)
        topText.setOnClickListener(this)
        delete.setOnClickListener(this)
        menuView.findViewById<RelativeLayout>(R.id.rl_pop_all).setOnClickListener(this)



        val offsets = IntArray(2)
        view.getLocationOnScreen(offsets)

        val hitView = Rect()
        view.getGlobalVisibleRect(hitView)

        val relativeLayout = menuView.findViewById<RelativeLayout>(R.id.rl_course_menu)
        val layoutParams = relativeLayout.layoutParams as RelativeLayout.LayoutParams
        // The top margin is the anchor's screen y minus 13dp and the status bar height. For
        // example, y 600px, 13dp = 39px at density 3 and a 72px status bar give 489px. The right
        // margin is 13dp.
        layoutParams.setMargins(0, offsets[1] - AppConfig.getInstance().dp2px(13f) - ScreenUtils2.getInstance().getStatusBarHeight(), AppConfig.getInstance().dp2px(13f), 0)
        relativeLayout.layoutParams = layoutParams


        contentView = menuView
        // The popup fills the screen, so the margins place the menu box and taps outside it land
        // on the root.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
    }


    /**
     * 课程菜单项点击操作
     */
    override fun onClick(v: View?) {
        // Every click dismisses the popup first, including rl_pop_all, which has no other action.
        dismiss()
        when (v?.id) {
            R.id.buy_again -> {
                if (::callBack.isInitialized) {
                    callBack.onBuyAgain()
                }
            }
            R.id.cancel_top -> {
                if (::callBack.isInitialized) {
                    callBack.onTopChanged(!isTop)
                }
            }
            R.id.delete_course -> {
                if (::callBack.isInitialized) {
                    callBack.onDelete()
                }
            }
        }
    }

}
