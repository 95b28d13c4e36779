/*
 * Declares the player control contract and the message codes that players use to report state,
 * plus a Handler that turns those codes into PlaybackListener calls. A concrete player builds a
 * PlayerHandler around itself and posts Messages whose what is one of these codes and whose arg1,
 * arg2 and obj carry the payload. PlayerHandler unpacks each Message and calls the listener
 * installed with setCallback. It does this on the thread of the Looper the handler is bound to.
 */
package com.zalravia.lightplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalravia.account.AppContext;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.lightplayer.listener.PlaybackListener;

import java.lang.ref.WeakReference;

public abstract class BasePlayer {
    protected static final int MSG_INIT = 1;
    protected static final int MSG_PAUSE = 2;
    protected static final int MSG_RESUME = 3;
    protected static final int MSG_POSITION = 4;
    protected static final int MSG_SEEK = 5;
    protected static final int MSG_STOP = 6;
    protected static final int MSG_START = 7;
    protected static final int MSG_ERROR_TEXT = 8;
    protected static final int MSG_READY = 9;
    protected static final int MSG_CACHING = 10;
    protected static final int MSG_SHOW_TIP = 11;
    protected static final int MSG_ERROR_CODE = 12;
    protected static final int MSG_RESERVED = 13;
    protected static final int MSG_END = 14;
    protected static final int MSG_VIDEO_SIZE = 20;
    protected PlayerHandler handler; // 用于传递状态消息
    protected PlaybackListener callback; // 播放回调接口

    // 上下文对象
    protected Context context;


    /**
     * @description 功能描述 : 设置回调接口
     */
    public void setCallback(PlaybackListener callback) {
        // Besides storing the listener, this refreshes context from the shared AppContext. Passing
        // null makes PlayerHandler drop every later message.
        this.callback = callback;
        context = AppContext.getInstance().getContext();
    }

    // release
    public abstract void release();

    // 初始化播放
    public abstract void init();

    // 暂停
    public abstract void pause();

    // 继续
    public abstract void resume();

    // 开始播放
    public abstract void play();

    // 停止播放
    public abstract void stop();

    // 销毁资源
    public abstract void destroy();

    // 重置SDK
    public abstract void reset();

    // 数据配置
    public abstract void setVideoInfo(VideoConfig videoInfo);

    // 设置播放速度
    public abstract void setSpeed(int position);

    // seek
    public abstract void seekTo(int position);

    public abstract void detachView();

    /**
     * 功能描述 : 将播放器状态消息分发给回调接口
     */
    public static class PlayerHandler extends Handler {
        //  控制对象
        WeakReference<BasePlayer> playerRef;

        /**
         * The no-argument Handler constructor binds to the current thread's Looper, so a player
         * must be built on a thread that has one; its messages are handled there. The weak
         * reference lets the player be collected while messages are still queued.
         */
        public PlayerHandler(BasePlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the player is collected, or before a listener is set,
            // is discarded with no callback.
            if (null == playerRef.get())
                return;
            if (null == playerRef.get().callback)
                return;
            // The payload layout must match what senders put in: MSG_INIT uses arg1 plus a Boolean
            // obj, MSG_SEEK and MSG_ERROR_CODE use an Integer obj, MSG_ERROR_TEXT uses a String
            // obj, and MSG_CACHING uses a Boolean obj. A different obj type throws
            // ClassCastException here.
            switch (msg.what) {
                case MSG_INIT: // 初始化成功
                    playerRef.get().callback.onInitComplete(msg.arg1, (Boolean) msg.obj);
                    break;
                case MSG_PAUSE: // 暂停
                    playerRef.get().callback.onPlayPause();
                    break;
                case MSG_RESUME: // 继续播放
                    playerRef.get().callback.onPlayResume();
                    break;
                case MSG_POSITION: // 播放进度
                    playerRef.get().callback.onPosition(msg.arg1);
                    break;
                case MSG_SEEK: // 拖动结束
                    playerRef.get().callback.onSeek((Integer) msg.obj);
                    break;
                case MSG_STOP: // 播放停止
                    playerRef.get().callback.onPlayStop();
                    break;
                case MSG_START: // 开始播放
                    playerRef.get().callback.onVideoStart();
                    break;
                case MSG_ERROR_TEXT:
                    playerRef.get().callback.onErrorMessage((String) msg.obj);
                    break;
                case MSG_CACHING:
                    playerRef.get().callback.onCaching((Boolean) msg.obj);
                    break;
                case MSG_SHOW_TIP:
                    playerRef.get().callback.onShowTip();
                    break;
                case MSG_ERROR_CODE:
                    playerRef.get().callback.onErrorCode((Integer) msg.obj);
                    break;
                case MSG_END: // 播放结束
                    playerRef.get().callback.onVideoEnd();
                    break;
                case MSG_VIDEO_SIZE:
                    // arg1 is the width, arg2 the height and obj a String label.
                    playerRef.get().callback.onVideoSize(msg.arg1, msg.arg2, (String) msg.obj);
                    break;
                // Codes with no case here, MSG_READY and MSG_RESERVED among them, reach no
                // listener method.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
