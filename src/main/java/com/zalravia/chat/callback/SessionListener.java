/*
 * Callback contract for a named session: start with a duration, end, member join, leave and update
 * events with client type, plus messages and errors.
 */
package com.zalravia.chat.callback;

public interface SessionListener {
    void onSessionName(String roomName);

    void onSessionStart(long duration);

    void onSessionEnd();

    void onSessionJoin(String memberName, int clientType);

    void onSessionLeave(String memberName, int clientType);

    void onSessionUpdate(String memberName, int clientType);

    void onSessionMessage(String m, String messageId);

    void onSessionError(String code, String prompt);
}
