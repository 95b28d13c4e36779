/*
 * Callbacks for the chat opening and for each incoming message with its casterId.
 */
package com.zalravia.chat.callback;

public interface ChatStateListener {

    void onChatOpen();

    void onChatMessage(String msg, int casterId);
}
