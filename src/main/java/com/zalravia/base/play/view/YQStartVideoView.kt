/*
 * Plays a bundled intro clip from raw resources on a SurfaceView that it creates inside its bound
 * layout, then reports back to the hosting activity and a PlayStateListener. Callers run start
 * first, which stores the activity and listener, shows the view and builds a fresh player and
 * surface. They then run initPlayer, which loads the clip and prepares it asynchronously. The
 * SurfaceHolder callbacks keep surfaceReady current, and when preparation ends handlePrepared
 * checks it to either size the surface and play, or give up through stop. Completion pauses the
 * player and removes the surface, and releasePlayer frees the player so the next start begins with
 * a new one.
 */
package com.zalravia.base.play.view

import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.play.view.gensee.YQVideoPlanBActivity
import com.zalravia.base.utils.AutoRotateHelper
import com.zalravia.databinding.LayoutVideoStartBinding

class YQStartVideoView : FrameLayout, SurfaceHolder.Callback {

    /**
     * Caches child views by id for findCachedView; entries stay until clearViewCache runs.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    protected var mediaPlayer: MediaPlayer? = null
    /**
     * Set true by surfaceCreated and surfaceChanged, and false by surfaceDestroyed and
     * initSurface; handlePrepared plays only while it is true.
     */
    private var surfaceReady: Boolean = false
    /**
     * Assigned only in start; initSurface, initPlayer and handlePrepared read it, so they must run
     * after start.
     */
    lateinit var activity: YQVideoPlanBActivity
    lateinit var callBack: PlayStateListener
    lateinit var surfaceView: SurfaceView
    lateinit var holder: SurfaceHolder
    private val binding: LayoutVideoStartBinding

    constructor(context: Context) : super(context) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_start,
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet) : super(
        context, attr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_start,
            this,
            true
        )
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_video_start,
            this,
            true
        )
    }

    /**
     * Replaces the player and adds a new SurfaceView to rootLayout on each call, registering this
     * view for the holder callbacks so surfaceReady turns true once the surface exists.
     */
    fun initSurface() {
        mediaPlayer = MediaPlayer()
        surfaceReady = false
        surfaceView = SurfaceView(activity)
        binding.rootLayout.addView(surfaceView)
        // Keeps the surface drawn above the window so the clip is not hidden behind other content.
        surfaceView.setZOrderOnTop(true)
        surfaceView.holder.addCallback(this)
        surfaceView.holder
            .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    fun start(
        activity: YQVideoPlanBActivity,
        callBack: PlayStateListener
    ) {
        this.activity = activity
        this.callBack = callBack
        visibility = View.VISIBLE
        initSurface()
    }

    fun stop() {
        visibility = View.GONE
        releasePlayer()
        if (this::callBack.isInitialized)
            callBack.onPlayStopped()
    }

    /**
     * Requires start to have run, since it reads surfaceView and activity. The holder is cached
     * here for handlePrepared, and screenSwitchUtils is stopped while the clip loads.
     */
    fun initPlayer(screenSwitchUtils: AutoRotateHelper) {
        if (mediaPlayer != null)
            if (mediaPlayer != null)
                mediaPlayer!!.reset()
        holder = surfaceView.holder

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        // The clip is loaded into the existing player and prepared asynchronously, so the
        // prepared listener runs once loading ends.
        val afd = activity.resources.openRawResourceFd(R.raw.headview)
        mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        afd.close()
        if (mediaPlayer != null) {
            // Registered before prepareAsync so the callback cannot be missed if preparation ends
            // quickly.
            mediaPlayer!!.setOnPreparedListener { it ->
                handlePrepared(this, it)
            }
            mediaPlayer!!.prepareAsync()
        }
        screenSwitchUtils.stop()

        if (mediaPlayer != null)
            mediaPlayer!!
                .setOnCompletionListener { it ->
                    handleCompletion(this, it)
                }
    }

    private fun handlePrepared(
        view: YQStartVideoView,
        player: MediaPlayer
    ) {
        // If the surface was destroyed or never created by the time preparation ends, the clip is
        // abandoned: stop hides the view, frees the player and calls onPlayStopped, then
        // onPlayStateChanged also fires.
        if (view.surfaceReady) {
            if (view::holder.isInitialized && view.mediaPlayer != null) {
                view.mediaPlayer!!.setDisplay(
                    view.holder
                )
            }
            view.setVideoParams(view.mediaPlayer!!)

            if (view.mediaPlayer != null)
                view.mediaPlayer!!.start()

            view.activity.setStartVideoPlaying(true)
        } else {
            view.stop()
            if (view::callBack.isInitialized)
                view.callBack.onPlayStateChanged()
        }
    }

    private fun handleCompletion(
        view: YQStartVideoView,
        player: MediaPlayer
    ) {
        // The player is paused, not released, so releasePlayer or stop must still run later to
        // free it.
        player.pause()
        view.binding.rootLayout.removeView(view.surfaceView)
        if (view::callBack.isInitialized)
            view.callBack.onPlayStateChanged()
    }

    /**
     * Sizes the surface to fit the video inside a screen-wide box, 16:9 in portrait or full screen
     * in landscape, keeping the video's ratio. Example: a 1080-wide portrait screen gives a 1080
     * by 607.5 box with a ratio of about 1.78. A 640 by 480 video has a ratio of 1.33, which is
     * smaller, so the height stays 607 and the width becomes 607.5 times 1.33, about 810.
     * rootLayout is then given the same size.
     */
    private fun setVideoParams(mediaPlayer: MediaPlayer) {
        val lp = surfaceView.layoutParams
        var surfaceWidth = resources.displayMetrics.widthPixels.toFloat()
        var surfaceHeight = resources.displayMetrics.widthPixels * 9f / 16f

        if (OrientationUtils.isLandscape(context)) {
            surfaceHeight = resources.displayMetrics.heightPixels.toFloat()
        }

        lp.width = surfaceWidth.toInt()
        lp.height = surfaceHeight.toInt()
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        // Stays 0 when the video reports no height, which takes the first branch and sets the
        // width to 0.
        var videoProportion = 0f
        if (videoHeight != 0) {
            videoProportion = videoWidth.toFloat() / videoHeight
        }
        val surfaceProportion = surfaceWidth / surfaceHeight
        if (surfaceProportion > videoProportion) {
            lp.height = surfaceHeight.toInt()
            lp.width = (surfaceHeight * videoProportion).toInt()
        } else {
            lp.width = surfaceWidth.toInt()
            lp.height = (surfaceWidth / videoProportion).toInt()
        }
        surfaceView.layoutParams = lp
        val displayLayoutParams = binding.rootLayout.layoutParams
        (displayLayoutParams as FrameLayout.LayoutParams).height =
            lp.height
        displayLayoutParams.width = lp.width
        binding.rootLayout.layoutParams = displayLayoutParams
    }

    /**
     * Setting the field to null lets initPlayer and later calls see that there is no player.
     */
    fun releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            if (mediaPlayer != null)
                mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Any rotation or other configuration change hides the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        visibility = View.GONE
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        surfaceReady = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only found views are cached, so a missing id is looked up again on every call.
     */
    public fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
            return view
        } else {
            return view
        }
    }
}
