/*
 * Sets up the plan B header of the course list: it shows the header layout, thins the divider, and
 * forwards back, down, filter and tab clicks to a HelperCallBack. Clicking a tab sets tabIndex,
 * restyles both tabs, then notifies the callback. setTabIndex only records the index, while
 * setTabIndexAndRefresh also restyles.
 */
package com.zalravia.coursemy.courselist

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.utils.AttrResolver
import kotlin.properties.Delegates

class PlanBHelper
/**
 * @param activity     YQMyCoursesActivity
 * @param contentView  课程列表显示布局
 */
(private var activity: YQMyCoursesActivity, private var contentView: LinearLayout) {
    /**
     * 0 已购课程
     * 1 VIP课程
     */
    private var tabIndex = 0
    private var courseViewPlanB: TextView by Delegates.notNull()
    private var vipViewPlanB: TextView by Delegates.notNull()
    var filter: TextView by Delegates.notNull()
    var titleDivider: View by Delegates.notNull()
    // Listeners read this only when clicked, so it may be set after construction, but a click
    // before assignment throws IllegalStateException.
    var callBack: HelperCallBack by Delegates.notNull()

    // The delegates above are created in declaration order before this runs, which lets init()
    // assign through them.
    init {
        init()
    }
    private fun init() {
        // 头部
        contentView.findViewById<ConstraintLayout>(R.id.cl_course_plan_b)
            .visibility = View.VISIBLE
        titleDivider = contentView.findViewById(R.id.bottom_divider)
        val dividerLayoutParams = titleDivider.layoutParams
        // The height is in pixels, so the divider is one pixel tall on any screen density.
        dividerLayoutParams.height = 1
        titleDivider.layoutParams = dividerLayoutParams
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { callBack.onBackClicked() }

        initPlanTabs()

        initFilter()
        contentView.findViewById<ImageView>(R.id.iv_down)
            .setOnClickListener { callBack.onDownClicked() }
    }

    private fun initFilter() {
        filter = contentView.findViewById(R.id.tv_filter_plan_b)
        // 回调传入的是 titleDivider，不是筛选 View
        filter.setOnClickListener { callBack.onFilterClicked(titleDivider) }
    }

    private fun initPlanTabs() {
        courseViewPlanB = contentView.findViewById(R.id.tv_already_bought_course)
        vipViewPlanB = contentView.findViewById(R.id.tv_vip_course)
        courseViewPlanB.setOnClickListener {
            tabIndex = 0
            updateTabStyles()
            callBack.onCourseTabSelected()
        }
        vipViewPlanB.setOnClickListener {
            tabIndex = 1
            updateTabStyles()
            callBack.onVipTabSelected()
        }
    }

    // Resolved from the activity's theme on every read, and updateTabStyles uses the result's
    // resourceId as a colour resource.
    private val unselectedColor: TypedValue
        get() = AttrResolver.getInstance()
            .resolveThemeValue(activity, R.attr.color_666666_7c7c7c)
    private val selectedColor: TypedValue
        get() = AttrResolver.getInstance()
            .resolveThemeValue(activity, R.attr.color_222222_e0e0e0)

    // Any tabIndex other than 0 styles the VIP tab as selected. For example, 1 gives the course
    // tab the unselected colour at 16sp normal, and the VIP tab colour_f2bf75 at 20sp bold.
    private fun updateTabStyles() {
        courseViewPlanB.setTextColor(
            ContextCompat.getColor(
                activity,
                (if (tabIndex == 0) selectedColor else unselectedColor).resourceId
            )
        )
        vipViewPlanB.setTextColor(
            ContextCompat.getColor(
                activity,
                if (tabIndex == 0) unselectedColor.resourceId else R.color.color_f2bf75
            )
        )
        courseViewPlanB.textSize = (if (tabIndex == 0) 20 else 16).toFloat()
        vipViewPlanB.textSize = (if (tabIndex == 0) 16 else 20).toFloat()
        courseViewPlanB.typeface = Typeface.defaultFromStyle(if (tabIndex == 0) Typeface.BOLD else Typeface.NORMAL)
        vipViewPlanB.typeface = Typeface.defaultFromStyle(if (tabIndex == 0) Typeface.NORMAL else Typeface.BOLD)
    }

    /**
     * 设置默认展示tab
     * @param tabIndex 默认展示tab index
     */
    fun setTabIndex(tabIndex: Int) {
        // Only records the index, and the styles stay as they are until a tab click or
        // setTabIndexAndRefresh.
        this.tabIndex = tabIndex
    }

    /**
     * 触发 VIP课程 tab click事件
     */
    fun clickVipTab() {
        // Runs the VIP click listener, so tabIndex becomes 1, the styles refresh and
        // onVipTabSelected fires.
        vipViewPlanB.performClick()
    }

    fun getTabIndex(): Int {
        return tabIndex
    }

    fun setTabIndexAndRefresh(currentTabIndex: Int) {
        this.tabIndex = currentTabIndex
        updateTabStyles()
    }
}
