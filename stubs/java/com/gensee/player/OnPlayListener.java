package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.MedalPraiseResult;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's OnPlayListener (vendor SDK, not on Maven Central): the
 * events of a live room.
 */
public interface OnPlayListener {

    /**
     * The join result: 6 joined, 7 joining, 8 connection failed, 11 not started yet, 12 room full.
     */
    void onJoin(int result);

    void onLeave(int reason);

    /** An error: 3 wrong live id, -101 timeout, -104 network request failed. */
    void onErr(int errCode);

    void onCaching(boolean isCaching);

    void onReconnecting();

    void onRosterTotal(int total);

    void onUserJoin(UserInfo info);

    void onUserLeave(UserInfo info);

    void onUserUpdate(UserInfo info);

    void onGetUserInfo(UserInfo[] users);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isAs);

    void onVideoDataNotify();

    void onAudioLevel(int level);

    void onPublish(boolean isPlaying);

    void onSubject(String subject);

    void onPageSize(int pos, int width, int height);

    void onDocSwitch(int docType, String docName);

    void onPublicMsg(BroadCastMsg msg);

    void onLiveText(String language, String text);

    void onRollcall(int timeout);

    void onLottery(int cmd, String info);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onCameraNotify(int notify);

    void onScreenStatus(boolean isAs);

    void onModuleFocus(int focus);

    void onIdcList(List<PingEntity> list);

    void onThirdVote(String url);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSavePath);

    void onDoubleTeacherStatusChange(int status);

    void onLiveInfo(LiveInfo liveInfo);

    void onGotoPay(PayInfo payInfo);

    void onRedBagTip(RewardResult result);

    void onHongbaoEnable(boolean isEnable);

    void onRewordEnable(boolean isEnable, boolean isShow);

    void onMedalPraise(MedalPraiseResult result);
}
