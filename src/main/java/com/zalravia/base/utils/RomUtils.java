package com.zalravia.base.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Phone maker checks used to pick maker-specific permission screens and login handling.
 */
public class RomUtils {

    private RomUtils() {
    }

    /** Which maker's system this is (NotchHelper reads it from the build). */
    public static class RomCheck {

        /** OPPO (ColorOS) phones. */
        public static final boolean isOppoRom = NotchHelper.isOppo();

        private RomCheck() {
        }

        /** Huawei / Honor (EMUI), whose permission screens are opened their own way. */
        public static boolean isHelperBRom() {
            return NotchHelper.isHuawei();
        }

        /** Xiaomi (MIUI), whose permission screens are opened their own way. */
        public static boolean isHelperCRom() {
            return NotchHelper.isXiaomi();
        }

        /** Meizu (Flyme). */
        public static boolean isHelperARom() {
            return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu")
                    || Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
        }

        /** 360 / QiKu phones. */
        public static boolean isHelperDRom() {
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
            return manufacturer.contains("qiku") || manufacturer.contains("360");
        }

        /** OPPO (ColorOS). */
        public static boolean isHelperFRom() {
            return NotchHelper.isOppo();
        }

        /** vivo, whose overlay switch is on the system overlay screen from Android 6 on. */
        public static boolean isSettingsFallbackRom() {
            return NotchHelper.isVivo();
        }

        /** OPPO, whose overlay switch is on the system overlay screen from Android 6 on. */
        public static boolean isOtherSettingsFallbackRom() {
            return NotchHelper.isOppo();
        }

        /**
         * Reads the "draw over other apps" app-op (op 24) through AppOpsManager.checkOp, which is
         * hidden before Android 6. Any failure counts as not allowed.
         */
        public static boolean checkOverlayOp(Context context) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /** Opens this app's page in the system settings. */
        public static void openFallbackSettings(Context context) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startSafely(context, intent);
        }

        /** Opens the system "draw over other apps" screen for this app (Android 6 on). */
        public static void applyDefaultPermission(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openFallbackSettings(context);
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startSafely(context, intent);
        }

        /** Starts the screen in a new task; a screen the phone lacks falls back to the app page. */
        public static void startSafely(Context context, Intent intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())) {
                    openFallbackSettings(context);
                }
            }
        }
    }
}
