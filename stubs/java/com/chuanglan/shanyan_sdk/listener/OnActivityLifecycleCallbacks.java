package com.chuanglan.shanyan_sdk.listener;

import android.app.Activity;

/**
 * Stand-in for the ShanYan one-key login SDK's OnActivityLifecycleCallbacks (vendor SDK, not on
 * Maven Central): the auth page being created and destroyed.
 */
public interface OnActivityLifecycleCallbacks {

    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
