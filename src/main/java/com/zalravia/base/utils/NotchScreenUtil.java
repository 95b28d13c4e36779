/*
 * Answers notch questions for the running device: whether the screen has a notch, how tall it is,
 * and whether the system hides the notch or adjusts this app for it. hasNotch, getNotchHeight and
 * isNotchDisplayHidden fall back below Android 8.0 (API 26). Otherwise they try the NotchHelper
 * checks in a fixed order and use only the first match. The vendor answers come from reflection,
 * system settings or a system feature flag. When a reflective lookup throws a caught exception,
 * the method returns false, 0 or a fixed fallback. One lazily created instance is shared through
 * SingletonHolder.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.zalravia.base.utils.LogUtils.LogUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏工具类
 */
@SuppressWarnings("unused")
public class NotchScreenUtil {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * guarantees this happens once.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final NotchScreenUtil INSTANCE = new NotchScreenUtil();
    }

    public static NotchScreenUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NotchScreenUtil() {}

    /**
     * 判断是否是刘海屏
     *
     * @param activity 上下文
     * @return boolean
     */
    public boolean hasNotch(Activity activity) {

        // The checks run in the order shown, and only the first match is consulted. A device
        // matching none is reported as having no notch.
        boolean isNotchScreen = false;

        // Below API 26, every device is reported as having no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return isNotchScreen;
        }

        if (NotchHelper.isOppo()) {
            isNotchScreen = hasOppoNotch(activity);
        } else if (NotchHelper.isFtFeatureRom()) {
            isNotchScreen = hasFtNotch(activity);
        } else if (NotchHelper.isHuawei()) {
            isNotchScreen = hasHuaweiNotch(activity);
        } else if (NotchHelper.isXiaomi()) {
            isNotchScreen = hasXiaomiNotch(activity);
        }

        return isNotchScreen;

    }

    /**
     * 获取刘海屏高度
     *
     * @param activity 上下文
     * @return int
     */
    public int getNotchHeight(Activity activity) {

        // Below API 26, and on devices matching no check, the status bar height is returned
        // instead of a notch measurement.
        int notchHeight = 0;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getStatusBarHeightByResource(activity);
        }

        if (NotchHelper.isOppo()) {
            // This branch returns the constant from getFixedNotchHeight, whatever the device or
            // screen density.
            notchHeight = getFixedNotchHeight(activity);
        } else if (NotchHelper.isFtFeatureRom()) {
            notchHeight = getDefaultNotchHeight();
        } else if (NotchHelper.isHuawei()) {
            notchHeight = getHuaweiNotchSize(activity);
        } else if (NotchHelper.isXiaomi()) {
            notchHeight = getStatusBarHeightReflect(activity);
        } else {
            notchHeight = getStatusBarHeightByResource(activity);
        }

        return notchHeight;

    }

    /**
     * 判断当前App是否需要兼容适配
     *
     * @param context 上下文
     * @return true已适配，false未适配
     */
    public boolean isCompatAdjustNeeded(Context context) {
        // There is no API-level check here. On a device without the reflected system class,
        // shouldCompatAdjust catches the failure and this returns false.
        return shouldCompatAdjust(getAppPackageName(context));
    }

    /**
     * 用于判断 隐藏刘海显示
     *
     * @param context 上下文
     * @return true隐藏，false未隐藏
     */
    public boolean isNotchDisplayHidden(Context context) {
        // Below API 26 the notch is never reported as hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        boolean huaweiNotchSet = false;

       // Each branch reads a different switch: a system compat query for this package, nothing for
       // FtFeature ROMs, the secure setting display_notch_status, or the global setting
       // force_black. A missing setting reads as 0, which means not hidden.
       if (NotchHelper.isOppo()) {
           return shouldNonImmersiveAdjust(getAppPackageName(context));
       } else if (NotchHelper.isFtFeatureRom()) {
           return false;
       } else if (NotchHelper.isHuawei()) {
                if (Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 1) {
                    huaweiNotchSet = true;
                }
                return huaweiNotchSet;
        } else if (NotchHelper.isXiaomi() && (Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1)) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前App包名
     *
     * @param context 上下文
     * @return String
     */
    private static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    @SuppressLint("PrivateApi")
    private int getFixedNotchHeight(Context context) {
        return 80;
    }

    /**
     * Invokes hasNotchInScreen through the app's class loader. Any failure is logged under the tag
     * test and reports no notch.
     */
    private boolean hasHuaweiNotch(Context context) {

        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        }
        return ret;

    }

    /**
     * 获取华为刘海高度
     */
    private int getHuaweiNotchSize(Context context) {
        // Starts as {0, 0}, so a failed lookup returns 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        }
        // The second element of the returned array is used as the height.
        return ret[1];
    }

    /**
     * Gets the singleton of a system compat class by reflection and asks it about packageName. The
     * answer counts as true only if its string form equals "true" ignoring case. A null result, a
     * missing class or any thrown exception gives false.
     */
    private boolean shouldCompatAdjust(String packageName) {
        Object statusObj;
        String statusStr;
        try {
            Class clazz = Class.forName("com.color.util.ColorDisplayCompatUtils");
            Object model = clazz.getMethod("getInstance").invoke(null);
            final Method mtdFunChk = clazz.getMethod("shouldCompatAdjustForPkg", packageName.getClass());
            statusObj = mtdFunChk.invoke(model, packageName);
        } catch (Exception e) {
            statusObj = null;
            e.printStackTrace();
        }
        if (statusObj != null) {
            statusStr = statusObj.toString();
            if ("true".equalsIgnoreCase(statusStr)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Follows the same reflective pattern as shouldCompatAdjust, but asks
     * shouldNonImmersiveAdjustForPkg instead.
     */
    private boolean shouldNonImmersiveAdjust(String packageName) {
        Object statusObj;
        String statusStr;
        try {
            Class clazz = Class.forName("com.color.util.ColorDisplayCompatUtils");
            Object model = clazz.getMethod("getInstance").invoke(null);
            final Method mtdFunChk = clazz.getMethod("shouldNonImmersiveAdjustForPkg", packageName.getClass());
            statusObj = mtdFunChk.invoke(model, packageName);
        } catch (Exception e) {
            statusObj = null;
            e.printStackTrace();
        }
        if (statusObj != null) {
            statusStr = statusObj.toString();
            if ("true".equalsIgnoreCase(statusStr)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断 小米 是否有 刘海屏
     */
    private boolean hasXiaomiNotch(Context context) {
        // Reads an integer system property through SystemProperties.getInt(String, int) with a
        // default of 0. Only the value 1 counts as a notch, and the caught failures leave result
        // at 0.
        int result = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String("ro.miui.notch");
            params[1] = new Integer(0);
            result = (int) getInt.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 1 == result;
    }

    /**
     * 判断 oppo 是否有 刘海屏
     */
    private boolean hasOppoNotch(Context context) {
        // A plain PackageManager system-feature check, with no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 通过 FtFeature 判断是否有 刘海屏
     */
    private boolean hasFtNotch(Context context) {

        // Calls FtFeature.isFeatureSupport with the fixed flag below. Any failure is logged and
        // reports no notch.
        boolean ret = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> FtFeature = classLoader.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        }
        return ret;

    }

    /**
     * 刘海屏默认值
     * @return int
     */
    private int getDefaultNotchHeight() {
        // Converts 27 dp to pixels for the current density through ResourceHelper.
        return ResourceHelper.getInstance().dpToPx(27.0F);
    }

    /**
     * 获取刘海的高度
     * @param context 上下文
     * @return int
     */
    @SuppressWarnings("unused")
    private int getNotchHeightByResource(Context context) {
        // getIdentifier returns 0 when the system has no such dimen, and in that case the method
        // returns 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取通知栏高度
     *
     * @param context 上下文
     * @return int
     */
    private int getStatusBarHeightByResource(Context context) {
        // Returns 0 if the system defines no status_bar_height dimen. Otherwise it returns that
        // dimen in pixels for the app's Resources.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 反射获取状态栏高度
     *
     * @param context 上下文
     * @return int
     */
    private int getStatusBarHeightReflect(Context context) {
        // Kept as the result if the internal class, its field or the lookup fails.
        int statusBarHeight = 75;

        try {
            Class<?> forName = Class.forName("com.android.internal.R$dimen");
            Object newInstance = forName.newInstance();
            // The field holds a resource ID, read through its string form and parsed back to an
            // int. That ID is then resolved to pixels with the app's Resources.
            int height = Integer.parseInt(forName.getField("status_bar_height").get(newInstance).toString());

            // Resolves the dimension once just for logging. If it throws, control goes to the
            // catch and 75 is kept.
            LogUtils2.logError("context.getResources().getDimensionPixelSize(x)" + context.getResources().getDimensionPixelSize(height));

            statusBarHeight = context.getResources().getDimensionPixelSize(height);

        } catch (Exception e) {
            LogUtils2.logError("get status bar height fail");
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /** Same as isNotchDisplayHidden. */
    public boolean isNotchHidden(Context context) {
        return isNotchDisplayHidden(context);
    }

    /** Same as isCompatAdjustNeeded: whether the system runs this app full screen. */
    public boolean isFullScreenEnabled(Context context) {
        return isCompatAdjustNeeded(context);
    }

    /** Same as isCompatAdjustNeeded. */
    public boolean isNotchSupported(Context context) {
        return isCompatAdjustNeeded(context);
    }
}
