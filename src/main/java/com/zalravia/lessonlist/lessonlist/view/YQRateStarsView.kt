package com.zalravia.lessonlist.lessonlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.zalravia.logicprocessor.model.config.YQGetCourseRateConfig

/**
 * Star rating of a lesson: one row of five stars for each item of the rate config (name, then
 * stars). A tap writes the chosen stars into that item's score, so the caller submits the config
 * it passed in.
 */
class YQRateStarsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnRateSuccessListener {
        /** Told after every tap; allRated is true once every item has a score. */
        fun onRateSuccess(allRated: Boolean)
    }

    private var listener: OnRateSuccessListener? = null
    private var config: YQGetCourseRateConfig? = null

    init {
        orientation = VERTICAL
    }

    fun setOnRateSuccessListener(listener: OnRateSuccessListener) {
        this.listener = listener
    }

    /** Removes the rows and forgets the config. */
    fun reset() {
        removeAllViews()
        config = null
    }

    /**
     * Builds one row per rate item, starting from the scores the items already hold. In landscape
     * (horizontal) the rows stand side by side, otherwise one under the other.
     */
    fun bindConfig(rateConfig: YQGetCourseRateConfig, horizontal: Boolean) {
        removeAllViews()
        config = rateConfig
        orientation = if (horizontal) HORIZONTAL else VERTICAL
        val items = rateConfig.rateConfigs ?: return
        for (item in items) {
            val row = LinearLayout(context)
            row.orientation = HORIZONTAL
            val name = TextView(context)
            name.text = item.name
            row.addView(name)
            val stars = RatingBar(context, null, android.R.attr.ratingBarStyleSmall)
            stars.numStars = 5
            stars.stepSize = 1f
            stars.setIsIndicator(false)
            stars.rating = item.score.toFloat()
            stars.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    item.score = rating.toInt()
                    listener?.onRateSuccess(items.all { it.score > 0 })
                }
            }
            row.addView(stars, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(row)
        }
    }
}
