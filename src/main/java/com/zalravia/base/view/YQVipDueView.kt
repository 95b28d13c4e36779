/*
 * Banner showing a VIP countdown with a button that opens the VIP detail screen. Each constructor
 * inflates the layout into this view and finds the countdown view. bindCountDown starts the
 * countdown only for an active membership, and onClick lets navigation happen only when the
 * network and rapid-click checks pass.
 */
package com.zalravia.base.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.map.home.FinishListener
import com.zalravia.map.home.YQCountDownView

class YQVipDueView : RelativeLayout, View.OnClickListener {

    private val viewCache = mutableMapOf<Int, View>()


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        isVip = AppState.getInstance().isNightMode
        // Inflating with attachToRoot true returns this view itself, so the cast to RelativeLayout
        // holds and the lookups search the inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_vip_due_view, this, true) as RelativeLayout
        dueCountDown = view.findViewById(R.id.tv_due_time) as YQCountDownView

        view.findViewById<RelativeLayout>(R.id.ll_vip_go).setOnClickListener(this)

    }

    private lateinit var mContext: Context
    private var isVip: Boolean = false
    private lateinit var dueCountDown: YQCountDownView


    fun bindCountDown(examTestType: String, callBack: FinishListener) {
        val model = YQUserPrivilege.getInstance().model
        // The countdown starts only when the VIP status for the given exam type is 1. Otherwise
        // the countdown stays idle and the finish listener is never passed on.
        if (model.getVipStatus(examTestType) == 1) {
            dueCountDown.start(
                    model.getVip(examTestType).endTime, 1, callBack)
        }

    }


    override fun onClick(v: View?) {
        // Each failed check shows its own toast and returns before any navigation; the network
        // check runs first.
        if (!NetworkUtils.isNetworkConnected()) {
            Toast.makeText(mContext, R.string.no_network_message, Toast.LENGTH_SHORT).show()
            return
        }

        if (ClickThrottle.isRapidClick()) {
            Toast.makeText(mContext, R.string.fast_text, Toast.LENGTH_SHORT).show()
            return
        }
        when (v?.getId()) {
            R.id.ll_vip_go -> {
                // Opens the VIP detail route with a fixed exam type string as
                // INTENT_EXAM_TEST_TYPE. The flags reuse an existing instance of that screen by
                // clearing the activities above it and allow starting from a non-activity context.
                ARouter.getInstance().build("/privilege/vip_detail").withString("INTENT_EXAM_TEST_TYPE", "教师资格证笔试").withFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Caches each id's lookup. A view that is not found returns null without being stored, and
     * clearViewCache drops every cached view.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as? T
    }

}
