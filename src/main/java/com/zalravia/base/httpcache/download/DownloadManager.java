/*
 * Fetches a URL into a named file in the configured cache folder and reports the outcome on the
 * main thread. Both public download overloads map their own callback type onto the private Result
 * interface and go through start. start answers at once when no configuration is set or the file
 * is already cached; otherwise it runs fetch on the configured executor, up to retryCount + 1
 * times. fetch streams the body into a ".tmp" file next to the target and then renames it, so the
 * target name only ever holds a complete body. init must run before downloads, or each one fails
 * with ERROR_NOT_INITIALIZED.
 */
package com.zalravia.base.httpcache.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalravia.base.httpcache.download.callback.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files (e.g. question audio) once into the configured cache folder under a given name
 * and hands back the local file; a file already cached is handed back at once. Downloads run on
 * the configured executor and are retried as configured; callbacks come on the main thread.
 */
public class DownloadManager {

    /** Failure types passed to callbacks. */
    public static final int ERROR_NOT_INITIALIZED = 1;
    /**
     * Reported when every attempt threw, which includes non-success HTTP codes and failed renames,
     * because fetch raises those as IOException.
     */
    public static final int ERROR_NETWORK = 2;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile DownloadManager instance;

    /**
     * Every result, failures included, is posted through this main-looper handler, so callbacks
     * never run on an executor thread or inside the download call itself.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until init runs; start copies it into a local once, so one download uses a single
     * configuration even if init is called again meanwhile.
     */
    private DownloadConfiguration configuration;

    private DownloadManager() {
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the configuration for later downloads only; downloads already started keep the one
     * they read.
     */
    public void init(DownloadConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Routes the Result outcomes to the callback-package interface's onDownloadFailed and
     * onDownloadComplete.
     */
    public void download(int type, String name, String url, final DownloadCallback callback) {
        start(type, name, url, new Result() {
            @Override
            public void onFailed(DownloadTask task, int code, String message) {
                callback.onDownloadFailed(task, code, message);
            }

            @Override
            public void onDone(DownloadTask task, File file) {
                callback.onDownloadComplete(task, file);
            }
        });
    }

    public void download(int type, String name, String url,
                         final com.zalravia.base.httpcache.download.listener.DownloadCallback callback) {
        // Same flow as the other overload, routed to the listener-package interface's onError and
        // onComplete.
        start(type, name, url, new Result() {
            @Override
            public void onFailed(DownloadTask task, int code, String message) {
                callback.onError(task, code, message);
            }

            @Override
            public void onDone(DownloadTask task, File file) {
                callback.onComplete(task, file);
            }
        });
    }

    /**
     * Lets both callback interfaces share one download path in start.
     */
    private interface Result {
        void onFailed(DownloadTask task, int code, String message);

        void onDone(DownloadTask task, File file);
    }

    private void start(int type, String name, String url, final Result result) {
        final DownloadConfiguration config = configuration;
        if (config == null) {
            // No folder is known without a configuration, so the task carries a null file.
            DownloadTask task = new DownloadTask(type, name, url, null);
            mainHandler.post(() -> result.onFailed(task, ERROR_NOT_INITIALIZED, "download manager not initialized"));
            return;
        }
        final File target = new File(config.getCacheDir(), name);
        final DownloadTask task = new DownloadTask(type, name, url, target);
        // A zero-length file does not count as cached and is downloaded again.
        if (target.isFile() && target.length() > 0) {
            mainHandler.post(() -> result.onDone(task, target));
            return;
        }
        config.getExecutor().execute(() -> {
            String error = null;
            // Runs retryCount + 1 times with no pause in between; for example, retryCount 2 gives
            // attempts 0, 1 and 2, which is three fetches.
            for (int attempt = 0; attempt <= config.getRetryCount(); attempt++) {
                try {
                    fetch(url, target);
                    mainHandler.post(() -> result.onDone(task, target));
                    return;
                } catch (IOException | RuntimeException e) {
                    error = String.valueOf(e.getMessage());
                }
            }
            // Copied into a final local so the posted lambda can capture it.
            final String message = error;
            mainHandler.post(() -> result.onFailed(task, ERROR_NETWORK, message));
        });
    }

    private void fetch(String url, File target) throws IOException {
        // For example, target q1.mp3 is written first as q1.mp3.tmp.
        File temp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including the throws below.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // The code becomes the failure message, for example "HTTP 404".
                throw new IOException("HTTP " + response.code());
            }
            File dir = target.getParentFile();
            // Creates the cache folder on first use; if it still cannot be made, opening the temp
            // stream throws and the attempt counts as failed.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates any temp file left by an earlier failed attempt; the body
            // is copied in 16 KiB chunks.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        // Runs only after both streams and the response are closed; on failure the temp file is
        // removed and the attempt counts as failed.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot store " + target.getName());
        }
    }
}
