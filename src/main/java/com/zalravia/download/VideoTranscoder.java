package com.zalravia.download;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.extensible.homeworkvideo.VideoFormatStrategy;

import net.ypresto.androidtranscoder.MediaTranscoder;
import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.File;

/**
 * Shrinks a homework video before upload: AVC at 1 Mbit/s, scaled to fit 480x800 with the aspect
 * ratio kept (VideoFormatStrategy), written with android-transcoder. Fails at once, with the
 * "memory not enough" text, when the target folder has less free space than the source's size.
 * Results arrive on the main thread.
 */
public class VideoTranscoder {

    private static final int BIT_RATE = 1000 * 1000;
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** End of a transcode: the output path, or why it failed. */
    public interface TranscodeListener {
        void onTranscodeSuccess(String output);

        void onTranscodeFailed(String error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void transcodeVideo(String srcPath, final String dstPath, String dstDir, final TranscodeListener listener) {
        int[] size = targetSize(srcPath);
        transcodeVideo(srcPath, dstPath, dstDir, listener, new VideoFormatStrategy(BIT_RATE, size[0], size[1]));
    }

    /** Transcodes with the given output format (bit rate and size) instead of the default one. */
    public void transcodeVideo(String srcPath, final String dstPath, String dstDir, final TranscodeListener listener,
                               MediaFormatStrategy strategy) {
        File source = new File(srcPath);
        File dir = new File(dstDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (new StatFs(dir.getAbsolutePath()).getAvailableBytes() <= source.length()) {
            listener.onTranscodeFailed(AppContext.getInstance().getContext().getString(R.string.memory_not_enough));
            return;
        }
        try {
            MediaTranscoder.getInstance().transcodeVideo(srcPath, dstPath, strategy, new MediaTranscoder.Listener() {
                        @Override
                        public void onTranscodeProgress(double progress) {
                        }

                        @Override
                        public void onTranscodeCompleted() {
                            mainHandler.post(() -> listener.onTranscodeSuccess(dstPath));
                        }

                        @Override
                        public void onTranscodeCanceled() {
                            mainHandler.post(() -> listener.onTranscodeFailed("canceled"));
                        }

                        @Override
                        public void onTranscodeFailed(Exception exception) {
                            String message = exception == null ? "" : String.valueOf(exception.getMessage());
                            mainHandler.post(() -> listener.onTranscodeFailed(message));
                        }
                    });
        } catch (Exception e) {
            listener.onTranscodeFailed(String.valueOf(e.getMessage()));
        }
    }

    /** The source size scaled down to fit MAX_WIDTH x MAX_HEIGHT. */
    private static int[] targetSize(String srcPath) {
        int width = MAX_WIDTH;
        int height = MAX_HEIGHT;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcPath);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            return new int[]{MAX_WIDTH, MAX_HEIGHT};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        double ratio = Math.max(width / (double) MAX_WIDTH, height / (double) MAX_HEIGHT);
        if (ratio > 1) {
            width = (int) (width / ratio);
            height = (int) (height / ratio);
        }
        return new int[]{width, height};
    }
}
