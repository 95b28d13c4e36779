package com.hyphenate.helpdesk.easeui.interfaces;

/**
 * Receives the events that ListenerManagerEase broadcasts to every registered listener.
 */
public interface IListener {

    /**
     * Called for each broadcast event with the data it was sent with.
     */
    void notifyEvent(String event, Object data);
}
