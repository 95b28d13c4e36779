package com.hyphenate.helpdesk.easeui.util;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the helpdesk easeui module's CommonUtils (vendor module, not on Maven Central). */
public class CommonUtils {

    private CommonUtils() {
    }

    /** Whether the activity is the only one of its task, so that leaving it leaves the app. */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
