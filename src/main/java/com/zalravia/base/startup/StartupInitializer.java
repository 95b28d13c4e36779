package com.zalravia.base.startup;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Start-up work that needs no privacy consent and must be done before the app's first screens:
 * registering the ARouter route tables (before ARouter.init) and setting up the file downloader
 * the PDF, audio and update downloads share.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init(Application application) {
        RouteRegistration.register();
        FileDownloader.setup(application);
    }
}
