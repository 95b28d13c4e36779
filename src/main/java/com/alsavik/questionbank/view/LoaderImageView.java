/*
 * Loads a picture from a URL through a shared Volley request queue and shows it, with rounded
 * corners by default. setImageUrl starts, cancels or clears requests depending on whether the URL
 * changed or is empty. The response arrives in onResponse and passes through setBitmap, which
 * rounds it, displays it and pokes an optional loading view once. A placeholder resource shows
 * until an image arrives and again after the URL is cleared.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.alsavik.questionbank.R;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.util.NetworkUtils;

@SuppressWarnings("unused")
public class LoaderImageView extends ImageView implements Response.Listener {

    /**
     * Last URL given to setImageUrl, never null; an equal URL starts no new request.
     */
    private String currentUrl;
    /**
     * At most one request is kept per view; a newer URL cancels the older one.
     */
    private ImageRequest imageRequest;
    private Bitmap roundedBitmap;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private RectF clipRect;
    private float cornerRadius;

    private boolean roundCorners = true;
    /**
     * Field initializers run before init, so init already sees this value.
     */
    private int placeholderRes = android.R.color.transparent;

    private View loadingView;

    public LoaderImageView(Context context) {
        super(context);
        init();
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        roundedBitmap = null;

        currentUrl = "";

        // The color only gives the rounded rectangle solid coverage; under SRC_IN the bitmap
        // supplies the visible pixels.
        @ColorInt int colorAccent = ContextCompat.getColor(getContext(), R.color.colorAccent);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorAccent);

        // 5 dp in pixels, read once at construction.
        cornerRadius = AppSettings.getInstance().dpToPx(5.0f);

        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        }
    }

    private Bitmap createRoundedBitmap(Bitmap bitmap) {

        Bitmap croppedBitmap = null;

        if (bitmap != null) {
            // Size fallback: explicit layout-param size, else the current view size, else the
            // bitmap's own size; WRAP_CONTENT and MATCH_PARENT are negative, so they fall through.
            int width = getLayoutParams().width;
            int height = getLayoutParams().height;

            if (width <= 0 || height <= 0) {
                width = getWidth();
                height = getHeight();

                if (width <= 0 || height <= 0) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
            }

            croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas targetCanvas = new Canvas(croppedBitmap);
            // Created once and resized to each call's bounds.
            if (clipRect == null) {
                clipRect = new RectF();
            }
            clipRect.set(0, 0, width, height);

            try {
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // Two-step mask: the rounded rect is drawn first, then SRC_IN keeps the scaled
                // bitmap only where the rect put pixels, which cuts the corners.
                targetCanvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, paint);
                paint.setXfermode(xfermode);
                targetCanvas.drawBitmap(newBitmap, 0, 0, paint);
                // Cleared because the paint is shared, so the rounded rect in the next call is
                // drawn normally.
                paint.setXfermode(null);
                newBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return croppedBitmap;
    }

    public final void setBitmap(final Bitmap bitmap) {

        // A null bitmap is ignored and the current image stays.
        if (bitmap != null) {
            if (roundCorners) {
                roundedBitmap = createRoundedBitmap(bitmap);
            } else {
                roundedBitmap = bitmap;
            }

            setImageBitmap(roundedBitmap);

            // The loading view is told once and then dropped, so later bitmaps leave it alone.
            if (loadingView != null) {
                loadingView.requestLayout();
                loadingView = null;
            }
        }
    }

    public final void setLoadingView(View view) {
        this.loadingView = view;
    }

    public final void setImageUrl(String url) {

        // Trace: a different non-empty URL queues a request; the same URL does nothing; null,
        // empty or the text "null" cancels any request and shows the placeholder. With url null,
        // equals is false but isEmpty is true, so the else branch handles it.
        if (!currentUrl.equals(url) && !TextUtils.isEmpty(url) && !url.equals("null")) {
            if (imageRequest != null) {
                imageRequest.cancel();
            }

            imageRequest = new ImageRequest(
                    url, this, this.getWidth(), 0, null, null);

            imageRequest.setShouldCache(true);
            imageRequest.setShouldUseCache(true);

            NetworkUtils.getInstance().addToRequestQueue(imageRequest);
        } else if (TextUtils.isEmpty(url) || url.equals("null")) {
            if (imageRequest != null) {
                imageRequest.cancel();
                imageRequest = null;
            }
            roundedBitmap = null;
            setImageResource(placeholderRes);
        }

        // Normalised so the next equals call never gets null.
        currentUrl = url == null ? "" : url;
    }

    @Override
    public void onResponse(Request request, Object response) {
        // The response is cast straight to Bitmap; setBitmap ignores null.
        setBitmap((Bitmap) response);
    }
}
