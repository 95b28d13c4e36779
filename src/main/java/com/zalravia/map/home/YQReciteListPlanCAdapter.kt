package com.zalravia.map.home

import android.view.View
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.databinding.ItemReciteListPlanCBinding
import com.zalravia.logicprocessor.model.mission.YQMap
import java.text.DecimalFormat

/**
 * Recite rows of the plan C mission page: name, the last-studied tag, the price of unbought maps
 * with the coupon deduction, the recite count, and a "show more" entry on the last row.
 */
class YQReciteListPlanCAdapter :
        YQDataBindingBaseAdapter<YQMap, ItemReciteListPlanCBinding>(R.layout.item_recite_list_plan_c) {

    /**
     * Receives taps on the recite entry of a row.
     */
    interface OnReciteClickListener {
        fun onReciteClick()
    }

    private var lastMissionId = 0
    private var reciteCountMap: HashMap<Int, Int> = HashMap()
    private var onReciteClickListener: OnReciteClickListener? = null

    fun setLastMissionId(lastMissionId: Int) {
        this.lastMissionId = lastMissionId
    }

    fun setReciteCountMap(reciteCountMap: HashMap<Int, Int>) {
        this.reciteCountMap = reciteCountMap
    }

    fun setOnReciteClickListener(listener: OnReciteClickListener) {
        this.onReciteClickListener = listener
    }

    override fun prepareInflater() {
    }

    override fun bindItem(binding: ItemReciteListPlanCBinding?, item: YQMap, position: Int) {
        if (binding == null) return
        binding.root.setTag(R.id.all_mission_expose, item)
        binding.plan = item
        binding.showTag = lastMissionId != 0 && item.id == lastMissionId
        val unbought = item.bought != 1 && !item.isVipAdded
        binding.showPrice = unbought
        // The coupon line shows only for unbought maps that have a coupon for their id.
        val deduct = AppConfig.getInstance().configIntMap?.get(item.id) ?: 0
        binding.showVoucher = unbought && deduct > 0 && item.price > deduct
        if (unbought && deduct > 0 && item.price > deduct) {
            val decimalFormat = DecimalFormat(mContext.getString(R.string.decimal_format))
            binding.tvVoucherPrice.text = mContext.getString(R.string.rmb_price,
                    decimalFormat.format(AppConfig.getInstance().yuanValue(item.price - deduct)))
        }
        val reciteCount = reciteCountMap[item.id] ?: 0
        binding.tvRecite.text = reciteCount.toString()
        binding.tvRecite.setOnClickListener { onReciteClickListener?.onReciteClick() }
        binding.tvShoreMore.visibility = if (position == data.size - 1) View.VISIBLE else View.GONE
        binding.tvShoreMore.setOnClickListener { onReciteClickListener?.onReciteClick() }
    }
}
