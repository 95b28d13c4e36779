/*
 * Application entry point that marks the app context ready, runs the base application setup, and
 * then configures the download manager. Downloads are cached under the external cache directory
 * and run on the shared scheduled pool.
 */
package com.zalravia.base;

import com.zalravia.account.AppContext;
import com.zalravia.base.httpcache.download.DownloadConfiguration;
import com.zalravia.base.httpcache.download.DownloadManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * @Title:        YQApplication
 * @Description:  本类主要作用定义全局属性,需要注册到AndroidManifest.xml
 */
public class YQApplication extends YQBaseApplication {

    /**
     * Five daemon threads with numbered names; this same pool is also handed to the downloader
     * below.
     */
    public static ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(5,
            new BasicThreadFactory.Builder().namingPattern("example-schedule-pool-%d").daemon(true).build());

    /**
     * onCreate 服务初始化入口
     */
    @Override
    public void onCreate() {
        // Set before super.onCreate, so the base setup already sees the context as ready.
        AppContext.getInstance().setReady(true);
        super.onCreate();
        /** 初始化application 下载框架 */
        try {
            DownloadConfiguration configuration = new DownloadConfiguration.Builder(getApplicationContext())
                    .setCacheDir(getExternalCacheDir()).setExecutor(scheduledExecutor)
                    .setThreadCount(5).setRetryCount(5).build();
            DownloadManager.getInstance(this).init(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
