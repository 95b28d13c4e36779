package com.easefun.polyv.livescenes.net;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Stand-in for the Polyv live SDK's chat API (vendor SDK, not on Maven Central): the chat history
 * of a channel.
 */
public interface PolyvApichatApi {

    /** The chat history of a channel, as a JSON array. */
    Observable<ResponseBody> getChatHistory(String roomId, int start, int end, int fullMessage, int order);
}
