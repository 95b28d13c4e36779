package com.zalravia.base.utils;

import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;

/**
 * App-wide event broadcast to registered listeners; the listeners and the broadcast are
 * ListenerManagerEase's, so both names reach the same listeners.
 */
public class ListenerRegistry {

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(IListener listener) {
        ListenerManagerEase.getInstance().registerListener(listener);
    }

    public void removeListener(IListener listener) {
        ListenerManagerEase.getInstance().unRegisterListener(listener);
    }

    /** Sends the event with its data to every registered listener. */
    public void dispatchEvent(String event, Object data) {
        ListenerManagerEase.getInstance().sendBroadCast(event, data);
    }

    private static class Holder {
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }
}
