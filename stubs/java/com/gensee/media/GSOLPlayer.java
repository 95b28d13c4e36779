package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's GSOLPlayer (vendor SDK, not on Maven Central): the base of
 * the recording player.
 */
public class GSOLPlayer {

    /** The events of a recording being played. */
    public interface OnOLPlayListener {
        /** Result 0 when the recording is ready; duration in milliseconds. */
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int videoWidth, int videoHeight);

        void onPageSize(int position, int width, int height);

        void onVideoStart();

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean isCaching);

        /** An error: 1 play failed, 6 wrong video path, 7 player init failed. */
        void onError(int errCode);

        void onDocInfo(List<DocInfo> docInfos);

        void onLayoutSet(int layout, int type);

        void onChat(List<ChatMsg> chatMsgs);

        void onChatCensor(String type, String content);

        void onBroadCastMsg(List<BroadCastMsg> msgs);

        void onRecordInfo(long startTime, long amount, long duration);

        void onVideoEnd();
    }

    /** Error code of a recording that can't be played. */
    protected static final int ERR_PLAY = 1;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected GSVideoView videoView;
    protected GSDocViewGx docView;
    protected PlaySpeed speed = PlaySpeed.SPEED_NORMAL;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** Sets the playback speed; answers through onTaskRet (may be null). */
    public void setSpeed(PlaySpeed speed, OnTaskRet onTaskRet) {
        this.speed = speed;
        if (onTaskRet != null) {
            onTaskRet.onTaskRet(true, 0, null);
        }
    }

    public PlaySpeed getSpeed() {
        return speed;
    }
}
