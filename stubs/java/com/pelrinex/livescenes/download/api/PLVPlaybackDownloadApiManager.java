package com.pelrinex.livescenes.download.api;

import com.pelrinex.livescenes.model.PLVTempStorePlaybackVideoVO;
import io.reactivex.Observable;
import java.io.IOException;

/**
 * Stand-in for the PLV live-scenes SDK's PLVPlaybackDownloadApiManager (vendor SDK under
 * com.pelrinex, not on Maven Central): the recording download API.
 */
public class PLVPlaybackDownloadApiManager {

    private static PLVPlaybackDownloadApiManager instance;

    public static synchronized PLVPlaybackDownloadApiManager getInstance() {
        if (instance == null) {
            instance = new PLVPlaybackDownloadApiManager();
        }
        return instance;
    }

    /** The details of a stored recording; the server can't be reached, so this ends in an error. */
    public Observable<PLVTempStorePlaybackVideoVO> requestTempStorePlaybackVideoDetail(String channelId, String fileId) {
        return Observable.error(new IOException("live service unavailable"));
    }
}
