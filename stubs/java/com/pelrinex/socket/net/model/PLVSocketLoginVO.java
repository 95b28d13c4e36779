package com.pelrinex.socket.net.model;

import com.pelrinex.socket.socketio.PLVSocketIOClient;

/**
 * Stand-in for the PLV live-scenes SDK's PLVSocketLoginVO (vendor SDK under com.pelrinex, not on
 * Maven Central): who logs in to the chat socket, in which channel.
 */
public class PLVSocketLoginVO {

    private String userId;
    private String nickName;
    private String avatarUrl;
    private String userType;
    private String actor;
    private String channelId;

    /** The login of the user set on PLVSocketIOClient. */
    public static PLVSocketLoginVO createFromUserClient() {
        PLVSocketIOClient client = PLVSocketIOClient.getInstance();
        PLVSocketLoginVO vo = new PLVSocketLoginVO();
        vo.userId = client.getSocketUserId();
        vo.nickName = client.getNickName();
        vo.avatarUrl = client.getAvatarUrl();
        vo.userType = client.getUserType();
        vo.actor = client.getActor();
        vo.channelId = client.getChannelId();
        return vo;
    }

    public String getUserId() {
        return userId;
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
