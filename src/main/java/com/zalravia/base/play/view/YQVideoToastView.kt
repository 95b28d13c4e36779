/*
 * Shows a short toast over the video for line-switching and data-usage states, then hides it
 * through a DelayedTrigger. show() sets the text from the status, makes the view visible, lays it
 * out and schedules hideToast. updateLayout sizes and pads the toast by orientation, and
 * onConfigurationChanged refreshes isPortrait and calls it again.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.zalravia.R
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.DelayedTrigger
import com.zalravia.databinding.VideoToastViewBinding

import java.util.LinkedHashMap

class YQVideoToastView:FrameLayout {
    /**
     * Memo of findViewById results keyed by id; getViewById fills it and clearViewCache empties
     * it.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Inflated and attached to this FrameLayout as a property initializer, so it exists before any
     * constructor returns.
     */
    val binding: VideoToastViewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.video_toast_view, this, true)
    /**
     * Assigned on every show(); reading it before the first show() throws.
     */
    lateinit var activity:YQVideoPlanBActivity
    var changeLineStatus = STATUS_SWITCHING
    /**
     * Line number passed to the most recent show().
     */
    var toastContent = 0

    constructor(context: Context) : super(context)

    /**
     * Starts from the current orientation and is updated in onConfigurationChanged.
     */
    private var isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    /**
     * Pending auto-hide trigger; null until the first show().
     */
    private var hideTimer: DelayedTrigger? = null
    /**
     * Portrait toast height in dp, converted to pixels with dpToPxApply in updateLayout.
     */
    var videoViewPortraitHeight = 234

    /**
     * Does nothing while gone, so show() sets VISIBLE first. Portrait uses videoViewPortraitHeight
     * dp, a 35 dp top margin and 8 by 3 dp padding. Landscape uses full height, an 80 dp top
     * margin and 13 by 7 dp padding.
     */
    fun updateLayout() {
        if (visibility == View.GONE) return
        var layoutParams: ViewGroup.LayoutParams = binding.clVideoToast.layoutParams
        layoutParams.height = if (isPortrait) ResourceHelper.getInstance().dpToPxApply(videoViewPortraitHeight.toFloat()) else ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.clVideoToast.layoutParams = layoutParams

        // The cast requires layoutToast to sit directly inside a ConstraintLayout.
        var clayoutParams: ConstraintLayout.LayoutParams = binding.layoutToast.layoutParams as ConstraintLayout.LayoutParams
        if (isPortrait) {
            clayoutParams.topMargin = ResourceHelper.getInstance().dpToPxApply(35.0f)
            binding.tvToast.setPadding(
                ResourceHelper.getInstance().dpToPxApply(8.0f),
                ResourceHelper.getInstance().dpToPxApply(3.0f),
                ResourceHelper.getInstance().dpToPxApply(8.0f),
                ResourceHelper.getInstance().dpToPxApply(3.0f)
            )
        } else {
            clayoutParams.topMargin = ResourceHelper.getInstance().dpToPxApply(80.0f)
            binding.tvToast.setPadding(
                ResourceHelper.getInstance().dpToPxApply(13.0f),
                ResourceHelper.getInstance().dpToPxApply(7.0f),
                ResourceHelper.getInstance().dpToPxApply(13.0f),
                ResourceHelper.getInstance().dpToPxApply(7.0f)
            )
        }
        binding.layoutToast.layoutParams = clayoutParams
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    companion object {
        const val STATUS_SWITCHING = 0
        const val STATUS_SWITCHED = 1
        const val STATUS_DATA_WARNING = 2

        // Cancels the trigger and hides the view. It is private to the companion, which can still
        // reach the private hideTimer.
        private fun hideToast(toastView: YQVideoToastView) {
            toastView.hideTimer?.cancel()
            toastView.visibility = View.GONE
        }
    }

    /**
     * The previous trigger is cancelled before a new one replaces it, and a status other than the
     * three constants leaves the old text in place.
     */
    fun show(activity: YQVideoPlanBActivity, status: Int, content: Int) {
        this.activity = activity
        this.toastContent = content
        hideTimer?.cancel()
        when (status) {
            STATUS_SWITCHED -> {
                // The fixed prefix has 8 characters, so the range 8 to length covers only the line
                // number. For content 2, the string has 9 characters and the range is 8 to 9.
                val switchedContent = "已为您切换至线路$content"
                val typedValue = TypedValue()
                activity.theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, typedValue, true)
                binding.tvToast.text = StringUtils.getInstance().getColoredText(activity, switchedContent, typedValue.resourceId, 8, switchedContent.length)
            }
            STATUS_DATA_WARNING -> {
                binding.tvToast.text = "注意，流量观看中哦~"
            }
            STATUS_SWITCHING -> {
                binding.tvToast.text = "切换路线中，请稍候"
            }
        }
        visibility = View.VISIBLE
        updateLayout()
        //设置新的定时器
        hideTimer = DelayedTrigger().also {
            // Each call makes a fresh trigger, given 1.5f and a listener that runs hideToast on
            // this view.
            it.rescheduleDelayed(1.5f)
            it.setListener{hideToast(this)}
        }
    }

    /**
     * Any orientation other than landscape counts as portrait, including an undefined one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        updateLayout()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view when present. Otherwise it calls findViewById and caches only
     * non-null results.
     */
    fun getViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


}
