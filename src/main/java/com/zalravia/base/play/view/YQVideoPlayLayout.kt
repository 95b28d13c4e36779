/*
 * Hosts a video player screen as a FrameLayout that inflates its own layout binding and drives
 * either a live player or a recorded (on-demand) player for a hosting YQVideoPlanBActivity.
 * Callers must call bindViews first, which stores the activity, the auxiliary views and the two
 * callback objects, and then initPlayer, which builds a VideoConfig, creates one of the two
 * players, attaches this layout as its listener and wires the function-control bar. Player, room
 * and member events then arrive through the listener overrides. These update the activity's flags,
 * move the small state machine in setPlayState and forward to playInterface or activityAction.
 * Many lateinit members are guarded with isInitialized because events can arrive before binding or
 * before initPlayer has run; paths that touch activity, mDocView or a player directly assume both
 * setup calls have completed.
 */
package com.zalravia.base.play.view

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.cache.LocalCacheDb
import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.dialog.YQConfirmDialog
import com.zalravia.base.model.UserSession
import com.zalravia.base.play.adapter.YQVideoSpeedListPlanBAdapter
import com.zalravia.base.play.playhelper.PlayCourseHelper
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.NotchScreenUtil
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.permission.PermissionManager
import com.zalravia.base.utils.permission.PermissionRequest
import com.zalravia.base.video.VideoConfig
import com.zalravia.base.video.controller.BaseLiveController
import com.zalravia.base.video.controller.BasePlaybackController
import com.zalravia.base.video.controller.YQLivePlayerManager
import com.zalravia.base.video.controller.YQRecordedPlayerManager
import com.zalravia.base.video.view.YQDocView
import com.zalravia.base.video.view.YQVideoView
import com.zalravia.chat.callback.RoomMemberListener
import com.zalravia.chat.callback.VideoRoomListener
import com.zalravia.databinding.LayoutVideoPlayBinding
import com.zalravia.extensible.video.model.DownloadRecord
import com.zalravia.extensible.video.model.PageItem
import com.zalravia.extensible.video.model.TestQuestionModel
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom

/**
 * Implementing BaseQuickAdapter.OnItemClickListener lets the speed popup's adapter report taps
 * straight to onItemClick on this layout.
 */
class YQVideoPlayLayout : FrameLayout, VideoPlayListener, VideoRoomListener, RoomMemberListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * These values are stored in mPlayState. setPlayState has a branch for each of them except
     * STATE_SEEK. STATE_SEEK is forwarded to the function bar, together with a position, only by
     * setPlayStateWithPosition.
     */
    companion object {
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
        const val STATE_LOADING = 3
        const val STATE_RECORD = 4
        const val STATE_SWITCH = 5
        const val STATE_END = 6
        const val STATE_SEEK = 7
    }

    /**
     * Assigned in bindViews. initPlayer returns early while it is unset, and the other callers
     * check isInitialized before using it.
     */
    lateinit var activityAction: VideoActivityAction
    /**
     * Assigned in bindViews. Every call through it is guarded by isInitialized, so events that
     * arrive earlier are dropped silently.
     */
    lateinit var playInterface: VideoPlayInterface

    /**
     * 直播播放器
     */
    protected lateinit var player: BaseLiveController

    /**
     * 点播的播放器
     */
    lateinit var vodPlayer: BasePlaybackController
    /**
     * Created together with speedAdapter in initSpeedAdapter, which runs only at the end of
     * initPlayer. Until then the speed popup methods return without doing anything.
     */
    private lateinit var speedWindow: PopupWindow
    private lateinit var speedAdapter: YQVideoSpeedListPlanBAdapter
    lateinit var mVideoView: YQVideoView
    lateinit var mDocView: YQDocView
    /**
     * Index into speedList of the last speed applied through setVodPlayerPosition. The long-press
     * gesture handler applies it again when it hides the Lottie animation.
     */
    var speedPlay = 0
    lateinit var moreView: YQVideoMoreView
    lateinit var videoTipView: YQVideoTipView
    lateinit var feedbackView: YQVideoFeedbackView
    /**
     * Set when the user picks another line in the more view. The next onReconnecting call then
     * skips its reconnect toast once and clears the flag.
     */
    private var skipReconnectNotice = false
    /**
     * Set to true by onReconnecting. It is cleared only when onTitleChanged receives the
     * join-success message.
     */
    protected var reconnecting = false // 是否正在重连
    /**
     * Becomes true only in onTitleChanged, when the message equals the join_success string.
     */
    var videoInitComplete = false // 是否初始化视频成功,如果成功为true
    /**
     * Assigned in bindViews. Many listener callbacks use it without a guard, so they must not fire
     * before binding.
     */
    lateinit var activity: YQVideoPlanBActivity

    // 竖屏播放器高度
    var videoViewPortraitHeight = 0

    // 横屏播放器宽度
    var videoViewLandscapeWidth = -1

    /**
     * 总时长
     */
    var totalDuration: Long = 0
    /**
     * Taken from the activity in onProgressChanged. A null title becomes an empty string.
     */
    var videoTitle: String = ""

    /**
     * 播放时长
     */
    var currentDuration: Long = 0
    /**
     * Same object as binding.videoPlayFunction, but assigned only in setupFunctionControl. Its
     * isInitialized check therefore acts as a test for whether initPlayer has finished.
     */
    private lateinit var videoPlayFunctionControl: VideoPlayFunctionControl
    /**
     * Set to true by onRoomReady and by onMemberListReady (the latter only when sub video is
     * enabled). Set to false by onDocCleared and onPlayPause. onLiveChanged uses it to decide
     * whether the sub group may be shown at all.
     */
    var haveSmallVideo = false // 是否有小窗口视频
    /**
     * Mirrors the last value passed to onAudioChanged.
     */
    var livePlaying = false

    // 麦克风(语音视频邀请)弹窗是否正在展示
    var micInviteDialogShowing = false
    /**
     * The speed TextView that was tapped last. onConfigurationChanged reuses it to reopen the
     * matching speed picker after rotation.
     */
    lateinit var verticalSpeedView: TextView
    /**
     * The state last passed to setPlayState or setPlayStateWithPosition.
     */
    var mPlayState = 0
    /**
     * The layout is inflated with attachToParent set to true, so its views become children of this
     * FrameLayout during property initialisation, before any constructor body runs. All three
     * constructors share this setup.
     */
    val binding: LayoutVideoPlayBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.layout_video_play,
        this,
        true
    )
    /**
     * Speed labels that setVodPlayerPosition indexes by position. initSpeedAdapter loads the same
     * array resource, so adapter positions and indexes into this array line up.
     */
    var speedList: Array<String> = context.resources.getStringArray(R.array.watch_speed)
    /**
     * Screen width captured at construction. In landscape, onConfigurationChanged uses it as the
     * layout height and uses mPortraitHeight as the width, swapping the two axes.
     */
    var mPortraitWidth = ScreenUtils2.getInstance().getScreenWidth() // 竖屏的时候，播放器的宽度
    var mPortraitHeight = ScreenUtils2.getInstance().getScreenHeight()

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    )

    /**
     * The errorType is one of -1001, -1002 or -1003, as chosen by showPlayError, and errorCode is
     * the raw player code. The "more methods" action opens the tip view, and feedback is forwarded
     * to activityAction only when it has been set.
     */
    private fun showErrorView(errorType: Int, errorCode: Int) {
        binding.errorView.showError(activity, videoViewPortraitHeight, errorType, errorCode,
            object : LoadingErrorCallback {
                override fun onMoreMethods() {
                    setupVideoTipView()
                }

                override fun onFeedback(errorInfo: String, feedbackResult: BooleanCallback) {
                    if (::activityAction.isInitialized) {
                        activityAction.submitFeedback(errorInfo, feedbackResult)
                    }
                }
            })
    }

    /**
     * Plays the start video before the main content. It requires vodPlayer to exist, because the
     * play callback resumes it. The final line uses !!, so it throws if the activity has no
     * start-video info.
     */
    private fun setupStartView() {
        binding.startVideoView.start(activity, object : PlayStateListener {
            // When the start video begins, this hides the cover and the doc view and resumes the
            // main recorded player. Unless the activity is playing a recording, it also reports
            // entry to the classroom.
            override fun onPlayStateChanged() {
                activity.setCoverVisible(false)
                activity.setStartViewShowing(false)
                activity.setDocHidden(true)
                mDocView.visibility = View.GONE
                vodPlayer.resume()
                if (!activity.isPlayRecorded()) {
                    val room: YQRoom? = activity.getRoom()
                    // With no room, the try-watch flag is 0. The argument passed below checks
                    // getRoom() again and gives the same 0.
                    val isTryWatch = room?.getIsTryWatch() ?: 0
                    PlayCourseHelper.getInstance().enterClassroom(
                        activity.getCourseId(),
                        activity.getLessonId(),
                        activity.getPlayId(),
                        if (activity.getRoom() == null) 0 else isTryWatch,
                        activity
                    )
                }
                // With auto-rotate on, a portrait video is set to sensor-portrait and unlocked. A
                // landscape video is fixed to whichever orientation is current. Without
                // auto-rotate, the activity's default orientation applies.
                if (activity.isAutoRotate()) {
                    if (activity.isPortraitVideo()) {
                        activity.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                        activity.setOrientationLocked(false)
                    } else {
                        activity.setScreenOrientation(
                            if (OrientationUtils.isPortrait(activity)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        )
                    }
                } else {
                    activity.applyDefaultOrientation()
                }
                // Handler() binds to the current thread's Looper. The start view is stopped half a
                // second after the state change instead of at once.
                Handler().postDelayed({
                    binding.startVideoView.stop()
                }, 500)
            }

            // When the start video stops, the state moves to paused. For non-Gensee playback with
            // docs enabled and the doc view still GONE, the doc view is revealed 500 ms later.
            override fun onPlayStopped() {
                setPlayState(STATE_PAUSED)
                if (!activity.isGensee() &&
                    activity.isDocEnabled() &&
                    mDocView.visibility == View.GONE
                ) {
                    Handler().postDelayed({
                        showDocViewDelayed()
                    }, 500L)
                }
            }
        })
        binding.startVideoView.initPlayer(activity.getStartVideoInfo()!!)
    }

    private fun hideSmallVideoImg() { // 隐藏小屏幕
        if (haveSmallVideo) {
            if (::videoPlayFunctionControl.isInitialized) {
                videoPlayFunctionControl.setVideoSmallImgStatus(false)
            }
        }
    }

    /**
     * Acts at once. Callers that need a delay post it 500 ms later themselves, and it also clears
     * the activity's doc-hidden flag.
     */
    private fun showDocViewDelayed() {
        mDocView.visibility = View.VISIBLE
        activity.setDocHidden(false)
    }

    /**
     * Picks one of three paths. If the previous play ended, it resumes and clears the ended flag.
     * If the activity is restoring with history, it resumes unless this is a replay or the user
     * paused manually, then clears the restoring flag. Otherwise it marks a first play and shows
     * the start view through prepareStartPlay.
     */
    private fun startOrResumePlay() {
        if (activity.isPlayEnded()) {
            vodPlayer.resume()
            activity.setPlayEnded(false)
            return
        }
        if (activity.hasPlayHistory() && activity.isRestoring()) {
            if (!activity.isReplay() && !activity.isManualPaused()) {
                vodPlayer.resume()
            }
            activity.setRestoring(false)
            return
        }
        activity.setFirstPlay(true)
        prepareStartPlay()
    }

    /**
     * Runs once at the end of initPlayer. initSpeedAdapter is called here, which is why the speed
     * popup and videoPlayFunctionControl exist only after the players have been created.
     */
    private fun setupFunctionControl() {
        binding.videoPlayFunction.setFragment(activity, this)
        videoPlayFunctionControl = binding.videoPlayFunction
        initSpeedAdapter()
        binding.videoPlayFunction.setOnViewActionListener(object : PlayerViewListener {
            override fun onPlayingChanged(isFullScreen: Boolean) {
                if (::activityAction.isInitialized) {
                    activityAction.onPlayingChanged(isFullScreen)
                }
                // The lock control on the player view follows the full-screen state on every
                // play-state change.
                binding.videoPlayerView.updateLock(isFullScreen)
            }

            override fun onLinkClick(view: View, speedText: String) {
                toggleSpeedPopup(view, speedText)
            }

            override fun onBackClick() {
                binding.videoPlayerView.toggleChatNote()
            }

            // When there is no small video, the sub group is always hidden. When there is one, it
            // is shown only if visibility is requested and the finish view is not on screen.
            override fun onLiveChanged(isVisibility: Boolean) {
                if (!haveSmallVideo) { // 没有小屏幕画面
                    binding.videoPlayerView.hideSubGroup()
                    return
                }
                if (isVisibility && !isFinishShowing) {
                    binding.videoPlayerView.showSubGroup()
                } else {
                    binding.videoPlayerView.hideSubGroup()
                }
            }

            override fun onReplayClick() {
                if (::activityAction.isInitialized) {
                    activityAction.replay()
                }
            }

            override fun onProgressChanged(currentTime: Int, totalTime: Int) {
                if (::playInterface.isInitialized) {
                    playInterface.onProgressChanged(currentTime, totalTime)
                }
            }

            override fun onTextClick(view: View, speedText: String) {
                showVerticalSpeed(view, speedText)
            }

            override fun onCloseClick() {
                if (::moreView.isInitialized) {
                    moreView.show()
                }
            }

            override fun onRetryClick() {
                if (::activityAction.isInitialized) {
                    activityAction.retry()
                }
            }

            override fun onOrientationChanged(isPlaying: Boolean) {
                handlePlayToggle(isPlaying)
            }
        })
    }

    /**
     * Does nothing until the function bar is ready. If the last-watch prompt is showing, this tap
     * switches state to STATE_SWITCH. If the user dragged to the end, playback restarts from 0 and
     * the dragEnd flag is cleared. Otherwise it toggles play and pause. Afterwards the cover is
     * hidden, and the controls stay shown while paused or have their hide timer cancelled while
     * playing.
     */
    private fun handlePlayToggle(isPlaying: Boolean) {
        if (!::videoPlayFunctionControl.isInitialized) {
            return
        }
        if (::playInterface.isInitialized) {
            playInterface.onRecordStart()
        }
        if (activity.isLastWatchShowing()) {
            setPlayState(STATE_SWITCH)
        } else if (binding.videoPlayFunction.dragEnd) {
            activity.setPlayPosition(0L)
            activity.onPlayResumed()
            binding.videoPlayFunction.dragEnd = false
        } else {
            togglePlayOrDrawer()
        }
        activity.setCoverVisible(false)
        if (activity.isPaused()) {
            videoPlayFunctionControl.showControls()
        } else {
            videoPlayFunctionControl.cancelHideTimer()
        }
    }

    /**
     * Rebuilds the popup's content view on every call, using a horizontal list. The selected index
     * is the last entry equal to text: if the third entry matches, position 2 is selected, and
     * text that matches nothing leaves 0.
     */
    private fun showSpeedPopup(view: View, text: String) {
        if (!::speedWindow.isInitialized) {
            return
        }
        // The popup is made focusable and given a background drawable so that taps outside it can
        // dismiss it.
        speedWindow.isFocusable = true
        speedWindow.setBackgroundDrawable(BitmapDrawable())
        val root = View.inflate(context, R.layout.popupwindow_speed_plan_b, null)
        val recyclerView = root.findViewById<RecyclerView>(R.id.speed_window_recycle_view)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = speedAdapter
        // 选中与当前速度文字相同的一项
        var checkedItemPosition = 0
        for ((i, value) in speedAdapter.data.withIndex()) {
            if (value == text) {
                checkedItemPosition = i
            }
        }
        speedAdapter.selectedPosition = checkedItemPosition
        speedAdapter.setOnItemClickListener(this)
        view.getLocationOnScreen(IntArray(2))
        speedWindow.contentView = root
        speedWindow.width = AppConfig.getInstance().dpToPxApply(210f)
        speedWindow.height = AppConfig.getInstance().dpToPxApply(31f)
        val yOff = AppConfig.getInstance().dpToPxApply(60f)
        // A 210 by 31 dp window is placed with a negative 60 dp vertical offset, which lifts it
        // above the anchor's bottom edge.
        speedWindow.showAsDropDown(view, 0, -yOff, Gravity.TOP or Gravity.END)
        speedWindow.isClippingEnabled = false
        // Every dismissal, whether from a tap outside, an item pick or a toggle, cancels the
        // control bar's auto-hide timer.
        speedWindow.setOnDismissListener {
            resetControlOnDismiss()
        }
    }

    /**
     * Reached from startOrResumePlay on a first play. It marks the state as playing, disables zoom
     * recording, hides the controls and makes the doc view INVISIBLE so it keeps its layout space.
     * It then starts the start view and, in landscape, closes any last-watch prompt together with
     * the drawer.
     */
    private fun prepareStartPlay() {
        setPlayState(STATE_PLAYING)
        binding.videoPlayFunction.setZoomRecordEnabled(false)
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setControlLayoutVisibility(View.GONE)
        }
        // mDocView is assigned only in initPlayer, so this guard covers calls made before that
        // point.
        if (docViewNotNull) {
            mDocView.visibility = View.INVISIBLE
        }
        setupStartView()
        activity.setStartViewShowing(true)
        if (OrientationUtils.isLandscape(activity) && activity.isLastWatchShowing()) {
            setShowDrawerView(false)
            activity.setLastWatchShowing(false)
        }
    }

    private fun resetControlOnDismiss() {
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.cancelHideTimer()
        }
    }

    /**
     * Installs a fresh callback before each show, so feedback text always goes to the current
     * activityAction.
     */
    private fun initFeedbackView() {
        if (::feedbackView.isInitialized) {
            feedbackView.callBack = (object : ResponseListener {
                override fun onRequest(feedback: String, feedbackResult: BooleanCallback) {
                    if (::activityAction.isInitialized) {
                        activityAction.submitFeedback(feedback, feedbackResult)
                    }
                }
            })
            feedbackView.show()
        }
    }

    /**
     * Called from bindViews. Each more-view event is mapped either to activityAction or to one of
     * the tip and feedback views, with the tips' visibility depending on live mode and the
     * activity's options.
     */
    private fun setupMoreView() {
        if (!::moreView.isInitialized) return
        moreView.setTipsVisible(activity.isLive(), activity.getMoreOptions())
        moreView.callBack = (object : PlayerEventListener {
            override fun onStart() {
                setupVideoTipView()
            }

            override fun onSpeedChanged(speed: Int) {
                if (::activityAction.isInitialized) {
                    activityAction.onSpeedChanged(speed)
                }
            }

            override fun onPause() {
                initFeedbackView()
            }

            override fun onSeek(duration: Int, serial: Int) {
                if (::activityAction.isInitialized) {
                    activityAction.onSeek(duration, serial)
                }
            }

            override fun onStop() {
                if (::activityAction.isInitialized) {
                    activityAction.onStop()
                }
            }

            override fun onQualityChanged(line: Int) {
                skipReconnectNotice = true
                showToast(0, line + 1)
                if (::player.isInitialized) {
                    player.switchLine(line)
                }
            }

            override fun onComplete() {
                if (::activityAction.isInitialized) {
                    activityAction.onComplete()
                }
            }
        })
    }

    /**
     * Installs the tip view callback before every show. The live-tip button closes the tip view
     * and opens the more view, while feedback opens the feedback view.
     */
    private fun setupVideoTipView() {
        if (::videoTipView.isInitialized) {
            videoTipView.callBack = (object : TipViewCallback {
                override fun onLiveTipClick() {
                    videoTipView.hide()
                    if (::moreView.isInitialized) {
                        moreView.show()
                    }
                }

                override fun onFeedbackClick() {
                    initFeedbackView()
                }
            })
            videoTipView.show()
        }
    }

    /**
     * With loading false, the spinner is dismissed. With loading true, the spinner is shown unless
     * the finish view is visible.
     */
    override fun onHandChanged(loading: Boolean) {
        if (!loading) {
            binding.videoPlayerView.videoPlayLoadingView.dismissLoading()
        } else {
            if (isFinishShowing) {
                return
            }
            setupLoadingView()
        }
    }

    /**
     * Marks the tapped speed as selected, closes the popup and applies that index. speedWindow is
     * created together with speedAdapter, so the single guard covers both.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (::speedAdapter.isInitialized) {
            speedAdapter.selectedPosition = position
            speedAdapter.notifyDataSetChanged()
            speedWindow.dismiss()
            setVodPlayerPosition(position)
        }
    }

    /**
     * Hides the small-video image only when a small video exists. It then forwards the start to
     * playInterface and hides the line switch.
     */
    override fun onVideoStart() {
        hideSmallVideoImg()
        if (::playInterface.isInitialized) {
            playInterface.onVideoStart()
        }
        if (::moreView.isInitialized) {
            moreView.setSwitchLineShow(false)
        }
    }

    /**
     * Only width and height go to the player view; the extra value is ignored.
     */
    override fun onPositionChanged(width: Int, height: Int, extra: Int) {
        binding.videoPlayerView.setVideoSize(width, height)
    }

    /**
     * record!! throws on null. The chat note is refreshed from the activity's chat list only when
     * playInterface is set, and getChatList must be non-null.
     */
    override fun onMemberJoin(record: DownloadRecord?) {
        if (::playInterface.isInitialized) {
            playInterface.onMemberJoin(record!!)
            val videoChatNote = binding.videoPlayerView.videoChatNoteControl
            if (videoChatNote != null) {
                videoChatNote.setMessages(activity.getChatList()!!)
            }
        }
    }

    /**
     * Stores the flag. When audio starts, the spinner and the error view are hidden before the
     * event is forwarded.
     */
    override fun onAudioChanged(isPlaying: Boolean) {
        livePlaying = isPlaying
        if (isPlaying) {
            binding.videoPlayerView.videoPlayLoadingView.dismissLoading()
            hideLoadingTip()
        }
        if (::playInterface.isInitialized) {
            playInterface.onAudioChanged(isPlaying)
        }
    }

    /**
     * Ends playback by moving to STATE_END.
     */
    override fun onRollCall() {
        LogUtils2.logError("onRecorderPlayStop")
        setPlayState(STATE_END)
    }

    override fun onMemberMuted() {
    }

    /**
     * Must run before initPlayer, which needs activityAction, activity and mVideoView. The more
     * view's callback is installed here, and the sub group view is handed to the player view for
     * later show and hide calls.
     */
    fun bindViews(
        mActivity: YQVideoPlanBActivity,
        videoView: YQVideoView,
        subGroupView: RelativeLayout,
        view: YQVideoMoreView,
        yqTipVie: YQVideoTipView,
        yqFeedBack: YQVideoFeedbackView,
        mAction: VideoActivityAction,
        mInterface: VideoPlayInterface,
    ) {
        activity = mActivity
        mVideoView = videoView
        moreView = view
        videoTipView = yqTipVie
        feedbackView = yqFeedBack
        videoTipView.setTipContent(activity.isLive())
        activityAction = mAction
        playInterface = mInterface
        setupMoreView()
        binding.videoPlayerView.bindSubGroup(subGroupView)
    }

    /**
     * Reveals the doc view 500 ms later if docs are enabled but it is still GONE. Then it passes
     * the page size to the player view.
     */
    override fun onRangeChanged(width: Int, height: Int, extra: Int) {
        if (activity.isDocEnabled() && mDocView.visibility == View.GONE) {
            Handler().postDelayed({
                showDocViewDelayed()
            }, 500L)
        }
        binding.videoPlayerView.onPageSizeReady(width, height)
    }

    /**
     * Swaps only when isMain differs from the activity's isSubVideoMain. For example, sub-main
     * true with isMain false swaps, while sub-main true with isMain true returns early.
     */
    override fun onSpeakChanged(isMain: Boolean) {
        if (activity.isSubVideoMain() && isMain) {
            return
        }
        if (!activity.isSubVideoMain() && !isMain) {
            return
        }
        binding.videoPlayerView.swapMainAndSub()
    }

    /**
     * Ignored unless sub video is enabled. Otherwise it records that a small video exists, shows
     * its group and resets the small-image status.
     */
    override fun onMemberListReady() {
        if (!activity.isSubVideoEnabled()) {
            return
        }
        haveSmallVideo = true
        binding.videoPlayerView.showSubGroup()
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setVideoSmallImgStatus(false)
        }
    }

    /**
     * Notifies playInterface, shows the line switch again and hides the privacy view.
     */
    override fun onVideoStop() {
        LogUtils2.logError("onLiveMicClose")
        if (::playInterface.isInitialized) {
            playInterface.onVideoStop()
        }
        if (::moreView.isInitialized) {
            moreView.setSwitchLineShow(true)
        }
        binding.privacyView.hide()
    }

    /**
     * records!! throws on null. The list is stored as chat history, and the chat note, if present,
     * is refreshed from the activity.
     */
    override fun onOfflineListChanged(records: List<DownloadRecord>?) {
        activity.setChatHistory(records!!)
        val videoChatNote = binding.videoPlayerView.videoChatNoteControl
        if (videoChatNote != null) {
            videoChatNote.setMessages(activity.getChatList()!!)
        }
    }

    /**
     * With sub video already enabled and isOpen true, nothing happens. In every other case the
     * flag is stored, the sub group is shown or hidden to match, and main and sub are swapped. For
     * example, enabled with isOpen false hides the group and then swaps.
     */
    override fun onMuteChanged(isOpen: Boolean) {
        if (activity.isSubVideoEnabled() && isOpen) {
            return
        }
        activity.setSubVideoEnabled(isOpen)
        if (!activity.isSubVideoEnabled()) {
            binding.videoPlayerView.hideSubGroup()
            if (::videoPlayFunctionControl.isInitialized) {
                videoPlayFunctionControl.setVideoSmallImgStatus(false)
            }
        } else {
            binding.videoPlayerView.showSubGroup()
            if (::videoPlayFunctionControl.isInitialized) {
                videoPlayFunctionControl.setVideoSmallImgStatus(true)
            }
        }
        binding.videoPlayerView.swapMainAndSub()
    }

    /**
     * Success is detected by comparing the message text with the join_success string resource. A
     * join success sets videoInitComplete, clears reconnecting and tells the activity the video is
     * ready. The title bar is refreshed on every message.
     */
    override fun onTitleChanged(suc: String?) {
        if (!::activity.isInitialized) {
            return
        }
        activity.hideProgressDialog()
        activity.showMessage(suc)
        if (suc == activity.getString(R.string.join_success)) {
            videoInitComplete = true
            reconnecting = false
            activity.onVideoReady()
        }
        activity.refreshTitleBar()
    }

    override fun onTimeChanged(size: Long) {
        activity.updatePlayProgress(size)
    }

    /**
     * Uses the live player without a guard, so it applies only to live playback. It toasts the
     * current line + 1.
     */
    override fun onVideoChanged(switched: Boolean) {
        if (switched) {
            showToast(1, player.getCurrentLine() + 1)
        }
    }

    /**
     * The status value is ignored. For recorded playback it clears the error view and the
     * last-watch prompt, and then it notifies playInterface.
     */
    override fun onStatusChanged(status: Int) {
        if (::vodPlayer.isInitialized && activity.isLastWatchShowing()) {
            binding.errorView.visibility = View.GONE
            activity.setLastWatchShowing(false)
        }
        if (::playInterface.isInitialized) {
            playInterface.onStatusChanged()
        }
    }

    /**
     * Unlike onHandChanged, this shows the spinner even when the finish view is visible.
     */
    override fun onCameraChanged(isBuffering: Boolean) {
        if (!isBuffering) {
            binding.videoPlayerView.videoPlayLoadingView.dismissLoading()
        } else {
            setupLoadingView()
        }
    }

    val isFinishShowing: Boolean
        get() = binding.finishView.visibility == View.VISIBLE

    /**
     * Replays ignore the error. Otherwise the category is treated as a player error code.
     */
    override fun onCountChanged(category: Int) {
        if (activity.isReplay()) {
            return
        }
        showPlayError(category.toString())
    }

    /**
     * Records that a small video exists. The sub group appears at once only when auto-show is
     * enabled or the screen is in landscape.
     */
    override fun onRoomReady() {
        haveSmallVideo = true
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setVideoSmallImgStatus(false)
        }
        if (activity.isSubVideoAutoShow() || OrientationUtils.isLandscape(activity)) {
            binding.videoPlayerView.showSubGroup()
        }
    }

    /**
     * Same as onVideoStop, plus hiding the small-video image when one exists.
     */
    override fun onRoomClosed() {
        hideSmallVideoImg()
        if (::playInterface.isInitialized) {
            playInterface.onVideoStop()
        }
        if (::moreView.isInitialized) {
            moreView.setSwitchLineShow(true)
        }
        binding.privacyView.hide()
    }

    /**
     * Clears the error view and the paused flag and forwards STATE_SEEK with the raw position. For
     * non-Gensee playback the activity receives position / 1000 using integer division (95400
     * becomes 95); Gensee receives the position unchanged.
     */
    override fun onRankChanged(position: Int) {
        hideLoadingTip()
        activity.setPaused(false)
        setPlayStateWithPosition(STATE_SEEK, position)
        binding.videoPlayerView.videoPlayLoadingView.visibility = View.GONE
        activity.onSeekTo(if (!activity.isGensee()) position / 1000 else position)
    }

    /**
     * Always stores the state. Each branch except STATE_SEEK forwards it to the function bar, and
     * some branches also update activity flags.
     */
    fun setPlayState(state: Int) {
        mPlayState = state
        when (state) {
            STATE_PLAYING -> {
                binding.videoPlayFunction.onPlayStateChanged(state)
            }
            STATE_PAUSED -> {
                binding.videoPlayFunction.onPlayStateChanged(state)
                // The guide is shown on pause only for non-live playback.
                if (!activity.isLive()) {
                    setupLessonAndDoc()
                }
            }
            STATE_LOADING -> {
                // The spinner is dismissed only when the player view is visible and the playback
                // is not Gensee.
                if (binding.videoPlayerView.visibility == View.VISIBLE && !activity.isGensee()) {
                    binding.videoPlayerView.videoPlayLoadingView.dismissLoading()
                }
                activity.setCoverVisible(false)
                activity.setPaused(false)
                setupLessonAndDoc()
                binding.videoPlayFunction.onPlayStateChanged(state)
                // A pending last-watch prompt is cleared together with its saved position, so
                // resuming does not ask again.
                if (activity.isLastWatchShowing()) {
                    hideLoadingTip()
                    activity.setLastWatchShowing(false)
                    activity.setLastWatchPosition(0)
                }
                // The live start time is recorded once, in epoch seconds, and copied to the
                // function bar, after which the pending flag is cleared.
                if (activity.isLiveStartPending()) {
                    activity.setLiveStartTime(System.currentTimeMillis() / 1000)
                    activity.setLiveStartPending(false)
                    binding.videoPlayFunction.startTime = activity.getLiveStartTime()
                }
            }
            STATE_RECORD -> {
                activity.setPaused(true)
                binding.videoPlayFunction.onPlayStateChanged(state)
            }
            STATE_SWITCH -> {
                binding.videoPlayFunction.onPlayStateChanged(state)
            }
            // Watch time is saved before the position is reset to 0. vodPlayer.release() is called
            // without a guard, so this state requires a recorded player. The end dialog appears
            // only the first time, through hasShownEnd and setEndShown, and the finish view is
            // built last.
            STATE_END -> {
                activity.saveWatchTime()
                activity.setPlayCompleted(true)
                activity.setPlayEnded(true)
                binding.videoPlayFunction.onPlayStateChanged(state)
                currentDuration = 0
                activity.setLastWatchPosition(0)
                activity.onPlayComplete()
                vodPlayer.release()
                if (activity.isGensee()) {
                    activity.onVideoUnavailable()
                }
                if (::playInterface.isInitialized) {
                    playInterface.onStatusChanged()
                }
                activity.setShowEndView(true)
                if (!activity.hasShownEnd()) {
                    activity.showEndDialog()
                    activity.setEndShown(true)
                }
                activity.onRecordedEnd()
                setupLessonView()
            }
        }
    }

    /**
     * The url is ignored; the event only hides the line switch.
     */
    override fun onNoticeChanged(url: String?) {
        if (::moreView.isInitialized) {
            moreView.setSwitchLineShow(false)
        }
    }

    /**
     * Stores any state, but forwards the position to the function bar only for STATE_SEEK.
     */
    fun setPlayStateWithPosition(state: Int, position: Int) {
        mPlayState = state
        if (state == STATE_SEEK) {
            binding.videoPlayFunction.onPlaybackUpdate(state, position)
        }
    }

    override fun onPageChanged(width: Int, height: Int) {
        binding.videoPlayerView.setVideoSize(width, height)
    }

    override fun onPlayStart() {
        if (::playInterface.isInitialized) {
            playInterface.onVideoStart()
        }
        if (::moreView.isInitialized) {
            moreView.setSwitchLineShow(false)
        }
    }

    /**
     * Pauses whichever players exist without releasing them. Watch time is saved before the live
     * player pauses, and the activity is told before the recorded player pauses.
     */
    fun releasePlayers() {
        if (::player.isInitialized) {
            activity.saveWatchTime()
            player.pause()
        }
        if (::vodPlayer.isInitialized) {
            activity.onPlayPaused()
            vodPlayer.pause()
        }
    }

    /**
     * The guard flag keeps repeated invites from opening more than one dialog. Cancel rejects the
     * invite and disables the mic fragment, which must exist because of the !!. Confirm first
     * requests audio and camera permissions. Denial rejects the invite, and a full grant accepts
     * it and shows the privacy view.
     */
    override fun onPlayStop() {
        if (micInviteDialogShowing) {
            return
        }
        micInviteDialogShowing = true
        YQConfirmDialog.newInstance()
            .setListener(object : YQConfirmDialog.ConfirmListener {
                override fun onCancel(dialog: YQBaseDialogFragment) {
                    micInviteDialogShowing = false
                    dialog.dismiss()
                    player.replyMicInvite(false)
                    val micFragment = activity.getMicFragment()!!
                    micFragment.disableMic()
                }

                override fun onConfirm(dialog: YQBaseDialogFragment) {
                    dialog.dismiss()
                    PermissionManager.getInstance().requestPermissionsWithRationale(
                        activity,
                        arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        ),
                        arrayOf(
                            "PREFERENCE_RECORD_AUDIO_VOICE_ON_THE_MIC",
                            "PREFERENCE_CAMERA_VIDEO_ON_WHEAT"
                        ),
                        object : PermissionRequest() {
                            override fun onPermissionDenied(permission: String?) {
                                micInviteDialogShowing = false
                                player.replyMicInvite(false)
                                val micFragment = activity.getMicFragment()!!
                                micFragment.disableMic()
                            }

                            override fun onAllPermissionsGranted() {
                                micInviteDialogShowing = false
                                player.replyMicInvite(true)
                                binding.privacyView.show()
                            }
                        },
                        activity.getString(R.string.permission_audio_title1),
                        activity.getString(R.string.permission_audio_computer_class1)
                    )
                }
            })
            .setTitleText(activity.getString(R.string.mic_invite_wait_agree))
            .setConfirmTextRes(R.string.agree)
            .setCancelTextRes(R.string.disagree)
            .setWidthMarginDp(30)
            .setCanceledOnTouchOutside2(false)
            .showDirect(activity.supportFragmentManager)
    }

    /**
     * Replays never show errors. A null code (from the loading view's retry) shows type -1001 with
     * code 0. code.toInt() throws on non-numeric text, and every caller in this class passes an
     * Int converted to a string.
     */
    fun showPlayError(code: String?) {
        if (activity.isReplay()) {
            return
        }
        binding.videoPlayerView.videoPlayLoadingView.dismissLoading()
        binding.videoPlayerView.hideSubGroup()
        if (code == null) {
            showErrorView(-1001, 0)
            return
        }
        // 按播放器错误码归类错误提示
        val errorCode = code.toInt()
        // Codes map to error types: "-107" gives -1002, "8" gives -1001, "15" gives -1002, and any
        // unlisted code such as "42" gives -1003.
        when (errorCode) {
            -107 -> showErrorView(-1002, errorCode)
            -109, -104, -101, -10, 8, 9 -> showErrorView(-1001, errorCode)
            0, 19, 3, 4, 5, 15, 16, -2003, -2002, -2001 -> showErrorView(-1002, errorCode)
            else -> showErrorView(-1003, errorCode)
        }
    }

    /**
     * Stops only the player that matches the current mode, then hides the error view and the
     * controls.
     */
    fun stopPlayback() {
        if (activity.isLive()) {
            if (::player.isInitialized) {
                player.stop()
            }
        } else if (::vodPlayer.isInitialized) {
            vodPlayer.stop()
        }
        hideLoadingTip()
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setControlLayoutVisibility(View.GONE)
        }
    }

    /**
     * For non-live playback, the saved watch position is reloaded from LocalCacheDb using the
     * course, lesson and play ids. Outside Gensee, a recorded player is toggled between play and
     * pause; otherwise the live player, used without a guard, resumes. With Gensee, recorded
     * playback is stopped and the activity is told the video is unavailable.
     */
    fun resumePlayback() {
        if (!activity.isLive()) {
            activity.setLastWatchPosition(
                LocalCacheDb().getRoomWatchPosition(
                    activity.getCourseId(),
                    activity.getLessonId(),
                    activity.getPlayId()
                )
            )
        }
        if (!activity.isGensee()) {
            if (::vodPlayer.isInitialized) {
                togglePlayOrDrawer()
                return
            }
            player.resume()
            activity.onVideoReady()
            return
        }
        if (!activity.isLive() && ::vodPlayer.isInitialized) {
            vodPlayer.stop()
        }
        activity.onVideoUnavailable()
    }

    fun getCurrentDurationText(): String {
        if (::videoPlayFunctionControl.isInitialized) {
            return videoPlayFunctionControl.getCurrentDurationText()
        }
        // Returned before initPlayer has set up the function bar.
        return "[00:00]"
    }

    /**
     * True once initPlayer has taken the doc view from the player view.
     */
    val docViewNotNull: Boolean
        get() = ::mDocView.isInitialized

    /**
     * 初始化录播（点播）或直播
     */
    fun initPlayer() {
        // Without activityAction nothing is built, and this method also reads activity and
        // mVideoView from bindViews.
        if (!::activityAction.isInitialized) {
            return
        }
        // When no height is known, landscape uses MATCH_PARENT and portrait uses a 16:9 height
        // plus the notch. For example, a width of 1080 with no notch gives 1080 * 9 / 16 = 607.
        // MATCH_PARENT is -1, so a later call computes the height again.
        var portraitHeight = videoViewPortraitHeight
        if (portraitHeight <= 0) {
            portraitHeight = if (OrientationUtils.isLandscape(activity)) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                ScreenUtils2.getInstance().getScreenWidth() * 9 / 16 + NotchScreenUtil.getInstance().getNotchHeight(activity)
            }
        }
        videoViewPortraitHeight = portraitHeight
        setupLoadingView()
        val initVideo = VideoConfig()
        initVideo.setLiveId(activity.getLiveId())
        initVideo.setGuestName(UserSession.getInstance().getGuestName())
        initVideo.setPolyv(activity.isLive())
        val room: YQRoom? = activity.getRoom()
        val roomId = room?.getRoomId()
        // A missing room or room id gives video type 0.
        initVideo.setVideoType(if (roomId == null) 0 else roomId.toInt())
        initVideo.setUseGensee(activity.isGensee())
        initVideo.setJoinPassword(activity.getJoinPassword())
        initVideo.setReplay(activity.isReplay())
        initVideo.setRecordUrl(activity.getRecordUrl())
        // From this point mDocView is set, and docViewNotNull turns true.
        mDocView = binding.videoPlayerView.mDocView
        initVideo.setDocView(mDocView)
        initVideo.setVideoView(mVideoView)
        initVideo.setScene(activity.isAudioMode())
        initVideo.setLocalVideoView(binding.localVideoView)
        initVideo.setStartTime(activity.getStartTime())
        if (activity.getPlayLesson() != null) {
            initVideo.setLesson(activity.getPlayLesson())
        }
        // 用户id按分享/直播模式加上不同的基数
        initVideo.setUserId(UserSession.getInstance().getId() + if (activity.isShareMode()) {
            if (activity.isMultiDevice()) {
                3100000000L
            } else {
                3000000000L
            }
        } else {
            if (activity.isLiveMode()) {
                if (activity.isMultiDevice()) {
                    2100000000L
                } else {
                    2000000000L
                }
            } else {
                if (activity.isMultiDevice()) {
                    1100000000L
                } else {
                    1000000000L
                }
            }
        })

        // Each call creates only one of the two players, and the other stays uninitialized; the
        // many isInitialized checks in this class rely on that. The recorded player is stopped
        // before the view is attached and initialised.
        if (activity.isLive()) {
            player = YQLivePlayerManager().getPlayer(initVideo)
            player.attachView(this)
            player.start()
        } else {
            vodPlayer = YQRecordedPlayerManager().getPlayer(initVideo)
            vodPlayer.stop()
            vodPlayer.attachView(this)
            vodPlayer.initPlayer()
        }
        // Live playback hands the player to activityAction, also for mic use when enabled. It then
        // signals readiness and records the start time in epoch seconds.
        if (activity.isLive()) {
            if (::player.isInitialized) {
                activityAction.attachPlayer(player)
            }
            if (activity.isMicEnabled() && ::player.isInitialized) {
                activityAction.attachMicPlayer(player)
            }
            activityAction.onPlayerReady()
            activity.setLiveStartTime(System.currentTimeMillis() / 1000)
        }
        // Runs last, so the function bar and the speed popup appear only after a player exists.
        setupFunctionControl()
    }

    /**
     * current is zero-based and displayed one-based. For example, five messages call
     * updatePageState(5, 1).
     */
    fun updateFunctionProgress(total: Int, current: Int) {
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.updatePageState(total, current + 1)
        }
    }

    /**
     * Forwards to playInterface.onDocAdded with the live player, which must already be created.
     */
    override fun onDocRemoved(answerSheet: TestQuestionModel) {
        if (::playInterface.isInitialized) {
            playInterface.onDocAdded(answerSheet, player)
        }
    }

    /**
     * The cast throws ClassCastException if view is not a TextView. Picking a speed cancels the
     * control hide timer and applies the index. Hiding reopens the popup picker through
     * toggleSpeedPopup.
     */
    fun showVerticalSpeed(view: View, speedText: String) {
        verticalSpeedView = view as TextView
        binding.horizontalSpeedView.show(activity, speedText, object : SpeedCallback {
            override fun onSpeedSelected(position: Int) {
                binding.videoPlayFunction.cancelHideTimer()
                setVodPlayerPosition(position)
            }

            override fun onHide() {
                toggleSpeedPopup(view, speedText)
            }
        })
    }

    /**
     * Clears the sub group, the spinner and the error view, then shows the finish view. If the
     * activity has no current lesson, the lesson is looked up by lesson id. Start replays from 0,
     * finish and lesson selection go to activityAction, and a null lesson is ignored.
     */
    fun setupLessonView() {
        binding.videoPlayerView.hideSubGroup()
        binding.videoPlayerView.videoPlayLoadingView.dismissLoading()
        binding.errorView.visibility = View.GONE
        binding.finishView.videoViewPortraitHeight = videoViewPortraitHeight
        val lesson = activity.getCurrentLesson() ?: LessonProvider.findLesson(activity.getLessonId())
        binding.finishView.show(activity, lesson, videoViewPortraitHeight,
            object : LessonListener {
                override fun onStartPlay() {
                    activity.setPlayPosition(0L)
                    activity.onPlayResumed()
                    binding.videoPlayFunction.dragEnd = false
                }

                override fun onFinish() {
                    if (::activityAction.isInitialized) {
                        activityAction.onFinish()
                    }
                }

                override fun onLessonSelected(lesson: YQLesson?) {
                    if (::activityAction.isInitialized && lesson != null) {
                        activityAction.onLessonSelected(lesson)
                    }
                }
            })
    }

    /**
     * With a recorded player, the activity's paused flag decides whether to resume or pause.
     * Without one, the chat drawer is shown instead. In landscape, an open last-watch prompt is
     * then closed together with the drawer.
     */
    fun togglePlayOrDrawer() {
        if (::vodPlayer.isInitialized) {
            if (activity.isPaused()) {
                activity.onPlayResumed()
                vodPlayer.resume()
            } else {
                activity.onPlayPaused()
                vodPlayer.pause()
            }
        } else {
            setShowDrawerView(true)
        }
        if (OrientationUtils.isLandscape(activity) && activity.isLastWatchShowing()) {
            setShowDrawerView(false)
            activity.setLastWatchShowing(false)
        }
    }

    /**
     * STATE_RECORD marks the activity as paused.
     */
    override fun onGroupChanged() {
        setPlayState(STATE_RECORD)
    }

    /**
     * The fast-click check runs before the initialisation checks, so a quick second tap shows the
     * toast even before the popup exists. An open popup is dismissed and the hide timer cancelled.
     * Otherwise the popup opens and the controls are kept visible.
     */
    fun toggleSpeedPopup(view: View, speedText: String) {
        if (!::activity.isInitialized) {
            return
        }
        // 检测快速点击
        if (ClickThrottle.isFastClick()) {
            activity.showToast(R.string.fast_text)
            return
        }
        if (!::speedWindow.isInitialized) {
            return
        }
        if (!::videoPlayFunctionControl.isInitialized) {
            return
        }
        verticalSpeedView = view as TextView
        if (speedWindow.isShowing) {
            speedWindow.dismiss()
            videoPlayFunctionControl.cancelHideTimer()
        } else {
            showSpeedPopup(view, speedText)
            videoPlayFunctionControl.showControls()
        }
    }

    /**
     * Removes the small video. If video is currently on the main screen, main and sub are swapped
     * back.
     */
    override fun onDocCleared() {
        haveSmallVideo = false
        binding.videoPlayerView.hideSubGroup()
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setVideoSmallImgStatus(false)
        }
        if (binding.videoPlayerView.videoOnMainScreen) {
            binding.videoPlayerView.swapMainAndSub()
        }
    }

    /**
     * Forwards to playInterface.onDocRemoved with the live player, which must already be created.
     */
    override fun onDocAdded(answerSheet: TestQuestionModel) {
        if (::playInterface.isInitialized) {
            playInterface.onDocRemoved(answerSheet, player)
        }
    }

    /**
     * Records the duration and title and marks the activity prepared and ready. After an ended
     * play, it restarts and clears the ended flag. With a saved position, it sends STATE_PLAYING
     * and then STATE_SWITCH so the bar sees both, leaving mPlayState at SWITCH. Otherwise it runs
     * startOrResumePlay.
     */
    override fun onProgressChanged(duration: Long, isLive: Boolean) {
        if (!::activity.isInitialized) {
            return
        }
        totalDuration = duration
        videoTitle = activity.getVideoTitle() ?: ""
        activity.setPrepared(true)
        activity.refreshTitleBar()
        activity.onVideoReady()
        if (activity.isPlayEnded()) {
            activity.setLastWatchShowing(false)
            setPlayState(STATE_PLAYING)
            activity.setPlayEnded(false)
        } else if (activity.getLastWatchPosition() > 0) {
            activity.setLastWatchShowing(true)
            setPlayState(STATE_PLAYING)
            setPlayState(STATE_SWITCH)
        } else {
            startOrResumePlay()
        }
    }

    override fun onRoomLeave() {
        if (::playInterface.isInitialized) {
            playInterface.onRoomLeave()
        }
    }

    /**
     * Uses the live player without a guard to mark its current line among the available lines.
     */
    override fun onLayoutChanged(count: Int) {
        if (::moreView.isInitialized) {
            moreView.setupSwitchLine(activity.isLive(), count, player.getCurrentLine())
        }
    }

    /**
     * Replays ignore the error. Otherwise the code goes through the same mapping in showPlayError.
     */
    override fun onVolumeChanged(code: Int) {
        if (activity.isReplay()) {
            return
        }
        showPlayError(code.toString())
    }

    override fun onMessagesReceived(messages: List<PageItem>) {
        if (::playInterface.isInitialized) {
            playInterface.onMessagesReceived(messages)
        }
        updateFunctionProgress(messages.size, 0)
    }

    /**
     * The argument is ignored. The resume prompt state is entered only if play has not ended, a
     * saved position exists, and this is a replay or the network is available.
     */
    override fun onNameChanged(mediaInfo: String?) {
        if (!::activity.isInitialized) {
            return
        }
        if (!activity.isPlayEnded() &&
            activity.getLastWatchPosition() > 0 &&
            (activity.isReplay() || NetworkUtils.getInstance().isNetworkAvailable())
        ) {
            setPlayState(STATE_SWITCH)
        }
    }

    /**
     * In landscape, width and height are swapped from the captured screen size, and an open speed
     * popup is replaced by the horizontal speed view. In portrait, the stored portrait height
     * returns, and an open horizontal speed view is replaced by the popup.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            binding.localVideoView.setOrientation(12)
            val layoutParams = layoutParams
            layoutParams.height = mPortraitWidth
            layoutParams.width = mPortraitHeight
            this.layoutParams = layoutParams
            if (::speedWindow.isInitialized) {
                if (speedWindow.isShowing && ::verticalSpeedView.isInitialized) {
                    speedWindow.dismiss()
                    showVerticalSpeed(verticalSpeedView, verticalSpeedView.text.toString())
                }
            }
        } else {
            val layoutParams = layoutParams
            layoutParams.height = videoViewPortraitHeight
            layoutParams.width = mPortraitWidth
            this.layoutParams = layoutParams
            binding.localVideoView.setOrientation(13)
            if (binding.horizontalSpeedView.visibility == View.VISIBLE && ::verticalSpeedView.isInitialized) {
                toggleSpeedPopup(verticalSpeedView, verticalSpeedView.text.toString())
            }
        }
    }

    /**
     * Always marks reconnecting. The toast is skipped once after a user line switch, which also
     * clears that flag.
     */
    override fun onReconnecting() {
        reconnecting = true
        if (!skipReconnectNotice) {
            if (::activity.isInitialized) {
                activity.showToast(R.string.net_on_reconnecting)
            }
        } else {
            skipReconnectNotice = false
        }
    }

    /**
     * Runs only with playInterface set. It reads the chat note twice: first to apply the
     * activity's chat mode, then to append the leaving record.
     */
    override fun onMemberLeave(record: DownloadRecord) {
        if (::playInterface.isInitialized) {
            playInterface.onMemberLeave(record)
            val videoChatNote = binding.videoPlayerView.videoChatNoteControl
            if (videoChatNote != null) {
                videoChatNote.setChatMode(activity.getChatMode())
            }
            val videoChatNoteControl = binding.videoPlayerView.videoChatNoteControl
            if (videoChatNoteControl != null) {
                videoChatNoteControl.addMessage(record)
            }
        }
    }

    override fun onStateChanged(status: Int) {
        activity.handleRoomStatus(status)
    }

    /**
     * Like stopPlayback, but it never stops a live player.
     */
    fun stopAndHide() {
        if (!activity.isLive() && ::vodPlayer.isInitialized) {
            vodPlayer.stop()
        }
        hideLoadingTip()
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setControlLayoutVisibility(View.GONE)
        }
    }

    /**
     * The types used in this class are 0 for a requested line switch, 1 for a completed switch and
     * 2 for the mobile-network pause.
     */
    fun showToast(type: Int, value: Int) {
        binding.videoPlayerView.videoToastView.show(activity, type, value)
    }

    /**
     * Hides the error view only. The loading spinner is dismissed separately through
     * videoPlayLoadingView.
     */
    fun hideLoadingTip() {
        binding.errorView.visibility = View.GONE
    }

    override fun onRoomEnter() {
        setPlayState(STATE_LOADING)
    }

    fun hasVodPlayer(): Boolean {
        return ::vodPlayer.isInitialized
    }

    /**
     * Replaces the no-play view's listener on each call. Show and hide are forwarded to
     * activityAction when it is set, with show passing 0.
     */
    override fun setNoPlayLesson(noPlayLesson: YQLesson) {
        binding.noPlayView.setNoPlayLesson(noPlayLesson)
        binding.noPlayView.setOnNoPlayViewActionListener(object : ActionListener {
            override fun onShow() {
                if (::activityAction.isInitialized) {
                    activityAction.onShowNoPlay(0)
                }
            }

            override fun onHide() {
                if (::activityAction.isInitialized) {
                    activityAction.onHideNoPlay()
                }
            }
        })
    }

    override fun setNoPlayLessonSubscriptionUI(isSubscription: Boolean) {
        binding.noPlayView.setNoPlayLessonSubscriptionUI(isSubscription)
    }

    override fun setPhoneStateVideoChange(state: Int) {
        // Ringing and off-hook pause a playing recorded player and mute the live player. Idle does
        // nothing, so nothing here resumes or unmutes after a call.
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // 来电暂停
            if (::vodPlayer.isInitialized && !activity.isPaused()) {
                vodPlayer.pause()
            }
            if (::player.isInitialized) {
                player.setMuted(true)
            }
        }
    }

    fun setSeekTo(seekToPosition: Int) {
        LogUtils2.logError("setSeekTo$seekToPosition")
        // -1 means there is no seek target and is ignored.
        if (::vodPlayer.isInitialized && seekToPosition != -1) {
            vodPlayer.seekTo(seekToPosition)
        }
    }

    fun setShowDrawerView(isLastWatch: Boolean) {
        // The parameter sets the chat drawer's visibility directly.
        binding.videoPlayerView.setChatNoteVisible(isLastWatch)
    }

    /**
     * position indexes speedList, so a value outside it throws once the function bar exists.
     * speedPlay is stored first so that a long-press release can apply it again.
     */
    override fun setVodPlayerPosition(position: Int) {
        speedPlay = position
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setSpeed(speedList[speedPlay])
        }
        if (::vodPlayer.isInitialized) {
            vodPlayer.setSpeed(position)
        }
    }

    /**
     * Acts only when play has not ended, this is not a replay and the app setting asks to pause on
     * mobile data. It notifies playInterface, shows toast type 2, runs the same toggle path as a
     * tap and then marks the activity paused.
     */
    override fun onMobileNetwork() {
        if (!activity.isPlayEnded() && !activity.isReplay() && AppConfig.getInstance().isMobileNetworkPause()) {
            if (::playInterface.isInitialized) {
                playInterface.onMemberKicked()
            }
            showToast(2, 0)
            handlePlayToggle(false)
            activity.setPaused(true)
        }
    }

    override fun onPlayPause() {
        LogUtils2.logError("onRecordedVideoEnd")
        haveSmallVideo = false
        binding.videoPlayerView.hideSubGroup()
        if (::videoPlayFunctionControl.isInitialized) {
            videoPlayFunctionControl.setVideoSmallImgStatus(false)
        }
        if (binding.videoPlayerView.videoOnMainScreen) {
            binding.videoPlayerView.swapMainAndSub()
        }
    }

    /**
     * Each call creates a new popup and adapter. The labels are copied from the same array as
     * speedList, so adapter positions match speed indices.
     */
    fun initSpeedAdapter() {
        speedWindow = PopupWindow(context)
        speedAdapter = YQVideoSpeedListPlanBAdapter()
        val stringArray = context.resources.getStringArray(R.array.watch_speed)
        val list = mutableListOf(*stringArray)
        speedAdapter.setNewData(list)
    }

    fun setupLessonAndDoc() {
        // The guide needs the activity and the current portrait height before it is shown.
        binding.guideView.activity = activity
        binding.guideView.showGuide(videoViewPortraitHeight)
    }

    override fun onSizeChanged(width: Int, height: Int, extra: Int) {
        binding.videoPlayerView.onPageSizeReady(width, height)
    }

    /**
     * Returns at once while the spinner is visible, which also skips installing the listeners. Any
     * other call replaces the gesture, size and click listeners on the player view.
     */
    fun setupLoadingView() {
        val playerView = binding.videoPlayerView
        if (playerView.videoPlayLoadingView.visibility == View.VISIBLE) {
            return
        }
        playerView.videoPlayLoadingView.showLoading(
            playerView.activity,
            videoViewLandscapeWidth,
            videoViewPortraitHeight,
            object : LoadingCallback {
                // A loading timeout opens the more view, and retry shows the generic error with a
                // null code.
                override fun onTimeout() {
                    if (::moreView.isInitialized) {
                        moreView.show()
                    }
                }

                override fun onRetry() {
                    showPlayError(null) // 显示播放error
                }
            })
        playerView.onGestureHandleListener = (object : YQVideoPlayerView.GestureHandleListener {
            override fun onProgressChanged(progress: Int) {
                binding.videoPlayFunction.onProgressUpdate(progress)
            }

            // A long-press event hides the Lottie animation and applies the stored speed again.
            // The other event only hides the centre text.
            override fun onLongClickStateChanged(isLongPress: Boolean) {
                if (isLongPress) {
                    binding.lottieView.visibility = View.GONE
                    setVodPlayerPosition(speedPlay)
                } else if (::videoPlayFunctionControl.isInitialized) {
                    videoPlayFunctionControl.setCenterTextVisibility(View.GONE)
                }
            }

            override fun onGestureEnd() {
                binding.videoPlayFunction.toggleControls()
            }

            // Acts only for non-live playback that is not paused, and only once the function bar
            // exists. The animation is loaded synchronously from an asset, and the !! throws if
            // that fails. Its bottom margin is 80 dp in landscape or 40 dp in portrait. The
            // recorded player then receives 6 for Gensee or 4 otherwise.
            override fun onGestureBegin() {
                if (!playerView.activity.isLive() && !playerView.activity.isPaused()) {
                    if (!::videoPlayFunctionControl.isInitialized) {
                        return
                    }
                    if (::playInterface.isInitialized) {
                        playInterface.onGestureBegin()
                    }
                    videoPlayFunctionControl.setControlLayoutVisibility(View.GONE)
                    // 长按倍速播放动画
                    val composition = LottieComposition.Factory.fromFileSync(
                        playerView.context,
                        "ic_double_speed.json"
                    )!!
                    val lottieLayoutParams = binding.lottieView.layoutParams as RelativeLayout.LayoutParams
                    lottieLayoutParams.bottomMargin = AppConfig.getInstance()
                        .dpToPxApply(if (OrientationUtils.isLandscape(playerView.activity)) 80f else 40f)
                    binding.lottieView.visibility = View.VISIBLE
                    binding.lottieView.setComposition(composition)
                    binding.lottieView.repeatCount = LottieDrawable.INFINITE
                    binding.lottieView.playAnimation()
                    if (::vodPlayer.isInitialized) {
                        vodPlayer.setSpeed(if (playerView.activity.isGensee()) 6 else 4)
                    }
                }
            }

            override fun onGestureTouch() {
                binding.videoPlayFunction.saveCurrentDuration()
            }

            override fun onSingleTap() {
                if (!playerView.activity.isLive()) {
                    togglePlayOrDrawer()
                    binding.videoPlayFunction.showControls()
                }
            }

            override fun onPlayerStateChanged(isAdd: Boolean, rate: Int) {
                binding.videoPlayFunction.showVolumeIndicator(isAdd, rate)
            }

            // Seeks only for non-live playback, and only on Wi-Fi or during a replay. computeSeek
            // turns the gesture progress into the position passed to setSeekTo.
            override fun onPlaybackStateChanged(currentProgress: Int) {
                if (!playerView.activity.isLive() &&
                    (NetworkUtils.isWifiConnected() || playerView.activity.isReplay())
                ) {
                    if (::playInterface.isInitialized) {
                        playInterface.onStatusChanged()
                    }
                    val position = binding.videoPlayFunction.computeSeek(currentProgress)
                    setSeekTo(position)
                }
            }
        })
        playerView.mOnViewSizeChangeListener = object : YQVideoPlayerView.SizeChangeListener {
            // Only portrait sizes are recorded. The new height becomes videoViewPortraitHeight and
            // is passed to the guide.
            override fun onSizeChanged(width: Int, height: Int) {
                if (::playInterface.isInitialized && !OrientationUtils.isLandscape(playerView.activity)) {
                    playInterface.onVideoSizeChange(width, height)
                    videoViewPortraitHeight = height
                    // 更新新手向导的竖屏尺寸
                    binding.guideView.applyPortraitHeight(videoViewPortraitHeight)
                }
            }
        }
        playerView.mOnViewClickListener = object : YQVideoPlayerView.ViewClickListener {
            override fun onChatVisibilityChanged(open: Boolean) {
                if (::videoPlayFunctionControl.isInitialized) {
                    videoPlayFunctionControl.setChatNoteStatus(open)
                }
            }

            // Closing the sub group restores the small-video image on the control bar.
            override fun onSubGroupClosed() {
                if (::videoPlayFunctionControl.isInitialized) {
                    videoPlayFunctionControl.setVideoSmallImgStatus(true)
                }
            }
        }
    }

    /**
     * Runs only with playInterface set. It refreshes the chat note from the activity's chat list,
     * which must be non-null.
     */
    override fun onRecordChanged(open: Boolean) {
        if (::playInterface.isInitialized) {
            playInterface.onRecordChanged(open)
            val videoChatNote = binding.videoPlayerView.videoChatNoteControl
            if (videoChatNote != null) {
                videoChatNote.setMessages(activity.getChatList()!!)
            }
        }
    }

    /**
     * Online list updates have no effect on this layout.
     */
    override fun onOnlineListChanged(records: List<DownloadRecord>?) {
    }

    override fun onMemberKicked() {
    }

    override fun onRoleChanged(connect: String?) {
    }
}
