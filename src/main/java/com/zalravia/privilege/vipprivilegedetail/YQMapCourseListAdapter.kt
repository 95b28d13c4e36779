/*
 * Binds YQMapListBean items into item_vip_map rows, showing each row's title and a struck-through
 * price; only the first row gets a 15dp left margin.
 */
package com.zalravia.privilege.vipprivilegedetail

import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.databinding.ItemVipMapBinding
import com.zalravia.logicprocessor.model.mission.YQMapListBean

class YQMapCourseListAdapter : YQDataBindingBaseAdapter<YQMapListBean, ItemVipMapBinding>(R.layout.item_vip_map) {
    override fun prepareInflater() {}
    override fun bindItem(binding: ItemVipMapBinding?, item: YQMapListBean, position: Int) {
        if (binding != null) {
            binding.tvTitle.text = item.name
            // Integer division drops the remainder, so a price of 1999 is shown as 19.
            binding.tvPrice.text = mContext.getString(R.string.vip_detail_course_price, (item.price / 100).toString())
            // Strike-through is added to the view's other paint flags.
            binding.tvPrice.paint.flags = binding.tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            var layoutParams = binding.parent.layoutParams as RecyclerView.LayoutParams
            // The margin is set for every position, not only the first. Otherwise a recycled row
            // that was once at position 0 would keep its margin.
            layoutParams.leftMargin = if (position == 0) AppConfig.getInstance().dpToPxContext(mContext, 15f) else 0
            binding.parent.layoutParams = layoutParams
        }
    }
}
