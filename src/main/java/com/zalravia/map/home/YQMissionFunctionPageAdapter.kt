/*
 * ViewPager adapter where each page is a grid of ads. The outer list gives the pages and each
 * inner list gives that page's ads. instantiateItem inflates a page view, and bindPage attaches a
 * holder and a fresh grid adapter that receives both listeners. getItemPosition returns
 * POSITION_NONE, so a data-set change makes the pager rebuild every page.
 */
package com.zalravia.map.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.viewpager.widget.PagerAdapter
import com.zalravia.R
import com.zalravia.base.adapter.YQQListAdapter
import com.zalravia.logicprocessor.model.message.YQAd

/**
 * 功能区ViewPager的分页适配器
 *
 */
class YQMissionFunctionPageAdapter(
    private var context: Context,
    private var pageLists: List<List<YQAd>>,
    var countDownCallBack: FinishListener,
    var childClick: AdShowListener
) : PagerAdapter() {

    /**
     * The grid view lookup is cached in a holder stored as the view's tag.
     */
    private fun bindHolder(holder: ViewHolder, view: View) {
        holder.gridView = view.findViewById<GridView>(R.id.grid_view)
        view.setTag(holder)
    }

    /**
     * 每项的holder
     */
    internal class ViewHolder {
        var gridView: GridView? = null
    }

    /**
     * A negative position is ignored. A position past the list end throws, and instantiateItem
     * catches that.
     */
    private fun bindPage(view: View, pagePosition: Int) {
        if (pagePosition < 0) {
            return
        }
        val pageLists = pageLists[pagePosition]
        val holder: ViewHolder
        // A freshly inflated view has no tag, so a holder is created. The tag branch handles a
        // view that was bound before.
        if (view.getTag() == null) {
            holder = ViewHolder()
            bindHolder(holder, view)
        } else {
            holder = view.getTag() as ViewHolder
        }

        if (holder.gridView != null) {
            // The column count equals the page's ad count, so all of its ads sit in one row, for
            // example 4 ads give 4 columns.
            holder.gridView!!.numColumns = pageLists.size
        }
        // A new grid adapter is built on every bind, sharing the pager's countdown and click
        // listeners.
        val gridAdapter: YQQListAdapter<YQAd> = YQMissionFunctionAdAdapter(context, countDownCallBack, childClick)
        if (holder.gridView != null) {
            holder.gridView!!.adapter = gridAdapter
        }
        gridAdapter.setItems(pageLists)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return pageLists.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = View.inflate(context, R.layout.item_mission_function_page, null)
        // If binding or adding fails, the stack trace is printed and a blank View is returned.
        // That blank View is not added to the container.
        try {
            bindPage(view, position)
            container.addView(view)
        } catch (e: Exception) {
            e.printStackTrace()
            view = View(context)
        }

        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page object returned by instantiateItem is the view itself, so a direct comparison
        // matches a page to its object.
        return view == `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE tells the pager that no existing page keeps its position.
        return POSITION_NONE
    }
}
