/*
 * Runs the on-screen controls for a practice video player. It inflates its own layout, passes
 * taps, seek-bar drags and swipe gestures to a YQPracticeLevelPlayerView, and redraws buttons,
 * time labels, loading, error and finish layers as the player reports states through
 * onPlayStateChanged and handlePlayerEvent. A java.util.Timer posts updateProgress to the UI
 * thread once a second, keeping maxPosition and currentPosition in step with the player, while the
 * touching and dragging flags keep it from moving the bar under the user's finger. A
 * CountDownTimer hides the controls after SEEK_HIDE_DELAY_MS, and hideController blocks
 * setControlLayoutVisible while the error or finish layer is shown. player and setActivity must be
 * set before touch, click or state callbacks arrive, because most of those paths read them
 * unchecked.
 */
package com.zalravia.base.video

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.DelayedTrigger
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.lightview.PlayerGestureListener
import com.zalravia.base.view.lightview.YQSpeedAdapter

import java.util.Timer
import java.util.TimerTask

/**
 * Listens to its own clicks, the seek bar, the gesture listener and both speed lists. The
 * controller view is this FrameLayout itself, so controllerView.findViewById and findViewById
 * search the same tree.
 */
class YQPracticePlayerController : FrameLayout, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    PlayerGestureListener.GestureCallback, AdapterView.OnItemClickListener {
    /**
     * Holds View.getContext() from construction. The loading trigger and showPlayErrorToast cast
     * it to YQBaseActivity, so it must be one when those run.
     */
    var mContext: Context
    private lateinit var detectorListener: PlayerGestureListener
    private var speedTexts: Array<String>
    private lateinit var detector: GestureDetector
    /**
     * True from any touch action until ACTION_UP or ACTION_CANCEL. While set, updateProgress
     * leaves the bar and the current-time label alone.
     */
    private var touching = false
    /**
     * True between onStartTrackingTouch and the end of onStopTrackingTouch. Only then does
     * onProgressChanged draw the centre seek layer.
     */
    private var dragging = false
    /**
     * Always duration - 1 after an updateProgress tick. For a duration of 300 it is 299, and a
     * seek to 299 or beyond counts as reaching the end.
     */
    private var maxPosition: Long = 0
    /**
     * Last known or previewed position, in the same units as the seek bar's progress.
     */
    private var currentPosition: Long = 0
    lateinit var controllerView: View
    /**
     * Gate for onSeekScroll, onSeekCommit and onLevelChanged. showPlayFinished clears it; entering
     * or leaving full screen and replay set it again.
     */
    private var controlEnabled = false
    /**
     * Read by onClick to choose between restarting the hide timer and showing the controls.
     */
    private var controlsShown: Boolean = false
    /**
     * Created lazily by startAutoHideTimer. cancelHideTimer sets it back to null.
     */
    private var hideTimer: CountDownTimer? = null
    lateinit var player: YQPracticeLevelPlayerView
    private var volumeIcons: IntArray
    /**
     * Progress timer and task are rebuilt on each startProgressTimer. A cancelled java.util.Timer
     * cannot take new tasks, and a TimerTask cannot be scheduled twice.
     */
    private var progressTimer: Timer? = null
    private var progressTask: TimerTask? = null
    var verticalVideo: Boolean = false
    /**
     * While true, setControlLayoutVisible returns at once. setErrorView and showPlayFinished set
     * it, and each onPlayStateChanged call clears it first.
     */
    var hideController = false
    /**
     * Once set by setErrorView, handlePlayerEvent redraws the stored errorCode view and ignores
     * the event.
     */
    var playError = false
    /**
     * Last code passed to setErrorView. It starts at 9999, the same value onPlayStateChanged
     * routes to the expired-video view.
     */
    private var errorCode = 9999
    private val verticalSpeedAdapter: YQSpeedAdapter
    private val horizontalSpeedAdapter: YQSpeedAdapter
    /**
     * Lets the first updateProgress tick show the controls once.
     */
    var firstIn = false
    /**
     * Index into speedTexts, and so 0 to 4. It is sent to the player as an index, not a
     * multiplier.
     */
    private var speedIndex = 0
    lateinit var controllerInterface: ControllerCallback
    private lateinit var activity: YQBaseActivity
    /**
     * Fires the no-network fallback if playback has not started some time after the loading view
     * is shown.
     */
    private val loadingTimer: DelayedTrigger
    /**
     * Starts at -1 and is reset to the first progress of a drag.
     */
    private var lastProgress = -1
    private val requestOptions: RequestOptions
    /**
     * Latch set by setLandscapePlayLayout once it gets a positive height. After that the landscape
     * button's margin is never recomputed.
     */
    var setLand = false
    /**
     * Position that resetToLastDuration puts back on the seek bar and into currentPosition; it is
     * assigned from outside.
     */
    var lastDuration = 0

    /**
     * With no primary constructor, the init block runs right after this super call. There,
     * `context` is View.getContext().
     */
    constructor(context: Context): super(context)

    init {
        mContext = context
        speedTexts = arrayOf("1.0", "1.2", "1.5", "1.75", "2.0")
        volumeIcons = intArrayOf(R.drawable.ic_video_volume_zero, R.drawable.ic_video_volume_one_third, R.drawable.ic_video_volume_two_third, R.drawable.ic_video_volume_full)
        // Inflating with attachToRoot true returns the root, so controllerView is this view, not a
        // child.
        controllerView = LayoutInflater.from(context).inflate(R.layout.layout_practice_play_controller, this, true)
        requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fitCenter()
        // Sets the seek bar thumb and track drawables before any listener is attached.
        updateSeekBarThumb()
        // Both speed lists and the full-screen label start at SPEED_INDEX_DEFAULT, which is "1.0".
        controllerView.findViewById<TextView>(R.id.tv_full_screen_redouble_speed).setText(speedTexts[SPEED_INDEX_DEFAULT])
        controllerView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(this)
        controllerView.findViewById<ImageButton>(R.id.pause).setOnClickListener(this)
        controllerView.findViewById<ImageView>(R.id.zoom_record).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_finish_landscape_play).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_landscape_play).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_error_landscape_play).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_full_screen_redouble_speed).setOnClickListener(this)
        controllerView.findViewById<LinearLayout>(R.id.ll_vertical_function).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.ll_play_replay).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_finish_back).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_error_back).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_play_back).setOnClickListener(this)
        controllerView.findViewById<TextView>(R.id.tv_network_error_refresh).setOnClickListener(this)
        controllerView.findViewById<LinearLayout>(R.id.ll_light_landscape_vertical_empty).setOnClickListener(this)
        controllerView.findViewById<LinearLayout>(R.id.ll_light_landscape_vertical_view).setOnClickListener(this)
        controllerView.findViewById<LinearLayout>(R.id.ll_light_landscape_vertical_speed_outset).setOnClickListener(this)
        controllerView.findViewById<LinearLayout>(R.id.landscape_horizontal_speed_empty).setOnClickListener(this)
        controllerView.findViewById<ListView>(R.id.ll_light_landscape_vertical_speed).setOnItemClickListener(this)
        controllerView.findViewById<ListView>(R.id.ll_light_landscape_horizontal_speed).setOnItemClickListener(this)
        // Makes taps on the bare overlay reach onClick with v == this. showPlayFinished removes
        // this listener and replay restores it.
        setOnClickListener(this)
        loadingTimer = DelayedTrigger()
        verticalSpeedAdapter = YQSpeedAdapter(mContext)
        verticalSpeedAdapter.setItems(speedTexts.toList())
        verticalSpeedAdapter.setAlignMode(1)
        verticalSpeedAdapter.setSelectedPosition(SPEED_INDEX_DEFAULT)
        findViewById<ListView>(R.id.ll_light_landscape_vertical_speed).adapter = verticalSpeedAdapter
        horizontalSpeedAdapter = YQSpeedAdapter(mContext)
        horizontalSpeedAdapter.setItems(speedTexts.toList())
        horizontalSpeedAdapter.setAlignMode(1)
        horizontalSpeedAdapter.setSelectedPosition(SPEED_INDEX_DEFAULT)
        // Only the horizontal list is given full height; both lists share the same items and
        // alignment.
        horizontalSpeedAdapter.setFullHeightEnabled(true)
        findViewById<ListView>(R.id.ll_light_landscape_horizontal_speed).adapter = horizontalSpeedAdapter
        firstIn = true
    }

        // PLAY_STATE_ERROR -1
        // PLAY_STATE_IDLE 0
        // PLAY_STATE_INITIALIZING 1
        // PLAY_STATE_COMPLETED 7

    override fun onClick(v: View?) {
        // A tap on the overlay itself, in any of these four player states, restarts the hide
        // countdown when controls are shown and shows them otherwise. The when below still runs
        // with this view's id.
        if (v == this && (player.isPlaying || player.isPaused || player.isBuffering || player.isStopped)) {
            if (controlsShown) {
                cancelHideTimer()
                startAutoHideTimer(SEEK_HIDE_DELAY_MS)
            } else {
                setControlLayoutVisible(!controlsShown)
            }
        }
        when (v?.id) {
            R.id.pause ->
                if (player.isPlaying || player.isBuffering) {
                    player.pause()
                } else if (player.isPaused || player.isStopped || player.isError) {
                    player.togglePlayback()
                }
            // In full screen, back only leaves full screen and reports exitPage false; otherwise
            // it reports true. Without a callback it returns before the completion check.
            R.id.tv_play_back, R.id.tv_finish_back -> {
                var exitPage = true
                if (player.isFullScreen) {
                    player.exitFullScreen(true)
                    exitPage = false
                }
                if (!this::controllerInterface.isInitialized) {
                    return
                }
                controllerInterface.onExitClicked(exitPage)
                LogUtils2.logError("YQAnalysisPlayerViewisCompleted")
                if (player.isCompleted) {
                    LogUtils2.logError("YQAnalysisPlayerView")
                    showPlayFinished()
                }
            }
            R.id.tv_full_screen_redouble_speed -> {
                // The horizontal adapter is resynced to speedIndex before opening, since either
                // list can change the speed.
                horizontalSpeedAdapter.setSelectedPosition(speedIndex)
                showSpeedPanel()
            }
            R.id.tv_landscape_play -> {
                controlEnabled = true
                player.enterFullScreen(true)
            }
            // Leaves full screen from the error or finish view and hides the error view's
            // landscape button. tv_error_back shows it again when it leaves full screen.
            R.id.tv_error_landscape_play, R.id.tv_finish_landscape_play -> {
                controlEnabled = true
                player.enterFullScreen(true)
                controllerView.findViewById<TextView>(R.id.tv_error_landscape_play).visibility = View.GONE
            }
            R.id.zoom_record -> {
                controlEnabled = true
                player.exitFullScreen(true)
            }

            R.id.landscape_horizontal_speed_empty, R.id.ll_light_landscape_vertical_speed_outset, R.id.ll_light_landscape_vertical_empty, R.id.ll_light_landscape_vertical_view -> hideSpeedPanel()
            R.id.ll_vertical_function -> {
                // ensureNetwork returns true when offline, after a toast. The panel opens only
                // when connected.
                if (!ensureNetwork()) {
                    verticalSpeedAdapter.setSelectedPosition(speedIndex)
                    showSpeedPanel()
                }
            }
            R.id.ll_play_replay -> {
                if (!ensureNetwork()) {
                    // Replay resets speed to index 0, then undoes showPlayFinished: gestures are
                    // re-enabled, the overlay is clickable again and the finish layer is hidden
                    // before the player reloads.
                    speedIndex = 0
                    applyPlaybackSpeed()
                    controlEnabled = true
                    isClickable = true
                    setOnClickListener(this)
                    controllerView.findViewById<View>(R.id.layout_light_play_finish).visibility = View.GONE
                    if (this::player.isInitialized) {
                        player.reload()
                        if (this::controllerInterface.isInitialized) {
                            // State value 6 is reported only when both player and callback are
                            // set.
                            controllerInterface.onVideoStateChanged(player.videoGroupBean.id, 6)
                        }
                    }
                }
            }
            // Same exit rule as the play-back button, but also brings back the landscape button on
            // the error view after leaving full screen.
            R.id.tv_error_back -> {
                var exitPage = true
                if (player.isFullScreen) {
                    player.exitFullScreen(true)
                    controllerView.findViewById<TextView>(R.id.tv_error_landscape_play).visibility = View.VISIBLE
                    exitPage = false
                }
                if (!this::controllerInterface.isInitialized) {
                    return
                }
                controllerInterface.onExitClicked(exitPage)
            }
            R.id.tv_network_error_refresh -> {
                val text = controllerView.findViewById<TextView>(R.id.tv_network_error_refresh).text
                // setErrorView writes the refresh string for code 1000 and the continue string for
                // 1001. The text decides the action: 1000 resumes playback, and 1001 stores the
                // PREFERENCE_USE_DATA_NETWORK flag.
                if (text.equals(activity!!.getString(R.string.refresh))) {
                    player.togglePlayback()
                } else {
                    PreferenceHelper.getInstance().putBoolean("PREFERENCE_USE_DATA_NETWORK", true)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Both lists set speedIndex from the tapped row. The horizontal adapter marks it with
     * selectByReverseIndex and the vertical one with setSelectedPosition. Then the speed is
     * applied and the panel is closed.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.id == R.id.ll_light_landscape_horizontal_speed) {
            speedIndex = position
            horizontalSpeedAdapter.selectByReverseIndex(position)
        } else {
            speedIndex = position
            verticalSpeedAdapter.setSelectedPosition(position)
        }
        applyPlaybackSpeed()
        hideSpeedPanel()
    }

    /**
     * Changes outside a drag are ignored, so the timer's own progress updates never open the seek
     * layer. The arrow points forward when the bar is ahead of the player.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (dragging) {
            if (lastProgress == -1) {
                lastProgress = progress
            }
            showCenterSeekLayer(seekBar.progress, player.currentPosition < seekBar.progress)
            lastProgress = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        dragging = true
    }

    /**
     * Uses the same resume, pause and seek order as setSeekTo. Reaching maxPosition (duration -
     * 1) shows the finish view. dragging is cleared last.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (player.isPaused) {
            player.togglePlayback()
        }
        val progress = seekBar.progress
        LogUtils2.logError("onStopTrackingTouch" + seekBar.progress)
        player.pause()
        player.seekTo(seekBar.progress.toLong())
        startAutoHideTimer(SEEK_HIDE_DELAY_MS)
        setCenterTextVisibility(View.GONE)
        if (progress >= maxPosition) {
            showPlayFinished()
        }
        dragging = false
    }

    /**
     * Always consumes the event so the detector sees the whole gesture. Any action other than
     * ACTION_UP or ACTION_CANCEL marks touching, which stops updateProgress from moving the bar. setActivity must
     * have been called, because detector is set there.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            detectorListener.resetGesture()
            setCenterTextVisibility(View.GONE)
            setTouching(false)
        } else {
            setTouching(true)
        }
        detector.onTouchEvent(event)
        return true
    }

    /**
     * Also called from outside, so callers can stop the timer from moving the bar during their own
     * touch handling.
     */
    fun setTouching(n: Boolean) {
        touching = n
    }

    /**
     * Clamps the previewed position three ways. With maxPosition 299: 120 shows 120 with an arrow
     * chosen by `right`; 320 shows the time_end text and stores 299; -5 shows "00:00" and stores
     * 0. The bar gets the raw value, and SeekBar clamps it to its own range.
     */
    private fun showSeekProgress(seekTo: Int, right: Boolean) {
        val duration: String
        if (0 <= seekTo && seekTo <= maxPosition) {
            // The position is multiplied by 1000 before formatting, so 75 is passed as 75000.
            duration = TimeUtils.formatDurationClock((seekTo * 1000).toLong())
            if (right) {
                controllerView.findViewById<ImageView>(R.id.center_speed_image).setImageResource(R.drawable.ic_fast_forward)
            } else {
                controllerView.findViewById<ImageView>(R.id.center_speed_image).setImageResource(R.drawable.ic_rewind_down)
            }
            currentPosition = seekTo.toLong()
        } else if (seekTo >= maxPosition) {
            controllerView.findViewById<ImageView>(R.id.center_speed_image).setImageResource(R.drawable.ic_fast_forward)
            duration = controllerView.findViewById<TextView>(R.id.time_end).text.toString()
            currentPosition = maxPosition
        } else {
            controllerView.findViewById<ImageView>(R.id.center_speed_image).setImageResource(R.drawable.ic_rewind_down)
            currentPosition = 0
            duration = "00:00"
        }
        controllerView.findViewById<TextView>(R.id.text_center_now_time).text = duration
        controllerView.findViewById<TextView>(R.id.time_now).text = duration
        val textView = controllerView.findViewById<TextView>(R.id.text_center_now_time)
        // getGreenColor returns a colour resource id resolved from the theme, which
        // ContextCompat.getColor turns into a colour.
        textView.setTextColor(ContextCompat.getColor(activity!!, getGreenColor()))
        LogUtils2.logError("xx-setDuration$seekTo")
        controllerView.findViewById<SeekBar>(R.id.seek_bar).progress = seekTo
    }

    /**
     * The target is the player position minus the gesture value, the same rule endSeekProgress
     * applies at commit, so preview and final seek agree.
     */
    override fun onSeekScroll(seekTo: Int, offset: Float) {
        if (!controlEnabled) {
            return
        }
        showCenterSeekLayer((player.currentPosition - seekTo).toInt(), offset > 0f)
    }

    override fun onSingleTap() {
        // Toggles on the current visibility of layout_control, not on controlsShown.
        setControlLayoutVisible(controllerView.findViewById<RelativeLayout>(R.id.layout_control).visibility != View.VISIBLE)
    }

    /**
     * Offline, the tap only shows the no-network toast. Otherwise it toggles between pause and
     * resume like the pause button, except that error state is not resumed here.
     */
    override fun onDoubleTap2() {
        if (!NetworkUtils.isConnected()) {
            activity!!.showNoNetworkToast()
            return
        }
        if (this::player.isInitialized) {
            if (player.isPlaying || player.isBuffering) {
                player.pause()
            } else if (player.isPaused || player.isStopped) {
                player.togglePlayback()
            }
        }
    }

    override fun onLevelChanged(volumeChange: Boolean, amount: Int) {
        if (!controlEnabled) {
            return
        }
        updateVolumeBrightness(volumeChange, amount)
    }

    /**
     * Ignored when gestures are disabled or offline. Otherwise the committed gesture is turned
     * into an absolute position and seeked.
     */
    override fun onSeekCommit(seekTo: Int) {
        if (!controlEnabled) {
            return
        }
        if (!NetworkUtils.isConnected()) {
            return
        }
        LogUtils2.logError("onProgressEnd$seekTo")
        val fluctuation = endSeekProgress(seekTo)
        if (fluctuation != -1) {
            setSeekTo(fluctuation)
        }
    }

    private fun showCenterSeekLayer(seekTo: Int, right: Boolean) {
        // While a finger is down and the device is offline, the toast is shown and the layer stays
        // hidden. The volume/brightness view is hidden so only one centre overlay shows.
        if (touching && ensureNetwork()) {
            return
        }
        controllerView.findViewById<RelativeLayout>(R.id.center_layer_control).visibility = View.VISIBLE
        controllerView.findViewById<RelativeLayout>(R.id.center_layer).visibility = View.VISIBLE
        controllerView.findViewById<View>(R.id.volume_brightness).visibility = View.GONE
        showSeekProgress(seekTo, right)
    }

    /**
     * Turns the gesture value into a position as current - finalPosition. With current 50: -20
     * gives 70, 80 gives 0 after clamping, and a result at or past maxPosition resets the bar,
     * shows the finish view and still returns the raw value.
     */
    private fun endSeekProgress(finalPosition: Int): Int {
        touching = false
        setCenterTextVisibility(View.GONE)
        LogUtils2.logError("setProgressEnd" + maxPosition + "===" + player.duration + player.currentPosition)
        val seekToPosition = player.currentPosition - finalPosition
        LogUtils2.logError("setProgressEndseekToPosition$seekToPosition")
        return if (seekToPosition < 0) {
            currentPosition = 0
            0
        } else if (seekToPosition < maxPosition) {
            currentPosition = seekToPosition
            seekToPosition.toInt()
        } else {
            currentPosition = 0
            controllerView.findViewById<SeekBar>(R.id.seek_bar).progress = 0
            showPlayFinished()
            seekToPosition.toInt()
        }
    }

    /**
     * Hides or shows the centre seek overlay and the volume/brightness overlay together.
     */
    private fun setCenterTextVisibility(visibility: Int) {
        controllerView.findViewById<RelativeLayout>(R.id.center_layer_control).visibility = visibility
        controllerView.findViewById<View>(R.id.volume_brightness).visibility = visibility
    }

    /**
     * amount drives the progress bar and picks the volume icon. 0 or less gives icon 0, 1–33 icon
     * 1, 34–66 icon 2, and 67 or more icon 3; for example 50 gives icon 2. Brightness always uses
     * one icon.
     */
    private fun updateVolumeBrightness(volume: Boolean, amount: Int) {
        controllerView.findViewById<View>(R.id.volume_brightness).visibility = View.VISIBLE
        controllerView.findViewById<ProgressBar>(R.id.volume_progress).progress = amount
        var volUIPos = 0
        if (amount > 0) {
            volUIPos = if (amount <= VOLUME_ONE_THIRD_MAX) 1 else if (amount <= VOLUME_TWO_THIRDS_MAX) 2 else 3
        }
        if (volume) {
            controllerView.findViewById<ImageView>(R.id.image).setImageDrawable(ResourcesCompat.getDrawable(resources, volumeIcons[volUIPos], null))
        } else {
            controllerView.findViewById<ImageView>(R.id.image).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_video_brightness, null))
        }
    }

    private fun setControlLayoutVisible(state: Boolean) {
        LogUtils2.logError("setControlLayoutVisible$state")
        if (hideController) {
            return
        }
        // controlsShown is recorded only when the hideController gate lets the call through.
        controlsShown = state
        if (state) {
            controllerView.findViewById<RelativeLayout>(R.id.layout_control).visibility = View.VISIBLE
            controllerView.findViewById<LinearLayout>(R.id.ll_vertical_function).visibility = if (player.isPortrait) View.VISIBLE else View.GONE
            controllerView.findViewById<RelativeLayout>(R.id.layout_top).visibility = View.VISIBLE
            // The auto-hide countdown starts only while the player is neither paused nor stopped,
            // so paused controls stay up.
            if (!player.isPaused && !player.isStopped) {
                startAutoHideTimer(SEEK_HIDE_DELAY_MS)
            }
            controllerView.findViewById<TextView>(R.id.tv_play_back).visibility = View.VISIBLE

            // The enter-landscape button shows only for non-vertical videos in portrait.
            controllerView.findViewById<TextView>(R.id.tv_landscape_play).visibility = if (verticalVideo || !player.isPortrait) View.GONE else View.VISIBLE
            LogUtils2.logError("player.isNormal()" + player.isPortrait)
        } else {
            controllerView.findViewById<RelativeLayout>(R.id.layout_control).visibility = View.GONE
            controllerView.findViewById<LinearLayout>(R.id.ll_vertical_function).visibility = View.GONE
            controllerView.findViewById<RelativeLayout>(R.id.layout_top).visibility = View.GONE
            controllerView.findViewById<TextView>(R.id.tv_landscape_play).visibility = View.GONE
        }
    }

    /**
     * Error state takes priority: the stored error view is redrawn and nothing else runs. A
     * completed player shows the finish view before the code is handled, and only 10 and 11 change
     * the layout.
     */
    fun handlePlayerEvent(mappedCode: Int) {
        if (playError) {
            setErrorView(errorCode)
            return
        }
        if (player.isCompleted) {
            showPlayFinished()
        }
        when (mappedCode) {
            // vertical screen
            10 -> {
                controlEnabled = true
                updateLandscapeControls(false)
            }

            // full screen
            11 -> {
                controlEnabled = true
                updateLandscapeControls(true)
            }

            else -> {}
        }
    }

    /**
     * restoreLandscapeLayout runs first so the control height and button margin match the new
     * orientation before buttons are toggled.
     */
    private fun updateLandscapeControls(isLandscape: Boolean) {
        restoreLandscapeLayout()
        if (isLandscape) {
            controllerView.findViewById<LinearLayout>(R.id.ll_vertical_function).visibility = View.GONE
            controllerView.findViewById<TextView>(R.id.tv_full_screen_redouble_speed).visibility = View.VISIBLE
            controllerView.findViewById<ImageView>(R.id.zoom_record).visibility = View.VISIBLE
            controllerView.findViewById<TextView>(R.id.tv_landscape_play).visibility = View.GONE
            controllerView.findViewById<TextView>(R.id.tv_finish_landscape_play).visibility = View.GONE
        } else {
            controllerView.findViewById<TextView>(R.id.tv_full_screen_redouble_speed).visibility =
                View.GONE
            controllerView.findViewById<ImageView>(R.id.zoom_record).visibility = View.GONE
            controllerView.findViewById<TextView>(R.id.tv_landscape_play).visibility = if (verticalVideo) View.GONE else View.VISIBLE
            // Outside full screen the finish view's landscape button follows completion.
            controllerView.findViewById<TextView>(R.id.tv_finish_landscape_play).visibility = if (player.isCompleted) View.VISIBLE else View.GONE
        }
        // layout_top follows layout_control, so the top bar never shows without the bottom
        // controls.
        controllerView.findViewById<RelativeLayout>(R.id.layout_top).visibility = if (controllerView.findViewById<RelativeLayout>(R.id.layout_control).visibility != View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Maps numeric player states to overlay changes. The try/catch keeps any exception, including
     * an unset lateinit player, from leaving this method; the stack trace is printed.
     */
    fun onPlayStateChanged(playState: Int) {
        try {
            // Cleared first so each state can show or hide controls again. Error and finish
            // handling set it back.
            hideController = false
            LogUtils2.logError("playState$playState")
            when (playState) {
                -1 -> {
                    cancelProgressTimer()
                    setControlLayoutVisible(false)
                    setLoadingVisible(false)
                }
                0 -> {
                    controllerView.findViewById<ImageView>(R.id.loading_view).visibility = View.VISIBLE
                    setLoadingVisible(true)
                    LogUtils2.logError("ControlLayoutVisible--STATE_IDLE" + player.isFirstClick)
                    // Controls appear on idle or initializing only for the first click, and the
                    // flag is cleared so later loads start hidden.
                    setControlLayoutVisible(player.isFirstClick)
                    if (player.isFirstClick) {
                        player.isFirstClick = false
                    }
                }
                1 -> {
                    LogUtils2.logError("ControlLayoutVisible--STATE_PREPARING" + player.isFirstClick)
                    setControlLayoutVisible(player.isFirstClick)
                    if (player.isFirstClick) {
                        player.isFirstClick = false
                    }
                }
                2 -> {
                    // Restarts the once-a-second progress updates and resets the seek bar max from
                    // the player's duration.
                    startProgressTimer()
                }
                3 -> {
                    // Hides any error layer and restores overlay clicks that the finish view may
                    // have removed.
                    controllerView.findViewById<View>(R.id.layout_practice_error_view).visibility = View.GONE
                    setClickable(true)
                    setOnClickListener(this)
                    setLoadingVisible(false)
                    controllerView.findViewById<ImageButton>(R.id.pause).setImageResource(R.drawable.ic_video_stop)
                    restoreLandscapeLayout()
                }
                4 -> {
                    setLoadingVisible(false)
                    controllerView.findViewById<ImageButton>(R.id.pause).setImageResource(R.drawable.ic_video_play_normal)
                    // Cancelling the hide timer keeps the controls up.
                    cancelHideTimer()
                }
                5 -> {
                    setLoadingVisible(true)
                    controllerView.findViewById<ImageButton>(R.id.pause).setImageResource(R.drawable.ic_video_stop)
                    // Shows loading and restarts the three-second hide countdown.
                    startAutoHideTimer(SEEK_HIDE_DELAY_MS)
                }
                7 -> {
                    // Completed state (7) shows the finish view and reports state 3 to the
                    // callback when one is set.
                    showPlayFinished()
                    if (this::controllerInterface.isInitialized) {
                        controllerInterface.onVideoStateChanged(player.videoGroupBean.id, 3)
                    }
                }
                9999 -> setErrorView(playState)
                1000 -> setErrorView(1000)
                1001 -> setErrorView(1001)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the error layer for one code: 1000 and 1001 fill the network row with different text
     * and action labels, and 9999 resets the landscape button margin and shows the expired-video
     * text. Other codes show only the bare layer.
     */
    private fun setErrorView(playState: Int) {
        errorCode = playState
        val view = controllerView.findViewById<View>(R.id.layout_practice_error_view)
        view.visibility = View.VISIBLE
        controllerView.findViewById<TextView>(R.id.tv_error_landscape_play).visibility = if (player.isPortrait && !verticalVideo) View.VISIBLE else View.GONE
        // Runs before hideController is set, because setControlLayoutVisible returns at once while
        // that flag is true.
        setControlLayoutVisible(false)
        hideController = true
        playError = true
        when (playState) {
            1000 -> {
                view.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_cc000000))
                controllerView.findViewById<LinearLayout>(R.id.ll_network_error).visibility = View.VISIBLE
                controllerView.findViewById<TextView>(R.id.tv_network_name).text = activity!!.getString(R.string.current_network_is_not_good)
                controllerView.findViewById<TextView>(R.id.tv_network_error_refresh).text = activity!!.getString(R.string.refresh)
            }
            1001 -> {
                view.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_cc000000))
                controllerView.findViewById<LinearLayout>(R.id.ll_network_error).visibility = View.VISIBLE
                controllerView.findViewById<TextView>(R.id.tv_network_name).text = activity!!.getString(R.string.video_watch_use_4g)
                controllerView.findViewById<TextView>(R.id.tv_network_error_refresh).text = activity!!.getString(R.string.continue_play)
            }
            9999 -> {
                setLandscapePlayLayout(0)
                view.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_000000))
                controllerView.findViewById<TextView>(R.id.view_video_expired).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Turns the overlay into the end-of-video view. Gestures and progress ticks stop, overlay taps
     * no longer reach onClick, and the time and bar reset to zero. Any video play listener is told
     * about completion. Replay in onClick reverses these steps.
     */
    fun showPlayFinished() {
        controlEnabled = false
        hideController = true
        cancelProgressTimer()
        LogUtils2.logError("ControlLayoutVisible--initFinishViewfalse")
        setControlLayoutVisible(false)
        LogUtils2.logError("STATE_COMPLETED" + player.isFullScreen)
        isClickable = false
        setOnClickListener(null)
        controllerView.findViewById<View>(R.id.layout_light_play_finish).visibility = View.VISIBLE
        controllerView.findViewById<TextView>(R.id.time_now).text = TimeUtils.formatDurationClock(0)
        controllerView.findViewById<SeekBar>(R.id.seek_bar).progress = 0
        if (this::player.isInitialized && player.hasVideoPlayListener()) {
            player.videoPlayListener.onPlayCompleted()
        }

        // The finish view offers a landscape button only in portrait, and swaps the play-back
        // button for replay and finish-back.
        controllerView.findViewById<TextView>(R.id.tv_finish_landscape_play).visibility = if (player.isPortrait) View.VISIBLE else View.GONE
        controllerView.findViewById<TextView>(R.id.tv_play_back).visibility = View.GONE
        controllerView.findViewById<TextView>(R.id.ll_play_replay).visibility = View.VISIBLE
        controllerView.findViewById<TextView>(R.id.tv_finish_back).visibility = View.VISIBLE
    }

    /**
     * endAtMin picks the slide-out resource instead of slide-in. The start time is set to now so
     * the animation runs when setAnimation attaches it.
     */
    private fun createAccelerateSlideAnimation(context: Context, endAtMin: Boolean): Animation {
        val animation = if (endAtMin) AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom) else AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        animation.interpolator = AccelerateInterpolator()
        animation.startTime = AnimationUtils.currentAnimationTimeMillis()
        return animation
    }

    private fun createDecelerateSlideAnimation(context: Context, endAtMin: Boolean): Animation {
        val animation = if (endAtMin) AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom) else AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
        animation.interpolator = DecelerateInterpolator()
        animation.startTime = AnimationUtils.currentAnimationTimeMillis()
        return animation
    }

    /**
     * Only onFinish matters: the 1000 ms tick does nothing, and when the countdown ends the
     * controls are hidden.
     */
    private class ControlsHideTimer  (
        private val millis: Long,
        private val controller: YQPracticePlayerController,
    ) : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            controller.setControlLayoutVisible(false)
        }
    }

    /**
     * An existing timer is restarted with the time it was built with, so a different time takes
     * effect only after cancelHideTimer clears it.
     */
    fun startAutoHideTimer(time: Long) {
        if (hideTimer == null) {
            hideTimer = ControlsHideTimer(time, this)
        }
        if (hideTimer != null) {
            hideTimer!!.start()
        }
    }

    fun cancelHideTimer() {
        if (null != hideTimer) {
            hideTimer!!.cancel()
            hideTimer = null
        }
    }

    /**
     * cancelProgressTimer always runs first, so both null checks below pass and a fresh Timer and
     * task are built. The first update runs at once, then every 1000 ms.
     */
    fun startProgressTimer() {
        cancelProgressTimer()
        controllerView.findViewById<SeekBar>(R.id.seek_bar).max = player.duration.toInt()
        if (progressTimer == null) {
            progressTimer = Timer()
        }
        if (progressTask == null) {
            progressTask = object : TimerTask() {
                override fun run() {
                    // The Timer runs on its own thread, so post moves each update to the UI
                    // thread, where views may be changed.
                    post {
                        updateProgress()
                    }
                }
            }
        }
        //每秒更新进度条
        if (null != progressTimer) {
            progressTimer!!.schedule(progressTask, 0, 1000)
        }
    }

    fun cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer!!.cancel()
            progressTimer = null
        }
        if (null != progressTask) {
            progressTask!!.cancel()
            progressTask = null
        }
    }

    /**
     * Reads position and duration from the player on every tick. The end labels are always
     * refreshed, but the bar and current time are skipped during a drag or touch so a seek in
     * progress is not overwritten.
     */
    fun updateProgress() {
        val position = player.currentPosition
        val duration = player.duration
        maxPosition = duration - 1
        currentPosition = position
        if (!dragging && !touching) {
            controllerView.findViewById<SeekBar>(R.id.seek_bar).progress = position.toInt()
            controllerView.findViewById<TextView>(R.id.time_now).text = TimeUtils.formatDurationClock(currentPosition * 1000)
        }
        controllerView.findViewById<TextView>(R.id.time_end).text = TimeUtils.formatDurationClock(duration * 1000)
        controllerView.findViewById<TextView>(R.id.text_center_total_time).text = "/ " + TimeUtils.formatDurationClock(duration * 1000)
        if (firstIn) {
            setControlLayoutVisible(true)
            firstIn = false
        }
    }

    /** Taps the finish view's back button. */
    fun clickFinishBack() {
        controllerView.findViewById<View>(R.id.tv_finish_back).performClick()
    }

    /**
     * Showing starts the loading animation through Glide, shows rl_video_normal only before
     * playback has moved past 0, and arms loadingTimer. Hiding clears both views and cancels the
     * trigger. A destroyed activity returns early with the image visible and no trigger armed.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            controllerView.findViewById<ImageView>(R.id.loading_view).visibility = View.VISIBLE
            if (activity!!.isDestroyed) {
                return
            }
            Glide.with(activity)
                .load(if (AppState.getInstance().isNightMode) R.drawable.bg_light_learning_loading_night else R.drawable.bg_light_learning_loading)
                .apply(requestOptions)
                .into(controllerView.findViewById<ImageView>(R.id.loading_view))
            if (player.currentPosition < 1) {
                LogUtils2.logError("timerEndListenerisShowLoading getCurrentPosition")
                controllerView.findViewById<RelativeLayout>(R.id.rl_video_normal).visibility = View.VISIBLE
            }
            loadingTimer.scheduleDelayed(10f)
            // The listener is set after scheduling; the trigger hides rl_video_normal and, if the
            // player still isn't playing, shows the no-network toast and marks the player stopped.
            loadingTimer.setListener(
                object : DelayedTrigger.TriggerListener {
                        override fun onTrigger() {

                            controllerView.findViewById<RelativeLayout>(R.id.rl_video_normal).visibility = View.GONE
                            controllerView.findViewById<RelativeLayout>(R.id.rl_video_normal).visibility = View.GONE
                            loadingTimer.cancel()
                            if (player.isPlaying) return
                            (mContext as YQBaseActivity).showNoNetworkToast()
                            player.markStopped()
                        }
                    }
            )
        } else {
            controllerView.findViewById<ImageView>(R.id.loading_view).visibility = View.GONE
            controllerView.findViewById<RelativeLayout>(R.id.rl_video_normal).visibility = View.GONE
            loadingTimer.cancel()
        }
    }

    /**
     * The theme attribute must point to a colour resource; an inline colour value leaves
     * resourceId at 0, which ContextCompat.getColor cannot resolve.
     */
    private fun getGreenColor(): Int {
        val typedValue = TypedValue()
        activity!!.theme.resolveAttribute(R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb, typedValue, true)
        return typedValue.resourceId
    }

    /**
     * Resumes a stopped or paused player, pauses it, then seeks, so seeking always starts from a
     * paused state. The finish view is shown for a target at or past maxPosition unless it is
     * already visible.
     */
    private fun setSeekTo(playerSeekTo: Int) {
        if ( player.isStopped ||  player.isPaused) {
            player.togglePlayback()
        }
        player.pause()
        player.seekTo(playerSeekTo.toLong())
        startAutoHideTimer(SEEK_HIDE_DELAY_MS)
        if (playerSeekTo >= maxPosition && controllerView.findViewById<View>(R.id.layout_light_play_finish).visibility != View.VISIBLE) {
            showPlayFinished()
        }
    }

    /**
     * Must run before any touch: onTouchEvent uses detector and detectorListener, which are
     * created only here. Gesture results come back to this view through setCallback.
     */
    fun setActivity(activity: YQBaseActivity) {
        this.activity = activity
        detectorListener = PlayerGestureListener(activity)
        detector = GestureDetector(activity, detectorListener)
        detectorListener.setCallback(this)
        detector.setIsLongpressEnabled(true)
    }

    /**
     * Updates both speed labels so portrait and full-screen show the same value, then sends
     * speedIndex to the player.
     */
    private fun applyPlaybackSpeed() {
        controllerView.findViewById<TextView>(R.id.tv_vertical_redouble_speed).text = speedTexts[speedIndex]
        controllerView.findViewById<TextView>(R.id.tv_full_screen_redouble_speed).text = speedTexts[speedIndex]
        player.setLightSpeed(speedIndex)
    }

    /**
     * Does nothing until player is set and has a video group. Otherwise it re-enables gestures,
     * resizes the controls and resets the landscape button margin.
     */
    fun restoreLandscapeLayout() {
        if (!this::player.isInitialized || !player.hasVideoGroup()) return
        controlEnabled = true
        updateControlLayoutHeight()
        setLandscapePlayLayout(0)
    }

    /**
     * The controls are 125 dp tall in portrait and 78 dp otherwise. Reassigning layoutParams makes
     * the view lay out again with the new height.
     */
    fun updateControlLayoutHeight() {
        val layoutControl = controllerView.findViewById<RelativeLayout>(R.id.layout_control)
        val layoutParams = layoutControl.layoutParams
        if (player.isPortrait) {
            layoutParams.height = AppConfig.getInstance().dpToPxApply(125f)
        } else {
            layoutParams.height = AppConfig.getInstance().dpToPxApply(78f)
        }
        controllerView.findViewById<RelativeLayout>(R.id.layout_control).layoutParams = layoutParams
    }

    /**
     * topMargin = statusBar/2 + playerHeight/2 + 40 dp. With a 60 px status bar and a 600 px
     * player that is 30 + 300 + 40 dp in px; with 0 it is 30 + 40 dp. The first positive height
     * sets setLand, and every later call returns at once.
     */
    fun setLandscapePlayLayout(playerHeight: Int) {
        if (setLand) return
        val statusBarHeight: Int = ScreenUtils2.getInstance().getStatusBarHeight()
        val layoutParams = findViewById<TextView>(R.id.tv_landscape_play).layoutParams
        val layoutParams1 = layoutParams as RelativeLayout.LayoutParams
        if (playerHeight > 0) {
            setLand = true
            layoutParams1.topMargin =
                statusBarHeight / 2 + playerHeight / 2 + AppConfig.getInstance().dpToPxApply(40f)
        } else {
            layoutParams1.topMargin =
                statusBarHeight / 2 + AppConfig.getInstance().dpToPxApply(40f)
        }
        findViewById<TextView>(R.id.tv_landscape_play).layoutParams = layoutParams1

    }

    /**
     * Silent while playing. Otherwise it shows a generic playback toast when connected and the
     * activity's no-network toast when not.
     */
    fun showPlayErrorToast() {
        if (player.isPlaying) {
            return
        }
        if (NetworkUtils.isConnected()) {
            Toast.makeText(mContext, "视频播放异常", Toast.LENGTH_SHORT).show()
        } else {
            (mContext as YQBaseActivity).showNoNetworkToast()
        }
    }

    /**
     * Stops both timers and the loading trigger and zeroes both bar progresses; currentPosition is
     * left unchanged.
     */
    fun resetPlayback() {
        LogUtils2.logError("reset")
        cancelProgressTimer()
        cancelHideTimer()
        if (controllerView.findViewById<SeekBar>(R.id.seek_bar) != null) {
            controllerView.findViewById<SeekBar>(R.id.seek_bar).progress = 0
            controllerView.findViewById<SeekBar>(R.id.seek_bar).secondaryProgress = 0
        }
        loadingTimer.cancel()
    }
    /**
     * Same as resetPlayback, but the bar and currentPosition are set to lastDuration instead of 0.
     */
    fun resetToLastDuration() {
        LogUtils2.logError("reset")
        cancelProgressTimer()
        cancelHideTimer()
        if (controllerView.findViewById<SeekBar>(R.id.seek_bar) != null) {
            controllerView.findViewById<SeekBar>(R.id.seek_bar).progress = lastDuration
            controllerView.findViewById<SeekBar>(R.id.seek_bar).secondaryProgress = lastDuration
            currentPosition = lastDuration.toLong()
        }
        loadingTimer.cancel()
    }

    /**
     * Inverted meaning: true means offline, and the toast has already been shown. Callers proceed
     * only on false.
     */
    private fun ensureNetwork(): Boolean {
        if (!NetworkUtils.isConnected()) {
            activity!!.showNoNetworkToast()
            return true
        }
        return false
    }

    /**
     * Hides the controls, then slides in the portrait or landscape speed panel and redraws its
     * list so the selection set just before shows.
     */
    private fun showSpeedPanel() {
        setControlLayoutVisible(false)
        if (player.isPortrait) {
            findViewById<View>(R.id.layout_vertical_speed_view).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_vertical_speed_view).setAnimation(createDecelerateSlideAnimation(mContext, false))
            findViewById<LinearLayout>(R.id.ll_light_landscape_vertical_speed_all).visibility = View.VISIBLE
            verticalSpeedAdapter.notifyDataSetChanged()
        } else {
            findViewById<View>(R.id.layout_horizontal_speed_view).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_horizontal_speed_view).setAnimation(AnimationUtils.makeInAnimation(mContext, false))
            horizontalSpeedAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing unless the panel for the current orientation is visible, so taps on the empty
     * areas are harmless when it is closed.
     */
    private fun hideSpeedPanel() {
        if (player!!.isPortrait) {
            if (findViewById<View>(R.id.layout_vertical_speed_view).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layout_vertical_speed_view).visibility = View.GONE
                findViewById<View>(R.id.layout_vertical_speed_view).setAnimation(createAccelerateSlideAnimation(mContext, true))
                setControlLayoutVisible(false)
            }
        } else {
            if (findViewById<View>(R.id.layout_horizontal_speed_view).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layout_horizontal_speed_view).visibility = View.GONE
                findViewById<View>(R.id.layout_horizontal_speed_view).setAnimation(AnimationUtils.makeOutAnimation(mContext, true))
                setControlLayoutVisible(false)
            }
        }
    }


    /**
     * Devices below API 23 get the ic_progress_indicator_exception thumb and newer ones
     * ic_progress_indicator; both use the same track drawable.
     */
    fun updateSeekBarThumb() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            controllerView.findViewById<SeekBar>(R.id.seek_bar).setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_progress_indicator_exception))
        } else {
            controllerView.findViewById<SeekBar>(R.id.seek_bar).setThumb(ContextCompat.getDrawable(mContext, R.drawable.ic_progress_indicator))
        }
        controllerView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.layer_video_progress)

    }

    companion object {
        /**
         * The one delay used for every auto-hide of the controls.
         */
        private const val SEEK_HIDE_DELAY_MS = 3000L
        /**
         * Volume levels up to 33 use the one-third icon and up to 66 the two-thirds icon; anything
         * higher uses the full icon.
         */
        private const val VOLUME_ONE_THIRD_MAX = 33
        private const val VOLUME_TWO_THIRDS_MAX = 66
        private const val SPEED_INDEX_DEFAULT = 0
    }
}
