/*
 * saveToCameraAlbum copies the file on a new thread. Only when the copy succeeded and a context is
 * available does it send a media-scan broadcast for the new file. The result is then posted to the
 * main thread. The listener is read at that moment, so setting or clearing it during the copy
 * decides who hears the result, and a null listener drops it.
 */
package com.zalravia.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zalravia.account.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a recorded video into the phone's camera album (DCIM/Camera) so it stays on the phone,
 * and tells the media scanner. The copy runs on a background thread; the listener hears the result
 * on the main thread.
 */
public class VideoFileManager {

    /** Result of a copy. */
    public interface CopyListener {
        void onCopySuccess(File file);

        void onCopyFailed();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CopyListener copyListener;

    public void setCopyListener(CopyListener listener) {
        this.copyListener = listener;
    }

    public void saveToCameraAlbum(final String path) {
        new Thread(() -> {
            File source = new File(path);
            // The target keeps the source file's name, so a file of the same name already in
            // DCIM/Camera is overwritten.
            File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            File target = new File(album, source.getName());
            boolean copied = copy(source, album, target);
            if (copied) {
                Context context = AppContext.getInstance().getContext();
                if (context != null) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                }
            }
            mainHandler.post(() -> {
                // Checked on the main thread when the result arrives, not when the copy started.
                if (copyListener == null) {
                    return;
                }
                if (copied) {
                    copyListener.onCopySuccess(target);
                } else {
                    copyListener.onCopyFailed();
                }
            });
        }).start();
    }

    private static boolean copy(File source, File dir, File target) {
        // Returns false without touching the target when the source is not a regular file, or when
        // the album folder is missing and cannot be created.
        if (!source.isFile() || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 64 KB chunks; for example, a 200 KB file takes three full reads and one of
            // 8 KB before read returns -1.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // A partly written target is deleted, so a failed copy leaves no truncated video in
            // the album.
            target.delete();
            return false;
        }
    }
}
