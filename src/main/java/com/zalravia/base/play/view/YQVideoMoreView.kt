/*
 * Provides a video player's "more" overlay panel. One inflated binding holds a landscape and a
 * portrait variant of the same menu, and only the variant matching the current orientation is
 * shown. Callers assign callBack, can set up line switching with setupSwitchLine and
 * setSwitchLineShow, and then call show(), which sizes the view for the orientation and animates
 * the content in. Every click in either variant reaches onClick, which hides the panel and makes
 * one fixed call to callBack when it is set. viewStatus is the shared state that the animation
 * code and its end listener read to decide visibility, and a configuration change resizes the view
 * while it is visible.
 */
package com.zalravia.base.play.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.R
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.databinding.LayoutVideoHorizontalMoreBinding
import com.zalravia.databinding.LayoutVideoMoreBinding
import com.zalravia.databinding.LayoutVideoVerticalMoreBinding

/**
 * Short aliases over the generated binding fields: the code below reaches the landscape binding
 * through horizontal and the portrait binding through vertical, and each getter returns the field
 * unchanged.
 */
private val LayoutVideoMoreBinding.horizontal get() = horizontalMoreLayout
private val LayoutVideoMoreBinding.vertical get() = verticalMoreLayout
private val LayoutVideoHorizontalMoreBinding.llCopyLink get() = copyLinkLayout
private val LayoutVideoHorizontalMoreBinding.llSina get() = sinaLayout
private val LayoutVideoHorizontalMoreBinding.llSwitchLine get() = switchLineLayout
private val LayoutVideoHorizontalMoreBinding.llWeChat get() = weChatLayout
private val LayoutVideoHorizontalMoreBinding.llWeChatZone get() = weChatZoneLayout
private val LayoutVideoHorizontalMoreBinding.moreContent get() = bottomMore
private val LayoutVideoHorizontalMoreBinding.rvSwitchLine get() = switchLineList
private val LayoutVideoHorizontalMoreBinding.tvCourseEvaluation get() = courseEvaluationText
private val LayoutVideoHorizontalMoreBinding.tvPlayFeedback get() = playFeedbackText
private val LayoutVideoHorizontalMoreBinding.tvPlayTips get() = playTipsText
private val LayoutVideoVerticalMoreBinding.ivClose get() = closeImage
private val LayoutVideoVerticalMoreBinding.llCopyLink get() = copyLinkLayout
private val LayoutVideoVerticalMoreBinding.moreContent get() = bottomMore

/**
 * A FrameLayout that is its own click listener for every menu item; its state is held in
 * viewStatus, selectedLine and lineCount.
 */
class YQVideoMoreView : FrameLayout, View.OnClickListener {
    /**
     * Root binding for layout_video_more, attached to this view when inflated;
     * setMoreViewLayoutParams toggles its horizontal and vertical children.
     */
    val binding: LayoutVideoMoreBinding
    /**
     * Index of the highlighted line; setupSwitchLine sets it, and an item click updates it only
     * when callBack is set.
     */
    private var selectedLine = 0
    /**
     * Line count from the last setupSwitchLine call; it sizes both the label list and the redraw
     * range in onLineSelected.
     */
    private var lineCount = 0
    private val lineNames = intArrayOf(
        R.string.line_1, R.string.line_2, R.string.line_3,
        R.string.line_4, R.string.line_5, R.string.line_6
    )

    //1: shown, otherwise hidden
    var viewStatus = STATUS_HIDDEN
    var showSwitchLine = false
    /**
     * Screen size read once at construction; in landscape setMoreViewLayoutParams swaps the two
     * values, so they must describe the portrait orientation.
     */
    var mPortraitWidth: Int = ScreenUtils2.getInstance().screenWidth
    var mPortraitHeight: Int = ScreenUtils2.getInstance().screenHeight
    /**
     * Every use checks isInitialized, so until this is assigned a click only hides the panel and
     * never throws.
     */
    lateinit var callBack: PlayerEventListener
    /**
     * Assigned last in each constructor body; the methods below read context instead.
     */
    var mContext: Context

    /**
     * All three constructors run the same body: they inflate the layout attached to this view and
     * register this as the click listener for the close, text and share items and the backgrounds
     * of both variants, so onClick receives clicks from either orientation.
     */
    constructor(context: Context) : super(context) {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_video_more, this, true) //正、侧状态.
        binding.horizontal.ivClose.setOnClickListener(this)
        binding.vertical.ivClose.setOnClickListener(this)
        binding.horizontal.tvCourseEvaluation.setOnClickListener(this)
        binding.horizontal.tvPlayTips.setOnClickListener(this)
        binding.vertical.tvPlayFeedback.setOnClickListener(this)
        binding.horizontal.tvPlayFeedback.setOnClickListener(this)
        binding.vertical.tvCourseEvaluation.setOnClickListener(this)
        binding.vertical.moreBackground.setOnClickListener(this)
        binding.horizontal.moreBackground.setOnClickListener(this)
        binding.vertical.llWeChat.setOnClickListener(this)
        binding.vertical.llWeChatZone.setOnClickListener(this)
        binding.vertical.llSina.setOnClickListener(this)
        binding.vertical.llCopyLink.setOnClickListener(this)
        binding.horizontal.llWeChat.setOnClickListener(this)
        binding.horizontal.llWeChatZone.setOnClickListener(this)
        binding.horizontal.llSina.setOnClickListener(this)
        binding.horizontal.llCopyLink.setOnClickListener(this)
        mContext = context
    }

    /**
     * Constructor used when inflating from XML with attributes; its setup matches the
     * single-argument constructor.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_video_more, this, true)
        binding.horizontal.ivClose.setOnClickListener(this)
        binding.vertical.ivClose.setOnClickListener(this)
        binding.horizontal.tvCourseEvaluation.setOnClickListener(this)
        binding.horizontal.tvPlayTips.setOnClickListener(this)
        binding.vertical.tvPlayFeedback.setOnClickListener(this)
        binding.horizontal.tvPlayFeedback.setOnClickListener(this)
        binding.vertical.tvCourseEvaluation.setOnClickListener(this)
        binding.vertical.moreBackground.setOnClickListener(this)
        binding.horizontal.moreBackground.setOnClickListener(this)
        binding.vertical.llWeChat.setOnClickListener(this)
        binding.vertical.llWeChatZone.setOnClickListener(this)
        binding.vertical.llSina.setOnClickListener(this)
        binding.vertical.llCopyLink.setOnClickListener(this)
        binding.horizontal.llWeChat.setOnClickListener(this)
        binding.horizontal.llWeChatZone.setOnClickListener(this)
        binding.horizontal.llSina.setOnClickListener(this)
        binding.horizontal.llCopyLink.setOnClickListener(this)
        mContext = context
    }

    /**
     * Variant that also takes a default style attribute; its setup is the same.
     */
    constructor(
            context: Context,
            attr: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attr, defStyleAttr) {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_video_more, this, true)
        binding.horizontal.ivClose.setOnClickListener(this)
        binding.vertical.ivClose.setOnClickListener(this)
        binding.horizontal.tvCourseEvaluation.setOnClickListener(this)
        binding.horizontal.tvPlayTips.setOnClickListener(this)
        binding.vertical.tvPlayFeedback.setOnClickListener(this)
        binding.horizontal.tvPlayFeedback.setOnClickListener(this)
        binding.vertical.tvCourseEvaluation.setOnClickListener(this)
        binding.vertical.moreBackground.setOnClickListener(this)
        binding.horizontal.moreBackground.setOnClickListener(this)
        binding.vertical.llWeChat.setOnClickListener(this)
        binding.vertical.llWeChatZone.setOnClickListener(this)
        binding.vertical.llSina.setOnClickListener(this)
        binding.vertical.llCopyLink.setOnClickListener(this)
        binding.horizontal.llWeChat.setOnClickListener(this)
        binding.horizontal.llWeChatZone.setOnClickListener(this)
        binding.horizontal.llSina.setOnClickListener(this)
        binding.horizontal.llCopyLink.setOnClickListener(this)
        mContext = context
    }

    private fun startAnimation() {
        // In landscape the content gets a slide-in animation whose direction follows viewStatus:
        // when shown, fromLeft is false, so it enters from the right. In portrait an
        // ObjectAnimator moves translationY to 0 over 380 ms with deceleration, and
        // animatorListener sets the final visibility when it ends.
        val isHorizontal = OrientationUtils.isHorizontal(context)
        if (isHorizontal) {
            binding.horizontal.moreContent.animation =
                AnimationUtils.makeInAnimation(context, viewStatus != STATUS_SHOWN)
        } else {
            val translateY = ObjectAnimator.ofFloat(
                binding.vertical.moreContent,
                "translationY",
                (0).toFloat()
            )
            translateY.addListener(animatorListener)
            translateY.setDuration(380)
            translateY.interpolator = DecelerateInterpolator()
            translateY.start()
        }
    }

    /**
     * The whole view becomes GONE before the animation runs. viewStatus ends up different from
     * STATUS_SHOWN, which the end listener reads to hide the portrait content and background.
     */
    private fun hide() {
        viewStatus = GONE
        visibility = GONE
        startAnimation()
    }

    private val animatorListener: Animator.AnimatorListener =
        object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            // When the portrait slide finishes, clears any view animation and sets content and
            // background visibility from viewStatus: both end GONE after a hide and VISIBLE after
            // a show.
            override fun onAnimationEnd(animation: Animator) {
                binding.vertical.moreContent.clearAnimation()
                binding.vertical.moreContent.visibility =
                    if (viewStatus == STATUS_SHOWN) View.VISIBLE else GONE
                binding.vertical.moreBackground.visibility =
                    if (viewStatus == STATUS_SHOWN) View.VISIBLE else GONE
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        }

    fun setupSwitchLine(show: Boolean, total: Int, currentIndex: Int) {

        binding.horizontal.llSwitchLine.visibility = if (show) VISIBLE else GONE
        binding.vertical.llSwitchLine.visibility = if (show) VISIBLE else GONE
        this.selectedLine = currentIndex
        this.lineCount = total
        // One adapter instance backs both lists, so a selection made in one orientation also shows
        // in the other.
        var adapter = YQSwitchLineAdapter()
        val rvHorizontal = binding.horizontal.rvSwitchLine
        val rvVertical = binding.vertical.rvSwitchLine
        val data = ArrayList<String>()
        // Labels are numbered from 1: total = 3 gives three labels ending in 1, 2 and 3, and a
        // total of 0 or less gives an empty list.
        for (i in 0 until lineCount) {
            data.add("线路${i + 1}")
        }
        rvHorizontal.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvVertical.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvHorizontal.adapter = adapter
        rvVertical.adapter = adapter
        // Set before setNewData so that the first bind already highlights the current line.
        adapter.selectedIndex = selectedLine
        adapter.setNewData(data)
        // The outer adapter is passed along so that onLineSelected can update the shared
        // selection.
        adapter.setOnItemClickListener { clickedAdapter, view, position -> onLineSelected(adapter, clickedAdapter, view, position) }
    }

    /**
     * Acts only when callBack is set. It reports the clicked position through onQualityChanged,
     * stores it, and redraws all lineCount rows so both the old and the new selection update.
     * Without a callback the click changes nothing.
     */
    private fun onLineSelected(
            switchAdapter: YQSwitchLineAdapter,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
    ) {
        if (this::callBack.isInitialized) {
            callBack.onQualityChanged(position)
            selectedLine = position
            switchAdapter.selectedIndex = selectedLine
            switchAdapter.notifyItemRangeChanged(0, lineCount)
        }
    }

    /**
     * Only ever shows the tips, in both variants, and only when show and expire are both true; any
     * other call leaves them as they were.
     */
    fun setTipsVisible(show: Boolean, expire: Boolean) {
        if (show && expire) {
            binding.horizontal.tipsView.visibility = VISIBLE
            binding.horizontal.tipsLayout.visibility = VISIBLE
            binding.vertical.tipsView.visibility = VISIBLE
            binding.vertical.tipsLayout.visibility = VISIBLE
        }
    }

    /**
     * Order matters: visibility must be VISIBLE before setMoreViewLayoutParams, which otherwise
     * returns early, and viewStatus must be STATUS_SHOWN before startAnimation reads it.
     */
    fun show() {
        viewStatus = STATUS_SHOWN
        visibility = VISIBLE
        setMoreViewLayoutParams(OrientationUtils.isHorizontal(context))
        startAnimation()
    }

    override fun onClick(v: View?) {
        // Both variants share view ids, so one branch serves a control in either orientation.
        // Every handled id hides the panel first and then, only if callBack is set, makes one
        // fixed call; an id matching no branch does nothing.
        when (v?.id) {
            R.id.iv_close -> hide()
            R.id.tv_course_evaluation -> {
                hide()
                if (this::callBack.isInitialized) {
                    callBack.onStop()
                }
            }
            R.id.tv_play_tips -> {
                hide()
                if (this::callBack.isInitialized) {
                    callBack.onStart()
                }
            }
            R.id.tv_play_feedback -> {
                hide()
                if (this::callBack.isInitialized) {
                    callBack.onPause()
                }
            }
            R.id.ll_we_chat -> {
                hide()
                if (this::callBack.isInitialized) {
                    // Fixed arguments are passed straight through; the two rows that call onSeek
                    // differ only in these values.
                    callBack.onSeek(0, 2)
                }
            }
            R.id.ll_we_chat_zone -> {
                hide()
                if (this::callBack.isInitialized) {
                    callBack.onSeek(1, 3)
                }
            }
            R.id.ll_sina -> {
                hide()
                if (this::callBack.isInitialized) {
                    callBack.onSpeedChanged(1)
                }
            }
            R.id.ll_copy_link -> {
                hide()
                if (this::callBack.isInitialized) {
                    callBack.onComplete()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Forgets every cached lookup, so the next getCachedView call searches the view tree again.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    private fun setMoreViewLayoutParams(horizontal: Boolean) {

        // Does nothing while the view is not VISIBLE, so a rotation while hidden leaves the size
        // and variant unchanged until the next show.
        if (visibility != VISIBLE) return
        val layoutParams = layoutParams
        // Landscape swaps the stored portrait size: with a 1080 by 2340 portrait, width becomes
        // 2340 and height 1080. The existing layoutParams object is edited, so the view needs
        // params from a parent first.
        if (horizontal) {
            layoutParams.height = mPortraitWidth
            layoutParams.width = mPortraitHeight
        } else {
            layoutParams.height = mPortraitHeight
            layoutParams.width = mPortraitWidth
        }
        setLayoutParams(layoutParams)

        // After these two lines exactly one variant is visible.
        binding.horizontal.rootLayout.visibility = if (horizontal) VISIBLE else GONE
        binding.vertical.rootLayout.visibility = if (horizontal) GONE else VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A landscape configuration selects the landscape variant; any other orientation selects
        // portrait.
        setMoreViewLayoutParams(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Keeps the flag in showSwitchLine and shows the line row only in the variant for the current
     * orientation, hiding it in the other.
     */
    fun setSwitchLineShow(isShow: Boolean) {
        showSwitchLine = isShow
        binding.horizontal.llSwitchLine.visibility = if (isShow && OrientationUtils
                .isHorizontal(context)
        ) VISIBLE else GONE
        binding.vertical.llSwitchLine.visibility = if (showSwitchLine && !OrientationUtils
                .isHorizontal(context)
        ) VISIBLE else GONE
    }

    // Views already looked up by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Returns a cached view when present; otherwise it looks the id up with findViewById and
     * caches a hit. A miss returns null and is not cached, so later calls search again. Because
     * the two variants reuse ids, the result is whichever match findViewById returns first, and it
     * stays cached until clearViewCache.
     */
    fun getCachedView(id: Int): View? {
        var v = viewCache[id]
        v?.also {
            return it
        }
        v = this.findViewById<View>(id)
        v?.also {
            viewCache[id] = it
            return v
        }
        return null
    }

    /**
     * STATUS_SHOWN is the only value the code compares viewStatus against; STATUS_HIDDEN is its
     * initial value.
     */
    companion object {
        const val STATUS_SHOWN = 1
        const val STATUS_HIDDEN = 0
    }
}
