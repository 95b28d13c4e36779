package com.zalravia.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch: from the window's display cutout on Android 9 and later, else
 * from the maker's own flags (NotchScreenUtil).
 */
public class NotchDetector {

    private NotchDetector() {
    }

    public static boolean hasNotch(Activity activity, WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (insets == null) {
                return false;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            return cutout != null && cutout.getBoundingRects() != null && !cutout.getBoundingRects().isEmpty();
        }
        return NotchScreenUtil.getInstance().hasNotch(activity);
    }
}
