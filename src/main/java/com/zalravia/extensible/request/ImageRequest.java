/*
 * Loads one image over HTTP with OkHttp and delivers either the decoded Bitmap or an ApiException
 * to an ImageListener. Each constructor stores the decode options and starts the call at once
 * through startLoad. The network callback decodes on OkHttp's thread via decodeAndDeliver, which
 * can shrink the image using computeTargetSize and computeSampleSize. Every outcome is posted as a
 * Message to handler, so the listener runs on the thread whose Looper the handler is bound to.
 */
package com.zalravia.extensible.request;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageRequest {
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    public interface ImageListener {
        void onSuccess(Bitmap bitmap);
        void onError(ApiException error);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case MSG_SUCCESS:
                    listener.onSuccess((Bitmap) msg.obj);
                    break;
                case MSG_FAILURE:
                    listener.onError((ApiException) msg.obj);
                    break;
            }
        }
    };

    private Bitmap.Config config;
    private ImageListener listener;
    private ImageView.ScaleType scaleType;
    private int maxWidth;
    private int maxHeight;

    private String url;

    public ImageRequest(String url, ImageListener listener) {
        startLoad(url, listener, 0, 0, null, null);
    }

    public ImageRequest(String url, ImageListener listener, int maxWidth, int maxHeight,
                          ImageView.ScaleType scaleType, Bitmap.Config decodeConfig) {
        startLoad(url, listener, maxWidth, maxHeight, scaleType, decodeConfig);
    }

    private void decodeAndDeliver(Response response, Message msg) {
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        InputStream in = response.body().byteStream();

        // 如果没有特别设置最大尺寸，将按指定的 config 解析图片
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        } else {
            // 如果设定了最大尺寸，着需要做输出尺寸压缩处理
            // 先解析图片尺寸
            decodeOptions.inJustDecodeBounds = true;
            byte[] data;
            try {
                // Bounds and pixels need two decoding passes, so the whole body is read into
                // memory. A read error yields an empty array, whose decode gives a null bitmap and
                // therefore a failure message.
                data = response.body().bytes();
            } catch (IOException e) {
                data = new byte[0];
            }
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // 参照模式及尺寸，计算目标图片的尺寸
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            // The arguments are swapped so the same routine yields the height.
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);

            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inPreferredConfig = config;
            decodeOptions.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

            // 进一步压缩图片
            if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                bitmap.recycle();
                bitmap = newBitmap;
            }
        }

        if (bitmap == null) {
            msg.arg1 = MSG_FAILURE;
            msg.obj = new ApiException("图片获取异常");
        } else {
            msg.obj = bitmap;
            msg.arg1 = MSG_SUCCESS;
        }
        handler.sendMessage(msg);
    }

    /**
     * Returns the largest power of two not exceeding the smaller of the two shrink ratios, so the
     * decoded image stays at least as big as the target on one side; for example, 1000x800 into
     * 300x200 gives ratios 3.33 and 4, so the result is 2.
     */
    private static int computeSampleSize(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
        double wRatio = (double) srcWidth / maxWidth;
        double hRatio = (double) srcHeight / maxHeight;
        double ratio = Math.min(wRatio, hRatio);

        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }

    /**
     * Returns the target size along the first axis. If both limits are zero, the source size is
     * kept. FIT_XY uses this limit, or the source size when it is zero. If only this axis's limit
     * is zero, the source is scaled by the other axis's ratio; if only the other is zero, this
     * limit is returned. Otherwise the aspect ratio decides: for 1000x800 into 300x300, the width
     * call keeps 300 and the height call, with ratio 1.25, cuts to 240, giving 300x240.
     * CENTER_CROP instead grows the width to 375, giving 375x300, so the image covers the box.
     */
    private static int computeTargetSize(int maxWidth, int maxHeight, int srcWidth, int srcHeight,
                                         ImageView.ScaleType scaleType) {
        if ((maxWidth == 0) && (maxHeight == 0)) {
            return srcWidth;
        }

        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (maxWidth == 0) {
                return srcWidth;
            }
            return maxWidth;
        }

        if (maxWidth == 0) {
            return (int) (srcWidth * ((double) maxHeight / (double) srcHeight));
        } else if (maxHeight == 0) {
            return maxWidth;
        }

        double ratio = (double) srcHeight / (double) srcWidth;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if ((maxWidth * ratio) < maxHeight) {
                maxWidth = (int) (maxHeight / ratio);
            }
        } else {
            if ((maxWidth * ratio) > maxHeight) {
                maxWidth = (int) (maxHeight / ratio);
            }
        }

        return maxWidth;
    }

    private void startLoad(String url, ImageListener listener, int maxWidth, int maxHeight,
                           ImageView.ScaleType scaleType, Bitmap.Config decodeConfig) {
        try {
            this.config = decodeConfig;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.scaleType = scaleType;
            this.listener = listener;
            this.url = url;

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().get().url(url).build();

            client.newCall(request).enqueue(new okhttp3.Callback() {

                // There is one Message per call, filled by whichever callback OkHttp invokes.
                Message message = Message.obtain();

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    message.arg1 = MSG_FAILURE;
                    message.obj = new ApiException(e);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        decodeAndDeliver(response, message);
                    } catch (OutOfMemoryError ignored) {
                        message.arg1 = MSG_FAILURE;
                        message.obj = new ApiException("图片获取异常");
                        handler.sendMessage(message);
                    } finally {
                        response.close();
                    }
                }

            });
        } catch (Exception ignored) {
            Message message = Message.obtain();
            message.arg1 = MSG_FAILURE;
            message.obj = new ApiException("图片获取异常");
            handler.sendMessage(message);
        }
    }

}
