/*
 * Keeps the chat login identity in one shared instance that is created on the first getInstance
 * call; each setter stores one value and returns that instance, so calls can chain.
 */
package com.pelrinex.socket.socketio;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSocketIOClient (vendor SDK under com.pelrinex, not on
 * Maven Central): who the chat socket logs in as.
 */
public class PLVSocketIOClient {

    private static PLVSocketIOClient instance;

    private String socketUserId;
    private String nickName;
    private String avatarUrl;
    private String userType;
    private String actor;
    private String channelId;

    public static synchronized PLVSocketIOClient getInstance() {
        if (instance == null) {
            instance = new PLVSocketIOClient();
        }
        return instance;
    }

    public PLVSocketIOClient setSocketUserId(String socketUserId) {
        this.socketUserId = socketUserId;
        return this;
    }

    public PLVSocketIOClient setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public PLVSocketIOClient setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public PLVSocketIOClient setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public PLVSocketIOClient setActor(String actor) {
        this.actor = actor;
        return this;
    }

    public PLVSocketIOClient setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getSocketUserId() {
        return socketUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserType() {
        return userType;
    }

    public String getActor() {
        return actor;
    }

    public String getChannelId() {
        return channelId;
    }
}
