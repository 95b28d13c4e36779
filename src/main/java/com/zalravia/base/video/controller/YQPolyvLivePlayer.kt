/*
 * Runs a live class session through the live-streaming SDK, from login to teardown, and turns
 * player, document and socket events into calls on the inherited view. reset() gets the video and
 * document views from the config and starts the login. A successful login builds the mic helper,
 * wires the player callbacks, loads the document page and its JS bridge, sets up chat and its
 * history, starts playback, registers socket listeners, logs the socket in and adds the
 * answer-sheet listener. The listener objects are kept in fields so that refresh() can remove
 * those same instances before it destroys the player, document view, chat and socket. The
 * loggedIn, classFinished and mSessionId fields are shared between the callbacks and gate
 * teardown, notices and chat sending.
 */
package com.zalravia.base.video.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Message
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.webkit.WebView

import com.easefun.polyv.businesssdk.api.common.player.PolyvPlayError
import com.easefun.polyv.businesssdk.api.common.player.listener.IPolyvVideoViewListenerEvent
import com.easefun.polyv.businesssdk.api.common.ppt.PolyvLivePPTProcessor
import com.easefun.polyv.businesssdk.model.ppt.PolyvPPTAuthentic
import com.easefun.polyv.businesssdk.model.video.PolyvLiveMarqueeVO
import com.easefun.polyv.livescenes.chatroom.PolyvChatroomManager
import com.easefun.polyv.livescenes.log.ppt.PolyvPPTElog
import com.easefun.polyv.livescenes.net.PolyvApiManager
import com.easefun.polyv.livescenes.socket.PolyvSocketWrapper
import com.easefun.polyv.livescenes.video.PolyvLiveVideoView
import com.pelrinex.business.api.common.player.listener.IPLVVideoViewListenerEvent
import com.pelrinex.business.api.common.ppt.PLVLivePPTProcessor
import com.pelrinex.business.api.common.ppt.PLVPPTWebView
import com.pelrinex.business.model.video.PLVLiveVideoParams
import com.pelrinex.business.model.video.PLVWatermarkVO
import com.pelrinex.foundationsdk.rx.PLVRxTimer
import com.pelrinex.foundationsdk.utils.PLVControlUtils
import com.pelrinex.foundationsdk.utils.PLVFormatUtils
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.web.PLVWebMessageProcessor
import com.pelrinex.foundationsdk.web.PLVWebview
import com.pelrinex.livescenes.chatroom.PLVChatroomManager
import com.pelrinex.livescenes.chatroom.PLVLocalMessage
import com.pelrinex.livescenes.document.model.PLVPPTStatus
import com.pelrinex.livescenes.feature.login.IPLVSceneLoginManager
import com.pelrinex.livescenes.feature.login.PLVLiveLoginResult
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManager
import com.pelrinex.livescenes.linkmic.manager.PLVLinkMicConfig
import com.pelrinex.livescenes.log.PLVELogSender
import com.pelrinex.livescenes.model.jsbridge.PLVJSBridgeSocketMessageVO
import com.pelrinex.livescenes.socket.PLVSocketWrapper
import com.pelrinex.livescenes.video.api.IPLVLiveListenerEvent
import com.pelrinex.socket.event.PLVEventHelper
import com.pelrinex.socket.event.chat.PLVBanIpEvent
import com.pelrinex.socket.event.chat.PLVUnshieldEvent
import com.pelrinex.socket.event.login.PLVKickEvent
import com.pelrinex.socket.event.login.PLVLoginEvent
import com.pelrinex.socket.event.login.PLVLoginRefuseEvent
import com.pelrinex.socket.event.login.PLVReloginEvent
import com.pelrinex.socket.event.ppt.PLVOnSliceIDEvent
import com.pelrinex.socket.event.ppt.PLVOnSliceStartEvent
import com.pelrinex.socket.impl.PLVSocketMessageObserver.OnMessageListener
import com.pelrinex.socket.net.model.PLVSocketLoginVO
import com.pelrinex.socket.socketio.PLVSocketIOClient
import com.pelrinex.socket.socketio.PLVSocketIOObservable.OnConnectStatusListener
import com.zalravia.account.AppContext
import com.zalravia.base.log.Logger
import com.zalravia.base.play.view.PlayView
import com.zalravia.base.utils.CourseDetailState
import com.zalravia.base.video.VideoConfig
import com.zalravia.chat.role.RoleChecks
import com.zalravia.download.ApiHostConfig
import com.zalravia.extensible.video.model.DownloadRecord
import com.zalravia.extensible.video.model.TestQuestionJsonModel
import com.zalravia.extensible.video.model.TestQuestionModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.socket.client.Ack

import kotlin.properties.Delegates

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * initVideo supplies the views, live id, user id and guest name that every step reads. It also
 * receives the session id back as its title.
 */
class YQPolyvLivePlayer(val initVideo: VideoConfig) : BaseLiveController() {
    
    
    companion object {
        val LOG_TAG: String = "YQPoliyLivePlayer"
        /**
         * Tag passed to every Logger.log call in this class; the chat history callbacks log under
         * the class's simple name instead.
         */
        const val TAG = "PoRePlayer"
        
        /**
         * The four chat notice templates are picked in sendProhibitNotice by two flags.
         * accountReady chooses the rules document: templates 1 and 3 name one, and 2 and 4 name
         * the other. The video-access flag chooses between the bracketed system-message prefix (1,
         * 2) and no prefix (3, 4). For example, accountReady true with access false gives template
         * 3.
         */
        const val CHAT_NOTICE_TEMPLATE_1 =
            "[系统消息]：请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《晨星讲堂评论区发言规则》），我们接入了第三方SDK“保利威”。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。"
        const val CHAT_NOTICE_TEMPLATE_2 =
            "[系统消息]：请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《远航学苑评论区发言规则》），我们接入了第三方SDK”保利威“。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。"
        const val CHAT_NOTICE_TEMPLATE_3 =
            "请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《晨星讲堂评论区发言规则》），我们接入了第三方SDK“保利威”。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。"
        const val CHAT_NOTICE_TEMPLATE_4 =
            "请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《远航学苑评论区发言规则》），我们接入了第三方SDK”保利威“。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。"
        
        /**
         * Passed as the count argument of the single getChatHistory request, with a start index of
         * 0. It is the only history page this class asks for.
         */
        const val PAGE_SIZE = 1000
        /**
         * Compared with the status of a changeVideoAndPPTPosition message. Only an exact match
         * means the video and document positions are swapped.
         */
        const val STATUS_OK = "0"
    }
    
    
    /**
     * Set true only in onLoginSuccess and false in onLoginFailed. refresh() tears down the
     * listeners, player, chat and socket only when this is true.
     */
    var loggedIn = false
    /**
     * Reset to false on login success and set true on login failure or a finishClass socket
     * message. While true, the no-live callback removes the render view but sends no notice.
     */
    var classFinished = false
    /**
     * Holds the branch the microphone callback took last, so that the view is told about a switch
     * only when the audio state differs from it.
     */
    var linkMicVideoFlag = false
    /**
     * Makes sendProhibitNotice act only once per instance; nothing here sets it back to false.
     */
    private var noticeSent = false
    
    /**
     * Created only in onLoginSuccess. isPlaying, the microphone callback and the RTC callbacks use
     * it without checking, so they need a successful login first. setLayout and setFullscreen do
     * check.
     */
    lateinit var linkMicHelper: LinkMicHelper
    lateinit var message: Message
    /**
     * Written by the player's session id callback. showChatMessage sends nothing until it has been
     * set.
     */
    lateinit var mSessionId: String
    /**
     * Assigned in reset(). refresh() calls destroy on it even when the login failed, so reset()
     * must run before refresh().
     */
    lateinit var loginManager: IPLVSceneLoginManager
    
    /**
     * Delegates.notNull makes any read before reset() assigns the view throw
     * IllegalStateException. The same holds for docView.
     */
    var videoView: PolyvLiveVideoView by Delegates.notNull()
    var docView: PLVPPTWebView by Delegates.notNull()
    
    /**
     * The six listener fields stay null until their register step runs. refresh() removes the
     * stored instances, so re-creating a listener without removing the old one would leave the old
     * one attached.
     */
    var answerSheetListener: OnMessageListener? = null
    var socketMessageListener: OnMessageListener? = null
    var connectStatusListener: OnConnectStatusListener? = null
    var pptMessageListener: OnMessageListener? = null
    var pptSliceListener: OnMessageListener? = null
    var chatroomMessageListener: OnMessageListener? = null
    
    
    /**
     * A null model is ignored. Otherwise the model's message must be a JS-bridge socket message,
     * or the cast throws. Its event and value are emitted on the socket as they are.
     */
    override fun showDocument(model: TestQuestionModel?) {
        if (model != null) {
            val body: PLVJSBridgeSocketMessageVO = model!!.getMessage() as PLVJSBridgeSocketMessageVO
            PLVSocketWrapper.getInstance().emit(
                body.event,
                body.value,
                object : Ack {
                    // The ack's first argument is read as a String; if the cast fails, its
                    // toString() is used, so a null first argument yields the text "null".
                    override fun call(vararg args: Any?) {
                        var ack_str: String
                        try {
                            ack_str = args[0] as String
                        } catch (e: Exception) {
                            Logger.log("can not cast ack string " + args[0], TAG)
                            e.printStackTrace()
                            ack_str = args[0].toString()
                        }
                        
                        Logger.log("can not cast ack string $ack_str", TAG)
                    }
                },
            )
        }
    }
    
    
    /**
     * The record's title becomes the chat text and is sent under the current session id. The send
     * is skipped without notice until the player has reported a session id.
     */
    override fun showChatMessage(message: DownloadRecord) {
        if (this::mSessionId.isInitialized) {
            val localMessage = PLVLocalMessage(message.title)
            PolyvChatroomManager.getInstance().sendChatMessage(
                localMessage,
                mSessionId,
                true,
            ) { args ->
                if (args != null && args.isNotEmpty() && args[0] == null) {
                }
            }
        }
    }
    
    
    /**
     * Reads the mic helper, which exists only after a successful login; calling this earlier
     * throws.
     */
    override fun isPlaying(): Boolean {
        return linkMicHelper.isPlaying
    }
    
    
    override fun getPosition(): Int {
        return videoView!!.linesPos
    }
    
    
    /**
     * Layout and fullscreen changes made before login success are dropped, not stored for later.
     */
    override fun setLayout(full: Boolean, horizontal: Boolean) {
        if (this::linkMicHelper.isInitialized) {
            linkMicHelper.setLayout(full, horizontal)
        }
    }
    
    
    override fun setFullscreen(isFullscreen: Boolean) {
        if (this::linkMicHelper.isInitialized) {
            linkMicHelper.fullscreen = isFullscreen
        }
    }
    
    
    /**
     * Tears down only a session that reached login success; the login manager is destroyed in
     * every case.
     */
    override fun refresh() {
        if (loggedIn) {
            // Every listener is taken off the socket observer before anything is destroyed, so the
            // long-lived socket singletons stop calling into this controller.
            PLVSocketWrapper.getInstance().getSocketObserver()
                .removeOnMessageListener(chatroomMessageListener)
            PLVSocketWrapper.getInstance().getSocketObserver()
                .removeOnMessageListener(socketMessageListener)
            PLVSocketWrapper.getInstance().getSocketObserver()
                .removeOnMessageListener(answerSheetListener)
            PLVSocketWrapper.getInstance().getSocketObserver()
                .removeOnMessageListener(pptMessageListener)
            PLVSocketWrapper.getInstance().getSocketObserver()
                .removeOnMessageListener(pptSliceListener)
            PLVSocketWrapper.getInstance().getSocketObserver()
                .removeOnConnectStatusListener(connectStatusListener)
            videoView!!.destroy()
            linkMicHelper.release()
            PolyvChatroomManager.getInstance().destroy()
            // Child views are detached from the document web view before it is destroyed.
            docView!!.removeAllViews()
            docView!!.destroy()
            PolyvSocketWrapper.getInstance().destroy()
        }
        loginManager!!.destroy()
    }
    
    
    /**
     * Re-reads both views from the config on every call and makes them visible. It then logs in
     * with the two configured hosts, the user token and the live id. All further setup waits for
     * the login callback.
     */
    override fun reset() {
        videoView = initVideo
            .getPolyvVideoView() as PolyvLiveVideoView
        videoView!!.visibility = View.VISIBLE
        docView = initVideo
            .pptWebView
        docView!!.visibility = View.VISIBLE
        loginManager = PLVSceneLoginManager()
        loginManager!!.loginLiveNew(
            ApiHostConfig
                .getInstance().getSecondaryHost(),
            ApiHostConfig.getInstance().getUserToken(),
            ApiHostConfig
                .getInstance().getTertiaryHost(),
            initVideo.getLiveId(),
            object : IPLVSceneLoginManager.OnLoginListener<PLVLiveLoginResult> {
                // The order matters. Player listeners come before playLive so that prepared and
                // error events are caught. The document and socket listeners come before
                // loginSocket, so that the LOGIN event for this user and the later kick or relogin
                // events reach them. The chat listener is registered before its history is
                // fetched.
                override fun onLoginSuccess(plvLiveLoginResult: PLVLiveLoginResult) {
                    loggedIn = true
                    classFinished = false
                    linkMicHelper = LinkMicHelper()
                    linkMicHelper!!.init(
                        context,
                        this@YQPolyvLivePlayer,
                        initVideo,
                    )
                    initPlayerListeners()
                    loadDocView()
                    initChatroom()
                    playLive()
                    registerSocketListeners()
                    loginSocket()
                    addAnswerSheetListener()
                    Logger.log("onLoginSuccess: {}", TAG)
                }
                
                // On failure no mic helper or listener is created. The view gets the SDK's
                // message, and classFinished suppresses later no-live notices.
                override fun onLoginFailed(msg: String, throwable: Throwable) {
                    loggedIn = false
                    classFinished = true
                    view!!.onNoticeChanged(msg)
                    Logger.log("onLoginFailed: {}", TAG)
                }
            },
        )
    }
    
    
    override fun setVolume(volume: Int) {
        videoView!!.changeLines(volume)
    }
    
    
    override fun onResume() {
        videoView!!.pause()
    }
    
    
    override fun onPause() {
        videoView!!.start()
    }
    
    
    override fun setMuted(isMuted: Boolean) {
    
    }
    
    
    override fun getPlayView(): PlayView? {
        return null
    }
    
    
    // 直播特定方法
    private fun addAnswerSheetListener() {
        val questionModel: TestQuestionJsonModel = TestQuestionJsonModel()
        answerSheetListener = OnMessageListener { listenEvent, event, message ->
            if (TextUtils.equals(
                    event,
                    "GET_TEST_QUESTION_CONTENT",
                )
            ) {
                questionModel.initVideo = initVideo
                questionModel.json = JSONObject(message)
                questionModel.getAnswers().clear()
                view!!.onDocRemoved(questionModel)
            } else if (TextUtils.equals(
                    event,
                    "GET_TEST_QUESTION_RESULT",
                )
            ) {
                questionModel.initVideo = initVideo
                questionModel.json = JSONObject(message)
                view!!.onDocAdded(questionModel)
            }
        }
        PLVSocketWrapper.getInstance().getSocketObserver()
            .addOnMessageListener(answerSheetListener)
    }
    
    /**
     * The page-load callback only logs. Load start is logged before loadWeb(). The JS processor
     * and the socket listeners for the document are registered right after the load begins, not
     * after it finishes.
     */
    private fun loadDocView() {
        docView!!.setPageLoadCallback(object : PLVWebview.WebPageLoadCallback {
            override fun onLoadStart(view: WebView, url: String) {
            }
            
            override fun onLoadFinish(view: WebView, url: String) {
                PLVELogSender.send(
                    PolyvPPTElog::class.java,
                    "pptLoadFinish",
                    "load finish ",
                )
                Logger.log("setPageLoadCallback: onLoadFinish", TAG)
            }
            
            override fun onLoadSslFailed(view: WebView, url: String) {
                PLVELogSender.send(
                    PolyvPPTElog::class.java,
                    "pptLoadFailed",
                    "load failed :",
                )
            }
        })
        PLVELogSender.send(
            PolyvPPTElog::class.java,
            "pptLoadStart",
            "load start :",
        )
        docView!!.loadWeb()
        
        initPptProcessor()
        addPptListeners()
    }
    
    /**
     * Bridges calls from the document page. A play request calls playLive, which builds the
     * parameters and starts playback again rather than resuming. A pause request pauses the video.
     * Brush data from the page is logged and re-emitted on the socket as a "message" event.
     */
    private fun initPptProcessor() {
        val processor: PLVWebMessageProcessor<PLVLivePPTProcessor.LiveJSCallback> =
            PolyvLivePPTProcessor(docView)
        processor.registerJSHandler(object : PLVLivePPTProcessor.LiveJSCallback {
            override fun startOrPause(isPlay: Boolean) {
                if (isPlay) {
                    playLive()
                } else {
                    videoView!!.pause()
                }
            }
            
            override fun onPPTStatusChange(data: String) {
                val pptStatus: PLVPPTStatus? =
                    PLVGsonUtil.fromJson(PLVPPTStatus::class.java, data)
                if (pptStatus != null) {
                    pptStatus.maxTeacherOp
                }
            }
            
            override fun brushPPT(message: String) {
                PLVELogSender.send(
                    PolyvPPTElog::class.java,
                    "pptReceiveWebMessage",
                    "event sendSocketEventreceive web message :$message",
                )
                PLVSocketWrapper.getInstance().emit("message", message)
            }
            
            override fun screenPLSwitch(landscapeShow: Boolean) {
            }
            
            override fun screenBSSwitch(pptSubShow: Boolean) {
            }
            
            override fun backTopActivity() {
            }
            
            override fun reloadVideo() {
            }
        })
        docView!!.registerProcessor(processor)
    }
    
    /**
     * Adds two socket listeners. The first passes the five slice events to the document page
     * verbatim, and handles LOGIN only when it is for the current user. The second reacts to
     * changeVideoAndPPTPosition by telling the view whether the video and document have swapped
     * places.
     */
    fun addPptListeners() {
        pptMessageListener = OnMessageListener { listenEvent, event, message ->
            Logger.log(
                "DocViewMessageListener: " + message + ", event: " + event + ", listenEvent: " + listenEvent,
                TAG,
            )
            // 文档事件处理
            if ("onSliceStart" == event ||
                "onSliceDraw" == event ||
                "onSliceControl" == event ||
                "onSliceOpen" == event ||
                "onSliceID" == event
            ) {
                docView!!.callUpdateWebView(message)
            } else if ("LOGIN" == event) {
                val loginEvent: PLVLoginEvent? =
                    PLVEventHelper.toMessageEventModel(
                        message,
                        PLVLoginEvent::class.java,
                    )
                
                // Events that fail to parse, or that are about another user's login, are ignored,
                // so only this user's own login is sent to the page.
                if (loginEvent == null || loginEvent!!.user.userId != PLVSocketWrapper.getInstance().loginVO.userId) {
                    return@OnMessageListener
                }
                
                // 延迟一秒后把当前用户信息发给文档
                PLVRxTimer.delay(1000) {
                    // Runs one second after the LOGIN event and sends the user object's string
                    // form to the page as a setUser call.
                    docView!!.callMessage(
                        "setUser",
                        loginEvent!!.user.toString(),
                    )
                }
            }
        }
        PLVSocketWrapper.getInstance().getSocketObserver()
            .addOnMessageListener(pptMessageListener)
        // 音视频通道和文档通道切换
        pptSliceListener =
            OnMessageListener { listenEvent, event, message ->
                if ("onSliceID" == event) {
                    val idEvent: PLVOnSliceIDEvent =
                        PLVEventHelper.toMessageEventModel(
                            message,
                            PLVOnSliceIDEvent::class.java,
                        ) ?: return@OnMessageListener
                    if (!idEvent!!.isInClass) {
                        return@OnMessageListener
                    }
                }
                if ("onSliceStart" == event) {
                    val startEvent: PLVOnSliceStartEvent? =
                        PLVEventHelper.toMessageEventModel(
                            message,
                            PLVOnSliceStartEvent::class.java,
                        )
                    if (startEvent == null) {
                        return@OnMessageListener
                    }
                }
                if ("finishClass" == event) {
                }
                if ("changeVideoAndPPTPosition" == event) {
                    // 切换音视频通道和文档通道的位置
                    val authentic: PolyvPPTAuthentic? =
                        PLVGsonUtil.fromJson(
                            PolyvPPTAuthentic::class.java,
                            message,
                        )
                    if (authentic == null) {
                        return@OnMessageListener
                    }
                    // For example, status "0" gives onVideoChanged(true), and any other status, or
                    // a null one, gives false. A message that does not parse returns before the
                    // view is called.
                    val isSwap: Boolean = TextUtils.equals(
                        authentic.status,
                        STATUS_OK,
                    )
                    view!!.onVideoChanged(isSwap)
                }
            }
        PLVSocketWrapper.getInstance().getSocketObserver()
            .addOnMessageListener(pptSliceListener)
    }
    
    /**
     * Called on login success and whenever the page asks to play. The low-latency setting is read
     * again on each call. The live id, the tertiary host and the user id as text identify the
     * stream. Both ad options are turned off, the marquee is on, and the guest name is passed as
     * params2.
     */
    private fun playLive() {
        val lowLatencyOpen: Boolean =
            PLVLinkMicConfig.getInstance().isLowLatencyWatchEnabled()
        
        val videoVO: PLVLiveVideoParams = PLVLiveVideoParams(
            initVideo.getLiveId(),
            ApiHostConfig
                .getInstance().getTertiaryHost(),
            initVideo.getUserId().toString(),
        )
        
        videoVO
            .buildOptions("wait_ad", false)
            .buildOptions("head_ad", false)
            .buildOptions("marquee", true)
            .buildOptions("params2", initVideo.getGuestName())
            .buildOptions("lowLatency", lowLatencyOpen)
        
        videoView!!.playByMode(videoVO, 1002)
    }
    
    /**
     * The client singleton's identity has to be set before login, because the login object is
     * built from that client. The channel id is the configured live id, which the listeners later
     * compare with the login channel.
     */
    private fun loginSocket() {
        PLVSocketIOClient.getInstance()
            .setSocketUserId(initVideo.getUserId().toString())
            .setNickName(initVideo.getGuestName())
            .setAvatarUrl("")
            .setUserType("slice")
            .setActor("")
            .setChannelId(initVideo.getLiveId())
        PolyvSocketWrapper.getInstance().login(PLVSocketLoginVO.createFromUserClient())
    }
    
    /**
     * Registers every player callback; most of them only log or pass state on to the view or the
     * mic helper.
     */
    private fun initPlayerListeners() {
        videoView!!
            .setOnErrorListener(object :
                IPolyvVideoViewListenerEvent.OnErrorListener() {
                override fun onError(what: Int, extra: Int) {
                    Logger.log("onError" + what + "=" + extra, TAG)
                }
                
                // Stage codes 1 to 3 get fixed labels. Any other stage is labelled main video when
                // isMainStage() is true and left empty otherwise. The label is only logged.
                override fun onError(error: PolyvPlayError) {
                    var playStage: String? = null
                    when (error.playStage) {
                        1 -> playStage = "片头广告"
                        2 -> playStage = "暖场视频"
                        3 -> playStage = "片尾广告"
                        else -> playStage = if (error.isMainStage()) "主视频" else ""
                    }
                    Logger
                        .log(
                            "onError" + playStage + "播放异常" + error.errorDescribe + " (errorCode:" + error.errorCode + "-" + error.playStage + ")" + error.playPath,
                            TAG,
                        )
                }
            })
        videoView!!
            .setOnNoLiveAtPresentListener(object :
                IPLVLiveListenerEvent.OnNoLiveAtPresentListener {
                // The render view is removed every time. The view gets the value and notice only
                // while the class has not been marked finished. For example, after a finishClass
                // socket message the stream ending passes silently.
                override fun onNoLiveAtPresent() {
                    videoView!!.removeRenderView()
                    Logger.log("onNoLiveAtPresent", TAG)
                    if (!classFinished) {
                        view!!.onVolumeChanged(-2000)
                        view!!.onNoticeChanged("当前暂无直播")
                    }
                }
                
                override fun onLiveStop() {
                    view!!.onAudioChanged(false)
                    Logger.log("onLiveStop", TAG)
                }
                
                override fun onLiveEnd() {
                    view!!.onAudioChanged(false)
                    Logger.log("onLiveEnd", TAG)
                }
            })
        videoView!!
            .setOnPreparedListener(object :
                IPLVVideoViewListenerEvent.OnPreparedListener {
                override fun onPreparing() {
                    Logger.log("onPreparing", TAG)
                }
                
                // The line count defaults to 1 when the model or its line list is missing, and the
                // view is told about lines only when there are more than one. For example, 3 lines
                // give onLayoutChanged(3), while 1 line gives no call.
                override fun onPrepared() {
                    view!!.onTitleChanged("加入成功")
                    view!!.onAudioChanged(true)
                    var linesCount: Int =
                        1
                    if (videoView!!.modleVO != null && videoView!!.modleVO.lines != null) {
                        linesCount = videoView!!.modleVO.lines.size
                    }
                    if (linesCount > 1) {
                        view!!.onLayoutChanged(linesCount)
                    }
                    Logger.log("onPrepared", TAG)
                }
            })
        videoView!!.setOnLinesChangedListener { linesCount: Int -> }
        videoView!!
            .setOnGetWatermarkVOListener { watermarkVO: PLVWatermarkVO -> }
        videoView!!
            .setOnGetMarqueeVoListener(object :
                IPolyvVideoViewListenerEvent.OnGetMarqueeVoListener() {
                override fun onGetMarqueeVo(marqueeVo: PolyvLiveMarqueeVO) {
                }
            })
        videoView!!.setOnGestureClickListener { start: Boolean, end: Boolean ->
        }
        videoView!!.setOnGestureLeftDownListener { start: Boolean, end: Boolean ->
            Math.max(0, videoView.getBrightness(videoView.context as Activity) - 8)
        }
        videoView!!
            .setOnGestureLeftUpListener { start: Boolean, end: Boolean ->
                Math.min(100, videoView.getBrightness(videoView.context as Activity) + 8)
            }
        videoView!!
            .setOnGestureRightDownListener { start: Boolean, end: Boolean ->
                Math.max(
                    0,
                    videoView.volume - PLVControlUtils.getVolumeValidProgress(
                        videoView.context,
                        8,
                    ),
                )
            }
        videoView!!
            .setOnGestureRightUpListener { start: Boolean, end: Boolean ->
                Math.min(
                    100,
                    videoView.volume + PLVControlUtils.getVolumeValidProgress(
                        videoView.context,
                        8,
                    ),
                )
            }
        videoView!!.setOnDanmuServerOpenListener { isServerDanmuOpen: Boolean -> }
        // State 0 counts as audio. The view is called only when that differs from
        // linkMicVideoFlag. For example, with the flag false, state 0 and link-mic type "video"
        // give onPlayStart and set the flag true. A later non-zero state then gives onVideoStart
        // and clears it. After that, the microphone is enabled for state 0 and the speaker for
        // type "audio".
        videoView!!.setMicroPhoneListener { state: Int ->
            val isAudio: Boolean =
                state == 0
            if (linkMicVideoFlag != isAudio) {
                if (isAudio && "video" == videoView!!.linkMicType) {
                    view!!.onPlayStart()
                    linkMicVideoFlag = true
                } else {
                    view!!.onVideoStart()
                    linkMicVideoFlag = false
                }
            }
            linkMicHelper!!.setMicEnabled(state == 0)
            linkMicHelper!!.setSpeakerEnabled("audio" == videoView!!.linkMicType)
        }
        videoView!!.setOnPPTShowListener { showStatus: Int -> }
        videoView!!
            .setOnSupportRTCListener { support: Boolean -> }
        videoView!!.setOnSEIRefreshListener { seiId, seiData ->
            PLVFormatUtils.parseLong(
                String(seiData, Charsets.UTF_8),
            )
        }
        videoView!!
            .setOnNetworkStateListener(object :
                IPLVVideoViewListenerEvent.OnNetworkStateListener {
                override fun onNetworkError(): Boolean {
                    return false
                }
                
                override fun onNetworkRecover(): Boolean {
                    return false
                }
            })
        videoView!!
            .setOnLowLatencyNetworkQualityListener { quality: Int -> }
        videoView!!
            .setOnGetLogoListener { logoUrl, logoAlpha, logoPosition, linkUrl ->
                if (TextUtils.isEmpty(logoUrl)) {
                }
            }
        videoView!!
            .setOnVideoPauseListener {
                Logger.log("setOnVideoPauseListener", TAG)
            }
        videoView!!.setOnOnlyAudioListener { isOnlyAudio: Boolean -> }
        // Stores the session id that showChatMessage needs and writes it into the config's title.
        videoView!!
            .setOnSessionIdChangedListener {
                mSessionId = it
                initVideo.setTitle(mSessionId)
            }
        videoView!!
            .setOnRTCPlayEventListener(object : IPLVLiveListenerEvent.OnRTCPlayEventListener {
                // RTC start and end from the player are passed to the mic helper, which must
                // already exist by then.
                override fun onRTCLiveStart() {
                    linkMicHelper!!.startRtc()
                }
                
                override fun onRTCLiveEnd() {
                    linkMicHelper!!.stopRtc()
                }
            })
    }
    
    /**
     * Both listeners drop everything unless the configured live id equals the channel id of the
     * socket login, so events for another channel do not reach the view.
     */
    private fun registerSocketListeners() {
        connectStatusListener = OnConnectStatusListener { status ->
            Logger.log("OnConnectStatusListener: {" + status + "}", TAG)
            if (!initVideo.getLiveId().equals(PolyvSocketWrapper.getInstance().loginVO.channelId)) {
                return@OnConnectStatusListener
            }
            // Status 3 asks the view to show reconnecting, and status 5 passes a fixed value to
            // onVolumeChanged; every other status is ignored.
            when (status.status) {
                3 -> {
                    view!!.onReconnecting()
                }
                
                5 -> {
                    view!!.onVolumeChanged(-2001)
                }
                
                else -> {}
            }
        }
        PolyvSocketWrapper.getInstance().getSocketObserver()
            .addOnConnectStatusListener(connectStatusListener)
        socketMessageListener = OnMessageListener { listenEvent, event, message ->
            Logger.log(
                "OnMessageListener: " + message + ", event: " + event + ", listenEvent: " + listenEvent,
                TAG,
            )
            if (!initVideo.getLiveId().equals(PolyvSocketWrapper.getInstance().loginVO.channelId)) {
                return@OnMessageListener
            }
            // Only events on the "message" channel are handled, and a null event name is skipped.
            if ("message" == listenEvent) {
                // 消息事件处理
                event?.let {
                    when (event) {
                        "RELOGIN" -> {
                            val reloginEvent: PLVReloginEvent? =
                                PLVEventHelper.toMessageEventModel(
                                    message,
                                    PLVReloginEvent::class.java,
                                )
                            if (reloginEvent != null) {
                                view!!.onStateChanged(14)
                            }
                        }
                        
                        "KICK" -> {
                            // A kick reaches the view only when the kicked user id equals this
                            // socket's login user id.
                            val kickEvent: PLVKickEvent? =
                                PLVEventHelper.toMessageEventModel(
                                    message,
                                    PLVKickEvent::class.java,
                                )
                            if (kickEvent != null) {
                                if (PolyvSocketWrapper.getInstance().loginVO.userId ==
                                    kickEvent!!.user.userId
                                ) {
                                    view!!.onStateChanged(2)
                                }
                            }
                        }
                        
                        "LOGIN_REFUSE" -> {
                            // A refused login disconnects the socket, shows the notice, and then
                            // calls refresh(). That removes this same listener while it is still
                            // handling the event.
                            val loginRefuseEvent: PLVLoginRefuseEvent? =
                                PLVEventHelper.toMessageEventModel(
                                    message,
                                    PLVLoginRefuseEvent::class.java,
                                )
                            if (loginRefuseEvent != null) {
                                PolyvSocketWrapper.getInstance().disconnect()
                                view!!.onNoticeChanged("您已被踢出直播，无法继续观看")
                                view!!.onVolumeChanged(-2004)
                                refresh()
                            }
                        }
                        
                        "finishClass" -> {
                            // Only the flag is set here; it takes effect the next time the player
                            // reports no live stream.
                            classFinished = true
                        }
                    }
                }
            }
        }
        PolyvSocketWrapper.getInstance().getSocketObserver()
            .addOnMessageListener(socketMessageListener)
    }
    
    /**
     * Sets up the chat manager, then registers a live message listener, and only then fetches the
     * history. Room status changes reach onRecordChanged only for the matching channel. The
     * prohibited-word callback only logs.
     */
    private fun initChatroom() {
        PLVChatroomManager.getInstance().init()
        PLVChatroomManager.getInstance()
            .setProhibitedWordListener { prohibitedMessage: String, hintMsg: String, status: String ->
                Logger.log("onSendProhibitedWord: $status", TAG)
                if (TextUtils.equals(
                        initVideo.getLiveId(),
                        PLVSocketWrapper.getInstance().loginVO.channelId,
                    )
                ) {
                }
            }
        PLVChatroomManager.getInstance().addOnRoomStatusListener { roomStatus ->
            Logger.log("addOnRoomStatusListener: $roomStatus", TAG)
            if (TextUtils.equals(
                    initVideo.getLiveId(),
                    PLVSocketWrapper.getInstance().loginVO.channelId,
                )
            ) {
                view!!.onRecordChanged(roomStatus)
            }
        }
        chatroomMessageListener = OnMessageListener { listenEvent, event, message ->
            when (event) {
                "BANIP" -> {
                    val banIpEvent: PLVBanIpEvent? =
                        PLVEventHelper.toEventModel(
                            listenEvent,
                            event,
                            message,
                            PLVBanIpEvent::class.java,
                        )
                    if (banIpEvent != null) {
                        if (
                            TextUtils.equals(
                                banIpEvent!!.data.userId,
                                PLVSocketWrapper.getInstance().loginVO.userId,
                            )
                        ) {
                            view!!.onRecordChanged(true)
                        }
                    }
                }
                
                "UNSHIELD" -> {
                    val unshieldEvent: PLVUnshieldEvent? =
                        PLVEventHelper.toEventModel(
                            listenEvent,
                            event,
                            message,
                            PLVUnshieldEvent::class.java,
                        )
                    if (unshieldEvent != null) {
                        if (
                            TextUtils.equals(
                                unshieldEvent!!.data.userId,
                                PLVSocketWrapper.getInstance().loginVO.userId,
                            )
                        ) {
                            view!!.onRecordChanged(false)
                        }
                    }
                }
                
                "SPEAK" -> {
                    // A spoken message becomes a record in the same way as a history entry: user
                    // id as startTime, the first value as title, nick as id, time as size and user
                    // type as path. RoleChecks then picks onMemberLeave or onMemberJoin. Messages
                    // without a user or values are dropped. A body that is not a JSON object makes
                    // JSONObject throw.
                    if (
                        TextUtils.equals(
                            initVideo.getLiveId(),
                            PLVSocketWrapper.getInstance().loginVO.channelId,
                        )
                    ) {
                        val jsonObject: JSONObject = JSONObject(message)
                        val userJson: JSONObject? = jsonObject.optJSONObject("user")
                        val values: JSONArray? = jsonObject.optJSONArray("values")
                        val time: Long = jsonObject.optLong("time")
                        
                        val record: DownloadRecord = DownloadRecord()
                        if (userJson != null) {
                            val values2: JSONArray? = values
                            if (values2 != null) {
                                record.startTime = userJson.optLong("userId")
                                record.title = values2.optString(0)
                                record.id = userJson.optString("nick")
                                record.size = time
                                record.path = userJson.optString("userType")
                                record.isFinished = false
                                if (RoleChecks.isNoteMessage(record)) {
                                    view!!.onMemberLeave(record)
                                } else {
                                    view!!.onMemberJoin(record)
                                }
                            }
                        }
                    }
                }
            }
        }
        PLVSocketWrapper.getInstance().getSocketObserver()
            .addOnMessageListener(chatroomMessageListener)
        initChatHistory()
    }
    
    /**
     * The flag is set before the record is built, so later calls return at once. The record's size
     * is the current time in whole seconds, for example 12345 ms gives 12. The template choice
     * follows the two flags described at the constants.
     */
    private fun sendProhibitNotice() {
        if (noticeSent) {
            return
        }
        
        val flag1: Boolean =
            CourseDetailState.getInstance().isVideoAccessible()
        val accountReady: Boolean = AppContext.getInstance().isReady
        noticeSent = true
        val record: DownloadRecord = DownloadRecord()
        record.id = ""
        record.duration = -1
        record.size = System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS
        record.path = "9999"
        record.title =
            if (accountReady) if (flag1) CHAT_NOTICE_TEMPLATE_1 else CHAT_NOTICE_TEMPLATE_3 else if (flag1) CHAT_NOTICE_TEMPLATE_2 else CHAT_NOTICE_TEMPLATE_4
        view!!.onMemberJoin(record)
    }
    
    
    /**
     * The request runs on the io scheduler and its results are delivered on the main thread, so
     * the view is called from the main thread.
     */
    @SuppressLint("CheckResult")
    fun initChatHistory() {
        PolyvApiManager
            .getPolyvApichatApi()
            .getChatHistory(initVideo.getLiveId(), 0, PAGE_SIZE, 1, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                    Log.e(javaClass.simpleName, "onSubscribe")
                }
                
                // The whole body is read as one JSON array. An empty array still sends the notice.
                override fun onNext(body: ResponseBody) {
                    val stringData: String = body
                        .string()
                    val array: JSONArray = JSONArray(stringData)
                    // 没有历史消息时也要发送提示
                    if (array.length() == 0) {
                        sendProhibitNotice()
                        return
                    }
                    // Entries are walked from the last index down to 0, so the view gets them in
                    // reverse array order. For example, a length of 3 gives indices 2, 1, 0.
                    // Entries without a user object are skipped. The notice follows index 0, after
                    // every entry has been handled.
                    for (i1 in array.length() - 1 downTo 0) {
                        val json: JSONObject = array[i1] as JSONObject
                        val user: JSONObject? = json.optJSONObject("user")
                        val content: String = json.optString("content")
                        val time: Long = json.optLong("time")
                        val record: DownloadRecord = DownloadRecord()
                        if (user != null) {
                            record.startTime = user.optLong("userId")
                            record.title = content
                            record.id = user.optString("nick")
                            record.size = time
                            record.path = user.optString("userType")
                            record.isFinished = false
                            if (RoleChecks.isNoteMessage(record)) {
                                view!!.onMemberLeave(record)
                            } else {
                                view!!.onMemberJoin(record)
                            }
                        }
                        
                        if (i1 == 0) {
                            sendProhibitNotice()
                        }
                    }
                }
                
                // On failure the error is only logged, so the chat notice is not sent.
                override fun onError(e: Throwable) {
                    Log.e(javaClass.simpleName, e.message + "")
                }
                
                override fun onComplete() {
                    Log.e(javaClass.simpleName, "onComplete")
                }
            })
    }
}
