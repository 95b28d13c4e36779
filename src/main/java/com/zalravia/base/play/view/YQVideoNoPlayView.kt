/*
 * Shows a placeholder panel for a lesson that cannot be played yet. The panel is sized to a 16:9
 * box from the screen width and shows the lesson number, name, time window and a subscription
 * button. A host passes a YQLesson to setNoPlayLesson, which also fills the subscription button;
 * setNoPlayLessonSubscriptionUI can later refresh that button alone. Tapping the panel toggles the
 * back icon, and a three-second CountDownTimer hides the icon again. Share and subscription taps
 * go to the registered ActionListener.
 */
package com.zalravia.base.play.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.utils.ServerTimeProvider
import com.zalravia.databinding.LayoutVideoNoPlayBinding
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

class YQVideoNoPlayView : FrameLayout, View.OnClickListener, INoPlayView {

    /**
     * Set by setOnNoPlayViewActionListener; while it is null, share and subscription taps do
     * nothing.
     */
    private var listener: ActionListener? = null
    /**
     * Held so that a tap on the panel can cancel the pending hide; it is null when no hide is
     * pending or after cancelTimer.
     */
    private var timer: CountDownTimer? = null
    private var playState: Int = 0
    val binding: LayoutVideoNoPlayBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
        R.layout.layout_video_no_play, this, true)

    /**
     * Stops the pending auto-hide so the back icon is not hidden again after the user has already
     * toggled it.
     */
    private fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    private fun startHideTimer() {
        // Runs for three seconds with one-second ticks that do nothing; only onFinish has an
        // effect, hiding the back icon.
        timer = object : CountDownTimer(3 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                binding.backIcon.visibility = View.INVISIBLE
            }
        }
        timer?.start()
    }

    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, mAttr: AttributeSet) : super(mContext, mAttr)

    constructor(mContext: Context, mAttr: AttributeSet, mDefStyleAttr: Int) : super(
        mContext,
        mAttr,
        mDefStyleAttr
    )

    /**
     * Runs after binding has been inflated, because property initializers and init blocks run in
     * declaration order. The context must be an Activity; any other Context makes the cast below
     * throw ClassCastException.
     */
    init {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        // Height for a 16:9 frame from the screen width, using integer division: a width of 1080
        // gives 9 * 1080 / 16 = 607.
        val height = 9 * dm.widthPixels / 16
        val params =
            binding.noPlayLayout.layoutParams
        params.height = height
        binding.noPlayLayout.layoutParams = params
        binding.noPlayLayout.setOnClickListener(this)
        binding.backIcon.setOnClickListener(this)
        binding.shareIcon.setOnClickListener(this)
        binding.subscriptionStatusText.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A tap on the panel toggles the back icon: hiding it also cancels the timer, and
            // showing it starts a new three-second auto-hide.
            R.id.cl_video_no_play -> {
                if (binding.backIcon.visibility == View.VISIBLE) {
                    binding.backIcon.visibility = View.INVISIBLE
                    cancelTimer()
                } else {
                    binding.backIcon.visibility = View.VISIBLE
                    startHideTimer()
                }
            }
            R.id.iv_no_play_share -> {
                listener?.onShow()
            }
            R.id.tv_no_play_subscription_status -> {
                listener?.onHide()
            }
            R.id.iv_no_play_back -> {
                (context as Activity).onBackPressed()
            }
        }
    }

    /**
     * Makes the view visible itself, so callers only need to pass the lesson.
     */
    override fun setNoPlayLesson(noPlayLesson: YQLesson) {
        visibility = View.VISIBLE
        playState = playState
        binding.titleNumberText.text = context.getString(
            R.string.no_play_name,
            noPlayLesson.number.toString(),
            noPlayLesson.name
        )
        // The start time is formatted with month, day and minutes and the end time with hour and
        // minute only; they fill the two placeholders of the string resource.
        binding.timeText.text = context.getString(
            R.string.curriculum_free_live_time,
            ServerTimeProvider.getInstance().formatChineseMonthDayMinuteAlt(
                noPlayLesson.startTime
            ),
            ServerTimeProvider.getInstance().formatHourMinute(
                noPlayLesson.endTime
            )
        )
        setNoPlayLessonSubscriptionUI(noPlayLesson.isSubscribe())
    }

    /**
     * Background and text colour come from theme attributes, so the result follows the active
     * theme. The subscribed state also takes its text colour from a theme attribute, while the
     * other state uses fixed white.
     */
    override fun setNoPlayLessonSubscriptionUI(isSubscription: Boolean) {

        if (context == null) return

        // Shared by both branches, which each resolve a different background attribute into it;
        // the result is applied once at the end.
        val typedValue = TypedValue();

        if (isSubscription) {
            binding.subscriptionStatusText.setText(R.string.reserve_success)
            context.theme.resolveAttribute(
                R.attr.bg_16dp_line_27c2b2_27c2b2_38b0fb_44b6fe,
                typedValue,
                true
            )
            val typedValue2 = TypedValue()
            context.theme.resolveAttribute(
                R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                typedValue2,
                true
            )
            binding.subscriptionStatusText.setTextColor(
                ContextCompat.getColor(
                    context,
                    typedValue2.resourceId
                )
            )
        } else {
            binding.subscriptionStatusText.setText(R.string.subscribe_live)
            context.theme.resolveAttribute(
                R.attr.bg_16dp_4bcbbe_27c2b2_44b6fe_44b6fe,
                typedValue,
                true
            )
            binding.subscriptionStatusText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_ffffff
                )
            )
        }

        // Applied once after the branch; it relies on the resolved attribute pointing at a
        // drawable resource in the current theme.
        binding.subscriptionStatusText.background =
            ContextCompat.getDrawable(context, typedValue.resourceId)
    }

    override fun setOnNoPlayViewActionListener(listener: ActionListener) {
        this.listener = listener
    }


    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * Looks up a view once and reuses it afterwards. A null lookup is not stored, so an id that is
     * not found is searched for again on every call.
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
