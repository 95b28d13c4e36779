/*
 * Joins a Gensee live broadcast and turns the SDK's join and error callbacks into handler messages
 * for the listener. start builds an InitParam from the VideoConfig and the API host, then joins a
 * new Player that is bound to the config's video and document views. onJoin and onErr map result
 * codes to text. Every outcome except code 6 queues MSG_DONE after the text, so stop() leaves and
 * releases the player. Code 6 reports the session as open.
 */
package com.zalravia.base.video.session;

import android.os.Message;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.MedalPraiseResult;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.routine.UserInfo;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.download.ApiHostConfig;

import java.util.List;

class LiveSession extends BaseSession implements OnPlayListener {
    /**
     * Set only by start; stop does nothing if start never ran.
     */
    private Player player;

    LiveSession() {
        // Uses the handler's no-argument constructor, so messages, and the listener calls they
        // trigger, run on the Looper of the thread that created the session.
        handler = new SessionHandler(this);
    }

    @Override
    public void start(VideoConfig config) {
        //聊天
        GenseeConfig.isNeedChatMsg = true;

        InitParam initParam = new InitParam();
        initParam.setDomain(ApiHostConfig.getInstance().getApiHost());
        initParam.setLiveId(config.getLiveId());
        initParam.setJoinPwd(config.getJoinPassword());

        // The id passed to the SDK is the app's user id plus a fixed offset, not
        // config.getUserId() itself.
        initParam.setUserId(config.getUserId() + 1000000000L);
        initParam.setNickName(config.getGuestName());
        initParam.setServiceType(ServiceType.TRAINING);

        player = new Player();
        player.setGSVideoView(config.getGsVideoView());
        player.setGSDocViewGx(config.getDocViewGx());
        // The result arrives later through onJoin or onErr on this listener; start returns before
        // then.
        player.join(context, initParam, this);
    }

    @Override
    public void stop() {
        if (player != null) {
            player.leave();
            player.release(context);
        }
    }

    /**
     * 播放失败时回调
     *
     * @param errCode 错误代码
     *          3     直播id不正确
     *          -101  请求超时
     *          -104  网络请求失败
     */
    @Override
    public void onErr(int errCode) {
        // Example: errCode -101 queues the timeout text, then MSG_DONE. The same handler processes
        // both in order, so the listener sees the text before stop() tears the player down. arg1
        // stays 0 from obtainMessage.
        Message errorMsg = handler.obtainMessage(MSG_ERROR);
        switch (errCode) {
            case 3:
                errorMsg.obj = "直播id不正确";
                break;
            case -104:
                errorMsg.obj = "网络请求失败";
                break;
            case -101:
                errorMsg.obj = "请求超时，请稍后重试";
                break;
            default:
                errorMsg.obj = "错误：errCode=" + errCode;
        }
        handler.sendMessage(errorMsg);
        handler.sendEmptyMessage(MSG_DONE);
    }

    /**
     * 返回加入结果的错误码
     *
     * @param result 错误代码（11：老师正在准备中，6：加入成功）
     */
    @Override
    public void onJoin(int result) {
        // what is filled in by each branch, because one message serves both the ready and error
        // cases.
        Message msg = handler.obtainMessage();
        switch (result) {
            case 11:
                msg.obj = "老师正在准备中，请耐心等待哦";
                msg.what = MSG_ERROR;
                handler.sendMessage(msg);
                break;
            case 12:
                msg.obj = "人数已满";
                msg.what = MSG_ERROR;
                handler.sendMessage(msg);
                break;
            case 6:
                msg.obj = "加入成功";
                msg.what = MSG_READY;
                handler.sendMessage(msg);
                // The handler ignores obj for MSG_READY, so the listener gets only onChatOpen.
                return;
            case 7:
                msg.obj = "正在加入";
                msg.what = MSG_ERROR;
                handler.sendMessage(msg);
                break;
            case 8:
                msg.obj = "连接失败";
                msg.what = MSG_ERROR;
                handler.sendMessage(msg);
                break;
            default:
                msg.obj = "错误：errCode=" + result;
                msg.what = MSG_ERROR;
                handler.sendMessage(msg);
        }
        // Sent after every branch except a successful join, so stop() runs once the result message
        // has been handled.
        handler.sendEmptyMessage(MSG_DONE);
    }

    /**
     * This and the callbacks below are left empty, so user, document, media and payment events
     * never reach the listener.
     */
    @Override
    public void onGetUserInfo(UserInfo[] userInfo) {

    }

    @Override
    public void onModuleFocus(int module) {

    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onPublicMsg(BroadCastMsg data) {

    }

    @Override
    public void onPageSize(int width, int height, int pageNo) {

    }

    @Override
    public void onDocSwitch(int pageId, String docId) {

    }

    @Override
    public void onCaching(boolean caching) {

    }

    @Override
    public void onVideoSize(int width, int height, boolean isAs) {

    }

    @Override
    public void onVideoBegin() {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onPublish(boolean isPlaying) {

    }

    @Override
    public void onScreenStatus(boolean isAs) {

    }

    @Override
    public void onCameraNotify(int notify) {

    }

    @Override
    public void onFileShare(int cmd, String fileName, String fileUrl) {

    }

    @Override
    public void onFileShareDl(int ret, String fileUrl, String fileSavePath) {

    }

    @Override
    public void onDoubleTeacherStatusChange(int status) {

    }

    @Override
    public void onLiveText(String language, String text) {

    }

    @Override
    public void onLottery(int cmd, String info) {

    }

    @Override
    public void onThirdVote(String url) {

    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onRollcall(int timeout) {

    }

    @Override
    public void onMedalPraise(MedalPraiseResult data) {

    }

    @Override
    public void onSubject(String subject) {

    }

    @Override
    public void onIdcList(List<PingEntity> pingEntities) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onHongbaoEnable(boolean isEnable) {

    }

    @Override
    public void onRewordEnable(boolean isEnable, boolean isShow) {

    }

    @Override
    public void onRedBagTip(RewardResult data) {

    }

    @Override
    public void onMicNotify(int notify) {

    }

    @Override
    public void onInvite(int type, boolean isOpen) {

    }

    /**
     * Leaving the session is not reported to the listener, and stop() is not triggered here.
     */
    @Override
    public void onLeave(int reason) {

    }

    @Override
    public void onRosterTotal(int total) {

    }
}
