package com.zalravia.base.utils.rom;

import android.content.Context;
import android.content.Intent;

import com.zalravia.base.utils.RomUtils.RomCheck;

/**
 * Overlay permission on Huawei / Honor (EMUI): read from the app-op, granted in the phone
 * manager's floating-window list.
 */
class RomPermissionHelperB {

    private RomPermissionHelperB() {
    }

    static boolean checkPermission(Context context) {
        return RomCheck.checkOverlayOp(context);
    }

    static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        RomCheck.startSafely(context, intent);
    }
}
