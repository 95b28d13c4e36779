/*
 * Shows a tip overlay over the video, with a landscape layout and a portrait layout of which only
 * one is visible at a time. show() makes the view visible, sizes it to the screen for the current
 * orientation and runs the entry animation. hide() and close-icon taps make it gone, and
 * onConfigurationChanged resizes it when the orientation flips. setTipContent fills both layouts
 * with text whose clickable spans hide the view and report to callBack. viewStatus is the shared
 * state that playTipAnimation and the portrait animator listener read to decide what stays
 * visible.
 */
package com.zalravia.base.play.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.zalravia.R
import com.zalravia.base.utils.LocaleManager
import com.zalravia.databinding.LayoutPlayHorizontalTipBinding
import com.zalravia.databinding.LayoutPlayVerticalTipBinding
import com.zalravia.databinding.LayoutVideoTipBinding

import java.util.LinkedHashMap

/**
 * Short aliases for generated binding fields, so the same names reach both the landscape and the
 * portrait tip layouts.
 */
private val LayoutVideoTipBinding.layoutLandscape get() = horizontalTip
private val LayoutVideoTipBinding.layoutPortrait get() = verticalTip
private val LayoutPlayHorizontalTipBinding.viewMask get() = bottomBac
private val LayoutPlayHorizontalTipBinding.tipContainer get() = bottomTip
private val LayoutPlayHorizontalTipBinding.layoutVideoTip get() = rootLayout
private val LayoutPlayHorizontalTipBinding.tvContent get() = tvTipContent
private val LayoutPlayHorizontalTipBinding.tvFeedback get() = tvTipFeedback
private val LayoutPlayVerticalTipBinding.viewMask get() = bottomBac
private val LayoutPlayVerticalTipBinding.tipContainer get() = bottomTip
private val LayoutPlayVerticalTipBinding.layoutVideoTip get() = rootLayout
private val LayoutPlayVerticalTipBinding.tvContent get() = tvTipContent
private val LayoutPlayVerticalTipBinding.tvFeedback get() = tvTipFeedback

/**
 * 视频页面显示的提示信息
 */
class YQVideoTipView : FrameLayout, View.OnClickListener {
    /**
     * Inflated with attachToRoot true, so the tip layout becomes this FrameLayout's child. As a
     * property initializer it runs before each constructor body, which is why those bodies can
     * already wire its click listeners.
     */
    val binding: LayoutVideoTipBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_video_tip, this, true)

    /**
     * Screen width and height are read once at construction. setTipViewLayoutParams swaps them for
     * landscape instead of reading the screen again.
     */
    var mPortraitWidth = LocaleManager.getInstance().getScreenWidth()
    var mPortraitHeight = LocaleManager.getInstance().getScreenHeight()

    /**
     * Set from the constructor argument in every constructor. setTipContent loads its strings
     * through it.
     */
    var mContext: Context

    /**
     * Read by playTipAnimation and by animatorListener. Only STATUS_SHOWN counts as shown; any
     * other value, including what hide() stores, is treated as hidden.
     */
    var viewStatus = STATUS_HIDDEN

    /**
     * The span click handlers check isInitialized first, so taps before this is assigned only hide
     * the view.
     */
    lateinit var callBack: TipViewCallback

    /**
     * Every constructor registers this view as the click handler for both close icons and both
     * masks, then keeps the context.
     */
    constructor(context: Context) : super(context) {
        binding.layoutLandscape.ivClose.setOnClickListener(this)
        binding.layoutPortrait.ivClose.setOnClickListener(this)
        binding.layoutPortrait.viewMask.setOnClickListener(this)
        binding.layoutLandscape.viewMask.setOnClickListener(this)
        mContext = context
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding.layoutLandscape.ivClose.setOnClickListener(this)
        binding.layoutPortrait.ivClose.setOnClickListener(this)
        binding.layoutPortrait.viewMask.setOnClickListener(this)
        binding.layoutLandscape.viewMask.setOnClickListener(this)
        mContext = context
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr,  defStyleAttr) {
        binding.layoutLandscape.ivClose.setOnClickListener(this)
        binding.layoutPortrait.ivClose.setOnClickListener(this)
        binding.layoutPortrait.viewMask.setOnClickListener(this)
        binding.layoutLandscape.viewMask.setOnClickListener(this)
        mContext = context
    }

    /**
     * Sets visibility from viewStatus, then animates the container of whichever layout matches the
     * current orientation.
     */
    private fun playTipAnimation() {
        visibility = if(viewStatus == STATUS_SHOWN) View.VISIBLE else View.GONE
        if (OrientationUtils.isLandscape(context)) {
            // Landscape: an in-animation is assigned to the landscape container, with its slide
            // direction flipped by whether viewStatus is STATUS_SHOWN.
            val rotateAnimation: Animation = AnimationUtils.makeInAnimation(context, viewStatus != STATUS_SHOWN)
            binding.layoutLandscape.tipContainer.animation = rotateAnimation
        } else {
            // Portrait: the container's translationY is animated to 0 over 380 ms with
            // deceleration. When it ends, animatorListener sets the container and close icon
            // visibility from viewStatus.
            val animator = ObjectAnimator.ofFloat(
                binding.layoutPortrait.tipContainer, "translationY", 0f

            )
            animator.addListener(animatorListener)
            animator.duration = 380
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * Resizes this view to fill the screen in the given orientation and shows only the matching
     * layout. It does nothing while the view is not visible, so callers must set VISIBLE first.
     */
    private fun setTipViewLayoutParams(isLandscape: Boolean) {
        if (visibility != View.VISIBLE) return
        val layoutParams: ViewGroup.LayoutParams = this.layoutParams
        // Example: with 1080 by 2340 captured, landscape gets width 2340 and height 1080, and
        // portrait keeps width 1080 and height 2340.
        layoutParams.height = if (isLandscape) {
            mPortraitWidth
        } else {
            mPortraitHeight
        }
        layoutParams.width = if (isLandscape) {
            mPortraitHeight
        } else {
            mPortraitWidth
        }
        // Reassigning the params is what makes the changed size take effect.
        setLayoutParams(layoutParams)
        binding.layoutLandscape.layoutVideoTip.visibility = if (isLandscape) View.VISIBLE else View.GONE
        binding.layoutPortrait.layoutVideoTip.visibility = if (isLandscape) View.GONE else View.VISIBLE
    }

    /**
     * viewStatus becomes View.GONE, which is not STATUS_SHOWN. playTipAnimation therefore keeps
     * the view gone, and the portrait listener hides the container and close icon.
     */
    fun hide() {
        visibility = View.GONE
        viewStatus = View.GONE
        playTipAnimation()
    }

    /**
     * Order matters: visibility is set first so setTipViewLayoutParams passes its guard, and
     * viewStatus is set before playTipAnimation reads it.
     */
    fun show() {
        visibility = View.VISIBLE
        val isLandscape = OrientationUtils.isLandscape(context)
        setTipViewLayoutParams(isLandscape)
        viewStatus = STATUS_SHOWN
        playTipAnimation()
    }

    /**
     * Only the close icon id hides the view; any other id, or a null view, is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                hide()
            }
        }
    }

    /**
     * Keeps the size and the visible layout in step with rotation. While hidden, the guard in
     * setTipViewLayoutParams leaves the layout unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        setTipViewLayoutParams(isLandscape)
    }

    /**
     * A URLSpan drawn without an underline. setTipContent uses anonymous subclasses whose onClick
     * also hides the view and calls callBack.
     */
    open class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Builds the tip line and the feedback line separately for landscape and portrait, because
     * each orientation gets its own link color. LinkMovementMethod is set on every TextView so
     * that taps reach the clickable spans.
     */
    fun setTipContent(isLive: Boolean) {
        binding.layoutLandscape.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.layoutPortrait.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.layoutLandscape.tvFeedback.movementMethod = LinkMovementMethod.getInstance()
        binding.layoutPortrait.tvFeedback.movementMethod = LinkMovementMethod.getInstance()
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.color_222222_ffffff, typedValue, true)
        var landscapeString: SpannableString
        var portraitString: SpannableString

        // Live mode: characters 24 up to 28 (end exclusive, four characters) of tip_content_all
        // become a clickable, colored link, so that string must have at least 28 characters.
        if (isLive) {
            landscapeString = SpannableString(mContext.getString(R.string.tip_content_all))
            portraitString = SpannableString(mContext.getString(R.string.tip_content_all))
            // A tap hides the tip first, then calls onLiveTipClick only if callBack has been
            // assigned.
            landscapeString.setSpan(object : URLSpanNoUnderline("") {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    hide()
                    if (this@YQVideoTipView::callBack.isInitialized) {
                        callBack.onLiveTipClick()
                    }
                }
            }, 24, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            landscapeString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.color_222222)
                ),
                24, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            portraitString.setSpan(object : URLSpanNoUnderline("") {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    hide()
                    if (this@YQVideoTipView::callBack.isInitialized) {
                        callBack.onLiveTipClick()
                    }
                }
            }, 24, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Portrait colors the same range with color_ffffff, where landscape uses color_222222.
            portraitString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.color_ffffff)
                ),
                24, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

        } else {
            // Not live: plain tip_content with no link spans.
            landscapeString = SpannableString(mContext.getString(R.string.tip_content))
            portraitString = SpannableString(mContext.getString(R.string.tip_content))
        }
        // The last four characters of give_us_feedback become the feedback link. For a
        // 20-character string, that is 16 up to 20.
        var landscapeString2 = SpannableString(mContext.getString(R.string.give_us_feedback))
        var portraitString2 = SpannableString(mContext.getString(R.string.give_us_feedback))
        landscapeString2.setSpan(object : URLSpanNoUnderline("") {
            override fun onClick(widget: View) {
                super.onClick(widget)
                hide()
                if (this@YQVideoTipView::callBack.isInitialized) {
                    callBack.onFeedbackClick()
                }
            }
        }, landscapeString2.length - 4, landscapeString2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        landscapeString2.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.color_222222)
            ),
            landscapeString2.length - 4, landscapeString2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Same click handling as the landscape feedback span, followed by the portrait color.
        portraitString2.setSpan(object : URLSpanNoUnderline("") {
            override fun onClick(widget: View) {
                super.onClick(widget)
                hide()
                if (this@YQVideoTipView::callBack.isInitialized) {
                    callBack.onFeedbackClick()
                }
            }
        }, portraitString2.length - 4, portraitString2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        portraitString2.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.color_ffffff)
            ),
            portraitString2.length - 4, portraitString2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Both layouts get their text whichever one is visible, so a later rotation shows the same
        // content.
        binding.layoutLandscape.tvContent.setText(landscapeString)
        binding.layoutPortrait.tvContent.setText(portraitString)
        binding.layoutLandscape.tvFeedback.setText(landscapeString2)
        binding.layoutPortrait.tvFeedback.setText(portraitString2)
    }

    /**
     * Runs when the portrait translation animation ends; only onAnimationEnd does anything.
     */
    private val animatorListener: Animator.AnimatorListener =
        object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                binding.layoutPortrait.tipContainer.clearAnimation()
                binding.layoutPortrait.tipContainer.visibility =
                    if (viewStatus == STATUS_SHOWN) View.VISIBLE else View.GONE
                binding.layoutPortrait.ivClose.visibility = if (viewStatus == STATUS_SHOWN) View.VISIBLE else View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
    /**
     * Memo of findViewById results keyed by id. Misses are not stored, so an absent id is searched
     * again on every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Empties the memo so views found earlier are not returned after the view tree changes.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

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

    /**
     * Values for viewStatus.
     */
    companion object {
        const val STATUS_HIDDEN = 0
        const val STATUS_SHOWN = 1
    }
}
