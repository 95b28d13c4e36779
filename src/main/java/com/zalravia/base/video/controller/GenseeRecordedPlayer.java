/*
 * Plays a Gensee recorded session and reports its events to the view. initPlayer fills an
 * InitParam from VideoConfig, asks VodSite for the vod object and wires a VODPlayer to the
 * configured video and document views; the VodSite and player callbacks then arrive on this class,
 * which turns each into a message on the inherited handler so the view is updated on the handler's
 * thread. onVodObject's message makes the handler call play(), and whichever of onInit or
 * onDocInfo first carries documents builds the page list once. initPlayer must run before play,
 * pause, resume or setSpeed, which use vodPlayer without a null check.
 */
package com.zalravia.base.video.controller;

import android.os.Message;
import android.view.View;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.vod.VodSite;
import com.zalravia.base.log.Logger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.chat.role.RoleChecks;
import com.zalravia.download.ApiHostConfig;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.PageInfoAdapter;
import com.zalravia.extensible.video.model.PageItem;
import com.zalravia.account.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 录播逻辑处理者，通知视图更新
 */
class GenseeRecordedPlayer extends BasePlaybackController implements VodSite.OnVodListener, GSOLPlayer.OnOLPlayListener {

    private VodSite vodSite;
    private VODPlayer vodPlayer;
    private VideoConfig config;
    /**
     * Scratch slot for the message being built; each send obtains a fresh one, so its value after
     * a call carries no meaning.
     */
    private Message pendingMessage;
    /**
     * Null until the first non-empty document list arrives; once set, later document callbacks do
     * not resend pages.
     */
    private List<PageItem> docPages;

    private static final String LOG_TAG = "GRePlayer";

    /**
     * Codes handled by onVodErr; each selects the text posted as MSG_ERROR_TEXT.
     */
    private static final int VOD_ERR_INVALID_ID = 14;
    private static final int VOD_ERR_NOT_FOUND = 15;
    private static final int VOD_ERR_WRONG_PASSWORD = 16;
    private static final int VOD_ERR_MOBILE_UNSUPPORTED = 18;
    private static final int VOD_ERR_TIMEOUT = -101;
    private static final int VOD_ERR_UNKNOWN = -102;
    private static final int VOD_ERR_NO_NETWORK = -104;

    GenseeRecordedPlayer(VideoConfig config) {
        // Handler() binds to the looper of the constructing thread, which must have one; all view
        // callbacks then run on that thread.
        handler = new PlaybackMessageHandler(this);
        context = AppContext.getInstance().getContext();
        this.config = config;
    }

    /**
     * Flattens the pages of every document, in order, into one list; e.g. documents with 3 and 2
     * pages give 5 items. A null or empty list, or a document without pages, adds nothing, so the
     * result is never null.
     */
    private List<PageItem> buildPageList(List<DocInfo> docList) {
        List<PageItem> pageList = new ArrayList<>();
        if (docList != null && !docList.isEmpty()) {
            for (DocInfo docInfo : docList) {
                List<PageInfo> pageInfos = docInfo.getPages();
                if (pageInfos != null && pageInfos.size() > 0) {
                    for (PageInfo pageInfo : pageInfos) {
                        pageList.add(new PageInfoAdapter(pageInfo));
                    }
                }
            }
        }

        return pageList;
    }

    /**
     * <p>
     * 初始化播放器
     */
    public void initPlayer() {
        // Static, library-wide flag; it stays set for every later Gensee session in the process.
        GenseeConfig.isNeedChatMsg = true;
        config.getGsVideoView().setVisibility(View.VISIBLE);

        InitParam initParam = new InitParam();
        initParam.setDomain(ApiHostConfig.getInstance().getApiHost());
        initParam.setLiveId(config.getLiveId());
        initParam.setJoinPwd(config.getJoinPassword());
        // Adds a fixed offset to the user id: userId 42 is sent as 1000000042.
        initParam.setUserId(config.getUserId() + 1000000000);
        initParam.setNickName(config.getGuestName());
        initParam.setServiceType(ServiceType.TRAINING);
        vodSite = new VodSite(context);
        vodSite.setVodListener(this);
        // The outcome of this request comes back through onVodObject or onVodErr.
        vodSite.getVodObject(initParam);

        vodPlayer = new VODPlayer();
        // getDocViewGx and getGsVideoView read through docView and videoView, so both must be set
        // in the config.
        vodPlayer.setGSDocViewGx(config.getDocViewGx());
        vodPlayer.setGSVideoView(config.getGsVideoView());

        // Replay starts at once from recordUrl and sets the time to zero directly on the view,
        // bypassing the handler; the MSG_VOD_OBJECT case also calls play() when the vod object
        // arrives.
        if (config.isReplay()) {
            if (view != null) {
                view.onTimeChanged(0L);
            }
            play();
        }

        Logger.log("initRecordedPlayer: {}", LOG_TAG);
    }

    /**
     * <p>
     * 开始播放
     */
    public void play() {
        config.getActiveDocView().setVisibility(View.VISIBLE);
        // Replay plays the record URL, otherwise the live id; this class receives the player's
        // events as its OnOLPlayListener.
        vodPlayer.play(config.isReplay() ? config.getRecordUrl() : config.getLiveId(), this, "", false);
    }

    /**
     * <p>
     * 暂停播放
     */
    public void pause() {
        vodPlayer.pause();
        Logger.log("userRecordedPause: {}", LOG_TAG);
    }

    /**
     * <p>
     * 继续播放
     */
    public void resume() {
        vodPlayer.resume();
        Logger.log("userRecordedResume: {}", LOG_TAG);
    }

    /**
     * <p>
     * 停止播放
     */
    public void stop() {
        // The null check lets stop run even if initPlayer never did; the player is stopped and
        // then released in one step.
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
        }
        Logger.log("userReleasePlayer: {}", LOG_TAG);
    }

    public void prepare() {

    }

    public void release() {
        if (vodPlayer != null) {
            vodPlayer.release();
        }
    }

    public void destroy() {

    }

    /**
     * <p>
     * 设置播放速度
     */
    public void setSpeed(int speedIndex) {
        // Maps the index to a PlaySpeed: 0 SPEED_NORMAL, 1 to 4 SPEED_125 through SPEED_200, 6
        // SPEED_300; 5 or any other value leaves the speed unchanged.
        switch (speedIndex) {
            case 0:
                vodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
                break;
            case 1:
                vodPlayer.setSpeed(PlaySpeed.SPEED_125, null);
                break;
            case 2:
                vodPlayer.setSpeed(PlaySpeed.SPEED_150, null);
                break;
            case 3:
                vodPlayer.setSpeed(PlaySpeed.SPEED_175, null);
                break;
            case 4:
                vodPlayer.setSpeed(PlaySpeed.SPEED_200, null);
                break;
            case 6:
                vodPlayer.setSpeed(PlaySpeed.SPEED_300, null);
                break;
            default:
                break;
        }
    }

    public void seekTo(int position) {
        if (vodPlayer != null) {
            vodPlayer.seekTo(position);
        }
        // Logged even when no player exists and nothing was sought.
        Logger.log("setSeekTo: {position = " + position + "}", LOG_TAG);
    }

    public void onCaching(boolean isCaching) {
        // obtainMessage(what, obj) boxes the flag as a Boolean, which the handler's instanceof
        // check needs.
        pendingMessage = handler.obtainMessage(MSG_CACHING, isCaching);
        handler.sendMessage(pendingMessage);
        Logger.log("onCaching: {isCaching = " + isCaching + "}", LOG_TAG);
    }

    /**
     * Turns each chat message into a DownloadRecord, with sender id, content, sender, timestamp
     * and role stored in its fields, and splits them with RoleChecks.isNoteMessage. The chat list
     * is always posted, even when empty, while the note list is posted only when it has entries;
     * chats must not be null.
     */
    public void onChat(List<ChatMsg> chats) {
        DownloadRecord record;
        List<DownloadRecord> noteList = new ArrayList<>();
        List<DownloadRecord> chatList = new ArrayList<>();
        Message roomMessage = handler.obtainMessage(MSG_CHAT_LIST);
        pendingMessage = handler.obtainMessage(MSG_CHAT_MESSAGES);
        for (ChatMsg chatMsg : chats) {
            record = new DownloadRecord();
            record.setStartTime(chatMsg.getSenderId());
            record.setTitle(chatMsg.getContent());
            record.setId(chatMsg.getSender());
            record.setSize(chatMsg.getTimeStamp());
            record.setPath(String.valueOf(chatMsg.getSenderRole()));
            record.setFinished(true);
            if (RoleChecks.isNoteMessage(record)) {
                noteList.add(record);
            } else {
                chatList.add(record);
            }
        }

        pendingMessage.obj = chatList;
        handler.sendMessage(pendingMessage);

        if (!noteList.isEmpty()) {
            roomMessage.obj = noteList;
            handler.sendMessage(roomMessage);
        }
    }

    public void onDocInfo(List<DocInfo> docInfos) {
        // Pages are sent only if onInit has not already built them. This path also reports that
        // documents exist, as onInit does.
        if (docInfos != null && !docInfos.isEmpty()) {

            if (docPages == null) {
                pendingMessage = handler.obtainMessage(MSG_HAVE_DOC, true);
                handler.sendMessage(pendingMessage);

                pendingMessage = handler.obtainMessage(MSG_DOC_LIST);
                docPages = buildPageList(docInfos);
                pendingMessage.obj = docPages;
                handler.sendMessage(pendingMessage);
            }
        }
    }

    /**
     * Posts the raw code first, then a text: codes 1, 6 and 7 have fixed messages, and any other
     * becomes 错误：errCode=N, e.g. 3 gives 错误：errCode=3.
     */
    public void onError(int what) {
        pendingMessage = handler.obtainMessage(MSG_ERROR_CODE);
        pendingMessage.obj = what;
        handler.sendMessage(pendingMessage);
        pendingMessage = handler.obtainMessage(MSG_ERROR_TEXT);
        switch (what) {
            case 1:
                pendingMessage.obj = "播放失败";
                break;
            case 6:
                pendingMessage.obj = "视频路径错误";
                break;
            case 7:
                pendingMessage.obj = "播放初始化失败";
                break;
            default:
                pendingMessage.obj = "错误：errCode=" + what;
                break;
        }
        handler.sendMessage(pendingMessage);
        Logger.log("onError: {errCode=" + what + "}", LOG_TAG);
    }

    public void onPlayPause() {
        handler.sendEmptyMessage(MSG_PLAY_PAUSE);
        Logger.log("onPlayPause: {}", LOG_TAG);
    }

    public void onPlayResume() {
        handler.sendEmptyMessage(MSG_PLAY_RESUME);
        Logger.log("onPlayResume: {}", LOG_TAG);
    }

    public void onPlayStop() {
        handler.sendEmptyMessage(MSG_PLAY_STOP);
        Logger.log("onPlayStop: {}", LOG_TAG);
    }

    public void onPosition(int position) {
        // The position goes in arg1, where the handler reads it for onRankChanged.
        pendingMessage = handler.obtainMessage(MSG_POSITION, position, 0);
        handler.sendMessage(pendingMessage);
    }

    public void onSeek(int position) {
        pendingMessage = handler.obtainMessage(MSG_SEEK, position);
        handler.sendMessage(pendingMessage);
    }

    public void onAudioLevel(int level) {

    }

    public void onBroadCastMsg(List<BroadCastMsg> msgs) {

    }

    public void onChatCensor(String content, String check) {

    }

    public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more) {

    }

    public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {

    }

    public void onVideoEnd() {
        handler.sendEmptyMessage(MSG_VIDEO_END);
        Logger.log("onVideoEnd: {}", LOG_TAG);
    }

    public void onVideoStart() {
        handler.sendEmptyMessage(MSG_VIDEO_START);
        Logger.log("onVideoStart: {}", LOG_TAG);
    }

    public void onLayoutSet(int layout, int type) {

    }

    public void onPageSize(int id, int width, int height) {
        // Width and height ride in arg1 and arg2 and the id is boxed into obj, matching the
        // handler's onRangeChanged(arg1, arg2, obj) call.
        pendingMessage = handler.obtainMessage(MSG_PAGE_SIZE, width, height, id);
        handler.sendMessage(pendingMessage);
    }

    public void onVideoSize(int videoType, int width, int height) {
        pendingMessage = handler.obtainMessage(MSG_VIDEO_SIZE, width, height, videoType);
        handler.sendMessage(pendingMessage);
    }

    public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docList) {
        // The player is paused as soon as initialisation reports, before any state is posted.
        vodPlayer.pause();
        boolean noDoc = false;
        boolean noNetwork = false;
        // Replay never counts as offline; otherwise the current connection decides.
        if (!config.isReplay()) {
            if (NetworkUtils.getInstance().isConnected()) {
                noNetwork = false;
            } else {
                noNetwork = true;
            }
        }

        if (docList == null || docList.isEmpty()) {
            noDoc = true;
        }

        // Going offline posts MSG_INIT_DONE before the join result, so the view hears it first.
        if (noNetwork) {
            handler.sendEmptyMessage(MSG_INIT_DONE);
        }

        // 0 is the success branch: the duration goes in arg1 and the offline flag in obj; any
        // other result is posted as an error code instead.
        if (result == 0) {
            pendingMessage = handler.obtainMessage(MSG_JOIN_RESULT);
            pendingMessage.arg1 = duration;
            pendingMessage.obj = noNetwork;
            handler.sendMessage(pendingMessage);
        } else {
            pendingMessage = handler.obtainMessage(MSG_ERROR_CODE);
            pendingMessage.obj = result;
            handler.sendMessage(pendingMessage);
        }

        // No documents posts false and returns early, skipping the log line below; with documents,
        // MSG_HAVE_DOC true is posted before the page list, and both only once.
        if (noDoc) {
            pendingMessage = handler.obtainMessage(MSG_HAVE_DOC, false);
            handler.sendMessage(pendingMessage);
            return;
        } else {
            if (docPages == null) {
                pendingMessage = handler.obtainMessage(MSG_HAVE_DOC, true);
                handler.sendMessage(pendingMessage);

                pendingMessage = handler.obtainMessage(MSG_DOC_LIST);
                docPages = buildPageList(docList);
                pendingMessage.obj = docPages;
                handler.sendMessage(pendingMessage);
            }
        }

        Logger.log("onJoin: {result = " + result + ",haveVideo = " + haveVideo + ",duration = " + duration + "}", LOG_TAG);
    }

    public void onVodDetail(VodObject vodObject) {
        // Divides the start time by 1000, dropping the remainder, and adds 28800; e.g. 5000999
        // gives 5000 + 28800 = 33800. The long arithmetic boxes it as a Long, which the handler's
        // instanceof check requires.
        pendingMessage = handler.obtainMessage(MSG_VOD_START_TIME, vodObject.getStartTime() / 1000L + 28800L);
        handler.sendMessage(pendingMessage);
    }

    public void onRecordInfo(long startTime, long amount, long duration) {

    }

    /**
     * Posts the code, then a matching text. In replay mode the no-network and unknown errors
     * return after the code, so no text or log line follows.
     */
    public void onVodErr(int err) {
        pendingMessage = handler.obtainMessage(MSG_ERROR_CODE);
        pendingMessage.obj = err;
        handler.sendMessage(pendingMessage);
        pendingMessage = handler.obtainMessage(MSG_ERROR_TEXT);
        switch (err) {
            case VOD_ERR_INVALID_ID:
                pendingMessage.obj = "回放id不正确";
                break;
            case VOD_ERR_NOT_FOUND:
                pendingMessage.obj = "点播不存在";
                break;
            case VOD_ERR_MOBILE_UNSUPPORTED:
                pendingMessage.obj = "不支持移动设备";
                break;
            case VOD_ERR_NO_NETWORK:
                if (config.isReplay()) {
                    return;
                }
                pendingMessage.obj = "无网络连接，请检查网络设置";
                break;
            case VOD_ERR_UNKNOWN:
                if (config.isReplay()) {
                    return;
                }
                pendingMessage.obj = "未知错误";
                break;
            case VOD_ERR_TIMEOUT:
                pendingMessage.obj = "请求超时，请稍后重试";
                break;
            case VOD_ERR_WRONG_PASSWORD:
                pendingMessage.obj = "点播密码错误";
                break;
            default:
                pendingMessage.obj = "错误：errCode=" + err;
                break;
        }
        handler.sendMessage(pendingMessage);
        Logger.log("onVodErr: {errCode=" + err + "}", LOG_TAG);
    }

    public void onVodObject(String vodName) {
        // Asks for details, answered through onVodDetail, and posts the name; the handler passes
        // it to the view and then calls play().
        vodSite.getVodDetail(vodName);
        pendingMessage = handler.obtainMessage(MSG_VOD_OBJECT, vodName);
        handler.sendMessage(pendingMessage);
        Logger.log("onVodObject: {}", LOG_TAG);
    }
}
