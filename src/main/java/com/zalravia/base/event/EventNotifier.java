package com.zalravia.base.event;

/**
 * Single callback for named events; args is untyped, so each receiver must cast it itself.
 */
public interface EventNotifier {

    /**
     * 通知事件
     *
     * @param message 事件
     * @param args 事件携带的参数
     * */
    void notifyEvent(String message, Object args);
}
