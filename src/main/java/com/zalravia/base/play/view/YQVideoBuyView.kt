/*
 * Shows a buy prompt over the video, themed from the current theme's attributes. After inflating
 * it, the hosting screen calls setupView with the activity, the class id and whether part of the
 * course was bought. That call colours the text and button, sends button taps to the given
 * ClickListener and hands this view to PlayCourseHelper together with the course data.
 * findCachedView looks up children by id and remembers the ones it finds.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.YQBaseVideoActivity
import com.zalravia.base.play.playhelper.PlayCourseHelper
import com.zalravia.base.utils.AttrResolver
import com.zalravia.databinding.VideoBuyLayoutBinding

class YQVideoBuyView : RelativeLayout{

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Public so callers can reach the inflated children directly; each constructor inflates
     * video_buy_layout and attaches it to this view.
     */
    val binding: VideoBuyLayoutBinding

    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.video_buy_layout,
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet) : super(
        context, attr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.video_buy_layout,
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.video_buy_layout,
            this,
            true
        )
    }

    /**
     * Calling it again reapplies the colours, replaces the click listener and passes the view to
     * PlayCourseHelper once more.
     */
    fun setupView(
        activity: YQBaseVideoActivity,
        class_id: Int,
        isBuyPartCourse:Boolean,
        callBack: ClickListener
    ) {
        binding.buyText.setTextColor(
            ContextCompat.getColor(
                context,
                AttrResolver.getInstance().resolveThemeValue(
                    context,
                    R.attr.color_ff8f64_fd6060_f8726c_fd6060
                ).resourceId
            )
        );
        // resolveThemeValue turns the theme attribute into a resource id, so the drawable follows
        // the active theme.
        binding.buyButton.background =
            ContextCompat.getDrawable(context, AttrResolver.getInstance().resolveThemeValue(context, R.attr.act_video_buy_back).resourceId);
        binding.buyButton.setOnClickListener{
            handleBuyClick(callBack, it)
        }
        PlayCourseHelper.getInstance().bindCourseView(this, class_id, isBuyPartCourse, activity)
    }

    /**
     * The tapped view is not used; every tap goes straight to the listener.
     */
    private fun handleBuyClick(callBack: ClickListener, view: View?) {
        callBack.onClick()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    public fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
            return view
        } else {
            return view
        }
    }
}
