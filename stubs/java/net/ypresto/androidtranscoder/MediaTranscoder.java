/*
 * Unlike android-transcoder, which decodes each track and re-encodes it to the format its
 * MediaFormatStrategy returns, this stub never re-encodes. Every video and audio track is copied
 * into the MP4 as it is, whatever the strategy returns; the library passes a track through
 * unchanged only when the strategy returns null for it.
 */
package net.ypresto.androidtranscoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for android-transcoder's MediaTranscoder (not served on Maven Central): transcodes one
 * video file into another on a worker thread and reports progress and the end to a Listener on the
 * caller's looper. This stand-in asks the format strategy for the output formats and then copies
 * the video and audio tracks into an MP4 container as they are (no re-encoding).
 */
public class MediaTranscoder {

    private static volatile MediaTranscoder sInstance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Called on the looper of the thread that started the transcode (the main looper if it had none). */
    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    private MediaTranscoder() {
    }

    public static MediaTranscoder getInstance() {
        if (sInstance == null) {
            synchronized (MediaTranscoder.class) {
                if (sInstance == null) {
                    sInstance = new MediaTranscoder();
                }
            }
        }
        return sInstance;
    }

    public Future<Void> transcodeVideo(final String inPath, final String outPath,
                                       final MediaFormatStrategy outFormatStrategy, final Listener listener) throws IOException {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        return executor.submit(() -> {
            try {
                copyTracks(inPath, outPath, outFormatStrategy, progress -> handler.post(() -> listener.onTranscodeProgress(progress)));
                handler.post(listener::onTranscodeCompleted);
            } catch (InterruptedException e) {
                handler.post(listener::onTranscodeCanceled);
            } catch (Exception e) {
                handler.post(() -> listener.onTranscodeFailed(e));
            }
            return null;
        });
    }

    private interface ProgressSink {
        void progress(double progress);
    }

    private static void copyTracks(String inPath, String outPath, MediaFormatStrategy strategy, ProgressSink sink)
            throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inPath);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTrack = new int[trackCount];
            long duration = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTrack[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                if (strategy != null) {
                    if (mime.startsWith("video/")) {
                        // The returned format is dropped, so a strategy that asks for a smaller
                        // frame size or bitrate still gets an output with the input's encoding.
                        strategy.createVideoOutputFormat(format);
                    } else {
                        strategy.createAudioOutputFormat(format);
                    }
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
                extractor.selectTrack(i);
                outTrack[i] = muxer.addTrack(format);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                int track = extractor.getSampleTrackIndex();
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                if (track >= 0 && outTrack[track] >= 0) {
                    muxer.writeSampleData(outTrack[track], buffer, info);
                }
                if (duration > 0) {
                    sink.progress(Math.min(1.0, extractor.getSampleTime() / (double) duration));
                }
                extractor.advance();
            }
            muxer.stop();
            sink.progress(1.0);
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
