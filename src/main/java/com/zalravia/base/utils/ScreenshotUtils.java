package com.zalravia.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Images of views for sharing: a view as it is laid out, or the whole content of a scroll view
 * (all its children, also the part scrolled out of sight).
 */
public class ScreenshotUtils {

    private ScreenshotUtils() {
    }

    /** The whole scrolled content, on the scroll view's background (white without one). */
    public static Bitmap captureScrollView(NestedScrollView scrollView) {
        return captureContent(scrollView);
    }

    /** Same as captureScrollView for a scroll view; any other view as laid out. */
    public static Bitmap captureView(View view) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && (view instanceof NestedScrollView || view instanceof android.widget.ScrollView)) {
            return captureContent((ViewGroup) view);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private static Bitmap captureContent(ViewGroup scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = scrollView.getBackground();
        if (background != null) {
            background.setBounds(0, 0, scrollView.getWidth(), height);
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            scrollView.getChildAt(i).draw(canvas);
        }
        return bitmap;
    }
}
