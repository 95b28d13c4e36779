/*
 * Hosts a video player in an inner FrameLayout, picking one of three surface views from the flags
 * on the video group bean and building a player through PlayerFactory. setVideoInfo must run
 * before playback: it stores the bean, requests audio focus, creates and attaches the surface,
 * then creates the player. handlePlayClick and togglePlayback then start play after a 0.6-second
 * DelayedTrigger. The player's callbacks are turned into an integer play state, which is pushed to
 * the attached controller and, when set, to videoPlayListener. enterFullScreen and exitFullScreen
 * move the inner container between this view and the activity's content view.
 */
package com.zalravia.base.video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import com.gensee.view.GSDocViewGx
import com.gensee.view.GSVideoView
import com.zalravia.R
import com.zalravia.base.utils.DelayedTrigger
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.view.YQDetailsTextureView
import com.zalravia.lightplayer.BasePlayer
import com.zalravia.lightplayer.PlayerFactory
import com.zalravia.lightplayer.listener.PlaybackListener
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import java.util.LinkedHashMap

class YQPracticeLevelPlayerView : FrameLayout {
  /**
   * Filled by findCachedView on first lookup of an id and emptied only by clearViews.
   */
  private val viewCache: MutableMap<Int, View> = LinkedHashMap()
  /**
   * Set once in initLayout; the full-screen methods cast it to Activity, so those need an Activity
   * context.
   */
  private lateinit var context: Context
  /**
   * Holds the surface view at index 0 with the controller above it; full-screen mode reparents
   * this whole container.
   */
  private lateinit var container: FrameLayout
  /**
   * Most calls are guarded by hasVideoPlayListener, but reload and the landscape and portrait
   * branches of the full-screen methods use it directly, so it must be set before those run.
   */
  lateinit var videoPlayListener: VideoPlayListener
  /**
   * Assigned only through setVideoInfo; hasVideoGroup reports whether that has happened.
   */
  lateinit var videoGroupBean: YQVideoGroupBean
  private var audioManager: AudioManager? = null

  /**
   * Updated from the position callback and by seekTo, and copied into the bean by releasePlayer.
   */
  var currentPosition: Long = 0
    private set

  /**
   * Taken from onSeek's endPosition; while it is 0, seekTo skips its completion check.
   */
  var duration: Long = 0
    private set
  /**
   * Normally one of the STATE_ constants, but setNetWorkStatus can store any integer here.
   */
  private var playState = 0

  /**
   * Resume point, applied once by onPlay or onSoundToggled and then reset to 0; setController also
   * passes it to a new controller.
   */
  var lastDuration: Int = 0

  /**
   * Starts as SCREEN_PORTRAIT (10).
   */
  private var screenMode = 10
  /**
   * Set when play is requested while the state is still STATE_PREPARING.
   */
  private var pendingStart = false
  /**
   * Shared by handlePlayClick and togglePlayback; created lazily, and each request reschedules it
   * and replaces its listener.
   */
  private var controlTimer: DelayedTrigger? = null

  private var gsVideoView: GSVideoView? = null
  private var gsDocViewGx: GSDocViewGx? = null

  private var textureView: YQDetailsTextureView? = null


  private var lightVideoPlayer: BasePlayer? = null

  private var controller: YQPracticePlayerController? = null

  /**
   * 0 until the first size callback; it then becomes -1 for a vertical video, or the scaled height
   * otherwise.
   */
  private var videoHeight = 0

  private var verticalVideo = false

  var isFirstClick = true

  constructor(context: Context) : super(context) {
    initLayout(context)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initLayout(context)
  }

  /**
   * Values 0 to 7 and -1 describe player progress; 9999, 1000 and 1001 are extra states; 10 and 11
   * are screen modes kept separately in screenMode.
   */
  companion object {
    const val STATE_IDLE: Int = 0
    const val STATE_PREPARING: Int = 1
    const val STATE_PREPARED: Int = 2
    const val STATE_PLAYING: Int = 3
    const val STATE_PAUSED: Int = 4
    const val STATE_BUFFERING: Int = 5
    const val STATE_STOPPED: Int = 6
    const val STATE_COMPLETED: Int = 7

    const val SCREEN_PORTRAIT: Int = 10
    const val SCREEN_FULLSCREEN: Int = 11
    const val STATE_NOT_AVAILABLE: Int = 9999
    const val STATE_SWITCHING: Int = 1000
    const val STATE_RESUMING: Int = 1001

    const val STATE_ERROR: Int = -1
  }

  /**
   * Resizes only gsVideoView; with the other surfaces it does nothing.
   */
  private fun setSurfaceSize(surfaceWidth: Int, surfaceHeight: Int) {
    if (gsVideoView != null) {
      val params = LayoutParams(
        surfaceWidth,
        surfaceHeight,
        Gravity.CENTER
      )
      gsVideoView!!.setLayoutParams(params)
    }
  }

  /**
   * -1 is MATCH_PARENT, so the container fills this view in both directions.
   */
  private fun initLayout(context: Context) {
    this.context = context
    container = FrameLayout(context)
    container.setBackgroundColor(this.context.resources.getColor(R.color.transparent))
    val params = LayoutParams(-1, -1)
    this.addView(container, params)
  }

  private fun requestAudioFocus() {
    // The audio manager is fetched once; focus is requested on every call.
    if (audioManager == null) {
      audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
      // 获取音频焦点，请求对持续播放的音频的焦点
      audioManager?.requestAudioFocus(
        null,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN
      )
  }

  /**
   * The bean flags are checked independently, so a bean with several flags set gets every matching
   * option in the config.
   */
  private fun initMediaPlayer() {
    val config = VideoConfig()
    LogUtils2.logError("initMediaPlayer" + videoGroupBean.isGensee)
    config.liveId = videoGroupBean.sdkId
    if (videoGroupBean.isGensee) {
      config.genseeVideoView = gsVideoView
      config.setUseGensee(true)
    }
    if (videoGroupBean.isOtherGensee) {
      config.setGenseeDocView(gsDocViewGx)
      config.setLive(true)
    }
    if (videoGroupBean.isAli) {
      LogUtils2.logError("initMediaPlayer" + videoGroupBean.sdkId)
      config.liveId = videoGroupBean.sdkId
      config.setChatEnabled(true);
    }
    lightVideoPlayer = PlayerFactory().createPlayer(config)
    lightVideoPlayer!!.init()
    // The listener maps each player event onto playState, and then onto the controller and
    // listener.
    lightVideoPlayer!!.setCallback(object : PlaybackListener {
      override fun onPlay() {
        LogUtils2.logError("onLightVideoStart")
        playState = STATE_PLAYING

        // A saved resume point is sought once, as soon as play starts, and then cleared so that it
        // is not applied again.
        if (lastDuration != 0) {
          seekTo(lastDuration.toLong())
          currentPosition = lastDuration.toLong()
          lastDuration = 0
        }
        controller?.onPlayStateChanged(playState)
      }

      // Handled as an interruption: the listener is told and the state becomes STATE_ERROR.
      override fun onQualityChanged(newSpeed: Int) {
        if (hasVideoPlayListener()) {
          videoPlayListener.onVideoInterrupted()
        }
        playState = STATE_ERROR
        controller?.onPlayStateChanged(playState)
      }

      // The end position reported here becomes the duration used by the completion checks, and the
      // controller's progress timer restarts.
      override fun onSeek(endPosition: Long, isSeekSuccessful: Boolean) {
        duration = endPosition
        controller?.startProgressTimer()
      }

      // The integer is used as the playback position; it is stored in the view and the bean, and
      // progress is reported while isFirstClick is true.
      override fun onVolumeChanged(currentPosition: Int) {
        if (isFirstClick) {
          if (hasVideoPlayListener()) {
            videoPlayListener.onVideoProgress()
          }
        }
        this@YQPracticeLevelPlayerView.currentPosition = currentPosition.toLong()
        videoGroupBean.setCurrentPosition(this@YQPracticeLevelPlayerView.currentPosition)
        LogUtils2.logError("onLightVideoCurrentPosition" + duration + "===" + currentPosition)
        // Example: with duration 120, a position of 119 already counts as the end, so playback
        // pauses and completion is reported.
        if (currentPosition  >= duration-1) {
          playState = STATE_COMPLETED
          if (hasVideoPlayListener()) {
            LogUtils2.logError("onLightVideoCurrentPosition" + playState)
            videoPlayListener.onVideoComplete()
          }

          controller?.onPlayStateChanged(playState)
          lightVideoPlayer?.pause()
        }
      }

      // Any speed change resumes a paused video through togglePlayback.
      override fun onSpeedChanged(currentSpeed: Int) {
        if (isPaused) {
          togglePlayback()
        }
      }

      // Runs its body once, because videoHeight leaves 0 on the first call. Example: 1280x720 on a
      // 1080-wide screen gives 720 × (1080 / 1280) = 607.5, which truncates to 607. A vertical
      // video stops early with videoHeight at -1.
      override fun onProgressUpdate(width: Int, height: Int, extra: String?) {
        if (videoHeight == 0) {
          val screenWidth = ScreenUtils2.getInstance().getScreenWidth()
          videoHeight = -1
          verticalVideo = height > width
          controller?.verticalVideo = verticalVideo
          if (verticalVideo) return
          // scale the video height to fill the screen width
          videoHeight = (height * (screenWidth.toDouble() / width)).toInt()
          controller?.setLandscapePlayLayout(videoHeight)
          val params = LayoutParams(-1, videoHeight, Gravity.CENTER)
          // May create gsVideoView for any kind of video, but it is not added to the container
          // here.
          if (gsVideoView == null) gsVideoView = GSVideoView(context)
          gsVideoView!!.layoutParams = params
        }
      }

      override fun onStop() {
      }

      override fun onComplete() {
      }

      override fun onError() {
      }

      override fun onReplay() {
      }

      override fun onRelease() {
      }

      // Without a listener this returns early and the state is left unchanged.
      override fun onTitleChanged(title: String?) {
        if (!hasVideoPlayListener()) {
          return
        }
        videoPlayListener.onVideoInterrupted()
        playState = STATE_ERROR
        controller?.onPlayStateChanged(playState)
      }

      // A caching flag of true means STATE_BUFFERING, and false means STATE_PLAYING; a pending
      // resume point is applied first, as in onPlay.
      override fun onSoundToggled(isMediaPlayerCaching: Boolean) {
        LogUtils2.logError("onRecordedCaching" + isMediaPlayerCaching)
        if (lastDuration != 0) {
          seekTo(lastDuration.toLong())
          currentPosition = lastDuration.toLong()
          lastDuration = 0
        }
        playState = if (isMediaPlayerCaching) STATE_BUFFERING else STATE_PLAYING
        controller?.onPlayStateChanged(playState)

      }
    })
  }

  /**
   * Existing views are reused, and isGensee takes precedence over isOtherGensee.
   */
  private fun createVideoView() {
    if (videoGroupBean.isGensee) {
      if (gsVideoView == null) gsVideoView = GSVideoView(context)
    } else if (videoGroupBean.isOtherGensee) {
      if (gsDocViewGx == null) gsDocViewGx = GSDocViewGx(context)
    } else {
      if (textureView == null) textureView = YQDetailsTextureView(context)
    }
  }

  /**
   * All three surfaces are removed first so that only one sits at index 0 below the controller.
   */
  private fun attachPlayerView() {
    val playerParams = LayoutParams(-1, -1, Gravity.CENTER)
    if (textureView != null) container.removeView(textureView)
    if (gsVideoView != null) container.removeView(gsVideoView)
    if (gsDocViewGx != null) container.removeView(gsDocViewGx)
    if (videoGroupBean.isGensee) {
      container.addView(gsVideoView, 0, playerParams)
    } else if (videoGroupBean.isOtherGensee) {
      container.addView(gsDocViewGx, 0, playerParams)
    } else {
      container.addView(textureView, 0, playerParams)
    }
  }

  private fun updateController() {
    controller!!.clickFinishBack()
  }

  val isStopped: Boolean
    get() = playState == STATE_STOPPED

  val isBuffering: Boolean
    get() = playState == STATE_BUFFERING

  val isCompleted: Boolean
    get() = playState == STATE_COMPLETED

  val isError: Boolean
    get() = playState == STATE_ERROR

  val isFullScreen: Boolean
    get() = screenMode == SCREEN_FULLSCREEN
  val isIdle: Boolean
    get() = playState == STATE_IDLE
  val isPortrait: Boolean
    get() = screenMode == SCREEN_PORTRAIT
  val isPaused: Boolean
    get() = playState == STATE_PAUSED

  val isPlaying: Boolean
    get() = playState == STATE_PLAYING

  val isPrepared: Boolean
    get() = playState == STATE_PREPARED

  val isPreparing: Boolean
    get() = playState == STATE_PREPARING

  /**
   * The listener hears of the pause even when the state allows no pause; only the PLAYING,
   * COMPLETED and BUFFERING states actually pause the player.
   */
  fun pause() {

    if (hasVideoPlayListener()) videoPlayListener.onPauseStateChanged(screenMode, true)
    LogUtils2.logError(" public void pause()" + playState)
    if (playState == STATE_PLAYING || playState == STATE_COMPLETED || playState == STATE_BUFFERING) {
      lightVideoPlayer?.pause()

      playState = STATE_PAUSED
      controller?.onPlayStateChanged(playState)
    }
  }

  /**
   * Tears the player down, resets the saved position to 0, rebuilds through setVideoInfo and calls
   * handlePlayClick half a second later.
   */
  fun reload() {
    releasePlayer()
    videoPlayListener.onVideoReload(videoGroupBean)
    videoGroupBean.currentPosition = 0L
    setVideoInfo(videoGroupBean)
    val delayedTrigger = DelayedTrigger()
    delayedTrigger.rescheduleDelayed(0.5f)
    delayedTrigger.setListener {
      handlePlayClick()
      Unit
    }
  }

  /**
   * Keeps the position for a resumable state and zeroes it after completion; for other states the
   * bean's position is left unchanged.
   */
  fun releasePlayer() {
    LogUtils2.logError("release")
    if ((isPlaying || isBuffering || isStopped || isPaused)) {
      videoGroupBean.currentPosition = currentPosition
    }else if(isCompleted){
      videoGroupBean.currentPosition = 0
      currentPosition = 0
    }
    releaseViews()
    controller?.resetPlayback()
    Runtime.getRuntime().gc()
  }

  /**
   * Stops the player but keeps the reference, and detaches the views without clearing them, so
   * createVideoView reuses them later.
   */
  fun releaseViews() {
    audioManager?.abandonAudioFocus(null)
    if (lightVideoPlayer != null) {
      LogUtils2.logError("releaselightVideoPlayer")
      lightVideoPlayer!!.stop()
    }
    if (textureView != null) container.removeView(textureView)
    if (gsVideoView != null) container.removeView(gsVideoView)
    if (gsDocViewGx != null) container.removeView(gsDocViewGx)
  }

  /**
   * Paused, switching or resuming states resume at once. Completed, error, buffering or stopped
   * states schedule a fresh play after 0.6 s; the state then waits for the onPlay callback. Idle,
   * preparing, prepared and playing states do nothing.
   */
  fun togglePlayback() {
    if (playState == STATE_PAUSED || playState == STATE_SWITCHING || playState == STATE_RESUMING) {
      lightVideoPlayer?.resume()

      if (hasVideoPlayListener()) {
        videoPlayListener.onPauseStateChanged(screenMode, false)
      }
      playState = STATE_PLAYING
      controller?.onPlayStateChanged(playState)
    } else if (playState == STATE_COMPLETED || playState == STATE_ERROR || playState == STATE_BUFFERING || playState == STATE_STOPPED) {

      // A video with isGensee gets a rebuilt player before it is replayed.
      if (hasVideoGroup() && videoGroupBean.isGensee) {
        releasePlayer()
        setVideoInfo(videoGroupBean)
      }
      controller?.setLoadingVisible(true)
      if (controlTimer == null) controlTimer = DelayedTrigger()
      controlTimer!!.rescheduleDelayed(0.6f)
      controlTimer!!.setListener {
        lightVideoPlayer?.play()

        controlTimer!!.cancel()
        if (hasVideoPlayListener()) videoPlayListener.onPauseStateChanged(
          screenMode,
          false
        )
        Unit
      }
    }
  }

  /**
   * The position is stored before any other check, even when it turns out to be the end.
   */
  fun seekTo(position: Long) {
    if (lightVideoPlayer != null) {


      currentPosition = position
      LogUtils2.logError("kkkkkkkkkkkkkkk" + currentPosition + "==" + position)
      // Example: with duration 300, a seek to 299 counts as completion, and no seek is sent.
      // Without a listener, nothing more happens in that case.
      if (position + 1 >= duration && duration!=0.toLong()) {
        if (hasVideoPlayListener()) {
          videoPlayListener.onVideoComplete()
          stopController()
          LogUtils2.logError("kkkkkkkkkkkkkkk" + currentPosition + "==" + position)
          playState = STATE_COMPLETED
          controller?.onPlayStateChanged(playState)
        }
      } else{
        // A video with isAli takes the position as it is; for the others, 45 becomes 45000.
        if (videoGroupBean.isAli){
          lightVideoPlayer?.seekTo(
            (position 
            ).toInt()
          )
        }else{
          // the other players take the position in milliseconds
          lightVideoPlayer?.seekTo(
            (position * 1000
          ).toInt()
          )
        }

      }
    }
  }

  fun refreshController() {
    controller?.restoreLandscapeLayout()
  }

  /**
   * Only records the state and notifies the listener; the player itself is not stopped here.
   */
  fun markStopped() {
    playState = STATE_STOPPED
    if (hasVideoPlayListener()) videoPlayListener.onVideoInterrupted()
  }

  /**
   * The three checks are separate ifs, so each tests the state as left by the ones before it.
   * STATE_PREPARING only shows loading and sets pendingStart. This method expects a controller to
   * be attached.
   */
  fun handlePlayClick() {
    if (playState == STATE_PREPARING) {
      controller!!.setLoadingVisible(true)
      pendingStart = true
      controller!!.onPlayStateChanged(playState)
    }
    if (playState == STATE_PAUSED) {
      lightVideoPlayer?.resume()

      if (hasVideoPlayListener()) {
        videoPlayListener.onPauseStateChanged(screenMode, false)
      }
      playState = STATE_PLAYING
      controller!!.onPlayStateChanged(playState)
    }
    if (playState == STATE_IDLE || playState == STATE_PLAYING || playState == STATE_COMPLETED || playState == STATE_STOPPED || playState == STATE_ERROR) {
      if (hasVideoGroup() && videoGroupBean.isGensee) {
        releasePlayer()
        setVideoInfo(videoGroupBean)
      }
      controller?.setLoadingVisible(true)
      if (controlTimer == null) controlTimer = DelayedTrigger()
      controlTimer!!.rescheduleDelayed(
        0.6f
      )
      // After 0.6 s, play starts, onVideoStart fires and isFirstClick is set to true so that
      // progress reports resume.
      controlTimer!!.setListener {
        lightVideoPlayer?.play()

        if (hasVideoPlayListener()) videoPlayListener.onVideoStart()
        controlTimer!!.cancel()
        isFirstClick = true
        if (hasVideoPlayListener()) videoPlayListener.onPauseStateChanged(screenMode, false)
        Unit
      }
    }
  }

  fun hasVideoGroup(): Boolean {
    return ::videoGroupBean.isInitialized
  }

  fun hasVideoPlayListener(): Boolean {
    return ::videoPlayListener.isInitialized
  }

  /**
   * Swaps out any previous controller, passes it lastDuration and this player, and shows
   * STATE_NOT_AVAILABLE when listed is 0. If no bean is set yet, the listed check throws and is
   * caught, so the controller stays attached but no state is pushed.
   */
  fun setController(controller: YQPracticePlayerController) {
    try {
      this.controller?.let { container.removeView(it) }
      this.controller = controller
      if (lastDuration != 0) this.controller!!.lastDuration = lastDuration
      this.controller!!.resetToLastDuration()
      this.controller!!.player = this
      val params = LayoutParams(-1, -1)
      container.addView(this.controller, params)
      if (videoGroupBean.listed == 0) {
        playState = STATE_NOT_AVAILABLE
        this.controller!!.onPlayStateChanged(playState)
        return
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun setLightSpeed(position: Int) {
    lightVideoPlayer?.setSpeed(position)
  }

  /**
   * Does nothing without a controller; otherwise the given value becomes the play state exactly as
   * passed.
   */
  fun setNetWorkStatus(netWorkStatus: Int) {
    controller?.let {
      playState = netWorkStatus
      this.controller?.onPlayStateChanged(playState)
    }
  }

  /**
   * A null bean is ignored. When listed is 0, the bean is stored but no surface or player is
   * built.
   */
  fun setVideoInfo(videoGroupBean: YQVideoGroupBean?) {
    if (videoGroupBean == null) return
    currentPosition = 0
    this.videoGroupBean = videoGroupBean
    if (videoGroupBean.listed == 0) return
    requestAudioFocus()
    createVideoView()
    attachPlayerView()
    initMediaPlayer()
  }

  fun stopController() {
    controller?.resetPlayback()
  }

  /**
   * Returns early if already full screen or if no bean is set. The landscape flag controls the
   * orientation change and the listener call.
   */
  fun enterFullScreen(landscape: Boolean) {
    // 当前已经是横屏模式，不处理
    if (screenMode == SCREEN_FULLSCREEN) return
    if (!hasVideoGroup()) return

    LogUtils2.logError("enterFullScreen" + YQGsonUtils.toJson(videoGroupBean))
    container.setBackgroundColor(Color.BLACK)

    if (landscape) {
      (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
      (context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    val window = (context as Activity).window
    // From API 30 the status bar is hidden through WindowInsetsController; older versions use
    // FLAG_FULLSCREEN.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val controller = window.insetsController
      controller?.hide(WindowInsets.Type.statusBars())
    } else {
      @Suppress("DEPRECATION")
      window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
      )
    }

    val decor = (context as Activity).findViewById<View>(android.R.id.content) as ViewGroup
    // The container moves from this view into the activity's content view so that it covers the
    // whole window.
    removeView(container)
    val params = LayoutParams(-1, -1)

    setSurfaceSize(-1, -1)
    decor.addView(
      container,
      params
    )

    // The mode is set before the controller check, so it changes even when no controller is
    // attached.
    screenMode = SCREEN_FULLSCREEN
    LogUtils2.logError("enterFullScreen" + SCREEN_FULLSCREEN)
    // Without a controller, the listener does not get onFullScreenChanged either.
    controller ?: return
    controller?.handlePlayerEvent(screenMode)

    if (landscape) {
      videoPlayListener.onFullScreenChanged(true)
    }
  }

  /**
   * Returns false only when no bean is set; it does not check whether the view is already in
   * portrait.
   */
  fun exitFullScreen(portrait: Boolean): Boolean {
    if (!hasVideoGroup()) return false

    container.setBackgroundColor(context.resources.getColor(R.color.transparent))
    if (portrait) {
      (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      val window = (context as Activity).window
      window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
    val window = (context as Activity).window
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      window.insetsController?.show(WindowInsets.Type.statusBars())
    }
    @Suppress("DEPRECATION")
    val decor = (context as Activity).findViewById<View>(android.R.id.content) as ViewGroup
    decor.removeView(container)
    // The height is videoHeight only for a vertical video; the vertical branch of onProgressUpdate
    // leaves videoHeight at -1, which is MATCH_PARENT.
    val params = LayoutParams(
      -1,
      if (videoHeight == 0 || !verticalVideo) -1 else videoHeight
    )

    // Clears every child of this view before putting the container back.
    removeAllViews()
    addView(container, params)

    screenMode = SCREEN_PORTRAIT
    LogUtils2.logError("enterFullScreen" + SCREEN_PORTRAIT)
    controller?.handlePlayerEvent(screenMode)
    if (portrait) {
      videoPlayListener.onFullScreenChanged(false)
    }
    return true
  }

  fun clearViews() {
    viewCache.clear()
  }

  /**
   * Looks up the id in the cache first, then in this view's hierarchy, and caches only non-null
   * results.
   */
  fun findCachedView(id: Int): View? {
    return viewCache[id] ?: findViewById<View>(id)?.also {
      viewCache[id] = it
    }
  }
}
