package com.pelrinex.socket.event.login;

import com.pelrinex.socket.user.PLVSocketUserBean;

/**
 * Stand-in for the PLV live-scenes SDK's PLVKickEvent (vendor SDK under com.pelrinex, not on Maven
 * Central): a user kicked from the channel.
 */
public class PLVKickEvent {

    private String EVENT;
    private PLVSocketUserBean user;

    public String getEVENT() {
        return EVENT;
    }

    public PLVSocketUserBean getUser() {
        return user;
    }
}
