/*
 * Displays a one-time guide image over the player, with separate guides for live and recorded
 * playback, and remembers in preferences that each was dismissed. The seen flags are read from
 * preferences once at construction and are updated on click along with the stored value. showGuide
 * picks the portrait or landscape image for the current orientation. refreshLayoutHeight sizes the
 * guide to the portrait height or to the full parent, and it reruns on configuration changes and
 * whenever a portrait height is applied. activity must be assigned before showGuide or a click.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.databinding.VideoGuideLayoutBinding

/**
 * 类的介绍:直播与录播引导图的显示
 */
class YQVideoGuideView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr), View.OnClickListener {
    lateinit var activity: YQVideoPlanBActivity
    /**
     * Guide height in portrait; it stays 0 until applyPortraitHeight or showGuide sets it.
     */
    private var portraitHeight = 0

    /**
     * Mirror the stored preference flags so a dismissed guide is not shown again; a dismissal
     * updates both the flag and the store.
     */
    private var liveGuideSeen = false
    private var recordGuideSeen = false

    val binding: VideoGuideLayoutBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.video_guide_layout,
        this,
        true
    )

    init {
        binding.also {
            it.guideLayout.setOnClickListener(this)
        }

        liveGuideSeen =
            PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_LIVE_VIDEO", false)
        recordGuideSeen =
            PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_RECORD_VIDEO", false)
    }


    fun applyPortraitHeight(portraitHeight: Int) {
        this.portraitHeight = portraitHeight
        refreshLayoutHeight()
    }

    fun refreshLayoutHeight() {
        // Only resizes while visible, so a call made while the view is hidden changes nothing.
        if(visibility == VISIBLE) {
            binding.guideLayout.layoutParams = binding.guideLayout.layoutParams.apply {
                height = if(OrientationUtils.isPortrait(context)) portraitHeight else ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    fun showGuide(portraitHeight: Int) {
        this.portraitHeight = portraitHeight
        val isPortrait = OrientationUtils.isPortrait(context)
        // If the matching guide was already seen, visibility is left unchanged and no image is
        // set.
        if (activity.isLive() && !liveGuideSeen) {
            visibility = VISIBLE
            //没看过直播引导图，显示
            if (isPortrait) {
                binding.guidePortrait.visibility = View.VISIBLE
                binding.guidePortrait.setImageResource(R.drawable.bg_video_guide_live)
            } else {
                binding.guideLandSpace.visibility = View.VISIBLE
                binding.guideLandSpace.setImageResource(R.drawable.bg_video_guide_full_screen_live)
            }
        } else if (!activity.isLive() && !recordGuideSeen) {
            //没看过录播引导图，显示
            visibility = VISIBLE
            if (isPortrait) {
                binding.guidePortrait.visibility = View.VISIBLE
                binding.guidePortrait.setImageResource(R.drawable.bg_video_plan_b_guide)
            } else {
                binding.guideLandSpace.visibility = View.VISIBLE
                binding.guideLandSpace.setImageResource(R.drawable.bg_video_plan_b_guide_full_screen)
            }
        }

        // Runs even when no guide was shown, and then has no effect unless the view is already
        // visible.
        refreshLayoutHeight()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.guide_layout) {
            // The flag recorded follows the activity's live state at click time, the same test
            // showGuide uses to pick a guide.
            if (activity.isLive()) {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_LIVE_VIDEO", true)
                liveGuideSeen = true
            } else {
                PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_RECORD_VIDEO", true)
                recordGuideSeen = true
            }
            visibility = GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLayoutHeight()
    }
}
