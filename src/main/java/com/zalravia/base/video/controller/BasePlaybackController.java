/*
 * Base for recorded-playback controllers: declares the player lifecycle subclasses implement and
 * routes player events to the attached RoomMemberListener through PlaybackMessageHandler.
 * Subclasses create the handler and post coded messages to it; the handler, holding the controller
 * weakly, turns each code into one listener call on its own thread. One code goes further:
 * MSG_VOD_OBJECT also calls back into the controller's play(), so receiving the vod object starts
 * playback.
 */
package com.zalravia.base.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalravia.chat.callback.RoomMemberListener;
import com.zalravia.account.AppContext;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 * 录播控制器基类
 */
public abstract class BasePlaybackController {

    /**
     * Read by the handler on every message; while null, messages are dropped.
     */
    RoomMemberListener view;
    /**
     * Null until a subclass constructor assigns it, as GenseeRecordedPlayer does.
     */
    PlaybackMessageHandler handler;

    Context context;

    /**
     * Codes for msg.what. Each case decides which listener method fires, whatever the constant's
     * name; e.g. MSG_CACHING reaches onCameraChanged and MSG_INIT_DONE reaches onMemberKicked.
     */
    final static int MSG_VOD_OBJECT = 1;
    final static int MSG_JOIN_RESULT = 2;
    final static int MSG_PLAY_PAUSE = 3;
    final static int MSG_PLAY_RESUME = 4;
    final static int MSG_POSITION = 5;
    final static int MSG_SEEK = 6;
    final static int MSG_CHAT_MESSAGES = 7;
    final static int MSG_PLAY_STOP = 8;
    final static int MSG_VIDEO_START = 9;
    final static int MSG_ERROR_TEXT = 10;
    final static int MSG_CHAT_LIST = 11;
    final static int MSG_DOC_LIST = 12;
    final static int MSG_VOD_START_TIME = 13;
    final static int MSG_CACHING = 14;
    final static int MSG_INIT_DONE = 15;
    final static int MSG_ERROR_CODE = 16;
    final static int MSG_VIDEO_END = 18;
    final static int MSG_PAGE_SIZE = 19;
    final static int MSG_HAVE_DOC = 20;
    final static int MSG_VIDEO_SIZE = 21;

    /**
     * <p>
     * 绑定视图
     */
    public void attachView(RoomMemberListener view) {
        this.view = view;
        context = AppContext.getInstance().getContext();
    }

    /**
     * GenseeRecordedPlayer leaves prepare and destroy empty and does its setup in initPlayer.
     */
    public abstract void prepare();

    public abstract void initPlayer();

    public abstract void play();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void release();

    /**
     * Index into the implementation's own speed table; GenseeRecordedPlayer ignores indices it
     * does not map.
     */
    public abstract void setSpeed(int speedIndex);

    public abstract void seekTo(int time);

    public abstract void destroy();

    /**
     * <p>
     * 播放消息处理
     * 1.接收播放消息并回调通知视图
     * 2.弱引用持有控制器
     */
    static class PlaybackMessageHandler extends Handler {

        /**
         * Weak so queued messages do not keep a finished controller alive.
         */
        WeakReference<BasePlaybackController> controllerRef;

        PlaybackMessageHandler(BasePlaybackController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (controllerRef == null || controllerRef.get() == null) {
                return;
            }

            if (controllerRef.get().view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_VOD_OBJECT:
                    // Most cases type-check obj, so a wrong or null payload skips the callback
                    // instead of throwing. The check comes before play(), so a non-string object
                    // also does not start playback.
                    if (msg.obj instanceof String) {
                        controllerRef.get().view.onNameChanged((String) msg.obj);
                        controllerRef.get().play();
                    }
                    break;
                case MSG_JOIN_RESULT:
                    if (msg.obj instanceof Boolean) {
                        // arg1 carries the duration and obj the no-network flag, as
                        // GenseeRecordedPlayer.onInit fills them.
                        controllerRef.get().view.onProgressChanged(msg.arg1, (Boolean) msg.obj);
                    }
                    break;
                case MSG_PLAY_PAUSE:
                    controllerRef.get().view.onGroupChanged();
                    break;
                case MSG_PLAY_RESUME:
                    controllerRef.get().view.onRoomEnter();
                    break;
                case MSG_POSITION:
                    controllerRef.get().view.onRankChanged(msg.arg1);
                    break;
                case MSG_SEEK:
                    controllerRef.get().view.onStatusChanged(msg.arg1);
                    break;
                case MSG_CHAT_MESSAGES:
                    if (msg.obj instanceof List) {
                        controllerRef.get().view.onOnlineListChanged((List) msg.obj);
                    }
                    break;
                case MSG_PLAY_STOP:
                    controllerRef.get().view.onRollCall();
                    break;
                case MSG_VIDEO_START:
                    controllerRef.get().view.onMemberListReady();
                    break;
                case MSG_ERROR_TEXT:
                    if (msg.obj instanceof String) {
                        controllerRef.get().view.onRoleChanged((String) msg.obj);
                    }
                    break;
                case MSG_CHAT_LIST:
                    if (msg.obj instanceof List) {
                        controllerRef.get().view.onOfflineListChanged((List) msg.obj);
                    }
                    break;
                case MSG_DOC_LIST:
                    if (msg.obj instanceof List) {
                        controllerRef.get().view.onMessagesReceived((List) msg.obj);
                    }
                    break;
                case MSG_VOD_START_TIME:
                    if (msg.obj instanceof Long) {
                        controllerRef.get().view.onTimeChanged((Long) msg.obj);
                    }
                    break;
                case MSG_CACHING:
                    if (msg.obj instanceof Boolean) {
                        controllerRef.get().view.onCameraChanged((Boolean) msg.obj);
                    }
                    break;
                case MSG_INIT_DONE:
                    controllerRef.get().view.onMemberKicked();
                    break;
                case MSG_ERROR_CODE:
                    if (msg.obj instanceof Integer) {
                        controllerRef.get().view.onCountChanged((Integer) msg.obj);
                    }
                    break;
                case MSG_VIDEO_END:
                    controllerRef.get().view.onMemberMuted();
                    break;
                case MSG_PAGE_SIZE:
                    // These last three cases cast obj without a check, so a wrongly typed obj
                    // throws ClassCastException; MSG_HAVE_DOC expects a Boolean, the other two an
                    // Integer.
                    controllerRef.get().view.onRangeChanged(msg.arg1, msg.arg2, (Integer) msg.obj);
                    break;
                case MSG_HAVE_DOC:
                    controllerRef.get().view.onSpeakChanged((Boolean) msg.obj);
                    break;
                case MSG_VIDEO_SIZE:
                    controllerRef.get().view.onPositionChanged(msg.arg1, msg.arg2, (Integer) msg.obj);
                    break;
                default:
                    break;
            }

            // Handler.handleMessage is empty, so this adds nothing.
            super.handleMessage(msg);
        }
    }
}
