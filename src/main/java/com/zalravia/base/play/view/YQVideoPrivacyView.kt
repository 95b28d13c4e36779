/*
 * Shows a dismissible privacy notice strip over the video. Its top margin is larger when player
 * controls are shown. show makes the strip visible and places it as if the controls were hidden.
 * setVideoPrivacyParams can be called again with true to move it down. Tapping the acknowledge
 * text hides the strip.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.databinding.LayoutVideoPrivacyBinding

class YQVideoPrivacyView : FrameLayout, View.OnClickListener {
    val binding: LayoutVideoPrivacyBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.layout_video_privacy, this, true)

    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, mAttr: AttributeSet) : super(mContext, mAttr)

    constructor(mContext: Context, mAttr: AttributeSet, mDefStyleAttr: Int) : super(
        mContext,
        mAttr,
        mDefStyleAttr
    )

    init {
        binding.iKnowText.setOnClickListener(this)
    }

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Visibility must be set first, because setVideoPrivacyParams skips hidden views.
     */
    fun show() {
        visibility = View.VISIBLE
        setVideoPrivacyParams(false)
    }

    override fun onClick(v: View?) {
        if (v?.id == binding.iKnowText.id) {
            hide()
        }
    }


    /*
    * 隐私保护提示位置调整
    * */
    fun setVideoPrivacyParams(isControlShow: Boolean) {
        // Works only while the notice is visible; a hidden notice keeps its old params until the
        // next show.
        if (visibility == View.VISIBLE) {
            // Builds fresh params on each call: full width, 48 dp high, 10 dp side margins, and a
            // top margin of 45 dp with controls shown or 10 dp without.
            val params = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPxApply(48F)
            )
            params.setMargins(
                ResourceHelper.getInstance().dpToPxApply(10F),
                ResourceHelper.getInstance()
                    .dpToPxApply(if (isControlShow) 45F else 10F),
                ResourceHelper.getInstance().dpToPxApply(10F), 0
            )
            binding.videoPrivacyLayout.layoutParams = params
        }
    }


    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Found views are cached by id; a null lookup is not stored, so a missing id is searched for
     * again on every call.
     */
    fun findCachedViewById(viewId: Int): View? {
        var cachedView = viewCache[viewId]
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            cachedView?.let { viewCache[viewId] = it }
        }
        return cachedView
    }

}
