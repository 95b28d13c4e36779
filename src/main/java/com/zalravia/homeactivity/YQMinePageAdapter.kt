/*
 * Pages the mine-page function entries, one page per inner list, with each page showing up to five
 * entries and a VIP tag. init inflates and binds every page view once, and the views are then
 * reused: instantiateItem rebinds and attaches a cached view, and destroyItem only detaches it.
 * Clicks go through one shared handler. It reads the entry stored in the clicked view's tag and
 * forwards it to callBack, so callBack must be assigned before clicks can reach it.
 */
package com.zalravia.homeactivity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zalravia.R
import com.zalravia.logicprocessor.model.YQMineFunctionBean

class YQMinePageAdapter(private val context: Context, lists: ArrayList<ArrayList<YQMineFunctionBean>>) : PagerAdapter() {

    /**
     * Stays unset until the host assigns it, and clicks before that are dropped by
     * handleItemClick.
     */
    lateinit var callBack: MineFunctionCallback
    /**
     * Holds one view per page, with the same index as data.
     */
    private val localViews: ArrayList<View> = ArrayList()
    private val data: ArrayList<ArrayList<YQMineFunctionBean>> = lists

    init {
        // If the inflater is missing, no views are created, and instantiateItem then falls into
        // its catch and returns an empty View.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        if (inflater != null) {
            for (i in data.indices) {
                localViews.add(inflater.inflate(R.layout.item_mine_function, null))
                bindItem(i)
            }
        }
    }

    private fun bindHolder(holder: ViewHolder, view: View) {
        holder.firstText = view.findViewById(R.id.function1)
        holder.secondText = view.findViewById(R.id.function2)
        holder.thirdText = view.findViewById(R.id.function3)
        holder.fourthText = view.findViewById(R.id.function4)
        holder.fifthText = view.findViewById(R.id.function5)
        holder.vipTagView = view.findViewById(R.id.iv_ic_tag_vip_only)
        view.tag = holder
    }

    private fun bindItem(position: Int) {
        if (position < 0) {
            return
        }
        val item = data[position]
        val view = localViews[position]
        // The holder is cached in the view's tag, so the findViewById lookups run once per view.
        val holder: ViewHolder = if (view.tag == null) ViewHolder().apply { bindHolder(this, view) } else view.tag as ViewHolder
        val itemViews = arrayListOf(holder.firstText, holder.secondText, holder.thirdText, holder.fourthText, holder.fifthText)
        for (itemView in itemViews) {
            if (itemView == null) {
                continue
            }
            itemView.setOnClickListener { v -> handleItemClick(this, v) }
        }
        // The VIP tag shows when any entry on the page is labeled BOOK_E and is hidden only when
        // none is. An empty page leaves the tag as it was.
        for (index in item.indices) {
            val mineFunctionBean = item[index]
            if (mineFunctionBean.label == "BOOK_E") {
                holder.vipTagView?.visibility = View.VISIBLE
            } else if (item.none { it.label == "BOOK_E" }) {
                holder.vipTagView?.visibility = View.GONE
            }
            val itemTextView = itemViews[index] ?: continue
            // The entry stored here is what handleItemClick passes to the callback.
            itemTextView.tag = mineFunctionBean
            val img = if (mineFunctionBean.img == 0) 0 else mineFunctionBean.img
            // The icon goes above the text, and 0 means no drawable.
            itemTextView.setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0)
            itemTextView.text = mineFunctionBean.name
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = data.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        try {
            bindItem(position)
            val view = localViews[position]
            // Views are reused, so a view that is still attached is not added again, because
            // addView rejects a child that already has a parent.
            if (view.parent == null) {
                container.addView(view)
            }
            return view
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return View(context)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which rebinds each
     * page from data.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    class ViewHolder {
        var firstText: TextView? = null
        var secondText: TextView? = null
        var thirdText: TextView? = null
        var fourthText: TextView? = null
        var fifthText: TextView? = null
        var vipTagView: ImageView? = null
    }

    companion object {
        private fun handleItemClick(adapter: YQMinePageAdapter, view: View) {
            val tag = view.tag
            // The isInitialized check avoids the exception a read of an unset lateinit would
            // throw.
            if (!adapter::callBack.isInitialized || tag == null || tag !is YQMineFunctionBean) {
                return
            }
            adapter.callBack.onFunctionClick(tag)
        }
    }
}
