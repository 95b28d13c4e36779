package com.pelrinex.socket.event.login;

import com.pelrinex.socket.user.PLVSocketUserBean;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLoginEvent (vendor SDK under com.pelrinex, not on Maven
 * Central): a user logged in to the channel.
 */
public class PLVLoginEvent {

    private String EVENT;
    private PLVSocketUserBean user;

    public String getEVENT() {
        return EVENT;
    }

    public PLVSocketUserBean getUser() {
        return user;
    }
}
