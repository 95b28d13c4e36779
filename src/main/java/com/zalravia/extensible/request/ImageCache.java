/*
 * Downloads question images from a CDN into the app's images directory, one file per key.
 * getInstance returns a single shared instance that the holder class builds lazily. cacheImage
 * picks a path by OS level. On API 25 and below, Glide fetches the file on an IO thread and
 * copyFile copies it. Newer devices fetch with a lazily created OkHttpClient and re-encode the
 * decoded bitmap as JPEG. Both paths build the address with buildUrl and only print or drop
 * errors.
 */
package com.zalravia.extensible.request;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.download.ApiHostConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageCache {

    private OkHttpClient client;

    public static ImageCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ImageCache INSTANCE = new ImageCache();
    }

    private static String buildUrl(String fileKey) {
        // Buckets keys into 0..7 by the sum of the first two char codes, so fileKey needs at least
        // two characters; for "ab", 97 + 98 = 195, and 195 % 8 = 3.
        int secondHash = (fileKey.charAt(0) + fileKey.charAt(1)) % 8;

        // All three branches return the same address, so the result depends only on fileKey and
        // its bucket.
        if (AppState.getInstance().isTestMode()) {
            int apiHostType = PreferenceHelper.getInstance().getInt("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (apiHostType == 0 || apiHostType == 2) {
                return "https://cdn.quizbank.example/questions/" + secondHash + "/" + fileKey;
            } else {
                return "https://cdn.quizbank.example/questions/" + secondHash + "/" + fileKey;
            }
        } else {
            return "https://cdn.quizbank.example/questions/" + secondHash + "/" + fileKey;
        }
    }

    /**
     * Copies until the stream ends. Errors are only printed, and a failed copy deletes the
     * target.
     */
    public void copyFile(File source, File target) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
        } finally {
            // Input is closed before output, and both are null-checked because either open may
            // have failed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void cacheImage(final String name) {
        // 如果是老设备用这种方式
        if (Build.VERSION.SDK_INT <= 25) {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                    // get() blocks until Glide has the original-size file, which is why
                    // subscription runs on the IO scheduler.
                    emitter.onNext(Glide.with(AppConfig.getInstance().getContext())
                            .load(buildUrl(name))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get());
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            // The name is appended directly to the directory string, and the copy
                            // then overwrites any file that already has that name.
                            File targetFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + name);
                            targetFile.createNewFile();
                            copyFile(file, targetFile);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });

        } else {
            if (client == null) {
                // The client is created on the first call down this path and is reused by later
                // calls through the singleton.
                client = new OkHttpClient();
            }

            Request request = new Request.Builder().get().url(buildUrl(name)).build();
            client.newCall(request).enqueue(new okhttp3.Callback() {

                // Network failures on this path are dropped without logging.
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    Bitmap bmp;
                    try {
                        // The body is closed in finally whether or not decoding throws. A body
                        // that is not a decodable image gives a null bitmap, and nothing is
                        // written.
                        bmp = BitmapFactory.decodeStream(response.body().byteStream());
                    } finally {
                        response.body().close();
                    }
                    if (bmp != null) {
                        File targetFile = new File(ApiHostConfig.getInstance().getImagesDirectory() + name);
                        targetFile.createNewFile();

                        FileOutputStream out = new FileOutputStream(targetFile);
                        // On this path the image is always re-encoded as JPEG at quality 100,
                        // whatever format the server sent, and the bitmap is recycled once
                        // written.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();

                        bmp.recycle();
                    }
                }

            });
        }
    }

}
