/*
 * Inflates one layout holding three player views, keeps a reference to each in lateinit properties
 * and adds the tree as its only child. Every constructor runs initView, so all three references
 * can be read once construction returns.
 */
package com.zalravia.base.video.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.gensee.view.GSVideoViewEx
import com.pelrinex.livescenes.playback.video.PLVPlaybackVideoView
import com.pelrinex.livescenes.video.PLVLiveVideoView
import com.zalravia.R

/**
 * 直播回放view
 */
class YQVideoView : RelativeLayout {
	lateinit var gsVideoView: GSVideoViewEx
	lateinit var plvVideoView: PLVLiveVideoView
	lateinit var plvPlaybackVideoView: PLVPlaybackVideoView

	constructor(context: Context) : super(context) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initView(context)
	}

	private fun initView(context: Context) {
		// Inflated without a parent, so the root's layout_ attributes are dropped and addView
		// below gives it this RelativeLayout's wrap-content defaults.
		val view = inflate(context, R.layout.layout_video_view, null)
		this.gsVideoView = view.findViewById(R.id.gensee_video_view)
		val value = TypedValue()
		// resolveRefs is true, so resourceId names the color resource; a theme without the
		// attribute leaves it 0 and getColor throws.
		context.theme.resolveAttribute(R.attr.color_ffffff_121212, value, true)
		gsVideoView.setBackgroundColor(ContextCompat.getColor(context, value.resourceId))
		this.plvVideoView = view.findViewById(R.id.polyv_live_video_view) //保利威直播
		this.plvPlaybackVideoView = view.findViewById(R.id.polyv_play_back_video_view) //保利威回放
		addView(view)
	}

}
