/*
 * Shows a remaining-time countdown as a clock string that counts down once a second and calls a
 * FinishListener when it reaches zero. A java.util.Timer fires on its own thread and only posts a
 * message to TickHandler, which runs tick on the main looper, so the TextView is touched only
 * there. start derives the seconds left from an end time minus the server time. stop tears down
 * the timer, handler and task. Detaching from the window stops the count, and attaching restarts
 * it from the saved end time and callback.
 */
package com.zalravia.map.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * 倒计时view
 */

class YQCountDownView : LinearLayout {

    private var timeView: TextView? = null
    /**
     * Holds the end time passed to start, not a length, so onAttachedToWindow can restart from it.
     */
    private var totalDuration: Long = 0
    private var serverTime: Long = 0
    /**
     * Seconds left, set to end time minus server time by start and lowered by one on every tick.
     */
    private var remainingTime: Long = 0
    /**
     * Cleared after it fires, so it fires once and a finished countdown is not restarted on
     * reattach.
     */
    private var finishCallback: FinishListener? = null
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    private var handler: TickHandler? = null

    private var textColor: Int = 0
    /**
     * Stays 0 with the one-argument constructor, which makes initView keep its default size and
     * color.
     */
    private var textSize: Int = 0

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // attrs must be non-null here, because of the !!.
        readStyleAttributes(context, attrs!!)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readStyleAttributes(context, attrs!!)
        initView(context)
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet) {
        // Values are read by index within the YQCountDownView styleable, so the order of its
        // declared attributes decides which value is the color and which is the size; defaults are
        // white and 10dp.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.YQCountDownView)
        textColor = ta.getColor(0, Color.WHITE)
        textSize = ta.getDimensionPixelSize(
            1,
            dpToPx(context, 10f)
        )
        ta.recycle()
    }

    /**
     * 每秒调用一次，刷新剩余时间的显示
     */
    private fun tick() {
        // Does nothing until initView has found the text view.
        timeView ?: return
        // Decrements before displaying: with an end time 100 s after server time, start's direct
        // tick shows 99. A remainingTime already at or below zero finishes at once.
        if (--remainingTime <= 0) {
            timeView?.text = "00:00:00"
            // The timer is cancelled before the listener is told.
            stop()
            finishCallback?.onFinish()
            finishCallback = null
            return
        }
        val secondTime = TimeUtils.getInstance().formatSecondsAsClock(remainingTime)
        timeView?.text = secondTime
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * scale + 0.5f).toInt()
    }

    fun initView(context: Context) {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.layout_count_down, this)
        timeView = view.findViewById(R.id.tv_time)
        // Default 10sp; the XML color and size replace it only when textSize was read, that is,
        // from the attribute constructors.
        timeView?.textSize = 10F
        if (textSize > 0) {
            timeView?.setTextColor(textColor)
            timeView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        timer = Timer()
        handler = TickHandler(this)
    }

    class TickHandler(timeCountDown: YQCountDownView) : Handler(Looper.getMainLooper()) {
        /**
         * Held weakly, so a queued message does not keep the view reachable; once the view is
         * collected, ticks do nothing.
         */
        var viewRef: WeakReference<YQCountDownView> = WeakReference(timeCountDown)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val view = viewRef.get()
            if (msg.what == WHAT_TICK && view != null) {
                view.tick()
            }
        }
    }

    /**
     * 启动倒计时
     *
     * @param totalTime 结束时间（与服务器时间同一单位）
     * @param style 样式
     * @param callBack 回调函数
     */
    fun start(totalTime: Long, style: Int, callBack: FinishListener) {
        serverTime = TimeUtils.getInstance().serverTimeSeconds
        totalDuration = totalTime
        finishCallback = callBack
        remainingTime = totalTime - serverTime
        // Only style 1 restyles the text (themed color, bold, 12sp); any other style keeps the
        // current look.
        if (style == 1) {
            timeView?.setTextColor(
                ContextCompat.getColor(
                    context, ThemeViewHelper.getInstance()
                        .resolveThemeValue(context, R.attr.color_754e1a_5d3e14).resourceId
                )
            )
            timeView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            timeView?.textSize = 12f
        }
        // stop nulls both, so a start after stop or after finishing builds them again.
        if (timer == null) {
            timer = Timer()
            handler = TickHandler(this)
        }
        // Only a start while no task runs schedules one. Other calls only reset the end time and
        // callback.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    handler?.obtainMessage(WHAT_TICK)?.sendToTarget()
                }
            }
            // The first timed tick comes after one second, then one every second.
            timer?.schedule(timerTask, 1000, 1000)
        }
        // Shows the new value right away instead of waiting a second for the timer.
        tick()
    }

    fun stop() {
        timer?.cancel()
        timer = null
        // Drops ticks already queued, so none runs after stop.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        timerTask = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val callback = finishCallback
        // Restarts only if the countdown has not finished and no task runs. It recomputes from
        // server time, so time spent detached is counted. Style 0 leaves the look from the earlier
        // start.
        if (callback != null && timerTask == null) {
            start(totalDuration, 0, callback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    companion object {
        private const val WHAT_TICK = 23566124
    }
}
