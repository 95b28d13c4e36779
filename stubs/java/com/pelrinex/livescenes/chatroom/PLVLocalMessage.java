package com.pelrinex.livescenes.chatroom;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLocalMessage (vendor SDK under com.pelrinex, not on
 * Maven Central): a chat message the user sends.
 */
public class PLVLocalMessage {

    private final String speakMessage;

    public PLVLocalMessage(String speakMessage) {
        this.speakMessage = speakMessage;
    }

    public String getSpeakMessage() {
        return speakMessage;
    }
}
