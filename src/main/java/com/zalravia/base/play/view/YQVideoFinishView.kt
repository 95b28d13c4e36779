/*
 * Shows an overlay over the player when playback ends and reports the user's choice to a
 * LessonListener. For a live stream it offers exit, and for a recording it offers replay and, when
 * a lesson is given, the next lesson. show must run first: it stores the activity, listener,
 * lesson and portrait height, makes the view visible, sizes it and picks the buttons.
 * updateLayoutParams resizes the overlay and moves the back icon for the current orientation, and
 * it runs again on every configuration change. Button clicks hide the overlay before calling the
 * listener.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.databinding.VideoFinishViewBinding
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson

/**
 * 播放完成界面
 */
class YQVideoFinishView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), View.OnClickListener {
    val binding: VideoFinishViewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.video_finish_view,
        this,
        true
    )

    /**
     * Lesson offered by the right button; it is passed back unchanged to onLessonSelected.
     */
    private var lesson: YQLesson? = null
    private var callBack: LessonListener? = null
    /**
     * Overlay height used in portrait orientation; show replaces it with the value it is given.
     */
    var videoViewPortraitHeight = 234
    /**
     * Set only in show, but updateLayoutParams and onClick read it, so they rely on show having
     * run first.
     */
    private lateinit var activity: YQVideoPlanBActivity

    init {
        binding.ivErrorBack.setOnClickListener(this)
        binding.tvLeftView.setOnClickListener(this)
        binding.tvRightView.setOnClickListener(this)
    }

    fun updateLayoutParams() {
        // Skipped while hidden; show calls it again after making the view visible, so the overlay
        // is sized when it appears.
        if (visibility == VISIBLE) {
            binding.apply {
                // Assumes the parent is a RelativeLayout, since any other parent fails this cast.
                // Portrait uses the stored height, and landscape fills the parent.
                layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                    height = if(OrientationUtils.isPortrait(activity)) videoViewPortraitHeight else ViewGroup.LayoutParams.MATCH_PARENT
                }

                ivErrorBack.layoutParams = (ivErrorBack.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // The back icon sits 16dp from the left and 15dp from the top in portrait, and
                    // 57dp and 13dp in landscape, converted to pixels.
                    if(OrientationUtils.isPortrait(context)) {
                        leftMargin = AppConfig.getInstance().dpToPx(16f)
                        topMargin = AppConfig.getInstance().dpToPx(15f)
                    } else {
                        leftMargin = AppConfig.getInstance().dpToPx(57f)
                        topMargin = AppConfig.getInstance().dpToPx(13f)
                    }
                }
            }
        }
    }

    fun show(activity: YQVideoPlanBActivity, lesson: YQLesson?, portraitHeight: Int, callBack: LessonListener) {
        this.activity = activity
        this.callBack = callBack
        this.lesson = lesson
        this.videoViewPortraitHeight = portraitHeight
        visibility = VISIBLE
        updateLayoutParams()
        // There are three layouts. Live shows only an exit button. A recording with no lesson
        // shows only replay. Otherwise replay and next-lesson buttons appear with the divider,
        // under a message built from the lesson name.
        if(activity.isLive()) {
            binding.tvFinishContent.text = "直播已结束"
            binding.tvLeftView.visibility = View.VISIBLE
            binding.tvRightView.visibility = View.GONE
            binding.viewCenterLine.visibility = View.GONE
            binding.tvLeftView.text = "退出"
        } else {
            //否则显示完播界面
            if(lesson == null) {
                binding.tvFinishContent.visibility = View.GONE
                binding.tvLeftView.visibility = View.VISIBLE
                binding.tvRightView.visibility = View.GONE
                binding.viewCenterLine.visibility = View.GONE
                binding.tvLeftView.text = "重新播放"
            } else {
                binding.tvFinishContent.visibility = View.VISIBLE
                binding.tvLeftView.visibility = View.VISIBLE
                binding.tvRightView.visibility = View.VISIBLE
                binding.viewCenterLine.visibility = View.VISIBLE
                binding.tvFinishContent.text = activity.getString(R.string.next_level_card_fill, lesson.name)
                binding.tvLeftView.text = "重新播放"
                binding.tvRightView.text = "播放下一节"
            }
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are rejected with a toast before any action runs.
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text)
            return
        }
        when (v?.id) {
            R.id.iv_error_back -> {
                activity.onBackPressed()
            }

            R.id.tv_left_view -> {
                visibility = GONE
                // The left button's action is chosen from its current text, so these literals must
                // match exactly the ones show assigns. Text matching neither only hides the
                // overlay.
                callBack?.also {
                    when {
                        binding.tvLeftView.text.equals("重新播放") -> it.onStartPlay()
                        binding.tvLeftView.text.equals("退出") -> it.onFinish()
                    }
                }
            }

            R.id.tv_right_view -> {
                visibility = GONE
                callBack?.onLessonSelected(lesson)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams()
    }

    /**
     * Consumes every touch so taps on the overlay never reach the player beneath it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

}
