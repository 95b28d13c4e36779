package com.pelrinex.socket.user;

import com.google.gson.Gson;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSocketUserBean (vendor SDK under com.pelrinex, not on
 * Maven Central): a user named in a socket event.
 */
public class PLVSocketUserBean {

    private String userId;
    private String nick;
    private String pic;
    private String userType;
    private String actor;

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getPic() {
        return pic;
    }

    public String getUserType() {
        return userType;
    }

    public String getActor() {
        return actor;
    }

    /** The user as JSON. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
