/*
 * Shows up to two video slots for a map's material, one analysis video and one model answer video,
 * chosen by a fragment type tag and covered by a purchase mask when the map is neither bought nor
 * in trial. A caller runs bindData first: it turns map videos into group beans, stores the
 * activity and helpers, and calls initParsingVideo for each matching slot. initParsingVideo then
 * calls updateVideoItem, which draws either the lock state or the play state and registers the
 * connectivity receiver. Tapping a play mask uses switchPlayer to reset the previous current
 * player, makes the tapped slot current and starts it with playVideo. The current* fields are
 * shared state that the network receiver, the fullscreen calls and watch-time tracking all read.
 */
package com.zalravia.map.recruitment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalravia.R
import com.zalravia.base.WatchTimeTracker
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.dialog.YQPayDialog
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.AutoRotateHelper
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.LogUtils.LogUtils2
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PendingVideoLogs
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UserPreferences
import com.zalravia.base.view.PingPlusCallback
import com.zalravia.base.view.RotationObserver
import com.zalravia.base.view.analysisview.YQAnalysisPlayerController
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView
import com.zalravia.logicprocessor.model.common.YQSourceInfo
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapVideo
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener
import kotlin.properties.Delegates

class YQBookMaterialVideoView : LinearLayout {
    companion object {
        /**
         * Slot type marker passed from initParsingVideo into updateVideoItem, where it picks the
         * title, the cover drawable and the unlock text. Any value other than TYPE_MODEL_ANSWER
         * gets the analysis title, but only TYPE_ANALYSIS gets the analysis cover and the analysis
         * unlock text.
         */
        const val TYPE_ANALYSIS = "TYPE_ANALYSIS"
        const val TYPE_MODEL_ANSWER = "TYPE_MODEL_ANSWER"
    }

    /**
     * Delegates.notNull throws IllegalStateException if read before assignment. mContext is set in
     * initView by every constructor, but activity is set only in bindData. Any path that uses
     * activity (receiver registration, logging, dialogs, controllers) therefore needs bindData to
     * have run first.
     */
    var mContext: Context by Delegates.notNull()
    var activity: YQBaseActivity by Delegates.notNull()

    /**
     * The current slot. Player, bean, id, container and mask are assigned together when a play
     * mask or reload is tapped, and onVideoChange also updates the bean and id. The receiver
     * pauses and resumes currentPlayView, and finishWatchLog stops tracking for currentVideoId,
     * where 0 means no video yet.
     */
    var currentPlayView: YQAnalysisPlayerView? = null
    var currentVideoGroupBean: YQVideoGroupBean? = null
    var currentVideoId = 0
    var currentView: View? = null
    var currentMaskView: RelativeLayout? = null
    /**
     * Created on the first registerNetReceiver call and then kept. Its isInitialized state tells
     * onAttachedToWindow whether registration has ever happened.
     */
    private lateinit var netReceiver: NetChangedReceiver
    /**
     * Prevents registering twice and prevents unregistering a receiver that is not registered,
     * which throws IllegalArgumentException.
     */
    private var isNetReceiverRegistered = false
    /**
     * Set true by the receiver when no network is found and false once one is back. The receiver
     * only resumes the player on a true-to-false change.
     */
    var isNetWorkOffline = false

    var watchLogHelper: WatchTimeTracker? = null
    lateinit var rotationObserver: RotationObserver
    lateinit var screenSwitchUtils: AutoRotateHelper
    lateinit var callBack: PingPlusCallback
    /**
     * Lookups by id stay cached until clearViewCache. Misses are not stored, so an id that was not
     * found is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            // The non-local return leaves findCachedView with null before getOrPut stores
            // anything, so null is never cached.
            findViewById<View>(viewId) ?: return null
        }
    }

    /**
     * Filled only by addVideos, which appends. bindData does not clear it, so a second bindData
     * call keeps the earlier videos as well.
     */
    var videos = ArrayList<YQVideoGroupBean>()
    var map: YQMap? = null
    lateinit var sourceInfo: YQSourceInfo
    var mapId = 0
    var realLevelId = 0
    var chapterId = 0
    /**
     * Set true by finishWatchLog. While true, onPlayStateChanged ignores play state changes; the
     * next onVideoStart clears it.
     */
    private var watchLogPaused = false
    /**
     * Taken from bindData's canTry. When true, updateVideoItem skips the purchase mask even for a
     * map that is not bought.
     */
    var isCanTry = false

    /**
     * Every constructor inflates the layout through initView, so findViewById works as soon as
     * construction returns.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Listens for connectivity broadcasts. It pauses the current player when no network is found
     * and resumes it when a network comes back after an offline period.
     */
    class NetChangedReceiver(var activity: YQBookMaterialVideoView) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Before API 21 the per-type getNetworkInfo is queried for Wi-Fi and mobile. From API
            // 21 on, allNetworks is scanned and summed into a bit mask.
            if (Build.VERSION.SDK_INT < 21) {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobileInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                val isWifiConnect = wifiInfo != null && wifiInfo.isConnected
                val isMobileConnect = mobileInfo != null && mobileInfo.isConnected

                // With both networks connected, the player is resumed whenever it was marked
                // offline, without the isPaused check the other branches use.
                if (isWifiConnect && isMobileConnect) {
                    if (activity.isNetWorkOffline) {
                        activity.currentPlayView?.resume()
                    }
                    activity.isNetWorkOffline = false
                } else if (isWifiConnect) {
                    if (activity.isNetWorkOffline && activity.currentPlayView != null) {
                        // A player that reports paused stays paused. Only a player that does not
                        // report paused is resumed after an offline period.
                        if (activity.currentPlayView?.isPaused() != true) {
                            activity.currentPlayView?.resume()
                        }
                    }
                    activity.isNetWorkOffline = false
                } else if (isMobileConnect) {
                    // On mobile data, a playing video shows the data usage toast while the
                    // preference is true. The preference is then cleared, so later broadcasts skip
                    // the toast until something sets it true again.
                    if (activity.currentPlayView != null) {
                        if (activity.currentPlayView?.isPlaying() == true) {
                            if (UserPreferences.getInstance()
                                    .getBoolean2(
                                        "PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY",
                                        false
                                    )
                            ) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show()
                                UserPreferences.getInstance()
                                    .putBoolean(
                                        "PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY",
                                        false
                                    )
                            }
                        }
                    }
                    if (activity.isNetWorkOffline && activity.currentPlayView != null) {
                        if (activity.currentPlayView?.isPaused() != true) {
                            activity.currentPlayView?.resume()
                        }
                    }
                    activity.isNetWorkOffline = false
                } else {
                    // Marking offline here is what lets a later connected broadcast resume the
                    // paused player.
                    activity.isNetWorkOffline = true
                    activity.currentPlayView?.pause5()
                }
            } else {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // Each network adds a bit: 0x0001 for a mobile network that is not connected,
                // 0x0002 for a connected mobile network, and 0x0004 for any Wi-Fi network,
                // connected or not. For example, one connected mobile network plus one Wi-Fi
                // network gives 0x0006 and takes the Wi-Fi branch.
                var netType = 0x0000
                for (network in manager.allNetworks) {
                    val networkInfo = manager.getNetworkInfo(network) ?: continue

                    if (networkInfo.type == ConnectivityManager.TYPE_MOBILE && !networkInfo.isConnected) {
                        //判断移动数据是否打开
                        netType += 0x0001
                    }

                    if (networkInfo.type == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected) {
                        //判断移动数据是否连接
                        netType += 0x0002
                    }

                    if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                        netType += 0x0004
                    }
                }
                // Only the listed sums act. Sums such as 0x0001 (mobile present but disconnected,
                // no Wi-Fi), 0x0003 or 0x0007 match no branch, leaving isNetWorkOffline and the
                // player unchanged.
                when (netType) {
                    0x0000 -> {
                        activity.isNetWorkOffline = true
                        activity.currentPlayView?.pause5();
                    }
                    0x0002 -> {
                        // The toast also needs isMobileNetwork to report the active network as
                        // mobile; a connected mobile network in the list is not enough on its own.
                        if (activity.currentPlayView?.isPlaying() == true && activity.isMobileNetwork(
                                context
                            )
                        ) {
                            if (UserPreferences.getInstance()
                                    .getBoolean2(
                                        "PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY",
                                        false
                                    )
                            ) {
                                Toast.makeText(context, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show()
                                UserPreferences.getInstance()
                                    .putBoolean(
                                        "PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY",
                                        false
                                    )
                            }
                        }

                        if (activity.isNetWorkOffline && activity.currentPlayView != null) {
                            if (activity.currentPlayView?.isPaused() != true) {
                                activity.currentPlayView?.resume()
                            }
                        }
                        activity.isNetWorkOffline = false
                    }
                    // A Wi-Fi bit plus at most one mobile bit counts as online. This branch never
                    // shows the mobile data toast.
                    0x0004, 0x0005, 0x0006 -> {
                        if (activity.isNetWorkOffline && activity.currentPlayView != null) {
                            if (activity.currentPlayView?.isPaused() != true) {
                                activity.currentPlayView?.resume()
                            }
                        }
                        activity.isNetWorkOffline = false
                    }
                }
            }
        }
    }

    /**
     * Called from every updateVideoItem; the receiver is registered only once until the view is
     * detached. The receiver instance is created only on the first call and reused. Requires
     * activity to be set first.
     */
    private fun registerNetReceiver() {
        if (isNetReceiverRegistered) {
            return
        }
        if (!this::netReceiver.isInitialized) {
            netReceiver = NetChangedReceiver(this)
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Registered on the activity rather than on this view's context, and onDetachedFromWindow
        // unregisters it from the same activity.
        activity.registerReceiver(netReceiver, intentFilter)
        isNetReceiverRegistered = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach and reattach, but only once updateVideoItem has created
        // the receiver. An attach before bindData does nothing here.
        if (this::netReceiver.isInitialized) {
            registerNetReceiver()
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistered before super so a detached view gets no more broadcasts. Resetting the flag
        // lets onAttachedToWindow register again.
        if (isNetReceiverRegistered) {
            activity.unregisterReceiver(netReceiver)
            isNetReceiverRegistered = false
        }
        super.onDetachedFromWindow()
    }

    /**
     * Wraps the id, log type and version into a batch bean for PendingVideoLogs, sending version
     * as its decimal string. Callers pass type 1 when a slot is drawn, 2 when its mask is tapped,
     * and otherwise the logType the controller reports.
     */
    private fun sendBatchLog(videoId: Int, type: Int, version: Int) {
        val batchBean = YQBatchBean()
        batchBean.video_id = videoId
        batchBean.type = type
        batchBean.version = "$version"
        PendingVideoLogs.getInstance().logVideoActive(activity, batchBean)
    }

    /**
     * Turns map videos into group beans and skips off or deleted ones. driver follows type: type 0
     * gives 3, type 1 gives 4, and any other type keeps the video's own driver (type 2 with driver
     * 7 keeps 7). bindPlayerListeners later sends "1" to the tracker for driver 4 and "2" for
     * anything else.
     */
    private fun addVideos(list: ArrayList<YQMapVideo>) {
        for (video in list) {

            if (video.isOffOrDelete) {
                continue
            }

            val item = YQVideoGroupBean()
            item.name = video.name
            item.roomId = video.roomId
            item.coverUrl = video.coverUrl
            item.password = video.clientPassword
            item.duration = video.length
            item.id = video.dataCenterId
            item.type = video.type.toString()
            item.videoType = video.videoType
            item.materialTags = video.materialTags
            if (video.type == 0) {
                item.driver = 3
            } else if (video.type == 1) {
                item.driver = 4
            } else {
                item.driver = video.driver
            }
            item.sdkId = video.videoId

            videos.add(item)
        }
    }

    /**
     * Uses the discount's currentPrice unless discountInfo is missing or that price is 0,
     * subtracts discount, floors the result at 0 and formats it with getRMB1Price. Example: price
     * 100, no discountInfo and discount 30 gives 70, while discount 150 gives 0. Returns "0" when
     * map is null.
     */
    fun getPriceText(discount: Int): String {
        map?.let {
            var price =
                if (it.discountInfo == null || it.discountInfo.currentPrice == 0) it.price else it.discountInfo.currentPrice
            price = Math.max(price - discount, 0)
            return it.getRMB1Price(price).toString()
        }
        return "0"
    }

    /**
     * Adds the map and level ids to the activity's params map and logs event 5103 with it, just
     * before the pay dialog opens.
     */
    private fun reportPageView() {
        val map = activity.paramsMap
        map.put("map_id", "${mapId}");
        map.put("real_level_id", "${realLevelId}");
        ActiveLogHelper.logWithParams(5103, map)
    }

    /**
     * Prepares one slot. It stops and releases whichever player is current, shows the play mask,
     * lets updateVideoItem choose between play and purchase state, and installs the tap handlers.
     * Playback does not start until the mask is tapped.
     */
    private fun initParsingVideo(videoView: View, video: YQVideoGroupBean, type: String) {
        LogUtils2.logError("initParsingVideoData")
        videoView.visibility = VISIBLE
        val maskView = videoView.findViewById<RelativeLayout>(R.id.rl_video_analysis_mask)
        // Every slot setup, including one from showMaterialsOfType, pauses and releases the
        // current player, even when that player belongs to the other slot.
        currentPlayView?.let {
            it.pause5()
            it.release()
        }
        val analysisPlayer =
            videoView.findViewById<YQAnalysisPlayerView>(R.id.video_analysis_view)
        val imageLoading = videoView.findViewById<ImageView>(R.id.iv_video_analysis_player)

        val viewReload = videoView.findViewById<TextView>(R.id.tv_reload)

        // Shows the play mask; updateVideoItem hides it again when the purchase mask is needed.
        if (maskView.visibility == GONE) {
            maskView.visibility = VISIBLE
        }

        updateVideoItem(videoView, video, type)

        maskView.setOnClickListener(View.OnClickListener {
            // Rapid taps and taps while offline only show a toast and leave the current slot
            // unchanged.
            if (ClickThrottle.isRapidClick()) {
                activity.showToast(R.string.fast_text)
                return@OnClickListener
            } else if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast()
                return@OnClickListener
            } else {
                // The old current player is reset to a ready, unstarted state before the slot
                // fields move to the tapped slot. Moving the fields first would reset the new
                // player instead.
                currentView?.let {
                    currentVideoGroupBean?.let { bean ->
                        currentPlayView?.let { player ->
                            switchPlayer(player, bean, currentView!!)
                        }
                    }
                }
                currentPlayView = analysisPlayer
                currentVideoGroupBean = video
                currentVideoId = video.id
                currentView = videoView
                currentMaskView = maskView

                // The !! depends on currentVideoGroupBean having just been set to video.
                sendBatchLog(currentVideoId, 2, currentVideoGroupBean!!.version)

                playVideo(analysisPlayer, video, videoView)
            }
        })

        // Reload resets the previous current player, makes this slot current and redraws it
        // through updateVideoItem. Unlike a mask tap, it does not log type 2 or start playback.
        viewReload.setOnClickListener {
            currentView?.let {
                currentVideoGroupBean?.let { bean ->
                    currentPlayView?.let { player ->
                        switchPlayer(player, bean, currentView!!)
                    }
                }
            }
            currentPlayView = analysisPlayer
            currentVideoGroupBean = video
            currentVideoId = video.id
            currentView = videoView
            currentMaskView = maskView
            updateVideoItem(videoView, video, type)
        }
    }

    /**
     * Draws the slot's title and either the play or the purchase state, logs the view with type 1,
     * and wires the lock button to the pay dialog. It also registers the connectivity receiver, so
     * activity must already be set by bindData.
     */
    private fun updateVideoItem(videoView: View, video: YQVideoGroupBean?, type: String) {
        val maskView = videoView.findViewById<RelativeLayout>(R.id.rl_video_analysis_mask)
        val tv: TextView = videoView.findViewById(R.id.tv_video_analysis)
        val viewReal: RelativeLayout = videoView.findViewById(R.id.rl_video_buy_mask)
        val imageViewLock = videoView.findViewById<ImageView>(R.id.iv_lock)
        val imageCover = videoView.findViewById<ImageView>(R.id.iv_analysis_cover)
        val viewLockTxt: TextView = videoView.findViewById(R.id.tv_lock_txt)
        val viewLock: LinearLayout = videoView.findViewById(R.id.ll_lock_video)
        val viewReload: RelativeLayout = videoView.findViewById(R.id.rl_video_again_reload)
        val textViewAnalysisDuration: TextView =
            videoView.findViewById(R.id.tv_video_analysis_duration)
        val viewGone: RelativeLayout = videoView.findViewById(R.id.rl_video_expired)
        val imageCoverPlay: ImageView = videoView.findViewById(R.id.iv_video_analysis_cover)

        if (type == TYPE_MODEL_ANSWER) {
            tv.text = activity.getString(R.string.model_answer)
        } else {
            tv.text = activity.getString(R.string.parsing_video)
        }

        // The purchase mask is hidden first. It is shown only when a map exists,
        // isBoughtInterViewMapExpirationInDetail is false and trial is off; a null map counts as
        // no purchase needed.
        viewReal.visibility = GONE
        if (map == null || map!!.isBoughtInterViewMapExpirationInDetail || isCanTry) {
            //无需购买，不显示购买遮罩
        } else {
            maskView.visibility = GONE
            viewReal.visibility = VISIBLE
            //未购买，显示购买遮罩
            val options =
                RequestOptions.bitmapTransform(RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7f)))
            Glide.with(activity)
                .load(if (type == TYPE_ANALYSIS) R.drawable.bg_topic_details_parse_video else R.drawable.bg_topic_details_model_answer)
                .apply(options)
                .into(imageCover)
            // Sale end compares the map's endTime with the server clock in seconds. Once that time
            // has passed, the lock shows the sale-end text in a theme colour and is disabled, so
            // its click handler cannot fire.
            if (map!!.endTime < TimeUtils.getInstance().serverTimeSeconds) {
                //抢课已结束
                imageViewLock.setImageResource(
                    AttrResolver.getInstance()
                        .resolveThemeValue(activity, R.attr.ic_topic_lock_discontinued).resourceId
                )
                viewLockTxt.text = mContext.getString(R.string.sale_end)
                viewLockTxt.setTextColor(
                    ContextCompat.getColor(
                        activity, AttrResolver.getInstance()
                            .resolveThemeValue(activity, R.attr.color_999999_e3e5e9).resourceId
                    )
                )
                viewLock.isEnabled = false
            } else {
                //抢课中
                val discount: Int =
                    AppConfig.getInstance().configIntMap?.get(map?.id) ?: 0
                map?.let {
                    var price =
                        if (it.discountInfo == null || it.discountInfo.currentPrice == 0) it.price else it.discountInfo.currentPrice
                    price = Math.max(price - discount, 0)
                    val priceText = it.getRMB1Price(price).toString()
                    viewLockTxt.text = if (type == TYPE_ANALYSIS) {
                        activity.getString(R.string.unlock_analysis, priceText)
                    } else {
                        activity.getString(R.string.unlock_amodel_answer, priceText)
                    }
                }
            }
        }

        // With a null video nothing is logged, and the play cover and duration keep their previous
        // values.
        video?.let {
            sendBatchLog(it.id, 1, it.version)

            val options =
                RequestOptions.bitmapTransform(RoundedCorners(AppConfig.getInstance().dpToPxContext(activity, 7f)))
            Glide.with(activity)
                .load(if (type == TYPE_ANALYSIS) R.drawable.bg_topic_details_parse_video else R.drawable.bg_topic_details_model_answer)
                .apply(options)
                .into(imageCoverPlay)

            // duration is treated as seconds and converted to milliseconds for the formatter, so
            // 95 becomes 95000L. Multiplying by a Long avoids Int overflow for large values.
            textViewAnalysisDuration.text =
                TimeUtils.getInstance().formatMinuteSecondMillis(it.duration * 1000L)

        }

        // Registered here rather than in bindData; registerNetReceiver returns early after the
        // first time.
        registerNetReceiver()

        // Each click builds a new pay dialog with the source info and map id (0 when map is null).
        // sourceInfo is lateinit and read here, so it must be assigned before the lock is tapped
        // or an UninitializedPropertyAccessException is thrown.
        viewLock.setOnClickListener {
            reportPageView()
            val dialog = YQPayDialog()

            val bundle = Bundle()
            bundle.putParcelable("INTENT_SOURCEINFO", sourceInfo)
            bundle.putInt("MISSION_ID", map?.id ?: 0)
            dialog.arguments = bundle

            // Passes the dialog's pay listener on to callBack only when callBack has been
            // assigned. Otherwise both calls do nothing.
            dialog.setCallBack(object :
                com.zalravia.base.dialog.PingPlusCallback {
                override fun releasePayListener() {
                    if (this@YQBookMaterialVideoView::callBack.isInitialized) {
                        callBack.reset()
                    }
                }

                override fun bindPayListener(ping: YQPingPlusResponseListener) {
                    if (this@YQBookMaterialVideoView::callBack.isInitialized) {
                        callBack.setResponseListener(ping)
                    }
                }
            })

            dialog.show(this.activity.supportFragmentManager, "mapPayDialogFragment")
        }
    }

    /**
     * Hides the slot's play mask and installs the player listener that drives auto-rotation,
     * rotation observing and watch-time tracking. playVideo and switchPlayer both call it each
     * time they prepare a player.
     */
    private fun bindPlayerListeners(
        analysisPlayer: YQAnalysisPlayerView,
        videoGroup: YQVideoGroupBean,
        videoView: View
    ) {
        val maskView = videoView.findViewById<RelativeLayout>(R.id.rl_video_analysis_mask)
        maskView.visibility = GONE
        analysisPlayer.setOnLightVideoCompleteListener(object :
            YQAnalysisPlayerView.LightVideoCompleteListener {
            override fun onVideoStart() {
                // Both helpers come from bindData. If either is missing, the callback returns
                // before tracking starts, not just before rotation handling.
                if (!this@YQBookMaterialVideoView::screenSwitchUtils.isInitialized) {
                    return
                }
                if (!this@YQBookMaterialVideoView::rotationObserver.isInitialized) {
                    return
                }
                screenSwitchUtils.start(activity)
                rotationObserver.register()

                maskView.visibility = GONE

                if (watchLogHelper != null) {
                    // Clears the flag left by finishWatchLog so play state changes are tracked
                    // again for this playback.
                    watchLogPaused = false
                    watchLogHelper?.startTracking(
                        videoGroup.id, -1, realLevelId,
                        mapId, chapterId, if (videoGroup.driver == 4) "1" else "2"
                    )
                }
            }

            override fun onComplete() {
                if (!this@YQBookMaterialVideoView::screenSwitchUtils.isInitialized) {
                    return
                }
                if (!this@YQBookMaterialVideoView::rotationObserver.isInitialized) {
                    return
                }
                // Completion stops rotation handling and ends tracking for currentVideoId, which
                // onVideoChange may have moved away from videoGroup.id.
                screenSwitchUtils.stop()
                rotationObserver.unregister()
                finishWatchLog()
            }

            override fun onVideoChange(videoGroupBean: YQVideoGroupBean) {
                currentVideoGroupBean = videoGroupBean
                currentVideoId = videoGroupBean.id
            }

            // Reset shows the mask and uses switchPlayer to rebuild this player in an unstarted
            // state.
            override fun onReset() {
                maskView.visibility = VISIBLE

                switchPlayer(analysisPlayer, videoGroup, videoView)
            }

            override fun onFullScreenChanged(isFullScreen: Boolean) {
                if (!this@YQBookMaterialVideoView::screenSwitchUtils.isInitialized) {
                    return
                }
                if (!this@YQBookMaterialVideoView::rotationObserver.isInitialized) {
                    return
                }
                // Leaving fullscreen turns auto-rotate and the observer back on; entering
                // fullscreen turns them off.
                if (!isFullScreen) {
                    screenSwitchUtils.start(activity)
                    rotationObserver.register()
                } else {
                    screenSwitchUtils.stop()
                    rotationObserver.unregister()
                }
            }

            override fun onHold() {}

            override fun onPlayStateChanged(playState: Int, isPlaying: Boolean) {
                // Ignored after finishWatchLog until the next onVideoStart.
                if (watchLogPaused) {
                    return
                }
                if (watchLogHelper == null || videoGroup == null) {
                    return
                }
                if (isPlaying) {
                    watchLogHelper?.pauseTracking(videoGroup.id)
                } else {
                    watchLogHelper?.resumeTracking()
                }
            }
        })
    }

    /**
     * Starts playback in a slot. It builds a controller whose actions are logged with the reported
     * logType, binds the listeners, loads the group and starts it. Unlike switchPlayer, a replay
     * request here does nothing.
     */
    private fun playVideo(
        videoView: YQAnalysisPlayerView,
        videoGroup: YQVideoGroupBean,
        view: View
    ) {
        val controller = YQAnalysisPlayerController(activity)
        controller.setSource("INTENT_SOURCE_MATERIAL")
        controller.setActivity(activity)
        controller.setControllerInterface(object :
            YQAnalysisPlayerController.PlayerControllerCallback {
            override fun onPlayerAction(
                code: Int,
                value: Int,
                logType: Int,
            ) {
                sendBatchLog(videoGroup.id, logType, videoGroup.version)
            }

            override fun onReplayRequested() {

            }
        })

        // Bound before startVideo so the listener is already in place when playback begins.
        bindPlayerListeners(videoView, videoGroup, view)

        videoView.setVideoGroup(videoGroup, 0)
        videoView.setController(controller)
        videoView.toggleController()
        videoView.startVideo()

        // The mobile data warning needs the preference to be true and the active network to be
        // mobile. The flag is then cleared, so the warning appears once until something sets it
        // true again.
        if (UserPreferences.getInstance()
                .getBoolean2("PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY", false)
        ) {
            if (isMobileNetwork(activity)) {
                Toast.makeText(activity, "流量播放中，请注意流量消耗", Toast.LENGTH_SHORT).show()
                UserPreferences.getInstance().putBoolean(
                    "PREFERENCE_SHOW_PARSING_VIDEO_NETWORK_PLAY",
                    false
                )
            }
        }
    }

    /**
     * Passes fullscreen enter or exit to the current player and does nothing when no slot is
     * current.
     */
    fun updatePlayerState(isEnter: Boolean, isAll: Boolean) {
        if (isEnter) {
            currentPlayView?.enterFullScreen(isAll)
        } else {
            currentPlayView?.exitFullScreen(isAll)
        }
    }

    /**
     * Resets the current player to an unstarted state, but only when player, bean and container
     * are all set. Before the first tap it does nothing.
     */
    fun restoreLastPlayer() {
        val player = currentPlayView
        val video = currentVideoGroupBean
        val view = currentView

        if (player != null && video != null && view != null) {
            switchPlayer(player, video, view)
        }
    }

    /**
     * Needs a tracker and a non-zero currentVideoId. It sets watchLogPaused so later play state
     * changes are ignored until onVideoStart.
     */
    fun finishWatchLog() {
        if (watchLogHelper != null && currentVideoId != 0) {
            watchLogHelper?.stopTracking(currentVideoId);
            watchLogPaused = true
        }
    }

    /**
     * Puts a player back into a ready but unstarted state. It shows the current slot's mask,
     * pauses and releases the player, rebuilds a controller and listeners, and reloads the video
     * group without calling startVideo. Here a replay request ends watch tracking.
     */
    fun switchPlayer(
        analysisView: YQAnalysisPlayerView,
        videoGroupBean: YQVideoGroupBean,
        view: View,
    ) {
        currentMaskView?.visibility = VISIBLE
        analysisView.pause5()
        LogUtils2.logError("handleLastPlayer+++")
        analysisView.release()

        val controller = YQAnalysisPlayerController(activity)
        controller.setSource("INTENT_SOURCE_MATERIAL")
        controller.setActivity(activity)
        controller.setControllerInterface(object :
            YQAnalysisPlayerController.PlayerControllerCallback {
            override fun onPlayerAction(
                code: Int,
                value: Int,
                logType: Int
            ) {
                sendBatchLog(videoGroupBean.id, logType, videoGroupBean.version)
            }

            override fun onReplayRequested() {
                finishWatchLog()
            }
        })

        bindPlayerListeners(analysisView, videoGroupBean, view)

        analysisView.setVideoGroup(videoGroupBean, 0)
        analysisView.setController(controller)
        analysisView.toggleController()
    }

    /**
     * Entry point. It stores ids, map, helpers and activity before setting up slots, because
     * initParsingVideo and updateVideoItem read activity and map.
     */
    fun bindData(
        mapVideo: ArrayList<YQMapVideo>,
        watchLogHelper: WatchTimeTracker,
        activity: YQBaseActivity,
        screenSwitchUtils: AutoRotateHelper,
        rotationObserver: RotationObserver,
        mapId: Int,
        canTry: Boolean,
        fragmentType: String,
        realLevelId: Int,
        chapterId: Int,
    ) {
        addVideos(mapVideo)
        this.mapId = mapId
        this.realLevelId = realLevelId
        this.chapterId = chapterId
        // map comes from AppConfig by id and may be null, which updateVideoItem treats as no
        // purchase needed.
        this.map = AppConfig.getInstance().getYqMap(mapId)
        this.watchLogHelper = watchLogHelper
        this.activity = activity
        this.screenSwitchUtils = screenSwitchUtils
        this.rotationObserver = rotationObserver
        this.isCanTry = canTry

        // With no usable videos the whole view is hidden; returning early skips slot setup and
        // receiver registration.
        if (videos.size == 0) {
            visibility = GONE
            return
        } else {
            val analysisView = findViewById<RelativeLayout>(R.id.analysis_view)
            val modelAnswerVideo = findViewById<RelativeLayout>(R.id.model_answer_view)

            if (videos.size != 0) {
                // A video goes to the analysis slot when videoType is 1 and to the model answer
                // slot when it is 2, but only if its tags contain fragmentType. Several matches
                // for one slot set it up in turn, and the last one keeps the click handlers.
                for (video in videos) {
                    if (video.videoType == 1 && video.materialTags.contains(fragmentType)) {
                        initParsingVideo(analysisView, video, TYPE_ANALYSIS)
                    }
                    if (video.videoType == 2 && video.materialTags.contains(fragmentType)) {
                        initParsingVideo(modelAnswerVideo, video, TYPE_MODEL_ANSWER)
                    }
                }
            }
        }
    }

    /**
     * Runs slot setup again for another fragment type without rebinding data. Slots with no
     * matching video keep what they showed before.
     */
    fun showMaterialsOfType(fragmentType: String) {
        val analysisView = findViewById<RelativeLayout>(R.id.analysis_view)
        val modelAnswerVideo = findViewById<RelativeLayout>(R.id.model_answer_view)

        if (videos.size != 0) {
            for (video in videos) {
                if (video.videoType == 1 && video.materialTags.contains(fragmentType)) {
                    initParsingVideo(analysisView, video, TYPE_ANALYSIS)
                }
                if (video.videoType == 2 && video.materialTags.contains(fragmentType)) {
                    initParsingVideo(modelAnswerVideo, video, TYPE_MODEL_ANSWER)
                }
            }
        }
    }

    /**
     * Inflates the layout with attachToRoot set to true, so its views become direct children of
     * this LinearLayout.
     */
    fun initView(context: Context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_book_material_video, this, true)
    }

    /**
     * Returns true only when an active network exists and is of mobile type; with no active
     * network it returns false.
     */
    fun isMobileNetwork(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo //获取当前连接中的网络类型
        return networkInfo?.type == ConnectivityManager.TYPE_MOBILE //是否为流量
    }
}
