package com.zalravia.base.utils.rom;

import android.content.Context;
import android.content.Intent;

import com.zalravia.base.utils.RomUtils.RomCheck;

/**
 * Overlay permission on Xiaomi (MIUI): read from the app-op, granted on MIUI's permission editor
 * for this package.
 */
class RomPermissionHelperC {

    private RomPermissionHelperC() {
    }

    static boolean checkPermission(Context context) {
        return RomCheck.checkOverlayOp(context);
    }

    static void applyPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomCheck.startSafely(context, intent);
    }

    /** From Android 6 on the same editor is used. */
    static void applyPermissionAboveM(Context context) {
        applyPermission(context);
    }
}
