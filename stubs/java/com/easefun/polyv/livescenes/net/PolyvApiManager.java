package com.easefun.polyv.livescenes.net;

import io.reactivex.Observable;
import java.io.IOException;
import okhttp3.ResponseBody;

/**
 * Stand-in for the Polyv live SDK's PolyvApiManager (vendor SDK, not on Maven Central): the live
 * server's APIs.
 */
public class PolyvApiManager {

    private PolyvApiManager() {
    }

    /** The chat API; its server can't be reached, so every request ends in an error. */
    public static PolyvApichatApi getPolyvApichatApi() {
        return new PolyvApichatApi() {
            @Override
            public Observable<ResponseBody> getChatHistory(String roomId, int start, int end, int fullMessage, int order) {
                return Observable.error(new IOException("live chat service unavailable"));
            }
        };
    }
}
