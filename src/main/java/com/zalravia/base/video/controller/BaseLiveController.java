/*
 * Base for live-room controllers: subclasses implement the abstract player operations, and events
 * they post to the handler become calls on the attached VideoRoomListener. attachView stores the
 * listener and the application context, which the handler and subclasses then share.
 * LiveMessageHandler holds the controller only weakly and maps each message code to one listener
 * callback, dropping the message once the controller is collected or no view is attached. The
 * public aliases near the end forward player-screen calls to the abstract methods.
 */
package com.zalravia.base.video.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalravia.base.play.view.PlayView;
import com.zalravia.chat.callback.VideoRoomListener;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.TestQuestionModel;
import com.zalravia.extensible.video.model.VoteGroupAdapter;
import com.zalravia.account.AppContext;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 直播基类
 */
public abstract class BaseLiveController {

    /**
     * The handler reads this on every message, so setting it to null silences all callbacks while
     * queued messages are still consumed.
     */
    public VideoRoomListener view;
    /**
     * Left null here; a subclass has to create it before anything is posted.
     */
    LiveMessageHandler handler;
    /**
     * Application context taken in attachView; null until then.
     */
    Context context;

    /**
     * Codes carried in msg.what; the handler's switch, not the names, decides which listener
     * callback each code reaches, e.g. MSG_CLEAR_CHAT calls onPlayStop and MSG_PAGE_INDEX calls
     * onVolumeChanged. Posters must put the payload where that case reads it: arg1 and arg2, or
     * obj boxed as the type the case casts to.
     */
    final static int MSG_SIZE_CHANGE_ALT = 45;
    final static int MSG_PLAYER_STATE = 46;
    final static int MSG_LIVE_START = 21;
    final static int MSG_PREPARE_DONE = 22;
    final static int MSG_PROGRESS = 23;
    final static int MSG_TITLE = 24;
    final static int MSG_STOP = 25;
    final static int MSG_PAUSE = 26;
    final static int MSG_CHAT_MESSAGE = 27;
    final static int MSG_MUTE = 28;
    final static int MSG_TEXT = 29;
    final static int MSG_FULLSCREEN = 30;
    final static int MSG_RESERVED = 31;
    final static int MSG_CHAT_ECHO = 32;
    final static int MSG_RELEASE = 33;
    final static int MSG_RESET = 34;
    final static int MSG_VOLUME = 35;
    final static int MSG_RECONNECTING = 36;
    final static int MSG_SHOW_DOC = 37;
    final static int MSG_REFRESH = 38;
    final static int MSG_CHAT_VISIBLE = 39;
    final static int MSG_CLEAR_CHAT = 40;
    final static int MSG_PAGE_INDEX = 41;
    final static int MSG_QUESTION = 43;
    final static int MSG_ANSWER = 44;

    /**
     * Must run before messages are handled, or the handler drops them because view is null.
     */
    public void attachView(VideoRoomListener view) {
        this.view = view;
        context = AppContext.getInstance().getContext();
    }

    public abstract void setMuted(boolean muted);

    /**
     * Forwards to setMuted, so subclasses only implement the abstract method.
     */
    public void setAudioMuted(boolean muted) {
        setMuted(muted);
    }

    public abstract void setFullscreen(boolean fullscreen);

    public abstract void setVolume(int volume);

    public abstract void refresh();

    public abstract void reset();

    public abstract void setLayout(boolean videoPlay, boolean docPlay);

    public abstract boolean isPlaying();

    /**
     * Empty so controllers that need no lifecycle work can skip overriding it; pause() below calls
     * it.
     */
    public void onResume() {

    }

    /**
     * Also empty by default; resume() below calls it.
     */
    public void onPause() {

    }

    public abstract PlayView getPlayView();

    public abstract int getPosition();

    public abstract void showDocument(TestQuestionModel document);

    public abstract void showChatMessage(DownloadRecord message);

    /*
     * The names the player screens call. The implementations' reset() logs in and starts the live
     * picture and refresh() releases it; their onResume() pauses playback and onPause() starts it
     * again; setVolume(int) switches to a line, getPosition() is the current line, and
     * setFullscreen(boolean) answers a mic invitation.
     */
    public void start() {
        reset();
    }

    public void stop() {
        refresh();
    }

    public void pause() {
        onResume();
    }

    public void resume() {
        onPause();
    }

    public int getCurrentLine() {
        return getPosition();
    }

    public void switchLine(int line) {
        setVolume(line);
    }

    public void replyMicInvite(boolean accept) {
        setFullscreen(accept);
    }

    /**
     * <p>
     * 播放消息处理
     * 1.接收播放消息并回调通知视图
     * 2.弱引用持有控制器
     */
    static class LiveMessageHandler extends Handler {

        /**
         * Weak so pending messages do not keep a finished controller alive; once it is collected,
         * later messages are ignored.
         */
        WeakReference<BaseLiveController> liveRef;

        LiveMessageHandler(BaseLiveController controller) {
            liveRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both guards return before the switch, so a message arriving after the controller is
            // gone or before attachView is lost rather than queued again.
            if (liveRef == null || liveRef.get() == null) {
                return;
            }

            if (liveRef.get().view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PLAYER_STATE:
                    // obj must be a boxed Integer here; any other type throws ClassCastException
                    // on the handler's thread, and the same holds for every cast below.
                    liveRef.get().view.onSizeChanged(msg.arg1, msg.arg2, (Integer) msg.obj);
                    break;
                case MSG_CLEAR_CHAT:
                    liveRef.get().view.onPlayStop();
                    break;
                case MSG_MUTE:
                    liveRef.get().view.onRecordChanged((Boolean) msg.obj);
                    break;
                case MSG_CHAT_ECHO:
                    liveRef.get().view.onMemberLeave((DownloadRecord) msg.obj);
                    break;
                case MSG_CHAT_VISIBLE:
                    liveRef.get().view.onHandChanged((Boolean) msg.obj);
                    break;
                case MSG_PAGE_INDEX:
                    liveRef.get().view.onVolumeChanged((Integer) msg.obj);
                    break;
                case MSG_CHAT_MESSAGE:
                    liveRef.get().view.onMemberJoin((DownloadRecord) msg.obj);
                    break;
                case MSG_SIZE_CHANGE_ALT:
                    liveRef.get().view.onPageChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_TEXT:
                    liveRef.get().view.onNoticeChanged((String) msg.obj);
                    break;
                case MSG_LIVE_START:
                    liveRef.get().view.onVideoStart();
                    break;
                case MSG_PROGRESS:
                    liveRef.get().view.onStateChanged(msg.arg1);
                    break;
                case MSG_TITLE:
                    liveRef.get().view.onTitleChanged((String) msg.obj);
                    break;
                case MSG_REFRESH:
                    liveRef.get().view.onRoomLeave();
                    break;
                case MSG_QUESTION:
                    liveRef.get().view.onDocRemoved((VoteGroupAdapter) msg.obj);
                    break;
                case MSG_ANSWER:
                    liveRef.get().view.onDocAdded((VoteGroupAdapter) msg.obj);
                    break;
                case MSG_FULLSCREEN:
                    liveRef.get().view.onAudioChanged((Boolean) msg.obj);
                    break;
                case MSG_PAUSE:
                    liveRef.get().view.onDocCleared();
                    break;
                case MSG_RESET:
                    liveRef.get().view.onRoomClosed();
                    break;
                case MSG_PREPARE_DONE:
                    liveRef.get().view.onVideoStop();
                    break;
                case MSG_VOLUME:
                    liveRef.get().view.onLayoutChanged((Integer) msg.obj);
                    break;
                case MSG_RECONNECTING:
                    liveRef.get().view.onReconnecting();
                    break;
                case MSG_RELEASE:
                    liveRef.get().view.onPlayStart();
                    break;
                case MSG_SHOW_DOC:
                    liveRef.get().view.onMuteChanged((Boolean) msg.obj);
                    break;
                case MSG_STOP:
                    liveRef.get().view.onRoomReady();
                    break;
                // MSG_RESERVED is the one defined code with no case and ends here along with any
                // unknown code.
                default:
                    break;
            }

            // Handler.handleMessage is empty, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    }
}
