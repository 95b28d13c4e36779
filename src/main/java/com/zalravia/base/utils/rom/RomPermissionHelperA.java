package com.zalravia.base.utils.rom;

import android.content.Context;
import android.content.Intent;

import com.zalravia.base.utils.RomUtils.RomCheck;

/**
 * Overlay permission on Meizu (Flyme): read from the app-op, granted on the Flyme security app's
 * page for this package.
 */
class RomPermissionHelperA {

    private RomPermissionHelperA() {
    }

    static boolean checkPermission(Context context) {
        return RomCheck.checkOverlayOp(context);
    }

    static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        RomCheck.startSafely(context, intent);
    }
}
