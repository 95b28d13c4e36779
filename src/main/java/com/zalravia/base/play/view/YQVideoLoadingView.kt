/*
 * A full-screen or fixed-size loading overlay for the video player that shows a looping Lottie
 * animation and, on a staged timer, a network hint. showLoading stores the activity, size and
 * callback, starts the animation and arms a first DelayedTrigger. When it fires, startHideTimer
 * shows the hint text and arms a second trigger, whose expiry hides the view and calls
 * LoadingCallback.onTimeout. dismissLoading cancels both triggers and clears showError, so no
 * timeout is reported later. updateLayout reads the lateinit activity, so it depends on
 * showLoading having run first; configuration changes re-run it.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.DelayedTrigger
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.databinding.LayoutVideoLoadingViewBinding

class YQVideoLoadingView : FrameLayout {


    /**
     * Gates onTimeout: reset to true by showLoading, cleared by dismissLoading, and also settable
     * from outside through setShowError.
     */
    private var showError = true

    private var loadingWidth = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Used as the root height only in landscape; showLoading overwrites it.
     */
    private var loadingHeight = 243

    /**
     * Lookups from getCachedView by view id; entries are kept until clearViewCache runs.
     */
    var viewCache = mutableMapOf<Int, View>()


    /**
     * Inflated with attachToRoot true, so the layout's root becomes this FrameLayout's child.
     */
    private val binding: LayoutVideoLoadingViewBinding

    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_loading_view,
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_loading_view,
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_loading_view,
            this,
            true
        )
    }

    private lateinit var activity: YQVideoPlanBActivity

    private lateinit var callBack: LoadingCallback


    /**
     * Cancelling both triggers first keeps a pending trigger from re-showing the hint or reporting
     * a timeout after dismissal.
     */
    fun dismissLoading() {
        showDelayTimer?.cancel()
        hideDelayTimer?.cancel()
        showError = false
        this.visibility = View.GONE
    }


    /**
     * Each call restarts the sequence from the first stage: the hint is hidden again and both
     * triggers are replaced.
     */
    fun showLoading(
        activity: YQVideoPlanBActivity,
        width: Int,
        height: Int,
        callback: LoadingCallback
    ) {
        this.activity = activity
        this.loadingWidth = width
        this.loadingHeight = height
        this.callBack = callback
        this.visibility = View.VISIBLE
        binding.toastLayout.visibility = View.GONE
        this.showError = true
        binding.loadingAnimation.imageAssetsFolder = "images/"
        val js = AppContext.getInstance().isReady()
        // The animation file depends on AppContext.isReady(); loading is synchronous, and the !!
        // throws if the composition comes back null.
        val composition = LottieComposition.Factory.fromFileSync(context, if (js) "ic_play_load_js.json" else "ic_play_load_gk.json")!!
        binding.loadingAnimation.setComposition(composition)
        binding.loadingAnimation.repeatCount = LottieDrawable.INFINITE
        binding.loadingAnimation.playAnimation()
        updateLayout()
        // Cancelling before replacing keeps a trigger from an earlier showLoading from firing
        // alongside the new one.
        showDelayTimer?.cancel()
        hideDelayTimer?.cancel()
        showDelayTimer = DelayedTrigger().apply {
            // The first delay is 4.0 for free lessons and 6.0 otherwise; with the second stage
            // this gives 4.0 + 5.0 = 9.0 for a free lesson before onTimeout.
            rescheduleDelayed(if (activity.isFreeLesson()) 4.0f else 6.0f)
            setListener { startHideTimer(activity) }
        }
    }

    private var showDelayTimer: DelayedTrigger? = null

    private var hideDelayTimer: DelayedTrigger? = null

    /**
     * Second stage: the hint becomes visible, then the final trigger is armed, with 5.0 for free
     * lessons and 9.0 otherwise.
     */
    private fun startHideTimer(activity: YQVideoPlanBActivity) {
        showDelayTimer?.cancel()
        binding.toastLayout.visibility = View.VISIBLE
        setToastContent()

        hideDelayTimer = DelayedTrigger().apply {
            rescheduleDelayed(if (activity.isFreeLesson()) 5.0f else 9.0f)
            setListener { onHideTimeout() }
        }
    }

    fun getShowError(): Boolean {
        return showError
    }

    /**
     * Hiding happens even when showError is false; only the callback is skipped.
     */
    private fun onHideTimeout() {
        hideDelayTimer?.cancel()
        this.visibility = GONE
        if (::callBack.isInitialized && showError) {
            callBack.onTimeout()
        }
    }


    /**
     * Returns early while hidden, so a rotation during dismissal leaves the sizes until the next
     * showLoading.
     */
    fun updateLayout() {
        if (this.visibility == GONE) {
            return
        }

        // Landscape uses the stored height with full width; portrait uses the stored width with
        // full height. For example, with width 360 and height 200, landscape gives MATCH_PARENT ×
        // 200 and portrait gives 360 × MATCH_PARENT.
        val layoutParams = binding.rootLayout.layoutParams
        layoutParams.height =
            if (OrientationUtils.isLandscape(activity)) loadingHeight else ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.width =
            if (!OrientationUtils.isLandscape(activity)) loadingWidth else ViewGroup.LayoutParams.MATCH_PARENT
        binding.rootLayout.layoutParams = layoutParams

        // These casts rely on each view's parent type in the layout file and throw
        // ClassCastException if that changes.
        val toastLayoutParams = binding.toastLayout.layoutParams as ConstraintLayout.LayoutParams
        val loadAnimationLayoutParams =
            binding.loadingAnimation.layoutParams as LinearLayout.LayoutParams
        val loadLayoutParams =
            binding.loadingLayout.layoutParams as ConstraintLayout.LayoutParams
        val toastTextParams = binding.toastText.layoutParams as LinearLayout.LayoutParams
        // Landscape gets smaller margins, padding, animation and text than portrait, all converted
        // from dp through AppConfig.
        if (OrientationUtils.isLandscape(activity)) {
            toastLayoutParams.topMargin = AppConfig.getInstance().dpToPxApply(35.0f)
            binding.loadingText.setPadding(
                AppConfig.getInstance().dpToPxApply(8.0f),
                AppConfig.getInstance().dpToPxApply(3.0f),
                AppConfig.getInstance().dpToPxApply(8.0f),
                AppConfig.getInstance().dpToPxApply(3.0f),
            )
            loadLayoutParams.width = AppConfig.getInstance().dpToPxApply(80.0f)
            loadLayoutParams.width = AppConfig.getInstance().dpToPxApply(80.0f)
            loadAnimationLayoutParams.width = AppConfig.getInstance().dpToPxApply(24.0f)
            loadAnimationLayoutParams.height = AppConfig.getInstance().dpToPxApply(24.0f)
            toastTextParams.topMargin = AppConfig.getInstance().dpToPxApply(12.0f)
            binding.toastText.setTextSize(12.0f)

        } else {
            toastLayoutParams.topMargin = AppConfig.getInstance().dpToPxApply(80.0f)
            binding.loadingText.setPadding(
                AppConfig.getInstance().dpToPxApply(13.0f),
                AppConfig.getInstance().dpToPxApply(7.0f),
                AppConfig.getInstance().dpToPxApply(13.0f),
                AppConfig.getInstance().dpToPxApply(7.0f),
            )
            loadLayoutParams.width = AppConfig.getInstance().dpToPxApply(100.0f)
            loadLayoutParams.width = AppConfig.getInstance().dpToPxApply(100.0f)
            loadAnimationLayoutParams.width = AppConfig.getInstance().dpToPxApply(30.0f)
            loadAnimationLayoutParams.height = AppConfig.getInstance().dpToPxApply(30.0f)
            binding.toastText.setTextSize(16.0f)
            toastTextParams.topMargin = AppConfig.getInstance().dpToPxApply(14.0f)
        }

        // The params are reassigned so the changed margins and sizes trigger a new layout pass.
        binding.toastLayout.layoutParams = toastLayoutParams
        binding.loadingLayout.layoutParams = loadLayoutParams
        binding.loadingAnimation.layoutParams = loadAnimationLayoutParams
        binding.toastText.layoutParams = toastTextParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }


    fun setShowError(value: Boolean) {
        showError = value
    }


    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only found views are cached; a missing id returns null and is looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        view?.let {
            return it
        }
        val v = findViewById<View>(id)

        v?.let {
            viewCache[id] = v
        }
        return v
    }

    private fun setToastContent() {
        // Guards against a call before showLoading has set the activity.
        if (!::activity.isInitialized) return

        // Only live sessions get a tappable span; both branches choose their text from
        // NetworkUtils.isConnected().
        if (activity.isLive()) {

            val text = if (NetworkUtils.getInstance().isConnected()) {
                "网络不给力，建议切换线路或移动网络试试"
            } else {
                "网络不给力，建议切换线路或WiFi试试"
            }

            val spannableString = SpannableString(text)

            // 字符 8..12 为“切换线路”，点击时回调重试
            spannableString.setSpan(object : URLSpanNoUnderline("") {
                // The retry callback runs only if showLoading has stored a callback.
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    if (this@YQVideoLoadingView::callBack.isInitialized) {
                        callBack.onRetry()
                    }
                }
            }, 8, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            // Resolves the theme attribute to a color resource id, which ContextCompat.getColor
            // then turns into a color for the same character range.
            val textColorPrimaryAttrResId = run {
                val typedValue = TypedValue()
                context.theme.resolveAttribute(
                    R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe,
                    typedValue,
                    true
                )
                typedValue.resourceId
            }
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        textColorPrimaryAttrResId
                    )
                ), 8, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            binding.loadingText.text = spannableString
            // Without LinkMovementMethod, taps on the text would not reach the span's onClick.
            binding.loadingText.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val text = if (NetworkUtils.getInstance().isConnected()) {
                "网络不给力，建议切换移动网络试试"
            } else {
                "网络不给力，建议切换WiFi试试"
            }
            binding.loadingText.text = text
        }
    }


    companion object {

        const val EMPTY = ""

    }

    /**
     * Inner class so it can reach the outer activity when drawing.
     */
    open inner class URLSpanNoUnderline(url: String?) :
        URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)

            // Before showLoading sets the activity, the span keeps the default URLSpan style,
            // including the underline.
            if (!this@YQVideoLoadingView::activity.isInitialized) return
            ds.isUnderlineText = false
            // Sets the link color from a theme attribute resolved through AttrResolver against the
            // stored activity.
            ds.color = ContextCompat.getColor(activity, AttrResolver.getInstance().resolveThemeValue(activity, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe).resourceId)
        }

    }
}
