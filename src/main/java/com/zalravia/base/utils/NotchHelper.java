package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalravia.account.AppContext;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which phone maker and system the app runs on, and whether the screen has a notch by that
 * maker's own flags. Screens pick their notch and full-screen handling from these answers.
 */
public class NotchHelper {

    private NotchHelper() {
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    private static String brand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
    }

    public static boolean isXiaomi() {
        return manufacturer().contains("xiaomi") || !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isOppo() {
        return manufacturer().contains("oppo") || brand().contains("oppo") || brand().contains("realme")
                || brand().contains("oneplus");
    }

    public static boolean isHuawei() {
        return manufacturer().contains("huawei") || brand().contains("huawei") || brand().contains("honor");
    }

    public static boolean isVivo() {
        return manufacturer().contains("vivo") || brand().contains("vivo");
    }

    /** HarmonyOS reports itself through com.huawei.system.BuildEx. */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /** vivo's system (FtFeature) handles the notch. */
    public static boolean isFtFeatureRom() {
        return isVivo();
    }

    public static boolean isVivoDevice() {
        return isVivo();
    }

    public static boolean isVivoSystem() {
        return isVivo();
    }

    public static boolean isMiuiDevice() {
        return isXiaomi();
    }

    /** Xiaomi needs the extra window flags to draw into the notch. */
    public static boolean isExtraFlagsDevice() {
        return isXiaomi();
    }

    /** OPPO tall screens without a reported notch are treated by their aspect ratio. */
    public static boolean isTallScreenDevice() {
        return isOppo();
    }

    public static boolean isLongScreenDevice() {
        return isOppo();
    }

    /** Huawei exposes its cutout through its own notch API. */
    public static boolean isCutoutDevice() {
        return isHuawei();
    }

    public static boolean isNotchApiDevice() {
        return isHuawei();
    }

    /** OPPO keeps a per-app list of apps adapted to the notch. */
    public static boolean needsNotchCompat() {
        return isOppo();
    }

    public static boolean isNotchRom() {
        return isOppo();
    }

    public static boolean isNotchSupported() {
        return isOppo();
    }

    /** OPPO asks for its own notification permission step. */
    public static boolean isSpecialNotificationDevice() {
        return isOppo();
    }

    /** True when the maker's own flags report a notch on this device. */
    @SuppressLint("PrivateApi")
    public static boolean hasNotch() {
        try {
            if (isXiaomi()) {
                return "1".equals(systemProperty("ro.miui.notch"));
            }
            if (isHuawei()) {
                Class<?> util = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
            }
            if (isVivo()) {
                Class<?> feature = Class.forName("android.util.FtFeature");
                return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, 0x20);
            }
            if (isOppo()) {
                Context context = AppContext.getInstance().getContext();
                return context != null && context.getPackageManager()
                        .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /** Same as hasNotch. */
    public static boolean isNotchPresent() {
        return hasNotch();
    }

    @SuppressLint("PrivateApi")
    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object value = get.invoke(properties, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
