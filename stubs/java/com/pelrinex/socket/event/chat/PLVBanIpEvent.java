package com.pelrinex.socket.event.chat;

import com.pelrinex.socket.user.PLVSocketUserBean;

/**
 * Stand-in for the PLV live-scenes SDK's PLVBanIpEvent (vendor SDK under com.pelrinex, not on Maven
 * Central): a user banned from chat.
 */
public class PLVBanIpEvent {

    private String EVENT;
    private PLVSocketUserBean data;

    public String getEVENT() {
        return EVENT;
    }

    public PLVSocketUserBean getData() {
        return data;
    }
}
