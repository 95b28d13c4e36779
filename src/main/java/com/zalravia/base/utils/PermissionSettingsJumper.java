/*
 * Opens vendor-specific system screens where the user can grant this app permissions, notification
 * access or auto-start, choosing the target from Build.MANUFACTURER or Build.BRAND. The public
 * entry points dispatch to private per-vendor helpers, which start an explicit component, a launch
 * intent or a settings action. Several helpers fall back to this app's application-details page
 * when the vendor screen cannot be started. startComponent and startLaunchIntent do not catch
 * failures, so callers chain try/catch blocks to try alternatives in order, and the last failure
 * reaches the public caller. Access goes through one shared instance.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;

/**================================================
 * 不同手机品牌的权限、通知栏、开启白名单跳转
 *================================================*/
public class PermissionSettingsJumper {
    private static final String TAG = "PermissionUtils";

    private PermissionSettingsJumper() {
    }

    /**
     * Returns silently when pkgName is not installed. Otherwise it looks up that package's
     * launcher activities. With none, it opens the application-details screen for this app, not
     * for pkgName. With at least one, it starts the first match by explicit component and falls
     * back to openAppDetails if that start throws.
     */
    private void launchPackageApp(String pkgName, Activity activity) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageInfo.packageName);
        PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
        for (int i = 0; i < apps.size(); i++) {
        }
        if (apps.size() == 0) {
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and above use the public details action with a package: URI; the other branch
            // targets the older InstalledAppDetails activity and passes the package as an extra.
            if (Build.VERSION.SDK_INT >= 9) {
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                mIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                mIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
            }
            // Not wrapped in try/catch, so an exception here reaches the caller.
            activity.startActivity(mIntent);
            return;
        } else {
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);
                intent1.setComponent(cn);
                try {
                    activity.startActivity(intent1);
                } catch (Exception e) {
                    openAppDetails(activity);
                    e.printStackTrace();
                }
                return;
            }
        }

    }

    public static PermissionSettingsJumper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and JVM class initialization creates it only once.
     */
    private static class InstanceHolder {
        static final PermissionSettingsJumper INSTANCE = new PermissionSettingsJumper();
    }

    private void openCoolpadSecurity(Activity activity) {
        launchPackageApp("com.yulong.android.security:remote", activity);
    }

    private void openHuaweiPermission(Activity activity) {
        try {
            // The action string is not a system action; the explicit component set below is what
            // selects the target activity.
            Intent intent = new Intent("demo.example.com.tiaozhuan");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetails(activity);
        }
    }

    /**
     * Tries the newer startup-manager activity first and the boot-start activity second; an
     * exception from the second is not caught here and reaches openAutoStartSettings' caller.
     */
    private void openHuaweiStartup(Activity activity) {
        try {
            startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", activity);
        } catch (Exception e) {
            startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", activity);
        }
    }

    /**
     * The shared fallback: failures are only printed, so nothing opens if even this screen cannot
     * be started.
     */
    public void openAppDetails(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLetvSafe(Activity activity) {
        startComponent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", activity);

    }

    private void openMeizuPermission(Activity activity) {
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", activity.getPackageName());
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openAppDetails(activity);
        }
    }

    private void openMeizuSecurity(Activity activity) {
        startLaunchIntent("com.meizu.safe", activity);

    }

    /**
     * Tries four security-app packages in this order, moving on whenever starting the previous one
     * throws; a failure of the last one propagates.
     */
    private void openOppoSecurity(Activity activity) {
        try {
            startLaunchIntent("com.coloros.phonemanager", activity);
        } catch (Exception e1) {
            try {
                startLaunchIntent("com.oppo.safe", activity);
            } catch (Exception e2) {
                try {
                    startLaunchIntent("com.coloros.oppoguardelf", activity);
                } catch (Exception e3) {
                    startLaunchIntent("com.coloros.safecenter", activity);
                }
            }
        }
    }

    /**
     * Passes this app's package name as an extra so the permission screen opens on this app; any
     * failure opens app details instead.
     */
    private void openColorOsPermission(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", activity.getPackageName());
            ComponentName comp = new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetails(activity);
        }
    }

    private void openSamsungDefault(Activity activity) {
        openAppDetails(activity);
    }

    /**
     * Tries the first package and then the second; a failure of the second propagates.
     */
    private void openSamsungSecurity(Activity activity) {
        try {
            startLaunchIntent("com.samsung.android.sm_cn", activity);
        } catch (Exception e1) {
            startLaunchIntent("com.samsung.android.sm", activity);
        }
    }

    private void openSmartisanSecurity(Activity activity) {
        startLaunchIntent("com.smartisanos.security", activity);
    }

    private void openVivoSecurity(Activity activity) {
        startLaunchIntent("com.iqoo.secure", activity);
    }

    private void openVivoPermission(Activity activity) {
        Uri packageURI = Uri.parse("package:" + activity.getApplication().getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Started for a result with request code 101, so the outcome is delivered to this
        // activity's onActivityResult with that code; failures are not caught.
        activity.startActivityForResult(intent, 101);
    }

    private void openXiaomiPermissionEditor(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openAppDetails(activity);
        }
    }

    private void openXiaomiAutoStart(Activity activity) {
        startComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", activity);
    }

    /**
     * Any exception from startActivity propagates, which lets openOppoSecurity and
     * openSamsungSecurity move on to their next package.
     */
    private void startLaunchIntent(@NonNull String packageName, Activity activity) {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /**
     * NEW_TASK makes the component open in its own task; exceptions from startActivity are left to
     * the caller.
     */
    private void startComponent(@NonNull String pkg, @NonNull String cls, Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 打开通知栏权限设置
     */
    public void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        // API 26 and above use the public notification-settings action with EXTRA_APP_PACKAGE. API
        // 21 to 25 use the same action string with app_package and app_uid extras. Older versions
        // open app details. The final startActivity is not guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    public void openPermissionSettings(Activity activity) {
        String brand = Build.MANUFACTURER;
        Log.e(TAG, "" + Build.MODEL + "--------" + brand);
        // MANUFACTURER is compared case-sensitively against these exact spellings; for example,
        // "HUAWEI" matches but "Huawei" falls through to openAppDetails.
        if ("HUAWEI".equals(brand)) {
            openHuaweiPermission(activity);
        } else if ("vivo".equals(brand)) {
            openVivoPermission(activity);
        } else if ("OPPO".equals(brand)) {
            openColorOsPermission(activity);
        } else if ("Coolpad".equals(brand)) {
            openCoolpadSecurity(activity);
        } else if ("Meizu".equals(brand)) {
            openMeizuPermission(activity);
        } else if ("Xiaomi".equals(brand)) {
            openXiaomiPermissionEditor(activity);
        } else if ("samsung".equals(brand)) {
            openSamsungDefault(activity);
        } else {
            openAppDetails(activity);
        }
    }

    /**
     * isIgnoringBatteryOptimizations exists from API 23, and the NewApi lint check is suppressed
     * here, so callers must check the SDK level first. Returns false when the power service is
     * unavailable.
     */
    @SuppressLint("NewApi")
    public boolean isBatteryOptimizationIgnored(Activity activity) {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        }
        return isIgnoring;
    }

    public void openAutoStartSettings(Activity activity) {
        // BRAND is lowercased before matching, so "HONOR" and "honor" both reach the Huawei
        // startup helper; a null BRAND opens nothing.
        if (Build.BRAND != null) {
            switch (Build.BRAND.toLowerCase()) {
                case "xiaomi": {
                    openXiaomiAutoStart(activity);
                    break;
                }
                case "vivo": {
                    openVivoSecurity(activity);
                    break;
                }
                case "samsung": {
                    openSamsungSecurity(activity);
                    break;
                }
                case "huawei":
                case "honor": {
                    openHuaweiStartup(activity);
                    break;
                }
                case "oppo": {
                    openOppoSecurity(activity);
                    break;
                }
                case "smartisan": {
                    openSmartisanSecurity(activity);
                    break;
                }
                case "meizu": {
                    openMeizuSecurity(activity);
                    break;
                }
                case "letv": {
                    openLetvSafe(activity);
                    break;
                }
                default:
                    openAppDetails(activity);
            }
        }
    }
}
