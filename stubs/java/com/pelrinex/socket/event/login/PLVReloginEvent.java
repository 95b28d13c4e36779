package com.pelrinex.socket.event.login;

import com.pelrinex.socket.user.PLVSocketUserBean;

/**
 * Stand-in for the PLV live-scenes SDK's PLVReloginEvent (vendor SDK under com.pelrinex, not on
 * Maven Central): the same user logged in elsewhere.
 */
public class PLVReloginEvent {

    private String EVENT;
    private PLVSocketUserBean user;

    public String getEVENT() {
        return EVENT;
    }

    public PLVSocketUserBean getUser() {
        return user;
    }
}
