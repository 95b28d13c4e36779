/*
 * Bitmap helpers covering decoding from Base64, byte arrays, files and content URIs, encoding to
 * JPEG or PNG bytes, drawing Drawables into bitmaps, and loading images into ImageViews. Large
 * files are decoded in two passes: bounds first, then an inSampleSize from calcSampleSize, which
 * compares the source pixel count with a screen-based target capped by maxPixels. The view loaders
 * build Glide RequestOptions where the resource id serves as both placeholder and error image,
 * with disk caching for all data. They hand the request to GlideImageLoader with the application
 * context from AppConfig instead of the view's own.
 */
package com.zalravia.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.view.BorderTransform;
import com.zalravia.base.view.CircleCropTransform;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;

public class ImageUtils {

    /**
     * 设置像素最大值超过此最大值的图片会进行压缩显示
     */
    private static final long maxPixels = 680000L;

    /**
     * Base64.decode throws IllegalArgumentException on malformed text. Bytes that are not an image
     * give a null bitmap.
     */
    public static Bitmap decodeBase64Bitmap(String base64){
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0 , bytes.length);
    }

    /**
     * Tries lossless PNG first and returns it if it fits within size bytes. Otherwise it
     * re-encodes as JPEG at quality 100, 90 and so on down to 20. The loop stops once quality
     * reaches 10, so 20 is the lowest quality tried and the result can still be larger than size.
     */
    public static byte[] compressToSize(Bitmap bitmap, int size){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        while (out.toByteArray().length > size && quality != 10){
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        }

        return out.toByteArray();
    }

    public static byte[] toJpegBytes(Bitmap bitmap, boolean shouldRecycle){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Recycling happens after compress has read the pixels. With shouldRecycle true the caller
        // must not use the bitmap again.
        if (shouldRecycle){
            bitmap.recycle();
        }

        byte[] bytes = out.toByteArray();
        try{
            out.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return bytes;
    }

    public static Bitmap decodeBytes(byte[] bytes, int offset, int length){
        return decodeSampled(bytes, offset, length, null);
    }

    /**
     * On OutOfMemoryError it retries once with a doubled inSampleSize. Null options or a sample
     * size below 1 become 2, and 4 becomes 8. The caller's options object is changed in place. A
     * second OutOfMemoryError returns null.
     */
    private static Bitmap decodeSampled(byte[] bytes, int offset, int length, BitmapFactory.Options opts){
        Bitmap result;
        try {
            if(opts == null){
                result = BitmapFactory.decodeByteArray(bytes,
                        offset, length);
            }else{
                result = BitmapFactory.decodeByteArray(bytes,
                        offset, length, opts);
            }
        } catch (OutOfMemoryError error) {
            if (opts == null) {
                opts = new BitmapFactory.Options();
            }
            if (opts.inSampleSize >= 1) {
                opts.inSampleSize *= 2;
            }else{
                opts.inSampleSize = 2;
            }
            try {
                result = BitmapFactory.decodeByteArray(bytes,
                        offset, length, opts);
            } catch (OutOfMemoryError ex2) {
                result = null;
                ex2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将Drawable类型的图片转换为Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        // Drawables without an intrinsic size report -1, and createBitmap throws for sizes that
        // are not positive.
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        // Opaque drawables use RGB_565, which stores 2 bytes per pixel and no alpha. Anything else
        // gets ARGB_8888 so transparency survives.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeFileSampled(String imagePath){
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled for calcSampleSize.
        BitmapFactory.decodeFile(imagePath, opts);
        int inSampleSize = calcSampleSize(opts);
        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes at full size with no sampling. The read-only descriptor is closed in finally. A
     * missing file surfaces as an IOException and gives null.
     */
    public static Bitmap decodeUri(Context context, Uri uri){
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns a sample size of at least 1 that brings the image near the target pixel count.
     * Example: 4000×3000 is 12,000,000 pixels. Capped at 680,000, sqrt(12,000,000 / 680,000) ≈
     * 4.2, which rounds up to 5. When the screen product is not positive, the size stays 1.
     */
    private static int calcSampleSize(BitmapFactory.Options opts){
        int screenDensity = ScreenUtils2.getInstance().getDensity();
        long screenPixels = screenDensity
                * ScreenUtils2.getInstance().getScreenArea();
        float sampleSize = 1.0F;
        if(screenPixels > 0){
            screenPixels = Math.min(screenPixels, maxPixels);
            long sourcePixels = opts.outHeight * opts.outWidth;
            sampleSize = (float) Math.sqrt((double) sourcePixels / screenPixels);
        }

        if(sampleSize <= 1){
            return 1;
        }

        return (int) Math.ceil(sampleSize);
    }

    public static void loadCircleResource(ImageView imageView, int resId) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCropTransform());
        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(AppConfig.getInstance().getContext(), resId, options, imageView);
    }

    public static void loadRoundedResource(ImageView imageView, int resId, float borderWidth, int borderColor) {
        // An empty URL makes loadRoundedImage take its resource branch, so only the resource is
        // shown.
        loadRoundedImage(imageView, resId, "", borderWidth, borderColor);
    }

    public static void loadCircleImage(ImageView imageView, int resId, String url) {
        RequestOptions options = new RequestOptions().placeholder(resId).
                error(resId).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                transform(new CircleCropTransform());
        // An empty or null URL loads the resource itself, with the same circle transform.
        if (TextUtils.isEmpty(url)) {
            GlideImageLoader.getInstance().loadResourceWithOptionsInContext(AppConfig.getInstance().getContext(), resId, options, imageView);
        } else {
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(AppConfig.getInstance().getContext(), url, options, imageView);
        }
    }

    public static void loadRoundedImage(ImageView imageView, int resId, String url, float borderWidth, int borderColor) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BorderTransform(borderWidth, borderColor));
        if (TextUtils.isEmpty(url)) {
            GlideImageLoader.getInstance().loadResourceWithOptionsInContext(AppConfig.getInstance().getContext(), resId, options, imageView);
        } else {
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(AppConfig.getInstance().getContext(), url, options, imageView);
        }
    }

    public static void loadCircleBitmap(ImageView imageView, Bitmap bitmap, int resId) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCropTransform());
        GlideImageLoader.getInstance().loadBitmapInContext(AppConfig.getInstance().getContext(), bitmap, options, imageView);
    }

    public static void loadRoundedBitmap(ImageView imageView, Bitmap bitmap, int resId, float borderWidth, int borderColor) {
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BorderTransform(borderWidth, borderColor));
        GlideImageLoader.getInstance().loadBitmapInContext(AppConfig.getInstance().getContext(), bitmap, options, imageView);
    }

    /**
     * submit() starts the load asynchronously, and target.get() blocks until it finishes, so the
     * wait runs on a new thread. A failed load only prints the exception and leaves the session
     * avatar unchanged. With no context, nothing is fetched.
     */
    public static void prefetchAvatar(String url) {
        if (AppConfig.getInstance().getContext() != null) {
            FutureTarget target = Glide.with(AppConfig.getInstance().getContext()).asBitmap().load(url).submit();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = (Bitmap) target.get();
                        UserSession.getInstance().setAvatar(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Accepts null and skips bitmaps that are already recycled, so calling it twice is harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
