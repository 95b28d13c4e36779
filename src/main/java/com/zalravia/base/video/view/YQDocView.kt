/*
 * Wraps an inflated layout with two document views and exposes both to callers. Each constructor
 * stores the context, then initView looks the views up, colors one from a theme attribute and adds
 * the tree as the only child. ensureDocView returns the current GSDocViewGx, or, while the state
 * holder's flag is on, builds a new one on every call and makes it the only child.
 */
package com.zalravia.base.video.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.gensee.view.GSDocViewGx
import com.pelrinex.business.api.common.ppt.PLVPPTWebView
import com.zalravia.R
import com.zalravia.base.utils.CourseDetailState

/**
 * 文档view
 */
class YQDocView : RelativeLayout {
	lateinit var PolyvPPTWebView: PLVPPTWebView
	var gsDocView: GSDocViewGx? = null
	/**
	 * Set before initView in every constructor; ensureDocView builds its replacement view from it.
	 */
	lateinit var mContext: Context

	constructor(context: Context) : super(context) {
		mContext = context
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		mContext = context
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		mContext = context
		initView(context)
	}

	private fun initView(context: Context) {
		val view = inflate(context, R.layout.layout_doc_view, null)
		this.gsDocView = view.findViewById(R.id.gensee_doc_view)
		val value = TypedValue()
		// The theme must define this attribute, otherwise resourceId stays 0 and getColor throws.
		context.theme.resolveAttribute(R.attr.color_ffffff_121212, value, true)
		gsDocView?.setBackgroundColor(ContextCompat.getColor(context, value.resourceId))
		this.PolyvPPTWebView = view.findViewById(R.id.polyv_doc_view)
		addView(view)
	}

	fun ensureDocView(): GSDocViewGx {
		if (CourseDetailState.instanceHolder.isVideoAbTestEnabled()) {
			// The new child is given its own RelativeLayout params that fill this view.
			val layoutParam = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
			layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT
			layoutParam.addRule(CENTER_VERTICAL)
			val docView = GSDocViewGx(mContext)
			this.gsDocView = docView
			val value = TypedValue()
			context.theme.resolveAttribute(R.attr.color_ffffff_121212, value, true)
			docView.setBackgroundColor(ContextCompat.getColor(context, value.resourceId))
			docView.layoutParams = layoutParam
			// Drops the inflated tree, including the web view still referenced by PolyvPPTWebView,
			// so the new view is the only child.
			removeAllViews()
			addView(docView, 0)
		}
		// With the flag off this is the view found in initView; the !! throws if the layout lacked
		// that id.
		return gsDocView!!
	}

}
