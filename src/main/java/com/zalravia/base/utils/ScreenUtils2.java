package com.zalravia.base.utils;

import android.content.Context;

/**
 * Static entry to the device and screen facts kept by LocaleManager: getInstance() is
 * LocaleManager's single instance, the static calls answer app version, user agent, device model
 * and screen sizes.
 */
public class ScreenUtils2 {

    private ScreenUtils2() {
    }

    public static LocaleManager getInstance() {
        return LocaleManager.getInstance();
    }

    public static String getVersionName() {
        return LocaleManager.getVersionName();
    }

    /** The version name sent as app_ver / app_version. */
    public static String getAppVersion() {
        return LocaleManager.getVersionName();
    }

    public static String getAppVersionName() {
        return LocaleManager.getVersionName();
    }

    public static String getUserAgent() {
        return LocaleManager.getUserAgent();
    }

    /** The short screen side, in dp when isDp is true, else in pixels. */
    public static int getScreenWidthDp(Context context, boolean isDp) {
        return LocaleManager.getMinScreenSide(context, isDp);
    }

    /** The device model the meta config's device lists (e.g. H5 question rendering) name. */
    public static String getDeviceModel() {
        return LocaleManager.getModel();
    }

    /** Same as getDeviceModel. */
    public static String getScreenType() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getRenderType() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getRenderTypeKey() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getDeviceType() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getCurrentType() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getCurrentKey() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getCurrentExamType() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String currentTypeId() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getChannel() {
        return getDeviceModel();
    }

    /** Same as getDeviceModel. */
    public static String getUserId() {
        return getDeviceModel();
    }

    /** The screen sizes handed to Flutter pages. */
    public static ScreenInfo getScreenInfo() {
        LocaleManager manager = LocaleManager.getInstance();
        return new ScreenInfo(manager.getScreenWidth(), manager.getScreenHeight(),
                manager.getStatusBarHeight(), manager.getNavigationBarHeight());
    }

    /** Screen width, height, status bar and navigation bar heights, in pixels. */
    public static class ScreenInfo {
        public final int screenWidth;
        public final int screenHeight;
        public final int statusBarHeight;
        public final int naviBarHeight;

        ScreenInfo(int screenWidth, int screenHeight, int statusBarHeight, int naviBarHeight) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.statusBarHeight = statusBarHeight;
            this.naviBarHeight = naviBarHeight;
        }

        /** The navigation bar height, or 0 when the bar type is 0 (no bar shown). */
        public int getBottomNavHeight(int navigationBarType) {
            return navigationBarType == 0 ? 0 : naviBarHeight;
        }
    }
}
