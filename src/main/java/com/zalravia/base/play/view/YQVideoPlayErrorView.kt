/*
 * Covers the player with an error panel. Its message, error code line, refresh button and feedback
 * button change with the primary error code passed to showError. showError must run first, because
 * it stores the YQVideoPlanBActivity that layout updates and clicks use, the height used on pads,
 * and the LoadingErrorCallback. Layout is recomputed on show and on every configuration change,
 * switching between a fixed height on pads and full height otherwise. The panel consumes all
 * touches, and clicks are throttled before they reach the back, refresh or feedback handling.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.databinding.VideoPlayErrorLayoutBinding

class YQVideoPlayErrorView : FrameLayout, View.OnClickListener {
    val binding: VideoPlayErrorLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.video_play_error_layout, this, true)
    /**
     * Captured at construction, before any showError call. This lets the error cases that send
     * feedback restore the layout's original label and colours after another case replaced the
     * text or the feedback callback greyed the button.
     */
    private val feedbackText: CharSequence = binding.errorFeedback.text
    private val feedbackColors = binding.errorFeedback.textColors
    /**
     * Pixel height used on pads until showError supplies one.
     */
    private var errorHeight = 234
    /**
     * Set only by showError. updateLayoutParams and onClick both read it, so showError must have
     * run before either of them.
     */
    private lateinit var activity: YQVideoPlanBActivity

    constructor(mContext: Context) : super(mContext)
    constructor(mContext: Context, mAttr: AttributeSet) : super(mContext, mAttr)
    constructor(
        mContext: Context,
        mAttr: AttributeSet,
        mDefStyleAttr: Int
    ) : super(mContext, mAttr, mDefStyleAttr)

    init {
        binding.errorBack.setOnClickListener(this)
        binding.errorRefresh.setOnClickListener(this)
        binding.errorFeedback.setOnClickListener(this)
    }

    /**
     * Does nothing while the panel is hidden. This view and the back button must both sit in a
     * RelativeLayout, because both layout params are cast to RelativeLayout.LayoutParams.
     */
    fun updateLayoutParams() {
        if (visibility == View.VISIBLE) {
            val params = layoutParams as RelativeLayout.LayoutParams
            // On a pad the panel keeps the height passed to showError; on other devices it fills
            // the parent.
            params.height = if (OrientationUtils.isPad(activity)) errorHeight else
                LayoutParams.MATCH_PARENT
            layoutParams = params

            val params2 = binding.errorBack.layoutParams as RelativeLayout.LayoutParams
            if (OrientationUtils.isPad(activity)) {
                params2.leftMargin = ResourceHelper.getInstance().dpToPxApply(16F)
                params2.topMargin = ResourceHelper.getInstance().dpToPxApply(15F)
            } else {
                params2.leftMargin = ResourceHelper.getInstance().dpToPxApply(57F)
                params2.topMargin = ResourceHelper.getInstance().dpToPxApply(13F)
            }
            binding.errorBack.layoutParams = params2
        }
    }

    private var callback: LoadingErrorCallback? = null
    /**
     * Stores the activity, height and callback before the ignore check, so they are kept even when
     * the panel stays hidden.
     */
    fun showError(
        activity: YQVideoPlanBActivity, errorHeight: Int, primaryError: Int, sdkErrorCode: Int,
        loadingErrorCallBack: LoadingErrorCallback
    ) {
        this.activity = activity
        this.errorHeight = errorHeight
        this.callback = loadingErrorCallBack
        if (activity.isPlayErrorIgnored()) {
            return
        }
        visibility = View.VISIBLE
        updateLayoutParams()
        // Resets the feedback button, which a completed feedback leaves disabled and grey.
        binding.errorFeedback.setTextColor(feedbackColors)
        binding.errorFeedback.isEnabled = true
        // For any value other than these three, the panel becomes visible but keeps the texts and
        // visibilities of the previous error.
        when (primaryError) {
            -1001 -> {
                binding.errorCode.visibility = View.GONE
                binding.errorRefresh.visibility = View.VISIBLE
                binding.errorFeedback.visibility = View.VISIBLE
                binding.centerLine.visibility = View.VISIBLE
                binding.errorContent.text = "加载失败，请重新尝试"
                binding.errorFeedback.text = "更多办法"
            }
            -1002 -> {
                binding.errorCode.visibility = View.VISIBLE
                binding.errorRefresh.visibility = View.GONE
                binding.errorFeedback.visibility = View.VISIBLE
                binding.centerLine.visibility = View.GONE
                binding.errorContent.text = "视频配置错误，看看其他视频吧"
                binding.errorFeedback.text = feedbackText
                // An sdkErrorCode of 0 shows the unknown-error text instead of a number.
                if (sdkErrorCode == 0) {
                    binding.errorCode.text = "(未知错误)"
                } else {
                    binding.errorCode.text = "(错误代码：$sdkErrorCode)"
                }
            }
            -1003 -> {
                binding.errorCode.visibility = View.VISIBLE
                binding.errorRefresh.visibility = View.GONE
                binding.errorFeedback.visibility = View.VISIBLE
                binding.centerLine.visibility = View.GONE
                binding.errorContent.text = "视频播放出错了，看看其他视频吧"
                binding.errorFeedback.text = feedbackText
                if (sdkErrorCode == 0) {
                    binding.errorCode.text = "(未知错误)"
                } else {
                    binding.errorCode.text = "(错误代码：$sdkErrorCode)"
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A click that follows another too quickly only shows a toast and is dropped.
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text)
            return
        }
        val viewId = v?.id
        when (viewId) {
            binding.errorBack.id -> {
                activity.onBackPressed()
            }
            binding.errorRefresh.id -> {
                // Hides the panel before asking the activity to pause or stop the player.
                visibility = View.GONE
                activity.pauseOrStopPlayer()
            }
            binding.errorFeedback.id -> {
                // The button's label decides the mode. The -1001 case sets this exact text and
                // leads to onMoreMethods; the other cases restore the original label, so the click
                // sends feedback instead.
                if ((v as TextView).text == "更多办法") {
                    this.callback?.onMoreMethods()
                } else {
                    // The feedback text joins the message and the error code line. Once the
                    // callback reports back, the button is greyed and disabled whatever the result
                    // value is.
                    this.callback?.onFeedback(
                        binding.errorContent.text.toString() +
                            binding.errorCode.text, object : BooleanCallback {
                        override fun onResult(result: Boolean) {
                            binding.errorFeedback.setTextColor(
                                ContextCompat.getColor(activity, R.color.color_999999)
                            )
                            binding.errorFeedback.isEnabled = false
                        }
                    })
                }
            }
        }
    }

    /**
     * Recomputes height and back-button margins whenever the screen configuration changes, such as
     * on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true keeps touches from passing through to the player underneath.
        return true // 将事件消费
    }

    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Found views are kept by id and reused; a null lookup is not stored, so a missing id is
     * searched for again each time.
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
