/*
 * Draws and drives the overlay controls of a video player. These are the top bar, the portrait and
 * landscape bottom bars, the seek bars, page turning, the speed labels, the lock button, and a
 * centre panel for seek time, volume or brightness. Gestures and seek-bar drags become a target
 * position measured from savedDuration; setDuration clamps and shows it, and the hosting activity
 * commits it when a drag ends. Clicks are throttled and mostly forwarded to a PlayerViewListener.
 * A single shared CountDownTimer hides the controls a few seconds after showControls. setFragment
 * must run before anything that touches activity or videoPlayLayout, since both are lateinit and
 * only onPlaybackUpdate checks for that.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.adapter.YQVideoSpeedListAdapter
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.NotchScreenUtil
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StringUtils
import com.zalravia.databinding.VideoPlayFunctionControllBinding

/**
 * Acts as the click and seek-bar listener for every child it wires, so all input arrives through
 * onClick and the three SeekBar callbacks.
 */
class YQVideoPlayFunctionControl : FrameLayout, VideoPlayFunctionControl, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set through setOnViewActionListener. Every call site checks isInitialized first, so clicks
     * before a listener is attached are silently dropped.
     */
    lateinit var listener: PlayerViewListener
    /**
     * Set only in setFragment, like videoPlayLayout; any method reading either of them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: YQVideoPlanBActivity
    private lateinit var videoPlayLayout: YQVideoPlayLayout
    /**
     * Cached orientation, set in setFragment and onConfigurationChanged. showControls,
     * setControlLayoutVisibility and updateLayoutMargins branch on it, while
     * getCurrentDurationText asks OrientationUtils directly.
     */
    private var isOrientationPortrait = false
    /**
     * When true, applyTopBarVisibility keeps the top bar and the landscape group hidden whatever
     * visibility is requested.
     */
    private var isLocked = false//是否锁屏
    /**
     * Last millisecond position shown by setDuration; comparing the next position against it picks
     * the forward or rewind icon.
     */
    private var mLastDurationValue = 0

    var startTime: Long = 0

    /**
     * Page-turn permissions computed by updatePageState; onClick ignores the page buttons while
     * the matching flag is false.
     */
    private var canForth: Boolean = true
    private var canBack: Boolean = true
    /**
     * Total page count and current page from updatePageState; previousPage and nextPage move
     * pageNum locally until the next update arrives.
     */
    private var lastPageNum: Int = 0
    private var pageNum: Int = 0

    /**
     * Created lazily by startHideTimer and dropped by cancelHideTimer.
     */
    private var countDownTimer: CountDownTimer? = null // 倒计时器
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. It suppresses playback-driven
     * label updates and skips the network and skip-limit checks in setOnProgressChange.
     */
    private var isTouchSeekBar = false
    /**
     * Baseline for every seek calculation: targets are computed as savedDuration minus an offset,
     * using whatever saveCurrentDuration last stored.
     */
    private var savedDuration = 0 // 开始拖动前的播放进度

    /**
     * Set true when a seek runs to or past the end of the video; nothing here clears it.
     */
    var dragEnd: Boolean = false

    /**
     * Portrait player height, derived in setFragment as a 16:9 frame across the screen width.
     */
    var videoViewPortraitHeight: Int = 0
    private var mPopupWindow: PopupWindow? = null
    private var mPopupTvSpeedAdapter: YQVideoSpeedListAdapter? = null


    //是否有ppt文档页码
    var isHavePage = false


    // 音量图标数组
    private val volumeIcons = intArrayOf(
        R.drawable.ic_video_volume_zero,
        R.drawable.ic_video_volume_one_third,
        R.drawable.ic_video_volume_two_third,
        R.drawable.ic_video_volume_full
    )

    private var isReady: Boolean = true

    val binding: VideoPlayFunctionControllBinding

    /**
     * -1 means no drag progress has been recorded yet; onProgressChanged seeds it with the first
     * value.
     */
    private var lastProgress: Int = -1

    companion object {
        /**
         * Upper bound in milliseconds, five minutes, on how far a gesture may move from
         * savedDuration; seek-bar drags are not limited.
         */
        private const val MAX_SKIP_MS = 300000
        /**
         * Icon thresholds: 0 or less picks the zero icon, 1–33 the one-third icon, 34–66 the
         * two-thirds icon, and anything higher the full icon.
         */
        private const val VOLUME_LOW_MAX = 33
        private const val VOLUME_MID_MAX = 66
        private const val ZERO = 0
        /**
         * Delay before showControls lets the controls hide again.
         */
        private const val HIDE_DELAY_MS = 3000L
    }

    /**
     * Inflates the bound layout into this view and registers itself as listener. Both pause
     * buttons stay disabled until onPlayStateChanged receives state 1. The other two constructors
     * repeat the same steps, so wiring changes must be made in all three.
     */
    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.video_play_function_controll,
            this,
            true
        )

        binding.ivVideoBack.setOnClickListener(this)
        binding.ivVideoSmall.setOnClickListener(this)
        binding.ivFunctionMore.setOnClickListener(this)
        binding.ivVerticalSuspend.setOnClickListener(this)
        binding.ivLandscapeSuspend.setOnClickListener(this)
        binding.sbVerticalProgress.setOnSeekBarChangeListener(this)
        binding.sbLandscapeProgress.setOnSeekBarChangeListener(this)
        binding.ivPageBackward.setOnClickListener(this)
        binding.ivPageForward.setOnClickListener(this)
        binding.tvVerticalRedoubleSpeed.setOnClickListener(this)
        binding.tvLandscapeRedoubleSpeed.setOnClickListener(this)
        binding.ivLockView.setOnClickListener(this)
        binding.ivComputer.setOnClickListener(this)
        binding.ivVerticalFunctionRotate.setOnClickListener(this)
        binding.ivLandscapeFunctionRotate.setOnClickListener(this)
        binding.ivLandscapeFunctionChat.setOnClickListener(this)

        binding.ivVerticalSuspend.setEnabled(false)
        binding.ivLandscapeSuspend.setEnabled(false)
    }

    /**
     * Same setup as the single-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.video_play_function_controll,
            this,
            true
        )

        binding.ivVideoBack.setOnClickListener(this)
        binding.ivVideoSmall.setOnClickListener(this)
        binding.ivFunctionMore.setOnClickListener(this)
        binding.ivVerticalSuspend.setOnClickListener(this)
        binding.ivLandscapeSuspend.setOnClickListener(this)
        binding.sbVerticalProgress.setOnSeekBarChangeListener(this)
        binding.sbLandscapeProgress.setOnSeekBarChangeListener(this)
        binding.ivPageBackward.setOnClickListener(this)
        binding.ivPageForward.setOnClickListener(this)
        binding.tvVerticalRedoubleSpeed.setOnClickListener(this)
        binding.tvLandscapeRedoubleSpeed.setOnClickListener(this)
        binding.ivLockView.setOnClickListener(this)
        binding.ivComputer.setOnClickListener(this)
        binding.ivVerticalFunctionRotate.setOnClickListener(this)
        binding.ivLandscapeFunctionRotate.setOnClickListener(this)
        binding.ivLandscapeFunctionChat.setOnClickListener(this)

        binding.ivVerticalSuspend.setEnabled(false)
        binding.ivLandscapeSuspend.setEnabled(false)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.video_play_function_controll,
            this,
            true
        )

        binding.ivVideoBack.setOnClickListener(this)
        binding.ivVideoSmall.setOnClickListener(this)
        binding.ivFunctionMore.setOnClickListener(this)
        binding.ivVerticalSuspend.setOnClickListener(this)
        binding.ivLandscapeSuspend.setOnClickListener(this)
        binding.sbVerticalProgress.setOnSeekBarChangeListener(this)
        binding.sbLandscapeProgress.setOnSeekBarChangeListener(this)
        binding.ivPageBackward.setOnClickListener(this)
        binding.ivPageForward.setOnClickListener(this)
        binding.tvVerticalRedoubleSpeed.setOnClickListener(this)
        binding.tvLandscapeRedoubleSpeed.setOnClickListener(this)
        binding.ivLockView.setOnClickListener(this)
        binding.ivComputer.setOnClickListener(this)
        binding.ivVerticalFunctionRotate.setOnClickListener(this)
        binding.ivLandscapeFunctionRotate.setOnClickListener(this)
        binding.ivLandscapeFunctionChat.setOnClickListener(this)

        binding.ivVerticalSuspend.setEnabled(false)
        binding.ivLandscapeSuspend.setEnabled(false)
    }

    /**
     * Only the first call's delayMs takes effect, because later calls restart the existing timer.
     * After cancelHideTimer nulls it, the next call builds a new timer with the new delay. onTick
     * is empty; only onFinish matters, hiding the controls through
     * setControlLayoutVisibility(GONE).
     */
    fun startHideTimer(delayMs: Long) {
        // 计时器只创建一次，之后重复启动同一个
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(delayMs, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // 倒计时结束后隐藏控件
                    setControlLayoutVisibility(View.GONE)
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Restarts the hide countdown on every call, so each user action keeps the controls up for
     * HIDE_DELAY_MS more. In landscape it reads activity, so it must not run before setFragment.
     */
    override fun showControls() {
        /**开启计时 每隔一段时间收起悬浮窗 */

        startHideTimer(HIDE_DELAY_MS)
        if (this.isOrientationPortrait) {
            // 处于竖屏方向，显示全屏按钮
            binding.ivLandscapeFunctionRotate.visibility = View.VISIBLE
            binding.ivVerticalFunctionRotate.visibility = View.VISIBLE
        } else {
            // 否则显示系统栏
            activity.setBarsVisible(true, false)
        }
    }

    /**
     * Nulling the timer as well as cancelling it lets a later startHideTimer call build a timer
     * with a different delay.
     */
    override fun cancelHideTimer() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * Refuses when pageNum is beyond the last page or negative. Example: on page 3 of 5, pageNum
     * becomes 2 and the listener gets (1, 0), the new page minus one with 0 for backward.
     */
    private fun previousPage() {

        if (pageNum > lastPageNum || pageNum < 0) {
            return
        }
        showControls()
        pageNum--
        if (this::listener.isInitialized) {
            listener.onProgressChanged(pageNum - 1, ZERO)
        }
    }

    /**
     * Only the upper bound is checked here; onClick's canForth gate keeps it from running on the
     * last page. Example: page 3 of 5 becomes 4 and the listener gets (3, 1), with 1 marking
     * forward.
     */
    private fun nextPage() {
        if (pageNum > lastPageNum) {
            return
        }
        showControls()

        pageNum++

        if (this::listener.isInitialized) {
            listener.onProgressChanged(pageNum - 1, 1)
        }
    }

    /**
     * Takes whole seconds, so callers divide millisecond values by 1000 first.
     */
    private fun formatTime(time: Int): String {
        return StringUtils.getInstance().formatTimeMMss(time.toLong())
    }

    /**
     * 根据锁定状态控制顶栏的显隐
     */
    private fun applyTopBarVisibility(visibilityParam: Int) {
        // When unlocked, any requested value other than GONE, including INVISIBLE, shows both
        // groups.
        if (!isLocked && visibilityParam != View.GONE) {
            // 未锁定且不是隐藏时显示顶栏
            binding.clFunctionTop.setVisibility(View.VISIBLE)
            binding.clLandscapeFunction.setVisibility(View.VISIBLE)
        } else {
            binding.clFunctionTop.setVisibility(View.GONE)
            binding.clLandscapeFunction.setVisibility(View.GONE)
        }
    }

    /**
     * 处理无网络情况，返回 true 表示已拦截
     */
    private fun handleNoNetwork(): Boolean {

        // Blocks only when the device has no connection and activity.isOnline is false. In every
        // other case the caller continues.
        if (!NetworkUtils.isNetworkConnected()) {
            if (!activity.isOnline) {
                activity.showNoNetworkToast()
                return true
            }
        }
        return false
    }

    /**
     * 初始化倍速弹窗
     */
    private fun setupSpeedMenu() {
        // Creates the popup and fills the adapter with the watch_speed string array; neither is
        // attached to a view or shown here.
        mPopupWindow = PopupWindow(context)
        mPopupTvSpeedAdapter = YQVideoSpeedListAdapter()
        val mSpeeds = activity.resources.getStringArray(R.array.watch_speed)
        val datas = mutableListOf(*mSpeeds)
        mPopupTvSpeedAdapter!!.setNewData(datas)
    }

    /**
     * duration is in milliseconds and is clamped to 0..totalDuration before it reaches the seek
     * bars. Example with a 600000 ms video: 45000 after 30000 shows the forward icon and the time
     * for 45 s; 650000 is cut to 600000 and copies the total-time label; -5000 becomes 0 with
     * "00:00" and the rewind icon.
     */
    private fun setDuration(duration: Int) {
        var duration = duration
        var timeStr: String? = null
        if (duration <= videoPlayLayout.totalDuration && duration >= 0) {
            timeStr = formatTime(duration / 1000)

            // Equal positions count as forward.
            if ((mLastDurationValue <= duration)) {
                binding.layoutCenterInfo.ivSeekDirection.setImageResource(R.drawable.ic_fast_forward)
            } else {
                binding.layoutCenterInfo.ivSeekDirection.setImageResource(R.drawable.ic_rewind_down)
            }
        } else if (duration.toLong() >= videoPlayLayout.totalDuration) {
            duration = videoPlayLayout.totalDuration.toInt()
            binding.layoutCenterInfo.ivSeekDirection.setImageResource(R.drawable.ic_fast_forward)
            timeStr = binding.tvVerticalTotalTime.getText().toString()
        } else if (duration <= 0) {
            duration = 0
            binding.layoutCenterInfo.ivSeekDirection.setImageResource(R.drawable.ic_rewind_down)
            timeStr = "00:00"
        }

        // 设置所有显示时间的组件
        binding.layoutCenterInfo.tvCenterTime.setText(timeStr) // 中间大显示
        binding.layoutCenterInfo.tvCenterTime.setTextColor(ContextCompat.getColor(activity, R.color.color_ffffff))
        binding.layoutCenterInfo.tvCenterProgressTime.setText(timeStr)
        binding.layoutCenterInfo.tvCenterProgressTime.setTextColor(ContextCompat.getColor(activity, greenColor))
        binding.tvVerticalCurrentTime.setText(timeStr) // 竖屏左侧
        binding.tvLandscapeCurrentTime.setText(timeStr) // 横屏左侧

        // 更新进度条
        binding.sbLandscapeProgress.setProgress(duration) // 横屏进度条
        binding.sbVerticalProgress.setProgress(duration) // 竖屏进度条

        // Stored after clamping, so the next direction check compares against what was actually
        // shown.
        mLastDurationValue = duration
    }

    /**
     * Returns the resource id the theme attribute points to, which ContextCompat.getColor then
     * resolves. This works only while the attribute references a color resource, since an inline
     * value leaves resourceId at 0.
     */
    private val greenColor: Int
        get() {
            val typedValue = TypedValue()
            activity.getTheme().resolveAttribute(
                    R.attr.color_06c1ae_38b0fb_06c1ae_38b0fb,
                    typedValue, true
            )
            return typedValue.resourceId
        }

    /**
     * 根据横竖屏与刘海高度调整顶部栏边距
     */
    private fun updateLayoutMargins() {
        var notchHeight: Int
        val clParam = binding.clFunctionTop.getLayoutParams() as ConstraintLayout.LayoutParams
        val clParam1 = binding.ivVideoBack.getLayoutParams() as ConstraintLayout.LayoutParams
        val clParam2 = binding.ivLandscapeSuspend.getLayoutParams() as ConstraintLayout.LayoutParams
        val clParam3 = binding.tvLandscapeCurrentTime.getLayoutParams() as ConstraintLayout.LayoutParams
        // 计算缺口（刘海）
        val notchPreference = PreferenceHelper.getInstance().getBoolean("IS_NOTCH_SCREEN", false)
        // Uses the stored notch height when the preference flag is set; otherwise NotchScreenUtil
        // measures it from the activity.
        if (notchPreference) {
            notchHeight = ScreenUtils2.getInstance().notchHeight
        } else {
            notchHeight = NotchScreenUtil.getInstance().getNotchHeight(activity)
        }


        // Portrait clears the back-button and pause-button insets but leaves the current-time
        // label's margin as last set.
        if (isOrientationPortrait) {
            clParam.setMargins(0, 0, 0, 0)
            clParam1.leftMargin = 0
            clParam2.leftMargin = 0
        } else {
            clParam.setMargins(0, 0, 0, 0)
            // Landscape insets are 53dp minus the notch height. For example, if dpToPxApply(53f)
            // yields 159 px and the notch is 90 px, the margin is 69 px. A notch taller than that
            // inset gives a negative margin.
            clParam1.leftMargin = (AppConfig.getInstance().dpToPxApply(53f) - notchHeight)
            clParam2.leftMargin = (AppConfig.getInstance().dpToPxApply(53f) - notchHeight)
            clParam3.leftMargin = (AppConfig.getInstance().dpToPxApply(53f) - notchHeight)
        }


        // Only the top bar's params are set back explicitly; the button and label params are
        // changed in place.
        binding.clFunctionTop.setLayoutParams(clParam)
    }


    /**
     * newProgress is an offset subtracted from savedDuration, so negative values move forward;
     * savedDuration 120000 with newProgress -30000 gives 150000. A target at or past totalDuration
     * resets progress, reports the end to the activity, rebuilds the lesson view and returns -1. A
     * target below 0 is clamped to 0.
     */
    fun computeSeek(newProgress: Int): Int {
        setCenterTextVisibility(GONE)
        // Pauses the player first when the activity reports it is not playable.
        if (!activity.isPlayable) {
            videoPlayLayout.vodPlayer.pause()
        }
        // 拖动结束后的目标毫秒数
        var seekProgress = savedDuration - newProgress
        val videoDuration = videoPlayLayout.totalDuration

        if (seekProgress < 0) {
            seekProgress = 0
        } else if (seekProgress >= videoDuration) {
            dragEnd = true
            videoPlayLayout.currentDuration = 0
            setProgressAndTime(0, 0)
            activity.onPlayEnd()
            videoPlayLayout.setupLessonView()
            showControls()
            return -1
        }
        showControls()
        return seekProgress
    }

    //保存当前播放时间
    fun saveCurrentDuration() {
        // Sets the baseline that setOnProgressChange, computeSeek and onProgressChanged measure
        // their offsets from.
        savedDuration = videoPlayLayout.currentDuration.toInt()
    }

    /**
     * progress is in milliseconds for both seek bars, and seconds feeds the labels. A progress of
     * 0 shows the zero-time string whatever seconds holds.
     */
    fun setProgressAndTime(progress: Int, seconds: Int) {
        binding.sbVerticalProgress.setProgress(progress)
        binding.sbLandscapeProgress.setProgress(progress)


        val text = if (progress != 0) formatTime(seconds) else context.getString(R.string.time_zero_mm_ss)

        binding.tvVerticalCurrentTime.setText(text)
        binding.tvLandscapeCurrentTime.setText(text)
    }

    /**
     * 非直播时切换播放状态并更新控制栏
     */
    fun refreshControls() {
        // Live sessions are ignored entirely. After toggling, a playable state keeps the controls
        // up with a fresh countdown. Otherwise they are hidden and the timer is dropped so it
        // cannot fire later.
        if (!activity.isLive) {
            videoPlayLayout.togglePlayOrDrawer()
            if (activity.isPlayable) {
                showControls()
            } else {
                setControlLayoutVisibility(GONE)
                cancelHideTimer()
            }
        }
    }

    /**
     * State 1 fills in the title, seek-bar max, start position and total-time labels, then enables
     * the pause buttons the constructors disabled. State 2 enables the rotate buttons and shows
     * the controls. States 3 and 4 set the play icon, 5 stops through stopPlaybackSafely, and 6
     * resets progress; any other value is ignored.
     */
    fun onPlayStateChanged(playState: Int) {
        LogUtils2.logError("playState" + playState)
        when (playState) {
            1 -> {
                isReady = false
                binding.tvVideoTitle.setText(videoPlayLayout.videoTitle)

                binding.sbVerticalProgress.setMax(videoPlayLayout.totalDuration.toInt())
                binding.sbLandscapeProgress.setMax(videoPlayLayout.totalDuration.toInt())
                // durationSeconds is multiplied by 1000 for the bars and passed as is for the
                // label, so 75 gives progress 75000 and the text for 75 s.
                setProgressAndTime(activity.durationSeconds * 1000, activity.durationSeconds)

                val timeText = formatTime(videoPlayLayout.totalDuration.toInt() / 1000)
                binding.tvVerticalTotalTime.setText(timeText)
                binding.tvLandscapeTotalTime.setText(timeText)
                binding.layoutCenterInfo.tvCenterTotalTime.setText("/$timeText")

                binding.ivVerticalSuspend.setEnabled(true)
                binding.ivLandscapeSuspend.setEnabled(true)

                setControlLayoutVisibility(View.VISIBLE)

                setIsPlaying(false)
            }

            2 -> {
                setZoomRecordEnabled(true)
                setControlLayoutVisibility(View.VISIBLE)
                showControls()
            }

            3 -> setIsPlaying(true)
            4 -> setIsPlaying(false)
            5 -> stopPlaybackSafely()
            6 -> {
                setProgressAndTime(0, 0)
            }

            else -> {}
        }
    }

    /**
     * Does nothing when handleNoNetwork intercepts. Otherwise it calls stopVideo, then
     * releaseRoom, then restarts the hide countdown.
     */
    fun stopPlaybackSafely() {
        if (handleNoNetwork()) {
            return
        }
        activity.stopVideo()
        activity.releaseRoom()
        showControls()
    }

    /**
     * Only flag 7 is handled, and only once setFragment has run. The position is always stored in
     * videoPlayLayout, but bars and labels are left alone while the user drags so the thumb does
     * not jump under the finger.
     */
    fun onPlaybackUpdate(playFlag: Int, currentTimeMs: Int) {
        if (playFlag == 7) {
            if (!this::activity.isInitialized) {
                return
            }
            binding.ivVerticalSuspend.setSelected(true)
            binding.ivLandscapeSuspend.setSelected(true)
            videoPlayLayout.currentDuration = currentTimeMs.toLong()
            if (!isTouchSeekBar) {
                setProgressAndTime(currentTimeMs, currentTimeMs / 1000)
                binding.tvVerticalTotalTime.setText(formatTime(videoPlayLayout.totalDuration.toInt() / 1000))
                binding.tvLandscapeTotalTime.setText(formatTime(videoPlayLayout.totalDuration.toInt() / 1000))
            }
        }
    }

    /**
     * Forwards gesture offsets to setOnProgressChange for non-live playback only.
     */
    fun onProgressUpdate(progress: Int) {
        /**
         * 非直播时按滑动距离更新进度显示
         */
        if (activity.isLive) {
            return
        }
        setOnProgressChange(progress)
    }

    /**
     * newProgress is an offset, and the target is savedDuration minus it; both branches below
     * compute that same target. Gestures are network-checked and clamped to ±MAX_SKIP_MS, while
     * seek-bar drags are not. Example: savedDuration 60000 with a gesture offset of -400000 is cut
     * to -300000, so setDuration gets 360000.
     */
    fun setOnProgressChange(newProgress: Int) {
        if (!isTouchSeekBar && handleNoNetwork()) {
            return
        }
        // 拖动之前的，长进度条
        binding.layoutCenterInfo.llCenterSeek.visibility = if (!isTouchSeekBar) View.VISIBLE else View.GONE
        // 拖动之中的，长进度条
        binding.layoutCenterInfo.llCenterProgress.visibility = if (isTouchSeekBar) View.GONE else View.VISIBLE
        // 音量亮度
        binding.layoutCenterInfo.layoutVolume.rootLayout.visibility = View.GONE

        var newProgres = newProgress
        if (newProgress < 0) {
            if (!isTouchSeekBar && newProgress < -MAX_SKIP_MS) {
                newProgres = -MAX_SKIP_MS
            }
            setDuration(-newProgres + savedDuration)
            return
        }
        if (!isTouchSeekBar && newProgress > MAX_SKIP_MS) {
            newProgres = MAX_SKIP_MS
        }
        setDuration(savedDuration - newProgres)
    }

    /**
     * Live mode leaves the seek panel untouched; the volume panel always follows the value.
     */
    override fun setCenterTextVisibility(visibilityParam: Int) {
        var visibility = visibilityParam
        // 直播模式下长进度条不显示，
        if (!activity.isLive) {
            binding.layoutCenterInfo.llCenterSeek.visibility = visibility
        }
        binding.layoutCenterInfo.layoutVolume.rootLayout.visibility = visibility
    }

    override fun setChatNoteStatus(isShowChatNote: Boolean) {
        binding.ivLandscapeFunctionChat.isSelected = isShowChatNote
    }

    // 设置控制栏显隐
    override fun setControlLayoutVisibility(visibilityParam: Int) {
        var visibility = visibilityParam

        // Phone layout starts from the landscape group and tablet layout from the vertical group;
        // the orientation branch below then overrides part of that.
        val isPhoneLayout = OrientationUtils.isPhoneLayout(activity)

        binding.clFunctionTop.visibility = visibility

        if (isPhoneLayout) {
            binding.clLandscapeFunction.visibility = View.VISIBLE
            binding.clVerticalFunction.visibility = View.GONE
        } else {
            binding.clLandscapeFunction.visibility = View.GONE
            binding.clVerticalFunction.visibility = View.VISIBLE
        }

        //横屏时锁屏按钮和顶栏随之显隐
        if (this.isOrientationPortrait) {
            // Portrait lets the vertical group follow the requested value. Landscape routes the
            // top bar through applyTopBarVisibility so a locked screen keeps it hidden.
            binding.clVerticalFunction.setVisibility(visibility)
        } else {
            binding.ivLockView.setVisibility(visibility)
            binding.ivLockView.setSelected(isLocked)
            applyTopBarVisibility(visibility)
        }
        // Live controls use INVISIBLE rather than GONE, so the bars keep their layout space.
        if (activity.isLive) {
            // 直播模式下，隐藏进度相关控件
            binding.ivVerticalSuspend.setVisibility(View.INVISIBLE)
            binding.tvVerticalCurrentTime.setVisibility(View.INVISIBLE)
            binding.tvVerticalTotalTime.setVisibility(View.INVISIBLE)
            binding.sbVerticalProgress.setVisibility(View.INVISIBLE)
            binding.tvVerticalRedoubleSpeed.setVisibility(View.INVISIBLE)
            binding.tvLandscapeCurrentTime.setVisibility(View.INVISIBLE)
            binding.sbLandscapeProgress.setVisibility(View.INVISIBLE)
            binding.tvLandscapeTotalTime.setVisibility(View.INVISIBLE)


            binding.ivLandscapeSuspend.setVisibility(View.INVISIBLE)
            binding.llLandscapePage.setVisibility(View.INVISIBLE)
            binding.tvLandscapeRedoubleSpeed.setVisibility(View.INVISIBLE)
        } else {
            binding.ivVerticalSuspend.setVisibility(View.VISIBLE)
            binding.tvVerticalCurrentTime.setVisibility(View.VISIBLE)
            binding.tvVerticalTotalTime.setVisibility(View.VISIBLE)
            binding.sbVerticalProgress.setVisibility(View.VISIBLE)
            binding.tvVerticalRedoubleSpeed.setVisibility(View.VISIBLE)
            binding.tvLandscapeCurrentTime.setVisibility(View.VISIBLE)
            binding.tvLandscapeTotalTime.setVisibility(View.VISIBLE)
            binding.sbLandscapeProgress.setVisibility(View.VISIBLE)
            binding.ivLandscapeSuspend.setVisibility(View.VISIBLE)

            // The page row appears only after updatePageState has seen pages.
            binding.llLandscapePage.setVisibility(if (isHavePage) View.VISIBLE else View.INVISIBLE)
            binding.tvLandscapeRedoubleSpeed.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The selected state of the pause buttons stands for playing; onClick passes it on to the
     * listener.
     */
    override fun setIsPlaying(isPlaying: Boolean) {
        binding.ivVerticalSuspend.isSelected = isPlaying
        binding.ivLandscapeSuspend.isSelected = isPlaying
    }

    override fun setOnViewActionListener(listener: PlayerViewListener) {
        this.listener = listener
    }

    override fun setSpeed(speed: String) {
        binding.tvVerticalRedoubleSpeed.text = speed
        binding.tvLandscapeRedoubleSpeed.text = speed
    }

    /**
     * The listener gets the opposite flag: hiding the small-video button reports true.
     */
    override fun setVideoSmallImgStatus(isShowVideoSmallImg: Boolean) {
        binding.ivVideoSmall.visibility = if (isShowVideoSmallImg) View.VISIBLE else View.INVISIBLE
        if (this::listener.isInitialized) {
            listener.onLiveChanged(!isShowVideoSmallImg)
        }
    }

    fun setZoomRecordEnabled(isEnabled: Boolean) {
        // 竖屏按钮
        binding.ivVerticalFunctionRotate.setEnabled(isEnabled)
        // 横屏按钮
        binding.ivLandscapeFunctionRotate.setEnabled(isEnabled)
    }


    /**
     * Must run before any method that reads activity or videoPlayLayout. Example: a 1080 px wide
     * display gives a portrait height of 607 px, after integer division. Live sessions skip the
     * speed menu and set up the lesson documents instead.
     */
    fun setFragment(activity: YQVideoPlanBActivity, videoPlayLayout: YQVideoPlayLayout) {
        this.activity = activity
        this.videoPlayLayout = videoPlayLayout

        //竖屏播放器高度
        val dm2 = DisplayMetrics()

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm2)
        this.videoViewPortraitHeight = dm2.widthPixels * 9 / 16

        this.isOrientationPortrait = OrientationUtils.isPortrait(activity)

        updateLayoutMargins()

        if (!activity.isLive) {
            setupSpeedMenu()
        } else {
            //直播的文档初始化

            videoPlayLayout.setupLessonAndDoc()
        }
    }

    /**
     * Case order matters: a single page disables both buttons, even though it is also page 1 and
     * the last page. Example: 5 pages on page 1 gives back off and forward on. 0 pages with
     * current 0 hits the last-page case, since 0 equals 0.
     */
    override fun updatePageState(totalPages: Int, currentPage: Int) {

        if (totalPages != 0)
            isHavePage = true

        when {
            totalPages == 1 -> {
                // 总页数为1，翻页全禁
                canBack = false
                canForth = false
            }
            currentPage == 1 -> {
                // 当前是第一页，后退禁，前进开
                canBack = false
                canForth = true
            }
            totalPages == currentPage -> {
                // 当前是最后一页，后退开，前进禁
                canBack = true
                canForth = false
            }
            else -> {
                // 中间页，都开
                canBack = true
                canForth = true
            }
        }

        // 更新页码
        lastPageNum = totalPages
        pageNum = currentPage


        // 更新图标透明度
        binding.ivPageBackward.imageAlpha = if (canBack) 255 else 153
        binding.ivPageForward.imageAlpha = if (canForth) 255 else 153

        // 更新文本
        binding.tvPageProgress.text = context.getString(R.string.page_progress, currentPage, totalPages)
    }

    /**
     * Hides the seek panels outside live mode and shows the volume panel. The volume is sorted
     * against the thresholds, so 50 falls in 34–66 and picks the third icon. With isVolume false
     * the brightness icon is used, but the bar still takes the value.
     */
    fun showVolumeIndicator(isVolume: Boolean, volume: Int) {

        if (!activity.isLive) {
            binding.layoutCenterInfo.llCenterSeek.visibility = View.GONE
            binding.layoutCenterInfo.llCenterProgress.visibility = View.GONE

        }

        binding.layoutCenterInfo.layoutVolume.rootLayout.visibility = View.VISIBLE

        // 更新进度条
        val progressBar = getRootView().findViewById<ProgressBar>(com.alsavik.questionbank.R.id.volume_progress)
        progressBar.progress = volume

        // 更新图标
        val iconIndex = when {
            volume <= 0 -> 0
            volume <= VOLUME_LOW_MAX -> 1
            volume <= VOLUME_MID_MAX -> 2
            else -> 3
        }
        if (isVolume) {
            binding.layoutCenterInfo.layoutVolume.imageView.setImageDrawable(resources.getDrawable(volumeIcons[iconIndex]))
        } else {
            binding.layoutCenterInfo.layoutVolume.imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_video_brightness))
        }


    }

    /**
     * Restarts the countdown, then disables touch, sets the volume level to 0 and disables seeking
     * on the activity.
     */
    fun resetActivityState() {
        showControls()
        activity.setTouchEnabled(false)
        activity.setVolumeLevel(0)
        activity.setSeekEnabled(false)
    }

    /**
     * Picks the label for the orientation OrientationUtils reports at call time, not the cached
     * flag.
     */
    override fun getCurrentDurationText(): String {
        /**
         * 获取当前播放时间转成文字
         */
        val checker = OrientationUtils
        if (checker.isPortrait(activity)) {
            return binding.tvVerticalCurrentTime.text.toString()
        }
        return binding.tvLandscapeCurrentTime.text.toString()
    }

    /**
     * The title is set to 16 in landscape and 18 in portrait. Groups are swapped only while the
     * top bar is showing, so hidden controls stay hidden; margins are always recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 横屏状态
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.isOrientationPortrait = false
            binding.tvVideoTitle.setTextSize(16f)
        } // 竖屏状态
        else {
            this.isOrientationPortrait = true
            binding.tvVideoTitle.setTextSize(18f)
        }

        // 控制栏显示时按方向切换对应布局
        if (binding.clFunctionTop.visibility == View.VISIBLE) {
            binding.clLandscapeFunction.visibility = if (this.isOrientationPortrait) View.GONE else View.VISIBLE
            binding.clVerticalFunction.visibility = if (this.isOrientationPortrait) View.VISIBLE else View.GONE
            binding.ivLockView.visibility = if (this.isOrientationPortrait) View.GONE else View.VISIBLE
        }
        updateLayoutMargins()
    }

    /**
     * Phones judge current visibility by the lock button and tablets by the top bar, then flip it.
     * Hiding also hides the system bars. Showing brings them back on phones only and restarts the
     * countdown.
     */
    fun toggleControls() {
        var notVisible: Boolean
        val checker = OrientationUtils

        if (checker.isPhoneLayout(context)) {
            // 手机：判断锁屏按钮状态
            notVisible = binding.ivLockView.getVisibility() == View.VISIBLE
        } else {
            // 平板：判断主控制栏状态
            notVisible = binding.clFunctionTop.getVisibility() == View.VISIBLE
        }

        // 切换显示/隐藏
        setControlLayoutVisibility(if (notVisible) GONE else View.VISIBLE)


        if (notVisible) {
            // 隐藏状态：恢复沉浸式
            activity.setBarsVisible(false, false)
        } else {
            // 显示状态：手机退出沉浸式
            if (checker.isPhoneLayout(activity)) {
                // 手机：显示系统栏
                activity.setBarsVisible(true, false)
            }
            showControls()
        }
    }


    /**
     * A rapid click shows a toast and is dropped before any branch runs. Listener calls are
     * skipped when no listener has been set.
     */
    override fun onClick(view: View?) {

        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text)
            return
        }
        when (view?.id) {
            R.id.iv_video_back ->
                activity.onBackPressed()

            R.id.iv_video_small -> {
                showControls()
                setVideoSmallImgStatus(false)
            }

            R.id.iv_function_more ->
                if (this::listener.isInitialized) {
                    listener.onCloseClick()
                }

            R.id.iv_vertical_suspend, R.id.iv_landscape_suspend ->
                if (this::listener.isInitialized) {
                    // Passes the button's selected state, which setIsPlaying keeps equal to
                    // playing.
                    listener.onOrientationChanged(view!!.isSelected)
                }

            R.id.iv_page_backward -> {
                // The page buttons do nothing while updatePageState marks that direction
                // unavailable.
                if (!canBack) {
                    return
                }
                previousPage()
            }

            R.id.iv_page_forward -> {
                if (!canForth) {
                    return
                }
                nextPage()
            }
            com.alsavik.questionbank.R.id.tv_vertical_redouble_speed ->     // 竖屏倍速点击
            {
                showControls() // 重置隐藏倒计时
                if (this::listener.isInitialized) {
                    listener.onTextClick(view!!, binding.tvVerticalRedoubleSpeed.text.toString())
                }
            }
            R.id.tv_landscape_redouble_speed ->     // 横屏倍速点击
            {
                // Unlike the portrait speed label, this one cancels the countdown, so the controls
                // stay up until something restarts it.
                cancelHideTimer()
                if (this::listener.isInitialized) {
                    listener.onLinkClick(binding.tvLandscapeRedoubleSpeed, binding.tvLandscapeRedoubleSpeed.text.toString())
                }
            }
            R.id.iv_vertical_function_rotate, R.id.iv_landscape_function_rotate -> {
                if (this::listener.isInitialized) {
                    listener.onReplayClick()
                }
            }
            R.id.iv_computer -> {
                if (this::listener.isInitialized) {
                    listener.onRetryClick()
                }
            }

            R.id.iv_lock_view -> {
                // The new state is the opposite of the button's selection. Locking hides the top
                // bar and restarts the countdown; the 3000 ms delay applies only if no timer
                // exists yet. Unlocking reapplies full visibility, which rechecks the lock.
                isLocked = !binding.ivLockView.isSelected
                binding.ivLockView.isSelected = isLocked
                if (this::listener.isInitialized) {
                    listener.onPlayingChanged(isLocked)
                }
                if (isLocked) {
                    // 锁定：隐藏顶栏并重置倒计时
                    applyTopBarVisibility(View.GONE)
                    startHideTimer(3000L)
                } else {
                    // 解锁：由 setControlLayoutVisibility 决定显隐
                    setControlLayoutVisibility(View.VISIBLE)
                }
            }

            R.id.iv_landscape_function_chat -> {
                showControls() // 重置隐藏倒计时
                if (this::listener.isInitialized) {
                    listener.onBackClick()
                }
            }

            else -> {}
        }
    }

    /**
     * When handleNoNetwork intercepts, isTouchSeekBar stays false, so onProgressChanged ignores
     * the whole drag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        /**开始拖动进度条时停止隐藏计时 */
        if (handleNoNetwork()) {
            return
        }
        isTouchSeekBar = true
        cancelHideTimer()
    }

    override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
        /**拖动时根据进度条位置更新UI显示 */

        // 只处理用户手动拖动的情况（排除代码自动更新进度的干扰）
        if (!isTouchSeekBar) return
        var newProgress = 0
        if (this.lastProgress == -1) this.lastProgress = progress

        // The offset is built so setOnProgressChange lands on the thumb's own position. With
        // savedDuration 90000 and the thumb at 120000, the offset is -30000 and setDuration
        // receives 120000.
        newProgress = savedDuration - seekbar!!.progress

        setOnProgressChange(newProgress)
        this.lastProgress = progress
    }

    /**
     * A blocked drag still clears isTouchSeekBar so playback updates resume. During a recording
     * the activity state is reset first.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (handleNoNetwork()) {
            this.isTouchSeekBar = false
            return
        }
        if (this.activity.isRecording) {

            resetActivityState()
        }
        // 重置
        this.isTouchSeekBar = false

        // 隐藏中间的提示
        setCenterTextVisibility(GONE)
        var newProgress = seekBar!!.progress

        // Releasing at or past the end restarts from 0, resumes playback, marks dragEnd and
        // reports the end to the activity.
        if (newProgress.toLong() >= videoPlayLayout.totalDuration) {
            activity.seekTo(0L)
            activity.resumeVideo()
            dragEnd = true
            videoPlayLayout.currentDuration = 0
            seekBar.progress = 0

            setProgressAndTime(0, 0)
            activity.onPlayEnd()

            showControls()
            return
        }

        // The seek is committed only when docViewNotNull is true; otherwise this method leaves the
        // player where it was. Negative positions are clamped to 0.
        if (videoPlayLayout.docViewNotNull) {
            newProgress = if (newProgress > 0) newProgress else 0
            activity.seekTo(newProgress.toLong())
            showControls()
        }
    }
}
