package com.zalravia.base.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and view visibility. getInstance() is LocaleManager's single instance, which keeps
 * the device facts.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static LocaleManager getInstance() {
        return LocaleManager.getInstance();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** The model string crash reports and feedback carry (model and system version). */
    public static String getDeviceModel() {
        return LocaleManager.getInstance().getDeviceModel();
    }

    /** True when the whole view lies on screen. */
    public static boolean isViewFullyVisible(Context context, View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);
        return visible && rect.width() == view.getWidth() && rect.height() == view.getHeight()
                && rect.bottom <= getScreenHeight(context) + LocaleManager.getInstance().getStatusBarHeight();
    }
}
