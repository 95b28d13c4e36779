/*
 * Displays an empty-state view for video comments, inflated once in init, with an id-keyed view
 * cache like the other play views.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalravia.R

class YQVideoCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        // Inflated without a parent, then added to this view using the params taken from
        // empty_view, which gain the CENTER_IN_PARENT rule.
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_video_comment_view, null)
        layout.apply {
            val tv = findViewById<TextView>(R.id.empty_view)
            val params = tv.layoutParams as RelativeLayout.LayoutParams
            params.addRule(CENTER_IN_PARENT)
            tv.layoutParams = params
            addView(layout, params)
        }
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
