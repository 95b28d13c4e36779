/*
 * Holds the course evaluation panel shown during video play, and each constructor inflates its
 * layout into this view and keeps the context. viewStatus records whether the panel is hidden or
 * shown using the companion constants. callBack is a TipViewCallback that the caller must assign
 * before it is used. Children are found through findCachedView, which caches hits by id.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.databinding.LayoutVideoCourseEvaluationBinding

class YQVideoCourseEvaluationView : FrameLayout, View.OnClickListener {
    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Starts at VIEW_STATUS_HIDE; nothing in this class writes it, so callers set and read it.
     */
    var viewStatus = 0
    /**
     * Reading it before a caller assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var callBack: TipViewCallback
    val binding: LayoutVideoCourseEvaluationBinding
    /**
     * Set to the constructor's context in every constructor, so it is never left unassigned.
     */
    var mContext: Context
    companion object {
        /**
         * TipView隐藏
         */
        const val VIEW_STATUS_HIDE = 0

        /**
         * TipView展示
         */
        const val VIEW_STATUS_SHOW = 1
    }

    constructor(context: Context) : super(context) {
        // attachToRoot is true, so the constructors add the binding root to this view.
        // findCachedView finds its children through this view.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout. layout_video_course_evaluation,
            this,
            true
        )
        mContext = context
    }

    constructor(context: Context, attr: AttributeSet) : super(
        context, attr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout. layout_video_course_evaluation,
            this,
            true
        )
        mContext = context
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout. layout_video_course_evaluation,
            this,
            true
        )
        mContext = context
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Caches only non-null results; clearViewCache empties the map, for example after children are
     * replaced.
     */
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
