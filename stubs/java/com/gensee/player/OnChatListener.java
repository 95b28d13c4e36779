package com.gensee.player;

import com.gensee.entity.ChatMsg;

/**
 * Stand-in for the Gensee live/VOD SDK's OnChatListener (vendor SDK, not on Maven Central): the
 * chat of a live room.
 */
public interface OnChatListener {

    void onChatWithPerson(ChatMsg msg);

    void onChatWithPublic(ChatMsg msg);

    void onMute(boolean isMute);

    void onRoomMute(boolean isMute);

    void onReconnection();

    void onStuPriChat(boolean isEnable);

    void onChatcensor(String type, String content);
}
