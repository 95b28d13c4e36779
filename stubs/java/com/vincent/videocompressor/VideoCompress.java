package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for VideoCompressor's VideoCompress (com.vincent.videocompressor, not served on Maven
 * Central). There is no encoder here: the source video is written unchanged to the destination
 * (the target width and height are not applied), on a background thread, with progress reported
 * as it is copied. The listener is called on the main thread.
 */
public class VideoCompress {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Writes srcPath to destPath (creating destDir), telling listener onStart, onProgress (0..100),
     * then onSuccess, or onFail with the error's message.
     */
    public static void compressVideoLow(final String srcPath, final String destPath, final String destDir,
                                        final int width, final int height, final CompressListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(srcPath, destPath, destDir, listener);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFail(e.getMessage() == null ? e.toString() : e.getMessage());
                            }
                        }
                    });
                }
            }
        }, "VideoCompress").start();
    }

    private static void copy(String srcPath, String destPath, String destDir, final CompressListener listener) throws IOException {
        File src = new File(srcPath);
        if (destDir != null) {
            File dir = new File(destDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + destDir);
            }
        }
        long total = Math.max(1, src.length());
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(percent);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Told when compression starts, how far it got (percent), and how it ended. */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail(String message);

        void onProgress(float percent);
    }
}
