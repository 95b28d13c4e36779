package com.zalravia.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, icon style and see-through layout for activities.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Paints the status bar. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Same as setColor. */
    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    /** Lays the content out under a see-through status bar. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar: light icons. */
    public static void setDarkMode(Activity activity) {
        setLightIcons(activity, true);
    }

    /** Same as setDarkMode. */
    public static void setNightMode(Activity activity) {
        setLightIcons(activity, true);
    }

    /** Light status bar: dark icons. */
    public static void setLightMode(Activity activity) {
        setLightIcons(activity, false);
    }

    /** Same as setLightMode. */
    public static void setDayMode(Activity activity) {
        setLightIcons(activity, false);
    }

    /** Moves the view down by the status bar height (top margin). */
    public static void setMargin(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += statusBarHeight();
        view.setLayoutParams(params);
    }

    /** Adds the status bar height to the view's top padding, and to its height when fixed. */
    public static void setPaddingSmart(View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = statusBarHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int statusBarHeight() {
        return LocaleManager.getInstance().getStatusBarHeight();
    }

    private static void setLightIcons(Activity activity, boolean lightIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightIcons) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
