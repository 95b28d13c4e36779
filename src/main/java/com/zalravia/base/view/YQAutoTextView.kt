/*
 * A TextSwitcher that cycles through the titles in data, showing the next one every 3.5 seconds
 * with a slide-up and fade transition. A handler held in the companion keeps only a weak reference
 * to the view and reposts a tick message to itself after each tick; each tick advances currentId
 * and shows data[currentId % data.size].title. startScrolling sends the first tick and
 * stopScrolling removes pending ticks. Detaching from the window clears every queued message. Taps
 * on the shown text report the current index to the listener, which also receives onCycleComplete
 * once, on the first tick.
 */
package com.zalravia.base.view

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.logicprocessor.model.user.YQAutoBean
import java.lang.ref.WeakReference

class YQAutoTextView : TextSwitcher, ViewSwitcher.ViewFactory {

    companion object {
        const val MSG_TICK = 0
        const val MSG_STOP = 1
        const val STATE_STOPPED = 2
        const val STATE_RUNNING = 3

        /**
         * The no-argument Handler constructor binds to the Looper of the constructing thread, so
         * the view must be created on a thread with a Looper, normally the main thread. The weak
         * reference lets the view be collected while ticks are still queued.
         */
        class WeakViewHandler(view: YQAutoTextView) :
            Handler() {
            val viewRef = WeakReference(view)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_TICK -> {
                        val ref = viewRef.get()
                        if (ref != null) {
                            // The list is read live on every tick, so changes to data show from
                            // the next tick on; an empty list only skips the text change.
                            if (ref.data.size > 0) {
                                // currentId grows without bound and the modulo maps it onto the
                                // list: with 3 items, currentId 4 shows index 1. Starting from -1,
                                // the first tick shows index 0.
                                ref.currentId = ref.currentId + 1
                                ref.setText(ref.data[ref.currentId % ref.data.size].title)
                            }
                            // callbackPending starts true and is cleared here, so onCycleComplete
                            // fires once per view instance. The listener is read without an
                            // initialization check, so it must be set before startScrolling.
                            if (ref.callbackPending) {
                                ref.autoVerticalClickListener.onCycleComplete()
                                ref.callbackPending = false
                            }
                        }
                        sendEmptyMessageDelayed(MSG_TICK, 3500L)
                    }
                    MSG_STOP -> removeMessages(MSG_TICK)
                    else -> {
                    }
                }
            }
        }
    }

    private lateinit var handler: WeakViewHandler

    /**
     * Ticks and clicks both index this list with currentId % size.
     */
    var data: ArrayList<YQAutoBean> = ArrayList()

    /**
     * Read only in init, so changing it later does not change the animations already built.
     */
    var animDuration = 600

    var currentId = -1

    private var textSize = 13f

    lateinit var autoVerticalClickListener: AutoVerticalClickListener

    private var playState = STATE_STOPPED

    private lateinit var inAnimationSet: AnimationSet

    private lateinit var outAnimationSet: AnimationSet

    private var textColorAttr = R.attr.color_666666_a0a0a0

    private var callbackPending = true

    var mContext: Context

    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        init()
    }

    /**
     * Returns the line height for a text size: descent minus ascent rounded up, e.g. ascent -12.3
     * and descent 3.2 give 15.5, returned as 16.
     */
    fun getTextHeight(textSize: Float): Int {
        val paint = Paint()
        paint.textSize = textSize
        val fm = paint.fontMetrics
        return Math.ceil((fm.descent - fm.ascent).toDouble())
            .toInt()
    }

    private fun init() {
        handler = WeakViewHandler(this)
        setFactory(this)

        //获取view高度,用来创建动画
        var mHeight = height.toFloat()
        // At construction the view is usually not laid out yet, so it is measured with unspecified
        // specs to get a height for the slide distance.
        if (mHeight <= 0) {
            measure(0, 0)
            mHeight = measuredHeight.toFloat()
        }

        //进入，退出动画
        inAnimationSet = AnimationSet(true)
        outAnimationSet = AnimationSet(true)

        var animAlpha: AlphaAnimation?
        var animTranslate: TranslateAnimation

        // The incoming text starts one view height below and slides to its place while fading in
        // after a 200 ms delay.
        animAlpha = AlphaAnimation(0f, 1f)
        animAlpha.startOffset = 200
        animTranslate =
            TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                mHeight,
                TranslateAnimation.ABSOLUTE,
                0f
            )
        animAlpha.repeatCount = 0
        animAlpha.duration = animDuration.toLong()
        animAlpha.fillAfter = true
        animAlpha.fillBefore = true
        animAlpha.repeatMode = AlphaAnimation.RESTART

        inAnimationSet.addAnimation(animAlpha)
        inAnimationSet.addAnimation(animTranslate)
        inAnimationSet.duration = animDuration.toLong()

        //remove
        animAlpha = AlphaAnimation(1f, 0f)
        animAlpha.startOffset = -200
        animTranslate =
            TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                0f,
                TranslateAnimation.ABSOLUTE,
                -mHeight
            )
        animAlpha.repeatCount = 0
        animAlpha.duration = animDuration.toLong()
        animAlpha.fillAfter = true
        animAlpha.fillBefore = true
        animAlpha.repeatMode = TranslateAnimation.RESTART

        outAnimationSet.addAnimation(animAlpha)
        outAnimationSet.addAnimation(animTranslate)
        outAnimationSet.duration = animDuration.toLong()
        // Only the out animation is installed here; the in animation takes effect after
        // applyInAnimation is called.
        outAnimation = outAnimationSet

    }

    val isStopped: Boolean
        get() = playState == STATE_STOPPED

    val isRunning: Boolean
        get() = playState == STATE_RUNNING

    fun applyInAnimation() {
        if (::inAnimationSet.isInitialized) {
            inAnimation = inAnimationSet
        }
    }

    fun startScrolling() {
        playState = STATE_RUNNING
        handler.sendEmptyMessage(MSG_TICK)
    }

    fun stopScrolling() {
        playState = STATE_STOPPED
        handler.sendEmptyMessage(MSG_STOP)
    }

    /**
     * Called by the switcher for each of its child views. The text color comes from a theme
     * attribute, so it follows the active theme.
     */
    override fun makeView(): View {
        val t = TextView(mContext)
        val typedValue = TypedValue()
        mContext.theme.resolveAttribute(textColorAttr, typedValue, true)
        t.setTextColor(ContextCompat.getColor(mContext, typedValue.resourceId))
        t.textSize = textSize
        t.setSingleLine()
        t.ellipsize = TextUtils.TruncateAt.END
        t.setOnClickListener {
            if (::autoVerticalClickListener.isInitialized && data.size > 0) {
                // Reports the index the last tick displayed, derived the same way as in the
                // handler.
                autoVerticalClickListener.onItemClick(this.currentId % data.size)
            }
        }
        return t
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    interface AutoVerticalClickListener {
        fun onItemClick(position: Int)
        // 首次轮播时回调一次
        fun onCycleComplete()
    }
}
