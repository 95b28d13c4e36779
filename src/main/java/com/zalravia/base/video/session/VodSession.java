/*
 * Requests a Gensee on-demand recording and reports whether it was found. start builds the same
 * InitParam as the live session and asks a new VodSite for the object, with this session as its
 * listener. onVodObject reports ready through MSG_READY. onVodErr maps known codes to text through
 * MSG_ERROR.
 */
package com.zalravia.base.video.session;

import android.os.Message;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.download.ApiHostConfig;

import java.util.List;

class VodSession extends BaseSession implements VodSite.OnVodListener {

    /**
     * Codes given to onVodErr that the switch below maps to text. Any other code falls to the
     * default branch with the raw number.
     */
    private static final int ERR_NETWORK = -104;    //无网络连接
    private static final int ERR_TIMEOUT = -101;    //请求超时，请稍后重试

    private static final int ERR_VOD_NOT_FOUND = 15;    //点播不存在
    private static final int ERR_VOD_WRONG_PASSWORD = 16;   //点播密码错误
    private static final int ERR_INVALID_REPLAY_ID = 14;    //回放id不正确
    private static final int ERR_UNSUPPORTED_DEVICE = 18;   //不支持移动设备

    VodSession(){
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
        initParam.setUserId(config.getUserId() + 1000000000L);
        initParam.setNickName(config.getGuestName());
        initParam.setServiceType(ServiceType.TRAINING);

        // The listener is set before getVodObject, so the asynchronous result reaches onVodObject
        // or onVodErr.
        VodSite vodSite = new VodSite(context);
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);
    }

    @Override
    public void onVodErr(int errCode) {
        // arg1 stays 0, so the listener always receives 0 as the second argument for playback
        // errors.
        Message msg = handler.obtainMessage(MSG_ERROR);
        switch (errCode) {
            case ERR_VOD_NOT_FOUND:
                msg.obj = "点播不存在";
                break;
            case ERR_VOD_WRONG_PASSWORD:
                msg.obj = "点播密码错误";
                break;
            case ERR_UNSUPPORTED_DEVICE:
                msg.obj = "不支持移动设备";
                break;
            case ERR_NETWORK:
                msg.obj = "无网络连接，请检查网络设置";
                break;
            case ERR_TIMEOUT:
                msg.obj = "请求超时，请稍后重试";
                break;
            case ERR_INVALID_REPLAY_ID:
                msg.obj = "回放id不正确";
                break;
            default:
                msg.obj = "错误：errCode=" + errCode;
                break;
        }
        // Unlike a live-session failure, no MSG_DONE follows, so stop() is not called here.
        handler.sendMessage(msg);
    }

    @Override
    public void onVodObject(String vodId) {
        // The vodId is not forwarded; the listener only gets onChatOpen.
        handler.sendEmptyMessage(MSG_READY);
    }

    /**
     * This and the history callbacks below are ignored.
     */
    @Override
    public void onVodDetail(VodObject data) {

    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> msgs, int totalPage, boolean hasMore) {

    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qamsgs, int totalPage, boolean hasMore) {

    }
}
