package com.pelrinex.livescenes.net;

import com.pelrinex.livescenes.previous.model.PLVChapterDataVO;
import io.reactivex.Observable;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the PLV live-scenes SDK's PLVApiManager (vendor SDK under com.pelrinex, not on Maven
 * Central): the live server's APIs.
 */
public class PLVApiManager {

    private PLVApiManager() {
    }

    /** The chapters API; its server can't be reached, so every request ends in an error. */
    public static PLVChaptersApi getPlvChaptersApis() {
        return new PLVChaptersApi() {
            @Override
            public Observable<List<PLVChapterDataVO>> getChaptersList2(String channelId, String fileId) {
                return Observable.error(new IOException("live service unavailable"));
            }
        };
    }
}
