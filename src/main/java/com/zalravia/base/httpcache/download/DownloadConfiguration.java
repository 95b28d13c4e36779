/*
 * Holds the download cache folder, the executor, the thread count and the retry count, all fixed
 * once built. Builder collects optional values, and build() hands the builder to the private
 * constructor, which fills in defaults and clamps numbers that are out of range.
 */
package com.zalravia.base.httpcache.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * How the download cache works: its folder, the executor and thread count downloads run on, and
 * how often a failed download is retried.
 */
public class DownloadConfiguration {

    private final File cacheDir;
    private final Executor executor;
    private final int threadCount;
    private final int retryCount;

    private DownloadConfiguration(Builder builder) {
        // With no folder set, the application context's cache directory is used.
        this.cacheDir = builder.cacheDir != null ? builder.cacheDir : builder.context.getCacheDir();
        // Clamped to at least 1, so setThreadCount(0) or setThreadCount(-2) both give 1.
        this.threadCount = Math.max(1, builder.threadCount);
        // A supplied executor is used as is, and threadCount is then only the number
        // getThreadCount reports; otherwise a fixed pool of threadCount threads is created.
        this.executor = builder.executor != null ? builder.executor : Executors.newFixedThreadPool(this.threadCount);
        // Clamped to at least 0; for example, -3 becomes 0, which DownloadManager runs as a single
        // attempt.
        this.retryCount = Math.max(0, builder.retryCount);
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public Executor getExecutor() {
        return executor;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class Builder {
        private final Context context;
        private File cacheDir;
        private Executor executor;
        private int threadCount = 1;
        private int retryCount = 0;

        public Builder(Context context) {
            // Stores the application context rather than the one passed in, so a passed Activity
            // is not retained; the constructor reads it only when no cache folder was set.
            this.context = context.getApplicationContext();
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
