/*
 * Binds function ad tiles into a list, one row per ad. Each row shows the ad's content text, a
 * background image loaded through Glide with a theme-defined fallback, and an optional corner
 * mark. getView reuses rows through a ViewHolder kept as the view tag, then hands the corner mark
 * to updateCornerMark. That method picks a countdown, a text badge or nothing. Countdown finishes
 * go to callBack, and taps on the tile send the ad to itemClick.
 */
package com.zalravia.map.home

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.adapter.YQQListAdapter
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.logicprocessor.model.message.YQAd

class YQMissionFunctionAdAdapter(context: Context, var callBack: FinishListener, var itemClick: AdShowListener) : YQQListAdapter<YQAd>(context) {
    var mContext: Context? = context

    companion object {
        const val DEFAULT_TIME = "00:00:00"
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        var iconView: ImageView? = null
        var titleView: TextView? = null

        var countDownLayout: LinearLayout? = null
        var countDownView: YQCountDownView? = null

        var cornerMarkLayout: RelativeLayout? = null
        var cornerMarkText: TextView? = null

        var layoutFunction: ConstraintLayout? = null
    }

    // Corner mark type 1 shows a countdown, 0 shows text, any other type hides both
    private fun updateCornerMark(item: YQAd, mCountDownLayout: LinearLayout, mCountDownView: YQCountDownView,
                                 mCornerMarkLayout: RelativeLayout, mCornerMarkText: TextView) {
        if (item.cornerMarkType == 1) {
            // With a null or empty title, both layouts are hidden.
            if (!item.cornerMarkTitle.isNullOrEmpty()) {
                mCountDownLayout.visibility = View.VISIBLE
                mCornerMarkLayout.visibility = View.GONE
                // The title must hold a whole number here, because toLong throws on any other
                // text; callBack is handed to the countdown view.
                mCountDownView.start(item.cornerMarkTitle.toLong(), 2, callBack)
            } else {
                mCountDownLayout.visibility = View.GONE
                mCornerMarkLayout.visibility = View.GONE
            }
        } else if (item.cornerMarkType == 0) {
            if (!item.cornerMarkTitle.isNullOrEmpty()) {
                mCountDownLayout.visibility = View.GONE
                mCornerMarkLayout.visibility = View.VISIBLE
                // For type 0 the title is shown as badge text exactly as given.
                mCornerMarkText.text = item.cornerMarkTitle
            } else {
                mCountDownLayout.visibility = View.GONE
                mCornerMarkLayout.visibility = View.GONE
            }
        } else {
            mCountDownLayout.visibility = View.GONE
            mCornerMarkLayout.visibility = View.GONE
        }
    }

    private fun loadBackground(iconView: ImageView, url: String) {
        val defaultIcon = TypedValue()
        // With resolveRefs true, resourceId becomes the drawable the current theme assigns to this
        // attribute, so the fallback image follows the theme.
        iconView.context.theme.resolveAttribute(R.attr.function_net_work_error, defaultIcon, true)
        // The same resource serves as the placeholder while loading and as the image shown if
        // loading fails.
        val coverOptions = RequestOptions().placeholder(defaultIcon.resourceId).error(defaultIcon.resourceId)
        GlideImageLoader.getInstance().loadUrlIntoView(iconView, url, coverOptions)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View?
        if (convertView == null) {
            holder = ViewHolder()
            // Inflating with the parent but attachToRoot false gives correct layout params while
            // letting the list attach the row itself.
            view = inflater.inflate(R.layout.item_mission_function_ad, parent, false);
            holder.iconView = view.findViewById(R.id.iv_function)
            holder.titleView = view.findViewById(R.id.tv_function)
            holder.countDownLayout = view.findViewById(R.id.ll_count_down)
            holder.countDownView = view.findViewById(R.id.tv_count_down)
            holder.cornerMarkLayout = view.findViewById(R.id.ll_corner_mark)
            holder.cornerMarkText = view.findViewById(R.id.tv_corner_mark)
            holder.layoutFunction = view.findViewById(R.id.layout_function1)
            view.setTag(holder)
        } else {
            view = convertView
            // A reused row carries the holder stored with setTag when it was first inflated.
            holder = convertView.getTag() as ViewHolder
        }

        val item = getItem(position)
        with(holder) {
            titleView?.text = item.content
            loadBackground(iconView!!, item.bgUrl)

            // Visibility is set again on every bind, so a recycled row never keeps the previous
            // item's corner mark state.
            updateCornerMark(item, countDownLayout!!, countDownView!!, cornerMarkLayout!!, cornerMarkText!!)

            // The listener is replaced on each bind and captures this position's item, so a
            // recycled row reports the ad it currently shows.
            layoutFunction?.setOnClickListener {
                itemClick.onAdShow(item)
            }
        }

        return view!!
    }
}
