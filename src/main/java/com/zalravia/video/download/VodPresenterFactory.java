/*
 * Builds presenters for the two download back ends, choosing the storage path and wiring an
 * optional view.
 */
package com.zalravia.video.download;

import com.zalravia.chat.callback.SessionListener;
import com.zalravia.download.OfflineVideoStorage;

/**
 * Presenter通用工厂
 */
public class VodPresenterFactory {

    public BaseVodPresenter createVodPresenter(String path) {
        return createVodPresenterWithView(path, null);
    }

    public BaseVodPresenter createVodPresenterWithView(String path, SessionListener view) {
        // An empty path falls back to the offline video directory plus a trailing slash; a null
        // path throws NullPointerException here.
        String initUrl = path.length() > 0 ? path : OfflineVideoStorage.getInstance().getOfflineVideoDir() + "/";
        VodPresenter presenter = new VodPresenter(initUrl);
        presenter.setView(view);

        return presenter;
    }

    public BaseVodPresenter createPolyvPresenter(SessionListener polyvView) {
        String path = OfflineVideoStorage.getInstance().getSubDirectory("/polyvVideos/") + "/";

        DownloadPresenter presenter = new DownloadPresenter(path);
        presenter.attachView(polyvView);

        return presenter;
    }

    /**
     * Builds one presenter of each kind with no view and calls onReady on each; the first replaces
     * the shared DownloadManager's downloader and callback.
     */
    public void verifyPresenters() {
        createVodPresenter("").onReady();
        createPolyvPresenter(null).onReady();
    }
}
