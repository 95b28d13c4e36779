/*
 * Bridges a Gensee live-class session to the app's UI by turning every SDK callback into a
 * numbered message on the inherited handler, so the UI side only ever sees message codes and their
 * payloads. reset builds the join parameters, creates the player, binds the video, document and
 * local-preview views and joins; the outcome comes back through onJoin, and refresh leaves and
 * releases the session. Invitation state (cameraInvited, micInvited, micOpen) is shared between
 * onInvite and setFullscreen, which decide whether to accept automatically, ask the UI, or
 * decline. Chat passes both ways through DownloadRecord, whose fields are reused to carry ChatMsg
 * data.
 */
package com.zalravia.base.video.controller;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.MedalPraiseResult;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoViewEx;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerGroup;
import com.zalravia.account.AppContext;
import com.zalravia.base.log.Logger;
import com.zalravia.base.play.view.ChatTextFilter;
import com.zalravia.base.utils.CourseDetailState;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.download.ApiHostConfig;
import com.zalravia.chat.role.RoleChecks;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.TestQuestionModel;
import com.zalravia.extensible.video.model.VoteGroupAdapter;

import java.util.List;
import java.util.UUID;

/**
 * 展视互动（Gensee）直播播放控制器
 */
class GenseePlayerPresenter extends BaseLiveController implements OnChatListener, OnPlayListener {

    private static final String TAG = "GLPlayer";

    /**
     * Created anew by each reset; every method that dereferences it, except refresh, getPlayView
     * and sendNoticeMessage, needs reset to have run first.
     */
    private ChatTextFilter player;

    private final VideoConfig liveConfig;
    /**
     * Set by onIdcList; setVolume and getPosition treat null and empty alike and then do nothing
     * or report 0.
     */
    private List<PingEntity> idcList;
    /**
     * Set by onInvite for type 2, cleared whenever setFullscreen declines; decides whether
     * accepting also opens the camera.
     */
    private boolean cameraInvited;
    /**
     * Set when the notice is scheduled, so a second successful join within the delay cannot
     * schedule it again. It keeps later successful joins on this presenter from posting it again.
     */
    private boolean noticeSent = false;
    private boolean micInvited;
    /**
     * Shared by the SDK callbacks, each of which obtains, fills and sends it in one step.
     */
    private Message pendingMessage;
    /**
     * Remembers the user's last answer; while true, later invites are accepted without asking the
     * UI again.
     */
    private boolean micOpen = false;
    private int inviteType;
    /**
     * The four notice texts differ in their leading bracketed tag and in the rules document they
     * name; sendNoticeMessage picks one from two flags.
     */
    private static final String TEACHER_CHAT_NOTICE_PREFIXED = "[系统消息]：请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《晨曦学堂评论区发言规则》），我们接入了第三方SDK”展视互动“。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。";
    private static final String PUBLIC_CHAT_NOTICE_PREFIXED = "[系统消息]：请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《远航课堂评论区发言规则》），我们接入了第三方SDK”展视互动“。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。";
    private static final String TEACHER_CHAT_NOTICE = "请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《晨曦学堂评论区发言规则》），我们接入了第三方SDK”展视互动“。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。";
    private static final String PUBLIC_CHAT_NOTICE = "请您注意，直播聊天功能禁止发布违法违规和不良信息。为了保障直播聊天功能的正常运行及违法违规、不良信息的过滤（详见《远航课堂评论区发言规则》），我们接入了第三方SDK”展视互动“。当您使用直播聊天功能时，我们会与该SDK共享您的昵称及聊天内容。如您不同意共享请不要在聊天界面发送任何内容。";

    /**
     * The handler wraps this presenter, so every callback below can post to it from the moment the
     * object exists.
     */
    GenseePlayerPresenter(VideoConfig videoConfig) {
        handler = new LiveMessageHandler(this);
        liveConfig = videoConfig;
    }

    @Override
    public void setVolume(int index) {
        if (idcList != null && !idcList.isEmpty()) {
            player.setIdcId(idcList.get(index).getIdcId(), new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isOk, int code, String msg) {
                    pendingMessage = handler.obtainMessage(37, isOk);
                    handler.sendMessage(pendingMessage);
                }
            });

            Logger.log("userSetCurIdcPosition: {position = " + index + "}", TAG);
        }
    }

    @Override
    public void setLayout(boolean isHandUp, boolean isAudioOnly) {
        player.handUp(isHandUp, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isOk, int code, String msg) {
            }
        });
        Logger.log("userHandUp: {isHandUp = " + isHandUp + ",isAudioOnly = " + isAudioOnly + "}", TAG);
    }

    @Override
    public void setFullscreen(boolean isAccept) {
        micOpen = isAccept;
        if (isAccept) {
            if (cameraInvited) {
                setCameraOpen(true);

            }
            if (micInvited) {
                player.openMic(context, true, null);
            }
        } else {
            /*OPPO Android 7.x 机型在摄像头受邀时改为异步关闭音视频*/
            if (Build.MANUFACTURER.equals("OPPO") && Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26) {
                if (cameraInvited) {
                    resetInvites();
                } else {
                    player.inviteAck(1, false, null);
                    player.openMic(context, false, null);
                }
            } else {
                player.inviteAck(1, false, null);
                player.openMic(context, false, null);
                if (cameraInvited) {
                    player.inviteAck(2, false, null);
                    setCameraOpen(false);
                }
            }
            cameraInvited = false;
            micInvited = false;
        }

        Logger.log("userOpenMic: {isAccept = " + isAccept + "}", TAG);
    }

    /**
     * Declines both invite types at once, then closes mic and camera on a background thread
     * through CloseMediaTask instead of on the calling thread.
     */
    private void resetInvites() {
        player.inviteAck(1, false, null);
        player.inviteAck(2, false, null);
        new CloseMediaTask().execute();
    }

    @Override
    public void reset() {
        // Set on the global SDK config before join.
        GenseeConfig.isNeedChatMsg = true;
        InitParam param = new InitParam();
        param.setDomain(ApiHostConfig.getInstance().getApiHost());
        param.setLiveId(liveConfig.getLiveId());
        param.setJoinPwd(liveConfig.getJoinPassword());
        param.setUserId(liveConfig.getUserId());
        param.setNickName(liveConfig.getGuestName());
        param.setServiceType(ServiceType.TRAINING);
        player = new ChatTextFilter();
        GSVideoViewEx mGsVideoView = liveConfig.getGsVideoView();
        mGsVideoView.setVisibility(View.VISIBLE);
        player.setGSVideoView(mGsVideoView);
        GSDocViewGx mGsDocViewGx = liveConfig.getDocViewGx();
        mGsDocViewGx.setVisibility(View.VISIBLE);
        player.setGSDocViewGx(mGsDocViewGx);
        player.setLocalVideoView(liveConfig.getLocalVideoView());
        player.setOnChatListener(this);
        // voteListener is a field initialised when the object is built, so it is already non-null
        // here.
        player.setOnVoteListener(voteListener);
        player.join(context, param, this);

        Logger.log("initLivePlayer: {}", TAG);
    }

    @Override
    public void refresh() {
        if (player != null) {
            player.leave();
            player.release(context);
        }

        Logger.log("userReleasePlayer: {}", TAG);
    }

    @Override
    public void showChatMessage(DownloadRecord record) {
        String chatId = UUID.randomUUID().toString();
        ChatMsg chatMsg = new ChatMsg(record.getTitle(), record.getTitle(), 0, chatId);
        chatMsg.setSenderId(record.getDuration());
        chatMsg.setSenderRole(8);
        chatMsg.setTimeStamp(System.currentTimeMillis() / 1000);
        player.chatToPublic(chatMsg, null);
    }

    @Override
    public void setMuted(boolean mute) {
        player.audioSet(mute);
    }

    @Override
    public int getPosition() {
        if (idcList != null && !idcList.isEmpty()) {
            String curIdc = player.getCurIdc();
            for (int i = 0; i < idcList.size(); i++) {
                if (idcList.get(i).getIdcId().equals(curIdc)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 打开或关闭摄像头
     *
     * @param isOpen 是否打开
     */
    private void setCameraOpen(boolean isOpen) {
        player.openCamera(context, isOpen, null);
    }

    /*答题卡的回调信息*/
    private final OnVoteListener voteListener = new OnVoteListener() {
        @Override
        public void onVotePublish(VotePlayerGroup group) {
            if (!TextUtils.equals(group.getVoteType(), "publish_card")) {
                return;
            }
            pendingMessage = handler.obtainMessage(43);
            pendingMessage.obj = new VoteGroupAdapter(group);
            handler.sendMessage(pendingMessage);
        }

        @Override
        public void onVotePublishResult(VotePlayerGroup group) {
            if (!TextUtils.equals(group.getVoteType(), "publish_cardresult")) {
                return;
            }

            pendingMessage = handler.obtainMessage(44);
            pendingMessage.obj = new VoteGroupAdapter(group);
            handler.sendMessage(pendingMessage);
        }

        @Override
        public void onVotePostUrl(String url, long publishTime) {
        }

        @Override
        public void onVoteSubmitRet(int ret) {
        }
    };

    @Override
    public void showDocument(TestQuestionModel question) {
        player.voteSubmit((VotePlayerGroup) question.getMessage());
    }

    @Override
    public ChatTextFilter getPlayView() {
        if (player != null) {
            return player;
        }

        return null;
    }

    /*本项目永远为正在播放*/
    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void onJoin(int result) {
        if (result != 6 && result != 7) {
            pendingMessage = handler.obtainMessage(41);
            pendingMessage.obj = result;
            handler.sendMessage(pendingMessage);
        }

        if (result == 8) {
            handler.sendEmptyMessage(38);
        }

        switch (result) {
            case 6: {
                pendingMessage = handler.obtainMessage(24);
                pendingMessage.obj = "加入成功";
                // Only a successful join schedules the chat notice.
                scheduleJoinNotice();
                break;
            }
            case 7: {
                pendingMessage = handler.obtainMessage(24);
                pendingMessage.obj = "正在加入";
                break;
            }
            case 8: {
                pendingMessage = handler.obtainMessage(29);
                pendingMessage.obj = "连接失败";
                break;
            }
            case 11: {
                pendingMessage = handler.obtainMessage(29);
                pendingMessage.obj = "老师正在准备中，请耐心等待哦";
                break;
            }
            case 12: {
                pendingMessage = handler.obtainMessage(29);
                pendingMessage.obj = "人数已满";
                break;
            }
            default: {
                pendingMessage = handler.obtainMessage(29);
                pendingMessage.obj = "错误：errCode=" + result;
                break;
            }
        }
        handler.sendMessage(pendingMessage);

        Logger.log("onJoin: {result = " + result + "}", TAG);
    }

    @Override
    public void onPublish(boolean publish) {
        Message publishMessage = handler.obtainMessage(30, publish);
        handler.sendMessage(publishMessage);
    }

    @Override
    public void onCaching(boolean start) {
        if (liveConfig.isShowChat()) {
            return;
        }

        pendingMessage = handler.obtainMessage(39, start);
        handler.sendMessage(pendingMessage);

        Logger.log("onCaching: {isCaching = " + start + "}", TAG);
    }

    @Override
    public void onReconnecting() {
        handler.sendEmptyMessage(36);
    }

    @Override
    public void onVideoBegin() {
        handler.sendEmptyMessage(25);
    }

    @Override
    public void onVideoEnd() {
        handler.sendEmptyMessage(26);
    }

    @Override
    public void onSubject(String subject) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onLeave(int reason) {
        pendingMessage = handler.obtainMessage(23);
        pendingMessage.arg1 = reason;
        handler.sendMessage(pendingMessage);

        Logger.log("onLeave: reason = " + reason, TAG);
    }

    @Override
    public void onDoubleTeacherStatusChange(int status) {
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
    }

    @Override
    public void onReconnection() {

    }

    @Override
    public void onGetUserInfo(UserInfo[] userInfos) {

    }


    @Override
    public void onDocSwitch(int pageId, String docName) {

    }

    @Override
    public void onLiveText(String pageId, String content) {

    }

    @Override
    public void onErr(int errCode) {
        pendingMessage = handler.obtainMessage(41);
        pendingMessage.obj = errCode;
        handler.sendMessage(pendingMessage);

        pendingMessage = handler.obtainMessage(29);
        switch (errCode) {
            case -104:
                pendingMessage.obj = "网络请求失败";
                break;
            case -101:
                pendingMessage.obj = "请求超时，请稍后重试";
                break;
            case 3:
                pendingMessage.obj = "直播id不正确";
                break;
            default:
                pendingMessage.obj = "直播回放id不正确";
                break;
        }
        handler.sendMessage(pendingMessage);

        Logger.log("onErr: {errCode = " + errCode + "}", "GLPlayer");
    }

    @Override
    public void onVideoSize(int width, int height, boolean isMix) {
        pendingMessage = handler.obtainMessage(45, width, height);
        handler.sendMessage(pendingMessage);
    }

    @Override
    public void onPageSize(int pageId, int width, int height) {
        pendingMessage = handler.obtainMessage(46, width, height, pageId);
        handler.sendMessage(pendingMessage);
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onChatWithPerson(ChatMsg chat) {

    }

    private void scheduleJoinNotice() {
        // The flag is set before the post, so only the first successful join on this presenter
        // shows the notice.
        if (noticeSent) {
            return;
        }
        noticeSent = true;

        // Read when the notice is scheduled, not when it is shown two seconds later.
        boolean videoAccessible = CourseDetailState.getInstance().isVideoAccessible();
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendNoticeMessage(videoAccessible), 2000L);
    }

    /**
     * Builds a system-style message (empty sender, role 9999, sender id -1) and feeds it through
     * onChatWithPublic, so the UI receives it like any public chat line. With a ready AppContext
     * and accessible video it shows the prefixed teacher text; with neither it shows the
     * unprefixed public text.
     */
    private void sendNoticeMessage(boolean videoAccessible) {
        noticeSent = true;
        ChatMsg chat = new ChatMsg();
        chat.setSender("");
        chat.setSenderRole(9999);
        chat.setSenderId(-1);

        String contentPrefixed;
        if (AppContext.getInstance().isReady()) {
            contentPrefixed = videoAccessible ? TEACHER_CHAT_NOTICE_PREFIXED : TEACHER_CHAT_NOTICE;
        } else {
            contentPrefixed = videoAccessible ? PUBLIC_CHAT_NOTICE_PREFIXED : PUBLIC_CHAT_NOTICE;
        }

        chat.setContent(contentPrefixed);
        onChatWithPublic(chat);
    }


    @Override
    public void onInvite(int inviteType, boolean isOpen) {
        this.inviteType = inviteType;

        if (isOpen) {
            //打开连麦，后做逻辑判断
            if (inviteType == 2) {
                cameraInvited = true;
            }

            if (inviteType == 1) {
                micInvited = true;
            }

            if (micOpen) {
                setFullscreen(true);
            } else {
                handler.sendEmptyMessage(40);
            }

        } else {
            //关闭连麦
            player.inviteAck(inviteType, false, null);
            setFullscreen(false);
        }

        Logger.log("onInvite: {type = " + inviteType + ",isOpen = " + isOpen + "}", TAG);
    }

    @Override
    public void onRedBagTip(RewardResult result) {

    }

    @Override
    public void onLottery(int userId, String username) {

    }

    @Override
    public void onStuPriChat(boolean isEnable) {

    }

    @Override
    public void onRoomMute(boolean isEnable) {

    }

    @Override
    public void onIdcList(List<PingEntity> list) {
        this.idcList = list;
        // The UI receives only the count, 0 for null, and reads entries later through getPosition
        // and setVolume.
        pendingMessage = handler.obtainMessage(35, list == null ? 0 : list.size());
        handler.sendMessage(pendingMessage);
    }

    @Override
    public void onThirdVote(String data) {

    }

    @Override
    public void onModuleFocus(int module) {

    }

    @Override
    public void onScreenStatus(boolean isOn) {

    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onMedalPraise(MedalPraiseResult result) {

    }

    @Override
    public void onFileShare(int docId, String docName, String docNickName) {

    }

    @Override
    public void onFileShareDl(int erroCode, String localPath, String convertPath) {

    }

    @Override
    public void onChatcensor(String type, String content) {

    }

    @Override
    public void onMute(boolean isMute) {
        pendingMessage = handler.obtainMessage(28, isMute);
        // The mute state is boxed into obj.
        handler.sendMessage(pendingMessage);
    }

    @Override
    public void onHongbaoEnable(boolean isEnable) {

    }

    @Override
    public void onRewordEnable(boolean isEnable, boolean isShow) {

    }

    @Override
    public void onMicNotify(int flag) {
        switch (flag) {
            case 1:
                handler.sendEmptyMessage(21);
                player.inviteAck(1, true, null);
                break;
            case 2:
                handler.sendEmptyMessage(22);
                player.inviteAck(1, false, null);
                break;
            default:
                break;
        }

        Logger.log("onMicNotify: {notify = " + flag + "}", TAG);
    }

    @Override
    public void onCameraNotify(int flag) {
        switch (flag) {
            case 1:
                handler.sendEmptyMessage(33);
                player.inviteAck(2, true, null);
                break;
            case 2:
                handler.sendEmptyMessage(34);
                player.inviteAck(2, false, null);
                break;
            default:
                break;
        }

        Logger.log("onCameraNotify: {notify = " + flag + "}", TAG);
    }

    @Override
    public void onRosterTotal(int sum) {

    }

    @Override
    public void onChatWithPublic(ChatMsg chat) {
        if (chat != null) {
            DownloadRecord record = new DownloadRecord();
            record.setId(chat.getSender());
            record.setDuration(chat.getSenderId());
            record.setSize(chat.getTimeStamp());
            record.setPath(String.valueOf(chat.getSenderRole()));
            record.setFinished(true);
            record.setTitle(chat.getContent());

            // Note messages go out as 32; all other chat goes out as 27.
            // Kept local: this also runs from the delayed join notice on the main looper, and
            // writing the shared pendingMessage there could clobber an SDK callback's message.
            Message handleMessage = handler.obtainMessage(RoleChecks.isNoteMessage(record) ? 32 : 27);
            handleMessage.obj = record;
            handler.sendMessage(handleMessage);
        }
    }

    @Override
    public void onPublicMsg(BroadCastMsg broadCastMsg) {

    }

    @Override
    public void onRollcall(int rollcallTime) {

    }

    /**
     * Being an inner class it holds this presenter while it runs; the lint warning about that is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class CloseMediaTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            //关闭麦克风和摄像头
            player.openMic(context, false, null);
            player.openCamera(context, false, null);
            return null;
        }
    }

}
