/*
 * Drives on-demand playback with VodSite and VODPlayer, rendering into the video view taken from
 * the config. Calls must come in this order: the constructor creates the handler, init() requests
 * the vod object and creates a VODPlayer bound to the video view, then play() starts it.
 * onVodObject records the resolved id and asks for its detail. Every SDK event it handles is
 * turned into a BasePlayer message code and posted to the handler, which relays it to
 * PlaybackListener on the handler's Looper thread. The control methods do nothing while player is
 * null.
 */
package com.zalravia.video.presenter.gensee;

import android.os.Message;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.vod.VodSite;
import com.zalravia.account.AppContext;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.download.ApiHostConfig;
import com.zalravia.lightplayer.BasePlayer;

import java.util.List;

/**
 * @description 功能描述 : 点播控制引擎
 */
public class VideoVodPlayer extends BasePlayer implements VodSite.OnVodListener, GSOLPlayer.OnOLPlayListener {

    // 点播错误码
    private static final int ERR_TIMEOUT = -101; // 请求超时
    /**
     * These codes are matched in onVodErr; ERR_NETWORK and ERR_UNKNOWN are swallowed without a
     * message when the config is a replay.
     */
    private static final int ERR_NETWORK = -104; // 网络异常
    private static final int ERR_ID_INVALID = 14; // id不正确
    private static final int ERR_UNKNOWN = -102; // 未知
    private static final int ERR_NOT_EXIST = 15; // 视频不存在
    private static final int ERR_PASSWORD = 16; // 视频密码有误
    private static final int ERR_UNSUPPORTED_DEVICE = 18; // 不支持
    /**
     * This is null until init() runs and again after stop(); the null checks turn control calls
     * made in those windows into no-ops.
     */
    private VODPlayer player; // 点播引擎调用
    private VideoConfig videoInfo; // 视频相关信息
    private VodSite vodSite; //点播
    /**
     * A fresh Message is stored here for each event; once it is sent, the handler's queue owns it.
     */
    private Message lastMessage; // 每次传递返回给View的数据
    private long duration; // 视频总时长
    /**
     * volatile so that the id written by onVodObject is seen by the thread that later calls
     * play().
     */
    private volatile String vodId; // 拉取到的点播ID

    /**
     * 构造函数
     *
     * @param videoInfo 视频信息
     */
    public VideoVodPlayer(VideoConfig videoInfo) {
        // Building the handler here binds it to the constructing thread's Looper, so listener
        // callbacks are delivered on that thread.
        handler = new BasePlayer.PlayerHandler(this);
        // This is filled here so that init() can create VodSite without depending on setCallback.
        context = AppContext.getInstance().getContext();
        this.videoInfo = videoInfo;
    }

    /**
     * @description 功能描述 : release资源
     */
    @Override
    public void release() {
        // release(), destroy() and reset() release the VODPlayer but leave the field set; only
        // stop() clears it.
        if (null != player) {
            player.release();
        }
    }

    /**
     * @description 功能描述 : 初始化点播
     */
    @Override
    public void init() {
        // 初始化参数
        InitParam initParam = new InitParam();
        // 设置域名
        initParam.setDomain(ApiHostConfig.getInstance().getApiHost());
        // 设置直播ID
        initParam.setLiveId(videoInfo.getLiveId());
        // 设置直播类型是培训
        initParam.setServiceType(ServiceType.TRAINING);
        // 设置参加者的用户ID
        initParam.setUserId(videoInfo.getUserId()
                + 1000000000L);
        // 设置显示的昵称
        initParam.setNickName(TextUtils.isEmpty(UserSession.getInstance().getUsername()) ? "17" : UserSession.getInstance()
                .getUsername());
        // The response is delivered through the listener set next: onVodObject on success,
        // onVodErr with a code otherwise.
        vodSite = new VodSite(context);
        // This must be registered before getVodObject so the reply has somewhere to go.
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);// 拉取点播播放对象
        //初始化视频播放引擎的同时将视频图像传入引擎进行展示
        player = new VODPlayer();
        // The player exists before the id is resolved; play() later chooses between the resolved
        // id and liveId.
        player.setGSVideoView(videoInfo.getGenseeVideoView());
    }

    /**
     * @description 功能描述 : 暂停播放
     */
    @Override
    public void pause() {
        if (null != player) {
            player.pause();
        }
    }

    /**
     * @description 功能描述 : 恢复播放
     */
    @Override
    public void resume() {
        if (null != player) {
            player.resume();
        }
    }

    // 开始播放
    @Override
    public void play() {
        LogUtils2.logError("pppppppppppppppppp");
        if (player != null) {
            // If onVodObject has already stored an id, that id is played; otherwise the config's
            // liveId is used. this receives the OnOLPlayListener events.
            player.play(vodId != null ? vodId : videoInfo.getLiveId(), this, "", false);
        }
    }

    /**
     * @description 功能描述 : 停止播放并释放播放器
     */
    @Override
    public void stop() {
        if (player != null) {
            player.release();
            // Clearing the field makes pause, resume, seekTo, setSpeed and play do nothing until
            // the next init().
            player = null;
            LogUtils2.logError("releasePlayer");
        }
    }

    /**
     * @description 功能描述 : 结束播放
     */
    @Override
    public void destroy() {
        if (null != player)
            player.release();
    }

    /**
     * @description 功能描述 : 重置SDK
     */
    @Override
    public void reset() {
        if (null != player)
            player.release();
    }

    /**
     * @param videoInfo 视频参数
     * @description 功能描述 : 设置视频相关参数
     */
    @Override
    public void setVideoInfo(VideoConfig videoInfo) {
        // Swapping the config does not touch the current player; it affects the next init() or
        // play() and the isReplay() checks in the callbacks.
        this.videoInfo = videoInfo;
    }

    /**
     * @description 功能描述 : 设置播放速度
     */
    @Override
    public void setSpeed(int position) {
        if (null != player) {
            // Index to speed: 0 gives SPEED_NORMAL, 1 SPEED_125, 2 SPEED_150, 3 SPEED_175 and 4
            // SPEED_200. For example, 4 selects SPEED_200, while 5 or -1 match no case and change
            // nothing.
            switch (position) {
                case 0:
                    player.setSpeed(PlaySpeed.SPEED_NORMAL, null);
                    break;
                case 1:
                    player.setSpeed(PlaySpeed.SPEED_125, null);
                    break;
                case 2:
                    player.setSpeed(PlaySpeed.SPEED_150, null);
                    break;
                case 3:
                    player.setSpeed(PlaySpeed.SPEED_175, null);
                    break;
                case 4:
                    player.setSpeed(PlaySpeed.SPEED_200, null);
                    break;
            }
        }
    }

    /**
     * @param position 播放位置
     * @description 功能描述 : 点播拖动
     */
    @Override
    public void seekTo(int position) {
        if (null != player) {
            // The value goes to VODPlayer unchanged, with no conversion or bounds check.
            player.seekTo(position);
            LogUtils2.logError("setSeekTo" + position);
        }
    }

    /**
     * @param caching 是否正在缓冲
     * @description 功能描述 : 正在缓冲
     */
    @Override
    public void onCaching(boolean caching) {
        LogUtils2.logError("=========" + caching);
        // The flag is autoboxed into obj; PlayerHandler unboxes it as a Boolean.
        lastMessage = handler
                .obtainMessage(BasePlayer.MSG_CACHING, caching);
        handler.sendMessage(lastMessage);
    }

    /**
     * @param errorCode 错误原因
     * @description 功能描述 : 播放失败后的回调
     */
    @Override
    public void onError(int errorCode) {
        // Two messages go out in sequence, the Integer code and then the readable text, so
        // onErrorCode precedes onErrorMessage.
        lastMessage = handler.obtainMessage(BasePlayer.MSG_ERROR_CODE);
        lastMessage.obj = errorCode;
        handler.sendMessage(lastMessage);
        lastMessage = handler.obtainMessage(BasePlayer.MSG_ERROR_TEXT);
        // Only codes 1, 7 and 6 get fixed texts; for example, code 9 yields "错误：errCode=9".
        switch (errorCode) {
            case 1:
                lastMessage.obj = "播放失败";
                break;
            case 7:
                lastMessage.obj = "播放初始化失败";
                break;
            case 6:
                lastMessage.obj = "视频路径错误";
                break;
            default:
                lastMessage.obj = "错误：errCode=" + errorCode;
                break;
        }
        LogUtils2.logError("======" + errorCode);
        handler.sendMessage(lastMessage);
    }

    /**
     * @param code 返回码
     * @param i    视频总时长(毫秒)
     * @description 功能描述 : 初始化回调，处理返回码与时长
     */
    @Override
    public void onInit(int code, boolean b, int i, List<DocInfo> list) {
        LogUtils2.logError("[[[[[[[[[[[[[[[]]]]]]]]]]]]]]]" + code + "]]]]" + i);
        // 视频总时长
        duration = i;
        boolean showTip = false;
        // 判断状态信息
        if (!videoInfo.isReplay() && !NetworkUtils.getInstance().isWifi()) {
            showTip = true;
        }
        // This is posted independently of the code and ahead of MSG_INIT, so onShowTip is
        // delivered first.
        if (showTip)
            handler.sendEmptyMessage(BasePlayer.MSG_SHOW_TIP);

        // For any nonzero code, onInitComplete is never sent.
        if (code == 0) {
            // 初始化
            lastMessage = handler.obtainMessage(BasePlayer.MSG_INIT);
            // 视频总时长(秒)
            lastMessage.arg1 = i / 1000;
            // arg1 carries seconds, for example 90000 ms becomes 90, and obj carries the tip flag
            // as a Boolean.
            lastMessage.obj = showTip;
            handler.sendMessage(lastMessage);
        }
    }

    /**
     * @description 功能描述 :  暂停回调
     */
    @Override
    public void onPlayPause() {
        handler.sendEmptyMessage(BasePlayer.MSG_PAUSE);
    }

    /**
     * @description 功能描述 :  继续播放
     */
    @Override
    public void onPlayResume() {
        handler.sendEmptyMessage(BasePlayer.MSG_RESUME);
    }

    /**
     * @description 功能描述 : 播放停止回调
     */
    @Override
    public void onPlayStop() {
        handler.sendEmptyMessage(BasePlayer.MSG_STOP);
    }

    /**
     * @param i 播放位置传递
     * @description 功能描述 : 传递进度
     */
    @Override
    public void onPosition(int i) {
        LogUtils2.logError("[[[[[[[[" + i);
        // Integer division truncates to whole seconds, so 1500 is reported as 1; arg2 is unused
        // and stays 0.
        lastMessage = handler.obtainMessage(BasePlayer.MSG_POSITION, i / 1000, 0);
        handler.sendMessage(lastMessage);
    }

    /**
     * @param i 当前播放位置
     * @description 功能描述 : 拖动结束回调
     */
    @Override
    public void onSeek(int i) {
        // The seek value is forwarded unscaled, as an Integer obj.
        lastMessage = handler.obtainMessage(BasePlayer.MSG_SEEK, i);
        handler.sendMessage(lastMessage);
    }

    /**
     * @description 功能描述 : 播放结束
     */
    @Override
    public void onVideoEnd() {
        handler.sendEmptyMessage(BasePlayer.MSG_END);
    }

    /**
     * @param intW 宽
     * @param intH 高
     * @description 功能描述 : 分辨率发生变化
     */
    @Override
    public void onVideoSize(int mode, int intW, int intH) {
        LogUtils2.logError("onVideoSize" + mode + "]]]]" + intW + "====" + intH);
        // arg1 holds the width, arg2 the height and obj a constant label; mode appears only in the
        // log.
        lastMessage = handler.obtainMessage(BasePlayer.MSG_VIDEO_SIZE, intW, intH, "展示");
        handler.sendMessage(lastMessage);
    }

    /**
     * @description 功能描述 : Player准备完毕之后开始
     */
    @Override
    public void onVideoStart() {
        handler.sendEmptyMessage(BasePlayer.MSG_START);
    }

    /**
     * @param errCode 错误码
     * @description 功能描述 : 点播错误回调
     */
    @Override
    public void onVodErr(int errCode) {
        // For a replay config, the network and unknown cases return before sendMessage, so that
        // message is obtained but never delivered.
        lastMessage = handler.obtainMessage(BasePlayer.MSG_ERROR_TEXT);
        switch (errCode) {
            case ERR_NETWORK:
                if (videoInfo.isReplay()) {
                    return;
                }
                lastMessage.obj = "无网络连接，请检查网络设置";
                break;
            case ERR_TIMEOUT:
                lastMessage.obj = "请求超时，请稍后重试";
                break;
            case ERR_UNKNOWN:
                if (videoInfo.isReplay()) {
                    return;
                }
                lastMessage.obj = "未知错误";
                break;
            case ERR_ID_INVALID:
                lastMessage.obj = "id不正确";
                break;
            case ERR_PASSWORD:
                lastMessage.obj = "点播密码错误";
                break;
            case ERR_NOT_EXIST:
                lastMessage.obj = "点播不存在";
                break;
            case ERR_UNSUPPORTED_DEVICE:
                lastMessage.obj = "不支持移动设备";
                break;
            default:
                lastMessage.obj = "错误：errCode=" + errCode;
                break;
        }
        LogUtils2.logError("==[[[[[====" + errCode);
        handler.sendMessage(lastMessage);
    }

    /**
     * @param vodId 点播ID
     * @description 功能描述 : 获取点播详情
     */
    @Override
    public void onVodObject(String vodId) {
        // The id is kept so that play() prefers it over liveId, and then the detail request is
        // issued.
        this.vodId = vodId;
        vodSite.getVodDetail(vodId);
    }

    @Override
    public void detachView() {

    }

    /**
     * This and the callbacks below satisfy the listener interfaces with empty bodies; their events
     * are not passed on to PlaybackListener.
     */
    @Override
    public void onDocInfo(List<DocInfo> list) {
    }

    @Override
    public void onLayoutSet(int i, int i1) {
    }

    @Override
    public void onPageSize(int i, int i1, int i2) {

    }

    @Override
    public void onChat(List<ChatMsg> list) {
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onChatCensor(String s, String s1) {

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> list) {

    }

    @Override
    public void onRecordInfo(long l, long l1, long l2) {
    }

    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }
}
