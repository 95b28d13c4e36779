/*
 * Supplies images for HTML shown in a TextView. getDrawable returns an empty ScaledDrawable at
 * once and starts an AsyncTask for each image source. On a background thread the task resolves the
 * source, downloads and decodes the bitmap, resizes it by width band and wraps it with bounds. On
 * the main thread it then fills the wrapper and re-sets the TextView's text. Context and scale are
 * static, so every loader and task shares the Context stored by the most recent constructor.
 */
package com.zalravia.base.utils;

import com.zalravia.base.utils.LogUtils.LogUtils2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

public class ImageTextLoader implements Html.ImageGetter {

    TextView textView;
    /**
     * Base against which relative image sources are resolved; when null, each source must itself
     * be an absolute URL string.
     */
    URI baseUri;
    /**
     * Each constructor overwrites this shared field, and download tasks read it for Resources
     * while decoding.
     */
    private static Context context;
    /**
     * Incremented on every getDrawable call and reset to zero only by the four-argument
     * constructor; being static, it counts across all loaders.
     */
    static int loadCount;
    private static float scale;

    public ImageTextLoader(Context context, TextView textView) {
        this.textView = textView;
        ImageTextLoader.context = context;
        fitToView = false;

    }

    public ImageTextLoader(Context context, TextView textView, String baseURI) {
        this.textView = textView;
        ImageTextLoader.context = context;
        if(baseURI != null) {
            this.baseUri = URI.create(baseURI);
        }
    }

    /**
     * When true, each task multiplies image bounds by viewWidth / intrinsicWidth so the image
     * spans the TextView's width.
     */
    boolean fitToView;

    public ImageTextLoader(Context context, TextView textView, String source, boolean fitToView) {
        loadCount = 0;
        this.textView = textView;
        ImageTextLoader.context = context;
        this.fitToView = fitToView;
        if(source != null) {
            this.baseUri = URI.create(source);
        }
    }

    /**
     * A BitmapDrawable yields its own bitmap. A NinePatchDrawable is drawn at its intrinsic size
     * into a new bitmap, RGB_565 when opaque and ARGB_8888 otherwise, and its bounds stay set to
     * that size. Any other type gives null.
     */
    Bitmap toBitmap(Drawable d) {
        if(d instanceof BitmapDrawable) {
            return ((BitmapDrawable)d).getBitmap();
        } else if(d instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(
                    d.getIntrinsicWidth(),
                    d.getIntrinsicHeight(),
                    d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    public Drawable getDrawable(String source) {

        // The wrapper starts with no inner drawable and empty bounds, so the text first lays out
        // with no room for the image.
        ImageTextLoader.ScaledDrawable drawable = new ImageTextLoader.ScaledDrawable();

        loadCount++;

        new ImageTextLoader.ImageDownloadTask(drawable, ImageTextLoader.this, textView, fitToView)
                .execute(source);

        return drawable;
    }

    /**
     * Draws nothing until onPostExecute sets the inner drawable. The wrapper's own bounds set the
     * space TextView reserves, and the inner drawable's bounds set where pixels land.
     */
    public class ScaledDrawable extends BitmapDrawable {
        protected Drawable drawable;
        @Override
        public void draw(Canvas canvas) {
            if(drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Weak references keep a pending download from holding the loader, view or wrapper alive.
     * Without the view the scale falls back to 1, and without the wrapper or loader no update is
     * made.
     */
    private static class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {

        private final WeakReference<ScaledDrawable> drawableRef;
        private final WeakReference<ImageTextLoader> imageGetterRef;
        private final WeakReference<View> viewRef;
        private String url;
        private boolean fitToView;
        private float scale;

        public ImageDownloadTask(ScaledDrawable drawable, ImageTextLoader imageGetter, View view, boolean fitToView) {
            drawableRef = new WeakReference<>(drawable);
            imageGetterRef = new WeakReference<>(imageGetter);
            viewRef = new WeakReference<>(view);
            this.fitToView = fitToView;
        }

        /**
         * Returns null when the loader has been collected, which ends in a failure that
         * decodeImage's catch turns into null. A content object that is not an InputStream raises
         * ClassCastException, caught there too.
         */
        private InputStream openStream(String source) throws IOException {

            ImageTextLoader imageGetter = imageGetterRef.get();
            if(imageGetter == null) {
                return null;
            }

            URL url;
            if(imageGetter.baseUri != null) {
                url = imageGetter.baseUri.resolve(source).toURL();
            } else {
                url = URI.create(source).toURL();
            }

            return (InputStream) url.getContent();
        }

        // Scale that fits the drawable to the view width when fitToView is set
        private float computeScale(Drawable drawable) {
            View view = viewRef.get();
            // Example: a 1080 px wide view and a drawable 540 px intrinsic wide give 2.0. A view
            // not yet laid out has width 0 and gives 0, collapsing the bounds.
            if(fitToView && view != null) {
                return (float) view.getWidth() / drawable.getIntrinsicWidth();
            } else {
                return 1.0f;
            }
        }


        @Override
        protected Drawable doInBackground(String... params) {
            url = params[0];
            return decodeImage(url);
        }

        /**
         * Images wider than screenWidth - 150 shrink by short side over long side, truncated to
         * three decimals, so 1200x800 gives 800000/1200 = 666, factor 0.666, 799x532. Width is
         * also capped at screenWidth - 75, and height alone is halved if it still exceeds the
         * screen height. Narrower images grow: under 130 wide or 35 high by 1.8; widths 131-399 by
         * 1.7 across and 2 down, so 200x100 becomes 340x200; widths 401-679 by 1.5 and 1.8. Widths
         * of exactly 130, 400, or 680 and up stay unchanged.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            float density = context.getResources().getDisplayMetrics().density;
            int newWidth;
            int newHeight;
            int smallWidth = 130;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.e("width", "width:" + width);
            Log.e("height", "height:" + height);

            if ((width) > (ScreenUtils2.getInstance().getScreenWidth() - 150)) {
                if (height > width) {
                    newWidth = Math.min(ScreenUtils2.getInstance().getScreenWidth() - 75,
                            (int) (width * ((Math.round((width * 1000) / height)) / 1000.0)));
                    newHeight = (int) (height * ((Math.round((width * 1000) / height)) / 1000.0));
                } else {
                    newWidth = Math.min(ScreenUtils2.getInstance().getScreenWidth() - 75,
                            (int) (width * ((Math.round((height * 1000) / width)) / 1000.0)));
                    newHeight = (int) (height * ((Math.round((height * 1000) / width)) / 1000.0));
                }
                if (newHeight > ScreenUtils2.getInstance().getScreenHeight()) {
                    newHeight = (int) (newHeight / 2.0);
                }
                LogUtils2.Logger.logError(newWidth + "]]]]]]]" + newHeight);
            } else {
                if (((width < smallWidth) || (height < 35))) {
                    newWidth = (int) (width * 1.8);
                    newHeight = (int) (height * 1.8);
                } else {
                    if (((width > smallWidth) && (width < 400))) {
                        newWidth = (int) (width * 1.7);
                        newHeight = (int) (height * 2);
                    } else {
                        if (((width > 400) && (width < 680))) {
                            newWidth = (int) (width * 1.5);
                            newHeight = (int) (height * 1.8);
                        } else {

                            newWidth = width;
                            newHeight = height;
                        }
                    }
                }
            }

            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            ImageTextLoader.scale = scaleHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // Both factors are applied in one pass with filtering on; the real size is read back
            // below, since rounding can differ from newWidth and newHeight.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            newWidth = newBitmap.getWidth();
            newHeight = newBitmap.getHeight();

            Log.e("newWidth","newWidth"+newWidth);
            Log.e("newHeight","newHeight"+newHeight);

            return newBitmap;
        }

        /**
         * Any failure, from a bad URL or network error to an undecodable stream, lands in the
         * catch and returns null, leaving the wrapper empty.
         */
        public Drawable decodeImage(String source) {
            try (InputStream in = openStream(source)) {
                Bitmap bitmap = scaleBitmap(BitmapFactory.decodeStream(in));
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                scale = computeScale(drawable);

                // These thresholds test the already-scaled bitmap. Images at least 145 wide and 35
                // high get bounds at the origin. Small images are shifted 8
                // px up.
                int maxBorder = 10;
                if (width >= maxBorder + 135 && height >= 35 ) {
                    // All three inner branches set the same bounds, so only the outer test changes
                    // the result; a width of exactly 145 passes it and reaches the last branch.
                    if (((width > maxBorder + 135) && (width < 400))
                    ) {
                        drawable.setBounds(0, 0,(int) (drawable.getIntrinsicWidth() * scale),
                                (int) (drawable.getIntrinsicHeight() * scale));
                    }else if (((width > 400) && (width < 680))
                    ) {
                        drawable.setBounds(0, 0,(int) (drawable.getIntrinsicWidth() * scale),
                                (int) (drawable.getIntrinsicHeight() * scale));
                    } else {
                        drawable.setBounds(0, 0,(int) (drawable.getIntrinsicWidth() * scale),
                                (int) (drawable.getIntrinsicHeight() * scale));
                    }
                } else {
                    // With top at -8 and bottom unchanged, the bitmap is drawn 8 px taller,
                    // reaching above its line.
                    drawable.setBounds(0, -8,(int) (drawable.getIntrinsicWidth() * scale),
                            (int) (drawable.getIntrinsicHeight() * scale));
                }
                return drawable;

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable drawable) {

            if(drawable == null) {
                return;
            }
            ScaledDrawable scaledDrawable = drawableRef.get();
            if(scaledDrawable == null) {
                return;
            }

            // Gives the wrapper the size the TextView measures; the inner bounds set in
            // decodeImage still decide the drawing offset.
            scaledDrawable.setBounds(0, 0,(int) (drawable.getIntrinsicWidth() * scale),
                    (int) (drawable.getIntrinsicHeight() * scale));
            scaledDrawable.drawable = drawable;

            ImageTextLoader imageGetter = imageGetterRef.get();
            if(imageGetter == null) {
                return;
            }
            TextView container = imageGetter.textView;
            // Setting the same text again forces a fresh layout, so the image span is measured
            // with the wrapper's new bounds.
            container.setText(container.getText());
            container.refreshDrawableState();
        }
    }

}
