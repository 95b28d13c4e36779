/*
 * Shows a slide-in list of playback speeds in landscape, lets the user pick one and reports the
 * choice through a SpeedCallback. The list and its adapter are built once at construction from
 * five fixed speed strings. show marks the speed that matches the current text, then slides the
 * view in. Choosing an item or tapping the empty area slides it out. Rotating to portrait while it
 * is open closes it at once and notifies the callback.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.view.lightview.YQSpeedAdapter
import com.zalravia.databinding.VideoHorizontalSpeedBinding

/**
 * 视频横屏时显示倍速切换列表
 */
class YQVideoHorizontalSpeedView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), View.OnClickListener, AdapterView.OnItemClickListener {
    val binding: VideoHorizontalSpeedBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.video_horizontal_speed,
        this,
        true
    )
    /**
     * Speed choices in list order; show compares the current speed text against these strings
     * exactly.
     */
    private val speedValues = arrayOf("1.0", "1.2", "1.5", "1.75", "2.0")
    private lateinit var speedAdapter: YQSpeedAdapter
    /**
     * Set in show and used by both animation helpers, so show must run before the view can be
     * hidden.
     */
    lateinit var activity: YQVideoPlanBActivity
    private var callBack: SpeedCallback? = null

    init {
        setupList(context)
    }

    private fun hideWithAnimation() {
        if (visibility == VISIBLE) {
            visibility = GONE
            // The out animation is attached after the view is hidden, and it is skipped entirely
            // when the view is already gone.
            animation = AnimationUtils.makeOutAnimation(activity, true)
        }
    }

    private fun showWithAnimation() {
        visibility = VISIBLE
        animation = AnimationUtils.makeInAnimation(activity, false)
        // Redraws the list so the selection made in show is displayed.
        speedAdapter.notifyDataSetChanged()
    }

    fun setupList(context: Context) {
        binding.landscapeHorizontalSpeedEmpty.setOnClickListener(this)
        binding.lightHorizontalSpeedList.setOnItemClickListener(this)
        speedAdapter = YQSpeedAdapter(context).apply {
            setItems(speedValues.toList())
            setAlignMode(1)
            // Marks the first entry, 1.0, as the initial selection.
            setSelectedPosition(0)
            setHalfHeightEnabled(true)
        }
        binding.lightHorizontalSpeedList.adapter = speedAdapter
    }

    fun show(activity: YQVideoPlanBActivity, speedText: String, callBack: SpeedCallback) {
        this.activity = activity
        this.callBack = callBack
        //准备数据
        if (this::speedAdapter.isInitialized) {
            // Drops the last character of the speed text, so "1.5x" becomes "1.5" and matches
            // index 2. Text that matches no entry leaves index 0 selected.
            val currentSpeed = speedText.subSequence(0, speedText.length - 1)
            var index = 0
            var currentIndex = 0
            for (s in speedValues) {
                if (s == currentSpeed) {
                    currentIndex = index
                }
                index++
            }
            speedAdapter.setSelectedPosition(currentIndex)
        }
        showWithAnimation()
    }

    override fun onClick(v: View?) {
        if (v?.id == com.alsavik.questionbank.R.id.landscape_horizontal_speed_empty) {
            hideWithAnimation()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val callBack = callBack
        // Closes without animation, and only when a callback exists and the view is open; onHide
        // lets the owner react to the forced close.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && callBack != null && visibility == VISIBLE) {
            callBack.onHide()
            visibility = GONE
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter selection is updated through selectByReverseIndex, while the callback
        // receives the clicked list position itself.
        speedAdapter.selectByReverseIndex(position)
        callBack?.onSpeedSelected(position)
        hideWithAnimation()
    }

}
