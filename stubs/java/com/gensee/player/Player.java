package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.LocalTextureVideoView;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerGroup;

/**
 * Stand-in for the Gensee live/VOD SDK's Player (vendor SDK, not on Maven Central): the live-room
 * player; the room can't be reached, so joining reports a failed connection.
 */
public class Player {

    /** onJoin result: the connection to the room failed. */
    protected static final int JOIN_CONNECT_FAILED = 8;
    /** OnTaskRet code of a request made while not in a room. */
    protected static final int ERR_NOT_JOINED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPlayListener playListener;
    private OnChatListener chatListener;
    private OnVoteListener voteListener;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private LocalTextureVideoView localVideoView;
    private boolean audioMuted;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setLocalVideoView(LocalTextureVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    public void setOnChatListener(OnChatListener listener) {
        this.chatListener = listener;
    }

    public void setOnVoteListener(OnVoteListener listener) {
        this.voteListener = listener;
    }

    /** Joins the room; it can't be reached, so the listener hears onJoin(JOIN_CONNECT_FAILED). */
    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.playListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnPlayListener l = playListener;
                if (l != null) {
                    l.onJoin(JOIN_CONNECT_FAILED);
                }
            }
        });
    }

    public void leave() {
        playListener = null;
    }

    public void release(Context context) {
        playListener = null;
        chatListener = null;
        voteListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Mutes or unmutes the room's sound. */
    public void audioSet(boolean mute) {
        this.audioMuted = mute;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    /** The server line in use; none, as no room is joined. */
    public String getCurIdc() {
        return null;
    }

    public void setIdcId(String idcId, OnTaskRet ret) {
        fail(ret);
    }

    public void handUp(boolean handUp, OnTaskRet ret) {
        fail(ret);
    }

    public void openMic(Context context, boolean open, OnTaskRet ret) {
        fail(ret);
    }

    public void openCamera(Context context, boolean open, OnTaskRet ret) {
        fail(ret);
    }

    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        fail(ret);
    }

    public void chatToPublic(ChatMsg msg, OnTaskRet ret) {
        fail(ret);
    }

    /** Submits the answers of a vote; no room is joined, so nothing is sent. */
    public void voteSubmit(VotePlayerGroup group) {
    }

    /** Requests made while not in a room answer failure. */
    private void fail(final OnTaskRet ret) {
        if (ret == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(false, ERR_NOT_JOINED, "not joined");
            }
        });
    }
}
