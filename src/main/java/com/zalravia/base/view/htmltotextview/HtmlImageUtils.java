/*
 * Supplies Html.ImageGetter instances that load img sources into a TextView. getDrawable returns a
 * LevelListDrawable placeholder right away, or a theme failure icon when offline. Glide then
 * delivers the bitmap and scaleBitmap resizes it according to fixed size bands. The callback
 * installs the result as level 1 and sets the TextView's text again, so the layout picks up the
 * new bounds. Constructing a getter shows a toast when there is no network.
 */
package com.zalravia.base.view.htmltotextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalravia.R;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.LogUtils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class HtmlImageUtils {

    private static final int MIN_IMAGE_HEIGHT = 35;
    private static final int MIN_IMAGE_WIDTH = 145;
    /**
     * Top bound for images still smaller than 145x35 after scaling. It draws them 6 px above the
     * usual top.
     */
    private static final int VERTICAL_OFFSET = -6;

    /**
     * vertical scale factor of the last scaled bitmap
     */
    private static float verticalScale;

    /**
     * Each call builds a new getter, which may show the offline toast when it is constructed.
     */
    public static NetworkImageGetter createImageGetter(Context context, TextView tv) {
        return new NetworkImageGetter(context, tv);
    }

    public static class NetworkImageGetter implements Html.ImageGetter {

        private TextView textView;
        private Context context;
        private OverlayImageDrawable overlayDrawable = null;

        @SuppressLint("ShowToast")
        public NetworkImageGetter(Context context, TextView textView) {
            this.textView = textView;
            this.context = context;
            // Offline, the toast is skipped when ClickThrottle.isRapidSwipe() reports true. The
            // fields are already set before this check, so the early return still leaves a usable
            // getter.
            if (!NetworkUtils.isNetworkConnected()) {
                if (ClickThrottle.isRapidSwipe()) {
                    return;
                }
                Toast.makeText(context, context.getString(R.string.no_network_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Picks a target size, then scales the bitmap with a matrix. Images wider than the screen
         * width minus 150 shrink toward the screen width. Narrower images grow by fixed factors
         * that depend on their width and height.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            float density = context.getResources().getDisplayMetrics().density;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.e("width","width:"+width);
            Log.e("height","height:"+height);
            int newWidth = 0;
            int newHeight = 0;
            float scaleWidth = 0.0F;
            float scaleHeight = 0.0F;
            int maxWidth = ScreenUtils2.getInstance().getScreenWidth();
            Matrix matrix = new Matrix();
            if(width > (maxWidth-150)){
                // maxWidth * 1000 / width is integer division, so the ratio is truncated before
                // Math.round, and k keeps three decimals. Example: a 1080 screen and a 1200-wide
                // image give 1080000 / 1200 = 900, so k = 0.9.
                double wi = Math.round(maxWidth * 1000 / width);
                double k = wi / 1000;
                // With the 1080 screen, width is capped at 1005: newWidth = min(1005, 1080) =
                // 1005, while a height of 600 becomes 540. The two axes therefore scale
                // differently, 0.8375 against 0.9.
                maxWidth = maxWidth - 75;
                newWidth = Math.min(maxWidth, (int) (width * k));
                newHeight = (int) (height * k);
                if (newHeight > ScreenUtils2.getInstance().getScreenHeight()) {
                    newHeight = (int) (newHeight / 2);
                }
                // Guards against a zero height after truncation, for example a 1-pixel-high image
                // with k below 1. In that case the original height is kept.
                if(newHeight == 0){
                    newHeight = height ;
                }
                LogUtils2.logError(newWidth +"]]]]]]]"+newHeight);
            }else {
                // Bands: under 130 wide or under 35 high grows by 1.8 on both axes (100x30 becomes
                // 180x54). 131–399 wide grows by 1.7 in width and 2 in height. 401–679 wide grows
                // by 1.5 and 1.8. Widths of exactly 130, 400 or 680, and wider ones, keep their
                // size.
                if(width < 130 || height < 35){
                    newWidth = (int) (width * 1.8);
                    newHeight = (int) (height * 1.8);
                }else if (width > 130 && width < 400){
                    newWidth = (int) (width * 1.7);
                    newHeight = height * 2;
                }else if (width > 400 && width < 680){
                    newWidth = (int) (width * 1.5);
                    newHeight = (int) (height * 1.8);
                }else {
                    newWidth = width;
                    newHeight = height;
                }
            }
            // The factors come from the chosen sizes, so either axis may stretch. verticalScale is
            // overwritten on every call, and because it is static, all getters share it.
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = ((float) newHeight) / height;
            verticalScale = scaleHeight;
            matrix.postScale(scaleWidth, scaleHeight);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                int Newwidth = newBitmap.getWidth();
                int Newheight= newBitmap.getHeight();
                Log.e("newWidth", "newWidth" + newBitmap.getWidth());
                Log.e("newHeight", "newHeight" + newBitmap.getHeight());
                return newBitmap;
        }

        private InputStream openStream(String source) throws IOException {
            // The result is cast to InputStream. A URL whose content handler returns another type
            // throws ClassCastException here.
            return (InputStream) URI.create(source).toURL().getContent();
        }

        private float getScaleFactor(Drawable mDrawable) {
            // Ratio of the TextView's current width to the drawable's intrinsic width, e.g. 900 /
            // 1005 ≈ 0.9. It is 0 while the view has no width yet, which collapses the scaled
            // bounds to zero.
            return (float) textView.getWidth() / mDrawable.getIntrinsicWidth();
        }

        @Override
        public Drawable getDrawable(String source) {

            // Returned immediately. It holds no level until the Glide callback adds one, so an
            // empty source or a load still in progress draws nothing.
            final LevelListDrawable levelListDrawable = new LevelListDrawable();
            // Offline, a failure icon is returned instead, resolved from the
            // ic_picture_load_failed theme attribute and given its intrinsic size.
            if (!NetworkUtils.isNetworkConnected()) {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.ic_picture_load_failed, typedValue, true);
                Drawable drawable = ContextCompat.getDrawable(context, typedValue.resourceId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CharSequence t = textView.getText();
                textView.setText(t);
                textView.refreshDrawableState();
                return drawable;
            }
            if (!TextUtils.isEmpty(source)) {
                    // Glide delivers this callback on the main thread, so it can change the
                    // TextView directly.
                    Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap bitmap = scaleBitmap(resource);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            float scaleFactor = getScaleFactor(drawable);
                            // Images still under 145 wide or 35 high after scaling get the
                            // negative top offset, which shifts them up.
                            if (width < 145 || height < 35) {
                                drawable.setBounds(0, VERTICAL_OFFSET, (int) (drawable.getIntrinsicWidth() * scaleFactor),
                                        (int) (drawable.getIntrinsicHeight() * scaleFactor));
                            } else {
                                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scaleFactor),
                                        (int) (drawable.getIntrinsicHeight() * scaleFactor));
                            }
                            textView.setGravity(Gravity.FILL);
                            // The loaded drawable becomes level 1, and setLevel(1) selects it. The
                            // level list's bounds use the intrinsic size, while the inner bounds
                            // are multiplied by scaleFactor.
                            levelListDrawable.addLevel(1, 1, drawable);
                            if (width < 145 || height < 35) {
                                levelListDrawable.setBounds(0, VERTICAL_OFFSET,
                                        drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight());
                            } else {
                                levelListDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight());
                            }
                            levelListDrawable.setLevel(1);
                            // Setting the same text again makes the TextView lay out once more, so
                            // the image span uses the new bounds.
                            CharSequence t = textView.getText();
                            textView.setText(t);
                            textView.refreshDrawableState();
                        }
                    });

            }
            return levelListDrawable;
        }

        /**
         * BitmapDrawable that draws an optional overlay drawable after its own content, using the
         * overlay's own bounds.
         */
        public static class OverlayImageDrawable extends BitmapDrawable {
            protected Drawable overlay;

            public OverlayImageDrawable() {
                super();
            }

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);

                if (overlay != null) {
                    overlay.draw(canvas);
                }
            }
        }
    }

}
