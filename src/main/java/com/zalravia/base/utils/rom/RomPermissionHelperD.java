package com.zalravia.base.utils.rom;

import android.content.Context;
import android.content.Intent;

import com.zalravia.base.utils.RomUtils.RomCheck;

/**
 * Overlay permission on 360 / QiKu phones: read from the app-op, granted in the 360 security
 * app's permission screen.
 */
class RomPermissionHelperD {

    private RomPermissionHelperD() {
    }

    static boolean checkPermission(Context context) {
        return RomCheck.checkOverlayOp(context);
    }

    static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
        RomCheck.startSafely(context, intent);
    }
}
