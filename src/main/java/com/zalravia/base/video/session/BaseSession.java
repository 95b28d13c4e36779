/*
 * Gives each session type a shared way to report join state to a ChatStateListener on the
 * handler's thread. Subclasses create a SessionHandler in their constructor and post MSG_READY,
 * MSG_ERROR or MSG_DONE to it. handleMessage turns these into onChatOpen, onChatMessage with the
 * text and arg1, or a call to stop().
 */
package com.zalravia.base.video.session;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalravia.account.AppContext;
import com.zalravia.base.video.VideoConfig;
import com.zalravia.chat.callback.ChatStateListener;

import java.lang.ref.WeakReference;

public abstract class BaseSession {

    Context context;
    SessionHandler handler;
    static final int MSG_READY = 1;
    static final int MSG_ERROR = 2;
    static final int MSG_DONE = 3;
    protected ChatStateListener listener;

    /**
     * Must run before start, because both subclasses read context while joining.
     */
    public void attach(ChatStateListener listener) {
        this.listener = listener;
        this.context = AppContext.getInstance().getContext();
    }


    static class SessionHandler extends Handler {

        /**
         * Held weakly, so queued messages do not keep the session alive; once it is collected, or
         * has no listener, messages are dropped.
         */
        WeakReference<BaseSession> sessionRef;

        SessionHandler(BaseSession session) {
            sessionRef = new WeakReference<>(session);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseSession session = sessionRef.get();
            if (session == null || session.listener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_READY:
                    session.listener.onChatOpen();
                    break;
                case MSG_ERROR:
                    session.listener.onChatMessage((String) msg.obj, msg.arg1);
                    break;
                case MSG_DONE:
                    session.stop();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    public abstract void start(VideoConfig config);

    protected void stop() {
    }
}
