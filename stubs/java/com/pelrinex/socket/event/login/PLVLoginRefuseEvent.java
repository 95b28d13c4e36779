package com.pelrinex.socket.event.login;

import com.pelrinex.socket.user.PLVSocketUserBean;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLoginRefuseEvent (vendor SDK under com.pelrinex, not on
 * Maven Central): the socket login refused.
 */
public class PLVLoginRefuseEvent {

    private String EVENT;
    private PLVSocketUserBean user;

    public String getEVENT() {
        return EVENT;
    }

    public PLVSocketUserBean getUser() {
        return user;
    }
}
