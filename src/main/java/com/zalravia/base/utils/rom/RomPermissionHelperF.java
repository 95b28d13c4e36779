package com.zalravia.base.utils.rom;

import android.content.Context;
import android.content.Intent;

import com.zalravia.base.utils.RomUtils.RomCheck;

/**
 * Overlay permission on OPPO (ColorOS): read from the app-op, granted in the security center's
 * floating-window list.
 */
class RomPermissionHelperF {

    private RomPermissionHelperF() {
    }

    static boolean checkPermission(Context context) {
        return RomCheck.checkOverlayOp(context);
    }

    static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        RomCheck.startSafely(context, intent);
    }
}
