/*
 * Pay button for a mission map. bind picks the label, text color, themed background and lock icon
 * from the map's exam, type and end time and from a configured per-map discount. It then wires a
 * click that logs an event and opens a YQPayDialog. initView inflates the layout from every
 * constructor, and bind must run before any style call or click, because applyStyle,
 * reportPayClick and the click path read the activity and map it stores. sourceInfo must also be
 * set before a tap, and the dialog's pay hooks reach callBack only once callBack has been
 * assigned.
 */
package com.zalravia.base.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.dialog.PingPlusCallback as PayDialogCallback
import com.zalravia.base.dialog.YQPayDialog
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.logicprocessor.model.common.YQSourceInfo
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener
import kotlin.properties.Delegates

class YQMissionPayStatusView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
            context,
            attrs,
            defStyle) {
        initView(context)
    }

    /**
     * Views found through findCachedView are kept here by id until clearViewCache is called.
     */
    private val viewCache = mutableMapOf<Int, View>()

    var mContext: Context by Delegates.notNull()
    var activity: YQBaseActivity by Delegates.notNull()

    lateinit var map: YQMap
    /**
     * Holds one of the STATUS_ constants set by bind; reportPayClick uses it to choose the logged
     * event.
     */
    private var examType: Int = 0
    /**
     * Zero means no real level; reportPayClick then adds the A/B test value and logs a different
     * event.
     */
    var realLevelId: Int = 0
    lateinit var sourceInfo: YQSourceInfo
    lateinit var callBack: PingPlusCallback

    fun bind(map: YQMap, activity: YQBaseActivity) {
        this.map = map
        this.activity = activity
        // The discount is looked up by map id in the configured int map; a missing map or entry
        // leaves it at 0.
        val map2 = AppConfig.getInstance().configIntMap
        var discount = 0
        if (map2 != null) {
            val value = map2[map.id]
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                discount = value
            }
        }
        println("==map.exam{" + map.exam)
        // A type of 2 gives STATUS_LOCKED for any exam. Otherwise a map whose exam matches the
        // civil_servant string gets STATUS_NONE, and any other exam gets STATUS_PRIMARY.
        this.examType = if (map.exam.equals(mContext.getString(R.string.civil_servant))) {
            if (map.type != 2) STATUS_NONE else STATUS_LOCKED
        } else {
            if (map.type != 2) STATUS_PRIMARY else STATUS_LOCKED
        }
        val strId = when (examType) {
            STATUS_NONE -> R.string.unlock_try_note_reply

            STATUS_LOCKED -> R.string.interview_map_button_locked

            else -> R.string.unlock_try_note_speak
        }
        val today = TimeUtils.getInstance().serverTimeSeconds
        // The map's end time is compared with server time in seconds, so a device clock that is
        // off does not change the result.
        if (map.endTime < today) {
            findCachedView<TextView>(R.id.tv_pay_status)!!.text = mContext.getString(R.string.sale_end)
            findCachedView<TextView>(R.id.tv_pay_status)!!.setTextColor(ContextCompat.getColor(activity, com.zalravia.base.utils.ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_999999_e3e5e9).resourceId))
            applyStyle(R.attr.bg_pay_status_sold_out_shadow, R.attr.ic_topic_lock_discontinued)
            // The click listener is attached in both branches; disabling the layout is what stops
            // the ended-sale state from opening the dialog.
            findViewById<LinearLayout>(R.id.cl_pay_Status).isEnabled = false
        } else {
            // The chosen string is formatted with the discounted price as its argument.
            findCachedView<TextView>(R.id.tv_pay_status)!!.text = mContext.getString(strId, formatPrice(discount))
            findCachedView<TextView>(R.id.tv_pay_status)!!.setTextColor(ContextCompat.getColor(activity, com.zalravia.base.utils.ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_ffffff_e3e5e9).resourceId))
            applyStyle(R.attr.bg_pay_status_shadow, R.attr.ic_topic_lock)
            findViewById<LinearLayout>(R.id.cl_pay_Status).isEnabled = true
        }
        findViewById<LinearLayout>(R.id.cl_pay_Status).setOnClickListener {
            onPayClick(this, map, activity)
        }
    }

    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(mContext).inflate(R.layout.layout_pay_status, this, true)
    }

    fun applyStyle(bgAttr: Int, iconAttr: Int) {
        val layout = findViewById<LinearLayout>(R.id.cl_pay_Status)
        val lockView = findViewById<ImageView>(R.id.tv_lock)
        layout.setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(activity, bgAttr).resourceId)
        lockView.setImageResource(ThemeViewHelper.getInstance().resolveThemeValue(activity, iconAttr).resourceId)
    }

    // Current discounted price if set, else the list price, minus the discount and never below zero.
    fun formatPrice(discount: Int): String {
        // A current price of 0 counts as no discount price. For example, currentPrice 3000 with
        // discount 500 gives 2500, while discount 4000 is clamped to 0 before getRMB1Price is
        // called.
        val price = if (map.discountInfo != null && map.discountInfo.currentPrice != 0) {
            map.discountInfo.currentPrice
        } else {
            map.price
        }
        return map.getRMB1Price(Math.max(price - discount, 0)).toString()
    }

    private fun onPayClick(itemView: YQMissionPayStatusView, map: YQMap, activity: YQBaseActivity) {
        itemView.reportPayClick()
        val dialog = YQPayDialog()
        val bundle = Bundle()
        // sourceInfo is lateinit, so tapping before it is assigned throws instead of opening the
        // dialog.
        bundle.putParcelable("INTENT_SOURCEINFO", itemView.sourceInfo)
        bundle.putInt("MISSION_ID", map.id)
        dialog.arguments = bundle
        // The dialog's pay listener binding and release are forwarded to callBack, and both are
        // skipped while callBack is unassigned.
        dialog.callBack = object : PayDialogCallback {
            override fun bindPayListener(ping: YQPingPlusResponseListener) {
                if (this@YQMissionPayStatusView::callBack.isInitialized) {
                    callBack.setResponseListener(ping)
                }
            }

            override fun releasePayListener() {
                if (this@YQMissionPayStatusView::callBack.isInitialized) {
                    callBack.reset()
                }
            }
        }
        dialog.show(activity.supportFragmentManager, "mapPayDialogFragment")
    }

    fun reportPayClick() {
        val params = activity.paramsMap
        params["map_id"] = map.id.toString()
        // The A/B test value is added only when there is no real level id, so it goes with event
        // 5002 or 5201 and never with 5103.
        if (realLevelId == 0) {
            params["map_ab_test"] = AppConfig.getInstance().abTestQuestionExternal.toString()
        }
        // Unlocked maps log 5103 when a real level id is set and 5002 otherwise; locked maps log
        // 5201.
        if (examType == STATUS_NONE || examType == STATUS_PRIMARY) {
            if (realLevelId != 0) {
                params["real_level_id"] = realLevelId.toString()
                ActiveLogHelper.logWithParams(5103, params)
            } else {
                ActiveLogHelper.logWithParams(5002, params)
            }
        } else {
            ActiveLogHelper.logWithParams(5201, params)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The lookup is done once per id. A missing view returns null from the whole function without
     * caching, and a view of another type yields null from the cast.
     */
    fun <T : View?> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as? T
    }

    companion object {
        /**
         * STATUS_NONE and STATUS_PRIMARY both mean unlocked and differ only in the label;
         * STATUS_LOCKED is chosen for type 2.
         */
        const val STATUS_NONE = 0
        const val STATUS_PRIMARY = 1
        const val STATUS_LOCKED = 2
    }
}
