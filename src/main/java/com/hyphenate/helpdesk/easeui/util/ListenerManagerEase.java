/*
 * Sends a named event with a payload to every registered IListener. Each listener is held at most
 * once, as judged by contains.
 */
package com.hyphenate.helpdesk.easeui.util;

import com.hyphenate.helpdesk.easeui.interfaces.IListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManagerEase {
	public static ListenerManagerEase instance;
	/**
	 * Copy-on-write lets a listener register or unregister inside notifyEvent; a running broadcast
	 * iterates the snapshot taken when it began.
	 */
	private List<IListener> iListenerList = new CopyOnWriteArrayList<>();

	public static ListenerManagerEase getInstance() {
        if (instance == null) {
            instance = new ListenerManagerEase();
        }
        return instance;
    }

    //注册监听器
	public void registerListener(IListener listener) {
        if (!iListenerList.contains(listener)) {
			iListenerList.add(listener);
		}
	}

	//广播消息
	public void sendBroadCast(String event, Object data) {
        for (IListener listener : iListenerList){
            listener.notifyEvent(event,data);
        }
	}
	
	//取消注册监听器
	public void unRegisterListener(IListener listener ) {
		if (iListenerList.contains(listener)) {
			iListenerList.remove(listener);
		}
	}
}
